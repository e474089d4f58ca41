package com.obletia.doctor.trtc.call.ui;

import android.content.Context;

import com.obletia.doctor.trtc.call.model.TUICalling;

/**
 * The screen of a video call; it can be minimised to the floating window.
 */
public class TUICallVideoView extends BaseTUICallView {
    public TUICallVideoView(Context context, TUICalling.Role role, String[] userIDs, String sponsorID, String groupId, boolean isFromGroup) {
        super(context, role, userIDs, sponsorID, groupId, isFromGroup, "VIDEO");
        // Only video calls can shrink. minimize() does nothing unless a subclass overrides it.
        findViewById(com.obletia.doctor.R.id.btn_call_minimize).setOnClickListener(v -> minimize());
    }
}
