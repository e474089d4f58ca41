/*
 * Routes calls to TRTCCallActivity. sharedInstance creates one instance on the application
 * context, refreshes that context and registers a signaling listener for whoever TUILogin reports
 * as logged in. An incoming invitation's JSON payload is decoded into CallData and starts the
 * activity as CALLED with inviter, invite id and room. call() starts it as CALL with the target
 * ids and type name, and the call screen then sends the invitation itself.
 */
package com.obletia.doctor.trtc.call.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obletia.doctor.ui.TRTCCallActivity;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.qcloud.tuicore.TUILogin;

import java.util.List;

/**
 * Calls of the doctor logged into the call service (TUILogin): call() opens TRTCCallActivity as the caller; an
 * invitation that reaches this user opens it as the called side. The invitation's payload names the call type
 * and the room both sides enter (CallData).
 */
public class TUICallingImpl implements TUICalling {
    /**
     * Created and handed out only by the synchronized sharedInstance.
     */
    private static TUICallingImpl instance;
    private Context context;
    /**
     * The user the listener is registered for; null until listen first finds a logged-in user.
     */
    private String listeningUser;
    private V2TIMSignalingListener invitations;

    /** The call's payload in the invitation. */
    public static class CallData {
        public String call_type;
        public String room_id;
    }

    public static synchronized TUICallingImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new TUICallingImpl(context.getApplicationContext());
        }
        // Every call refreshes the context and re-runs listen, so calling it after a login switch
        // moves the listener to the new user.
        instance.context = context.getApplicationContext();
        instance.listen();
        return instance;
    }

    private TUICallingImpl(Context context) {
        this.context = context;
    }

    /** Hears invitations for the logged-in user. */
    private void listen() {
        String user = TUILogin.getLoginUser();
        // With no login yet, or already listening for this user, nothing changes, so repeated
        // calls never stack duplicate listeners.
        if (user == null || user.equals(listeningUser)) {
            return;
        }
        // The old user's listener is removed before switching to the new one.
        if (listeningUser != null) {
            V2TIMSignalingManager.getInstance().removeSignalingListener(listeningUser, invitations);
        }
        listeningUser = user;
        V2TIMSignalingManager.getInstance().addSignalingListener(user, invitations = new V2TIMSignalingListener() {
            @Override
            public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                // Gson returns null for a null or empty payload, and then the call type and room
                // extras are null.
                CallData call = new Gson().fromJson(data, CallData.class);
                Intent intent = new Intent(context, TRTCCallActivity.class);
                intent.putExtra("role", Role.CALLED);
                // The inviter is both the single peer and the sponsor.
                intent.putExtra("userIDs", new String[]{inviter});
                intent.putExtra("sponsorID", inviter);
                intent.putExtra("groupId", groupID);
                intent.putExtra("call_type", call == null ? null : call.call_type);
                intent.putExtra("inviteID", inviteID);
                intent.putExtra("roomID", call == null ? null : call.room_id);
                intent.putExtra("isFromGroup", false);
                // NEW_TASK is needed because the context is the application context, not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void call(String[] userIDs, Type type) {
        Intent intent = new Intent(context, TRTCCallActivity.class);
        intent.putExtra("role", Role.CALL);
        intent.putExtra("userIDs", userIDs);
        intent.putExtra("sponsorID", TUILogin.getLoginUser());
        // An empty group id and isFromGroup false mark a one-to-one call.
        intent.putExtra("groupId", "");
        // name() gives "AUDIO" or "VIDEO" as the call_type extra.
        intent.putExtra("call_type", type.name());
        intent.putExtra("isFromGroup", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
