/*
 * Receiver for assembled packets and parse results. Each hook is an empty default, so a subclass
 * overrides only the events it handles. The parsers here call onParsed, onPacketsComplete and the
 * per-type packet hooks, and upgrade answers arrive with a null deviceId.
 */
package com.calrovia.ble.notify.parser;

import packet.DataPacket;

import java.util.Collection;

public abstract class DataCallback {

    public void onPacket(String deviceId, DataPacket packet) {
    }

    public void onParsed(String deviceId, Object obj) {
    }

    public void onError(String deviceId, String message) {
    }

    public void onPacketsComplete(String deviceId, Collection packets) {
    }

    public void onLoginRequest(String deviceId, DataPacket packet) {
    }

    public void onAckData(String deviceId, DataPacket packet) {
    }

    public void onSettingResponse(String deviceId, DataPacket packet) {
    }

    public void onUserInfo(String deviceId, DataPacket packet) {
    }

    public void onInitRequest(String deviceId, DataPacket packet) {
    }

    public void onUpgradeData(String deviceId, DataPacket packet) {
    }
}
