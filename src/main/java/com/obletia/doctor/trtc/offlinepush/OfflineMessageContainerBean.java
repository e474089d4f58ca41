/*
 * Holds one offline push message in its entity field.
 */
package com.obletia.doctor.trtc.offlinepush;

public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
