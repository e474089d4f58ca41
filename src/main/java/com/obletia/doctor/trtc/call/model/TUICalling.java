package com.obletia.doctor.trtc.call.model;

/**
 * One-to-one audio and video calls: who places them (CALL) and who receives them (CALLED), and of which type.
 */
public interface TUICalling {
    /**
     * The name is what goes into the invitation as call_type, "AUDIO" or "VIDEO".
     */
    enum Type {
        AUDIO, VIDEO
    }

    enum Role {
        CALL, CALLED
    }

    /** Calls the users (ids of the call service). */
    void call(String[] userIDs, Type type);
}
