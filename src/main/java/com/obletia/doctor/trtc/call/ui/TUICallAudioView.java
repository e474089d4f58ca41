/*
 * Builds the audio-call screen on BaseTUICallView with the "AUDIO" kind and hides its minimise
 * button, so, unlike the video screen, it cannot move to a floating window.
 */
package com.obletia.doctor.trtc.call.ui;

import android.content.Context;

import com.obletia.doctor.trtc.call.model.TUICalling;

/**
 * The screen of an audio call.
 */
public class TUICallAudioView extends BaseTUICallView {
    public TUICallAudioView(Context context, TUICalling.Role role, String[] userIDs, String sponsorID, String groupId, boolean isFromGroup) {
        super(context, role, userIDs, sponsorID, groupId, isFromGroup, "AUDIO");
        findViewById(com.obletia.doctor.R.id.btn_call_minimize).setVisibility(GONE);
    }
}
