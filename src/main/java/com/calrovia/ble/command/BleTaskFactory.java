/*
 * Picks the object that handles a Bluetooth device by comparing the device's protocol type string,
 * ignoring letter case, against ProtocolType values; anything unmatched gets a fallback class.
 * createProtocolHandler picks the parser for incoming data, createDevice and createDataTask pick
 * the session worker, and createUpgradeTask picks a firmware upgrade worker from the file and any
 * session already open at that address. One shared instance comes from getInstance.
 */
package com.calrovia.ble.command;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calrovia.ble.history.BleSessionManager;
import com.calrovia.ble.log.BaseLogger;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.notify.parser.BaseParser;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.MeasureDataParser;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.notify.parser.PacketAssembler2;
import com.calrovia.ble.notify.parser.WechatHandler;
import com.calrovia.ble.connection.standard.DevicePairingConnection;
import com.calrovia.ble.connection.standard.PairingConnection;
import com.calrovia.ble.connection.standard.Type5Session;
import com.calrovia.ble.session2.DeviceSession;
import com.calrovia.ble.session2.MeasurementSyncDevice;
import com.calrovia.ble.session2.PedometerSyncSession;
import com.calrovia.ble.session2.ProtocolConnection;
import com.calrovia.ble.session2.WechatProtocolHandler;
import com.calrovia.ble.session2.WechatWeightScaleWorker;
import com.calrovia.ble.upgrade2.FirmwareUpgrader;
import com.calrovia.ble.upgrade2.UpgradeDevice;
import com.calrovia.ble.upgrade2.UpgradeManager;
import com.calrovia.ble.call.DeviceUtil;

import protocolstack.ProtocolStacks;
import model.ProtocolType;
import constant.UpgradeStatus;

import java.io.File;
import java.util.Queue;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

@SuppressLint("DefaultLocale")
public final class BleTaskFactory extends BaseLogger {

	private static final String TAG = "g";

	private static BleTaskFactory instance;

	private BleTaskFactory() {
	}

	/**
	 * Lazy singleton; synchronized so that threads calling together cannot each build their own
	 * instance.
	 */
	public synchronized static BleTaskFactory getInstance() {
		if (instance == null) {
			instance = new BleTaskFactory();
		}
		return instance;
	}

	/**
	 * Waits 5 seconds so a running upgrade worker can finish.
	 */
	private boolean delayBeforeRetry() {
		// Blocks the calling thread for 5000 ms; returns true after the full wait, or false after
		// logging if the sleep is interrupted.
		try {
			Thread.sleep(5000L);
			return true;
		} catch (InterruptedException exception) {
			exception.printStackTrace();
			String msg = "delay upgrading,has exception.....";
			dispatchLog(createDebugLog(null, msg, LogLevel.Program_Exception, null, true));
		}
		return false;
	}

	/**
	 * Tests run in order: A5, then A6, then the five WECHAT types, then the default. A null type
	 * matches nothing, because equalsIgnoreCase(null) is false, so it falls through to
	 * MeasureDataParser.
	 */
	public BaseParser createProtocolHandler(LsDeviceInfo deviceInfo, DataCallback dataCallback) {
		String devcieType = deviceInfo.getProtocolType();
		if (ProtocolType.A5.toString().equalsIgnoreCase(devcieType)) {
			return new PacketAssembler(deviceInfo.getAddress(), dataCallback);

		}
		if (ProtocolType.A6.toString().equalsIgnoreCase(devcieType)) {
			return new PacketAssembler2(deviceInfo.getAddress(), dataCallback);
		}

		if (ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(devcieType)
				|| ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(devcieType)
				|| ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(devcieType)
				|| ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(devcieType)
				|| ProtocolType.WECHAT.toString().equalsIgnoreCase(devcieType)) {
			return new WechatHandler(deviceInfo.getAddress(), dataCallback);
		}

		return new MeasureDataParser(deviceInfo.getAddress(), dataCallback);
	}

	/**
	 * Grouped differently from the parser mapping: A5 shares PedometerSyncSession with the two
	 * pedometer types. Plain WECHAT, like any unmatched or null type, falls through to
	 * ProtocolConnection. Synchronized on the shared instance, so only one worker is built at a
	 * time.
	 */
	public synchronized AbstractDeviceWorker createDevice(Context context, LsDeviceInfo scanDeviceInfo) {
		String devcieType = scanDeviceInfo.getProtocolType();
		if (ProtocolType.A5.toString().equalsIgnoreCase(devcieType)
				|| ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(devcieType)
				|| ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(devcieType)) {
			return new PedometerSyncSession(scanDeviceInfo.getAddress(), scanDeviceInfo, context);
		} else if (ProtocolType.A6.toString().equalsIgnoreCase(devcieType)) {
			return new DeviceSession(scanDeviceInfo.getAddress(), scanDeviceInfo, context);
		} else if (ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(devcieType)) {
			return new WechatWeightScaleWorker(scanDeviceInfo.getAddress(), scanDeviceInfo, context);
		} else if (ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(devcieType)) {
			return new WechatProtocolHandler(scanDeviceInfo.getAddress(), scanDeviceInfo, context);
		} else if (ProtocolType.STANDARD.toString().equalsIgnoreCase(devcieType)) {
			return new MeasurementSyncDevice(scanDeviceInfo.getAddress(), scanDeviceInfo, context);
		} else {
			return new ProtocolConnection(scanDeviceInfo.getAddress(), scanDeviceInfo, context);
		}
	}

	public AbstractDeviceWorker createUpgradeTask(Context context, String address, File firmwareFile) {
		// Upper-cased once here; the same name feeds the log messages and the model lookups in
		// DeviceUtil below.
		String fileName = firmwareFile.getName().toUpperCase();
		if (BleManager.getInstance().isFirmwareFile(firmwareFile)) {
			String msg = "upgrade file name=" + fileName;
			dispatchLog(createErrorLog(address, msg, LogLevel.Upgrade_Message, null, true));
			AbstractDeviceWorker task = BleSessionManager.getInstance().getSession(address);
			Queue queue = null;
			// The queue depends on the session already open at this address: if it is mid-upgrade,
			// the download stack is used; if there is no session or it is idle, the full upgrade
			// stack is used.
			if (task != null && task.getUpgradeStatus() == UpgradeStatus.UPGRADING) {
				queue = ProtocolStacks.buildFirmwareDownloadStack();
			} else {
				queue = ProtocolStacks.buildFirmwareUpgradeStack();
			}
			return new UpgradeManager(context, address, queue, firmwareFile);
		} else {

			int updateModel = DeviceUtil.getUpdateModel(fileName);
			String checkModel = DeviceUtil.getCheckModel(fileName);
			// An update model of 0 or a null check model means the file name gave no usable
			// models; null is returned, so callers must handle having no worker.
			if (updateModel == 0 || checkModel == null) {
				String msg = "faield to send upgrade request,update model (" + updateModel
						+ ") or check model(" + checkModel + ") is invalid...";
				dispatchLog(createDebugLog(address, msg, LogLevel.Upgrade_Message, null, false));
				return null;
			}
			if (BleManager.getInstance().isModelSupported(checkModel)) {
				AbstractDeviceWorker task = BleSessionManager.getInstance().getSession(address);
				// When a session at this address is still upgrading, the caller is blocked 5 s
				// before the new worker is built. Building goes ahead whatever the wait returns.
				if (task != null && task.getUpgradeStatus() == UpgradeStatus.UPGRADING) {
					String msg = "delay 5s from upgrade worker...";
					dispatchLog(createDebugLog(address, msg, LogLevel.Upgrade_Message, null, true));
					delayBeforeRetry();
				}
				String msg = "upgrade file name=" + fileName + "; update model=" + updateModel + "; check model="
						+ checkModel;
				dispatchLog(createErrorLog(address, msg, LogLevel.Upgrade_Message, null, true));
				Queue queue = ProtocolStacks.buildDfuStack();
				FirmwareUpgrader upgrader = new FirmwareUpgrader(context, address, queue, firmwareFile);
				// Both kinds of DFU worker get the parsed models right after construction. The
				// branch only decides whether FirmwareUpgrader or UpgradeDevice carries them.
				upgrader.setUpgradeInfo(updateModel, checkModel);
				return upgrader;
			} else {
				String msg = "upgrade process >> update model=" + updateModel + "; check model=" + checkModel
						+ " ; file name=" + fileName;
				dispatchLog(createErrorLog(address, msg, LogLevel.Upgrade_Message, null, true));
				Queue queue = ProtocolStacks.buildDfuStack();
				UpgradeDevice device = new UpgradeDevice(context, address, queue, firmwareFile);
				device.setModel(updateModel, checkModel);
				return device;
			}
		}
	}

	/**
	 * A second mapping for data sessions: A5 gives Type5Session, A6 gives DevicePairingConnection,
	 * and any other or null type gives PairingConnection.
	 */
	public AbstractDeviceWorker createDataTask(Context context, LsDeviceInfo deviceInfo) {
		if (ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
			return new Type5Session(deviceInfo.getAddress(), deviceInfo, context);
		} else if (ProtocolType.A6.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
			return new DevicePairingConnection(deviceInfo.getAddress(), deviceInfo, context);
		}
		return new PairingConnection(deviceInfo.getAddress(), deviceInfo, context);
	}
}
