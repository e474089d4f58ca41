/*
 * Abstract base for BLE event callbacks in which every method has an empty body, so a subclass
 * overrides only the events it needs: connection state changes, received values, connect results,
 * writes, parsed packets, errors and text messages.
 */
package com.calrovia.ble.callback2;

import java.util.UUID;

import ble.packet.CharacteristicData;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import event.InfoEvent;

/**
 * 
 * Ble base callback
 * 
 *
 */
public abstract class BleCallback {
  
	/**
	 * Connection status changed {@link ConnectionState}.
	 */
	public void onResponse(String deviceMac, ConnectionState state) {
	}

	public void onReceive(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
	}
	
	public void onConnect(CharacteristicEvent connectresult, boolean isFinish, UUID serviceUuid, UUID characteristicUuid) {
	}

	public void onWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
	}

	public void onPacket(UUID serviceUuid, UUID characteristicUuid, byte[] value, CharacteristicData characteristicData) {
	}
	
	/**
	 * Bluetooth Exception message callback {@link InfoEvent}
	 */
	public void onError(InfoEvent data) {
	}
	
	/**
	 * 消息数据回调
	 * @param msg
	 */
	public void onMessage(String msg) {
	}

}
