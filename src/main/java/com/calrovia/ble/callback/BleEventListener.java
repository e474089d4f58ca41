/*
 * Base class for internal events from handlers, scanning, device workers and sessions. Every
 * method is empty, so a subclass such as CentreStatusListener overrides only what it uses. Device
 * events take an LsDeviceInfo, session events a String address, and worker events an
 * AbstractDeviceWorker task. Payloads are tagged by DataType, ConfigKey, UpgradeStatus or
 * ManagerState, or passed as an Object.
 */
package com.calrovia.ble.callback;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.List;
import java.util.UUID;

import constants.ConfigKey;
import model.ConfigResult;
import constant.ConnectionState;
import constant.DataType;
import constant.ManagerState;
import constant.PairingMode;
import constant.UpgradeStatus;
import constant.UserInfoResult;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.model.Availability;

public abstract class BleEventListener {

    public void onReady() {
    }

    public void onDeviceStateChanged(LsDeviceInfo deviceInfo, int state) {
    }

    public void onFailure(String message) {
    }

    public void onPairFailed(String message) {
    }

    public void onInit() {
    }

    /**
     * CentreStatusListener overrides this and acts only when the handler is a PairCentre or
     * UpgradeCentre, so events from other handlers have no effect there.
     */
    public void onStatusChanged(BleHandler handler, ManagerState state) {
    }

    /**
     * Per-packet progress for a worker task: the index goes with an UpgradeStatus for the given
     * address.
     */
    public void onPacket(AbstractDeviceWorker task, String address, UpgradeStatus status, int index) {
    }

    public void onWrite(AbstractDeviceWorker task, boolean success) {
    }

    /**
     * Raw payload bytes arrive with two UUIDs and both an address and a mac string, which an
     * override must keep apart.
     */
    public void onServiceData(String address, byte[] payload, UUID uuid, UUID pwdUuid, String mac) {
    }

    public void onRequest(BleScanResults results) {
    }

    public void onDeviceFound(LsDeviceInfo deviceInfo) {
    }

    public void onDeviceRssi(LsDeviceInfo deviceInfo, int rssi) {
    }

    public void onDeviceStatus(LsDeviceInfo deviceInfo, AbstractDeviceWorker task) {
    }

    public void onDeviceData(LsDeviceInfo deviceInfo, BaseDeviceInfo baseDeviceInfo, DataType type) {
    }

    /**
     * The object is untyped, so the compiler does not check it; an override has to test and cast
     * it itself, as it must in onSessionObject.
     */
    public void onDeviceObject(LsDeviceInfo deviceInfo, Object object) {
    }

    public void onCharacteristic(LsDeviceInfo deviceInfo, String address, UUID uuid, UUID pwdUuid) {
    }

    public void onDeviceMessage(LsDeviceInfo deviceInfo, String address, DataType type) {
    }

    public void onDeviceError(LsDeviceInfo deviceInfo, String address, UserInfoResult info) {
    }

    public void onDeviceRecord(LsDeviceInfo deviceInfo, ConfigResult info, int index) {
    }

    /**
     * Session callbacks from here on are keyed by address string rather than LsDeviceInfo, so an
     * override that needs device details must look them up by address.
     */
    public void onSessionStart(String address) {
    }

    public void onSessionProgress(String address, int progress) {
    }

    public void onSessionData(String address, AppMessage userInfo) {
    }

    public void onSessionDevice(String address, LsDeviceInfo deviceInfo) {
    }

    public void onSessionObject(String address, Object object, ConfigKey type) {
    }

    public void onSessionList(String address, List results) {
    }

    public void onSessionRequest(String address, Availability requestMessage) {
    }

    public void onSessionRecord(String address, ConfigKey type, int index) {
    }

    /**
     * Pairs a ConnectionState with the worker task for the address, so one override can see both
     * the new state and the task.
     */
    public void onSessionResult(String address, ConnectionState state, AbstractDeviceWorker task) {
    }

    public void onSessionError(String address, PairingMode mode) {
    }

    public void onSessionMessage(String address, DataType type) {
    }

    public void onSessionCode(String address, DataType controlType, int status) {
    }


}
