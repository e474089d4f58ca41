/*
 * Turns app-level settings for wearables and scales into BLE commands and queues them per device
 * address. Almost every public method follows one path: a CommandEncoder builder produces the
 * payload bytes, checkSettingUpdate validates the callback, initialization, address and payload
 * and reports failures through the callback, then a WeightCommand carrying payload, address and
 * DataType goes to BleSessionManager.enqueueCommand with the caller's callback. The initialized
 * flag, which this class reads but never sets, gates every send. Multi-packet reminders keep state
 * between calls in pendingPackets and pendingCallback, which defaultCallback is built to reach.
 * GPS status is broadcast to each eligible known pedometer.
 */
package com.calrovia.ble;

import constant.ManagerState;
import com.calrovia.ble.bluetooth.event.BluetoothEventCallback;
import com.calrovia.ble.callback.BleEventListener;
import android.text.TextUtils;

import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DetectionTimeRange;
import com.calrovia.ble.bean.DeviceFunctionSwitchInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.EncourageMultiInfo;
import com.calrovia.ble.bean.EventReminderInfo;
import com.calrovia.ble.bean.IntValue;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.ShortIntPair;
import com.calrovia.ble.bean.WeatherInfo;
import com.calrovia.ble.bean.kchiing.KReminder;
import com.calrovia.ble.bean.kchiing.ReminderCodec;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.log.BaseLogger;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.protocol.PacketUtil;
import com.calrovia.ble.session2.PedometerSyncSession;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import constant.AppMessageType;
import constants.CharacteristicEvent;
import constants.ConfigKey;
import constant.DataType;
import constant.DistanceUnit;
import constant.HeartDetectionType;
import constant.HourSystem;
import constant.LanguageType;
import model.ProtocolType;
import constant.ScreenModeType;
import constant.WearingWayType;
import constant.WeatherType;
import device.message.WeightCommand;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.bean.SyncRequest;
import com.calrovia.ble.session.BleSessionManager;

/**
 * Subclasses implement the two state hooks below and the rest of BleManager. They must also set
 * initialized, because this class only reads it.
 */
public abstract class DevicePushSender extends BaseLogger implements BleManager {
	/**
	 * Read by every send path. While it is false, senders that have a callback receive error -2,
	 * and setDebug only logs.
	 */
	protected boolean initialized;
	/**
	 * Cache for checkFeatureEnabled. Once support has been reported true it stays true, and
	 * support is not queried again.
	 */
	protected boolean featureReady;
	/**
	 * The caller's callback for a reminder that is being sent in several packets. sendRecord sets
	 * it before the first packet goes out.
	 */
	RequestCallback pendingCallback;
	/**
	 * Packets of that reminder still waiting to be sent. sendMultiPacket removes the first before
	 * enqueueing it, so this list holds only the rest. Each new reminder overwrites it.
	 */
	List pendingPackets;
	/**
	 * Passed with the first reminder packet in place of the caller's callback. It is constructed
	 * with this instance so it can reach the two fields above.
	 */
	RequestCallback defaultCallback = new QueueCallback(this);
	/** Hears the pairing and upgrade centres' state (BleHandler.attach). */
	protected final BleEventListener centreListener = new CentreStatusListener(this);
	/** Hears the Bluetooth switch. */
	protected final BluetoothEventCallback connectionListener = new ConnectionListener(this);

	/** The pairing or upgrade centre changed to state. */
	protected abstract void setManagerState(ManagerState state, String reason);

	/** The Bluetooth adapter's state changed to code (BluetoothAdapter.STATE_*). */
	protected abstract void handleStatusCode(int code);

	/**
	 * Shared gate before enqueueing. Checks run in a fixed order and the first failure wins: a
	 * missing callback only logs, since there is nobody to tell; not initialized gives -2; an
	 * empty address or a null payload gives 1. An empty array passes, which setEnabled relies on.
	 * An exception thrown while logging returns false without calling the callback.
	 */
	private boolean checkSettingUpdate(String mac, byte[] pushData, RequestCallback callback, DataType dataType) {
		try {
			// Used only as a label in log lines. A null type shows as the text null rather than
			// throwing.
			String stype = dataType == null ? "null" : dataType.getCode() + "";
			if (callback == null) {
				dispatchLog(createLog("failed to update devcie's setting,no callback...", LEVEL_DEBUG));
				return false;
			}
			if (!initialized) {
				dispatchLog(createLog("failed to update devcie's setting,uninitialized...", LEVEL_DEBUG));
				callback.onError(-2);
				return false;
			}
			if (TextUtils.isEmpty(mac)) {
				dispatchLog(createDebugLog(null, "failed to update devcie's setting,no device..." + stype, LogLevel.Warning_Message, null, true));
				callback.onError(1);
				return false;
			}
			if (pushData == null) {
				dispatchLog(createDebugLog(null, "failed to update device's setting,no data..." + stype, LogLevel.Warning_Message, null, true));
				callback.onError(1);
				return false;
			}
			dispatchLog(createDebugLog(mac, "update setting info=" + stype + "; device[" + mac + "]", LogLevel.Operating_Msg, null, true));

			return true;
		} catch (Exception e) {
			dispatchLog(createDebugLog(null, "failed to update device's setting,has exception:" + dataType, LogLevel.Program_Exception, null, true));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Encodes the reminder into a list of packets and sends only the first one here. Example: with
	 * three packets, packet one is enqueued with defaultCallback and pendingPackets keeps two. A
	 * null list is routed through checkSettingUpdate with a null payload, so the caller's callback
	 * gets the usual error (1 when initialized and the address is present).
	 */
	private void sendMultiPacket(String macAddress, KReminder data, RequestCallback callback) {
		pendingPackets = ReminderCodec.encodePackets(data);
		DataType dataType = DataType.fromCode(data.getCmd());
		if (pendingPackets == null) {
			this.checkSettingUpdate(macAddress, null, callback, dataType);
			return;
		}
		// Validates with the first packet without removing it, so a failed check leaves the list
		// intact.
		if (!this.checkSettingUpdate(macAddress, (byte[]) pendingPackets.get(0), callback, dataType)) {
			return;
		}
		WeightCommand cmd = new WeightCommand();
		// remove(0) both fetches the packet and drops it from the pending list.
		cmd.setPushData((byte[]) pendingPackets.remove(0));
		cmd.setPushMacAddress(macAddress);
		cmd.setPushType(dataType);
		// defaultCallback, not the caller's callback, is tied to this packet.
		BleSessionManager.getInstance().enqueueCommand(macAddress, cmd, defaultCallback);
	}

	@Override
	public void sendCommand(String macAddress, WearingWayType type, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildWearingWayCommand(type);
		DataType dataType = DataType.PUSH_WEARING_WAY;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void syncData(String macAddress, boolean enable, List timeRangeList, RequestCallback callback) {
		DataType dataType = DataType.PUSH_SEDENTARY_TO_PEDOMETER;
		byte[] payload = CommandEncoder.buildSedentaryCommand(timeRangeList);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);

	}

	@Override
	public void requestData(String macAddress, boolean enable, AppMessageType type, RequestCallback callback) {
		DataType dataType = DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
		byte[] payload = CommandEncoder.buildMessageRemindCommand(enable, CommandEncoder.toMessageType(type));
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}
		// The message text records both the on/off state and the app message type.
		String msg = "disable message remind,type=" + type;
		if (enable) {
			msg = "enable message remind,type=" + type;
		}
		EventReporter.getInstance().report(macAddress, LogLevel.Message_Remind, true, msg, null);

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendPacket(String macAddress, PedometerAntiLostInfo info, RequestCallback callback) {
		DataType dataType = DataType.PUSH_ANTI_LOST;
		byte[] payload = CommandEncoder.buildAntiLostCommand(info);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void setMode(String macAddress, boolean enable, int interval, RequestCallback callback) {
		DataType dataType = DataType.PUSH_MOMBO_PLUS_ENCOURAGE_INFO;
		byte[] payload = CommandEncoder.buildEncourageCommand(enable, interval);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void configure(String macAddress, HourSystem hourSystem, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildTimeFormatCommand(hourSystem);
		DataType dataType = DataType.PUSH_TIME_FORMAT;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendStringPair(String macAddress, boolean enable, String appUid, String appCode, RequestCallback callback) {
		DataType dataType = DataType.PUSH_HEART_RATE_DETECTION_PEDOMETER;
		byte[] payload = CommandEncoder.buildHeartRateDetectionCommand(enable, appUid, appCode);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void transmit(String macAddress, ShortIntPair sportsInfo, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildSportsInfoCommand(sportsInfo);
		DataType dataType = DataType.PUSH_SPORTS_INFO;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void subscribe(String macAddress, BehaviorRemindInfo info, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildBehaviorReminderCommand(info);
		DataType dataType = DataType.PUSH_BEHAVIOR_REMINDER;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendUserInfo(String macAddress, PedometerUserInfo info, RequestCallback callback) {
		DataType dataType;
		// The model comparison ignores case, so m5 matches too. A null info, or any other model,
		// takes the generic user-info encoder.
		if (info != null && !TextUtils.isEmpty(info.getProductModel()) && "M5".equalsIgnoreCase(info.getProductModel())) {
			dataType= DataType.PUSH_M5_USER_INFO;
			// On the M5 path the info object encodes itself instead of going through
			// CommandEncoder.
			byte[] payload =info.encodeUserInfoPacket();
			if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
				return;
			}
			
			WeightCommand command = new WeightCommand();
			command.setPushData(payload);
			
			command.setPushMacAddress(macAddress);
			command.setPushType(dataType);
			BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
		}else {
			dataType= DataType.PUSH_USER_INFO_TO_PEDOMETER;
			byte[] payload = CommandEncoder.buildUserInfoCommand(info);
			if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
				return;
			}

			WeightCommand command = new WeightCommand();
			command.setPushData(payload);
			
			command.setPushMacAddress(macAddress);
			command.setPushType(dataType);
			BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
			
		}
	}

	@Override
	public void sendWithPayload(String macAddress, ConfigKey configKey, Object value, RequestCallback callback) {
		String product = null;
		WeightCommand command;
		if (callback == null) {
			return;
		}
		if (!initialized) {
			callback.onError(-2);
			return;
		}

		// The device description serves only as an existence check; its text is not used further.
		product = BleDescriptions.describeDevice(macAddress);
		command = CommandEncoder.buildWeightScaleCommand(configKey, value);
		if (product == null || command == null) {
			callback.onError(1);
			return;
		}
		command.setPushMacAddress(macAddress);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void requestSync(String macAddress, WeatherInfo weatherInfo, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildWeatherCommand(weatherInfo);
		DataType dataType = DataType.PUSH_WEATHER;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void uploadData(String macAddress, boolean enable, List clockList, RequestCallback callback) {
		DataType dataType = DataType.PUSH_ALARM_CLOCK_TO_PEDOMETER;
		byte[] payload = CommandEncoder.buildAlarmClockCommand(enable, clockList);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		// Alarm clocks travel both as the single payload and as a list of record packets set
		// through setPushValues.
		final List packets = PacketUtil.buildRecordPackets(enable, clockList);

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushValues(packets);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendRequest(String macAddress, EventReminderInfo info, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildEventReminderCommand(info);
		DataType dataType = DataType.PUSH_EVENT_REMINDER;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendSettings(String macAddress, EncourageMultiInfo info, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildEncourageMultiCommand(info);
		DataType dataType = DataType.PUSH_ENCOURAGE_MULTI;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendCommandWith(String macAddress, ScreenModeType type, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildScreenModeCommand(type);
		DataType dataType = DataType.PUSH_SCREEN_MODE;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendFrame(String macAddress, DeviceFunctionSwitchInfo info, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildFunctionSwitchCommand(info);
		DataType dataType = DataType.PUSH_FUNCTION_SWITCH;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendBatch(String mac, List listData, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildAutoRecognitionCommand(listData);
		DataType dataType = DataType.PUSH_AUTO_RECOGNITION;
		if (!checkSettingUpdate(mac, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(mac);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(mac, command, callback);
	}

	@Override
	public void sendMessage(String mac, IntValue swimmobject, RequestCallback defaultCallback) {
		byte[] payload = CommandEncoder.buildSwimmingInfoCommand(swimmobject);
		DataType dataType = DataType.PUSH_SWIMMING_INFO;
		if (!checkSettingUpdate(mac, payload, defaultCallback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(mac);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(mac, command, defaultCallback);
	}

	@Override
	public void setDebug(boolean ok) {
		if (!initialized) {
			dispatchLog(createLog("failed to update gps status,uninitialized..", LEVEL_DEBUG));
			return;
		}
		WeatherType status = ok ? WeatherType.PositioningFailure : WeatherType.Unavailable;
		BleSessionManager.getInstance().setGpsStatus(status);
		Map<String, LsDeviceInfo> map = com.calrovia.ble.history.BleSessionManager.getInstance().getDevices();
		// With no known devices the state is only stored and nothing is sent.
		if (map != null && map.size() != 0) {

			Collection<LsDeviceInfo> deviceList = map.values();
			if (deviceList != null && deviceList.size() != 0) {
				// The payload is built once and shared by every command in the loop.
				byte[] payload = CommandEncoder.buildGpsStateCommand(ok);
				// only "04" type devices on the A5 protocol with a pedometer session get the gps state
				for (LsDeviceInfo device : deviceList) {
					if (device == null) {
						continue;
					}
					if (!("04".equalsIgnoreCase(device.getProductType()) && ProtocolType.A5.toString().equalsIgnoreCase(device.getProtocolType()))) {
						continue;
					}
					// The pairing task must be a PedometerSyncSession; other worker types are
					// skipped silently.
					AbstractDeviceWorker session = com.calrovia.ble.history.BleSessionManager.getInstance().getPairingTask(device.getDeviceId());
					if (session == null || !(session instanceof PedometerSyncSession)) {
						continue;
					}
					CharacteristicEvent event = session.getEvent();
					// Sends only when the session's last characteristic event is one of the three
					// done states. Any other state is logged as a warning, and that device is
					// skipped.
					if (CharacteristicEvent.ENABLE_DONE != event && CharacteristicEvent.DISABLE_DONE != event && CharacteristicEvent.READ_DONE != event) {

						String msg = "failed to send gps status to device,status=" + event;
						dispatchLog(createDebugLog(device.getDeviceId(), msg, LogLevel.Warning_Message, null, true));
						continue;
					}
					WeightCommand command = new WeightCommand();
					String mac = device.getDeviceId();
					command.setPushData(payload);
					command.setPushMacAddress(mac);
					command.setPushType(DataType.PUSH_GPS_STATE);
					BleSessionManager.getInstance().enqueueCommand(mac, command, new ManagerCallback(this));
				}
			}
		}
	}

	/**
	 * Support is queried until it is reported once, then cached in featureReady. The enabled flag
	 * is queried on every call. While support is still false, the short-circuit returns false
	 * without asking about enabled.
	 */
	protected boolean checkFeatureEnabled() {
		if (!featureReady) {
			featureReady = BleSessionManager.getInstance().isFeatureSupported();
		}
		return featureReady && BleSessionManager.getInstance().isFeatureEnabled();
	}

	@Override
	public void sendMeasurement(String macAddress, HeartDetectionType type, RequestCallback callback) {
		DataType dataType = DataType.PUSH_HEART_DETECTION;
		byte[] payload = CommandEncoder.buildHeartDetectionCommand(type);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendList(String macAddress, int mode, List zoneList, RequestCallback callback) {
		DataType dataType = DataType.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE;
		byte[] payload = CommandEncoder.buildHeartRateRangeForAgeCommand(mode, zoneList);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendRequestWith(String macAddress, SyncRequest info, RequestCallback callback) {
		// Only the dial style from the request is encoded.
		byte[] payload = CommandEncoder.buildClockDialStyleCommand(info.getStyle());
		DataType dataType = DataType.PUSH_CLOCK_DIA_STYLE;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void setEnabled(String macAddress, boolean enable, RequestCallback callback) {
		DataType dataType = DataType.REAL_TIME_MEASURE_DATA;
		// The empty array exists only to pass the null check in checkSettingUpdate. Real-time
		// measuring then goes to the history-package manager directly rather than through a
		// WeightCommand, and the callback is handed on there.
		byte[] payload = new byte[0];
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		com.calrovia.ble.history.BleSessionManager.getInstance().requestRealTimeMeasure(macAddress, enable, callback);
	}

	@Override
	public void sendSettingsAll(String macAddress, boolean enabled, DetectionTimeRange timeRange, RequestCallback callback) {
		DataType dataType = DataType.PUSH_ATNIGHT;
		byte[] payload = CommandEncoder.buildAtNightCommand(enabled, timeRange);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendLegacy(String macAddress, int zoneStart, int zoneEnd, RequestCallback callback) {
		DataType dataType = DataType.PUSH_MOMBO_PLUS_HEART_RATE_RANGE;
		byte[] payload = CommandEncoder.buildHeartRateRangeCommand(zoneStart, zoneEnd);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendOptions(String macAddress, PedometerHeartRateAlert remindInfo, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildHeartRateAlertCommand(remindInfo);
		DataType dataType = DataType.PUSH_HEART_RATE_ALERT;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void readBatch(String macAddress, List sortModels, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildCustomPageCommand(sortModels);
		DataType dataType = DataType.PUSH_PAGE_CUSTOM;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendQuery(String macAddress, boolean enable, PedometerCallReminderInfo remidnInfo, RequestCallback callback) {
		DataType dataType = DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
		byte[] payload = CommandEncoder.buildCallRemindCommand(enable, remidnInfo);
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendParams(String macAddress, DistanceUnit unit, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildUnitCommand(unit);
		DataType dataType = DataType.PUSH_UNIT;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendInfo(String macAddress, LanguageType type, RequestCallback callback) {
		byte[] payload = CommandEncoder.buildLanguageCommand(type);
		DataType dataType = DataType.PUSH_LANGUAGE;
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}

	@Override
	public void sendRecord(String macAddress, DeviceMessage data, RequestCallback callback) {
		// KReminder data takes the multi-packet path. The callback is stored first, so
		// pendingCallback is set even if the first packet then fails its check.
		if (data != null && data instanceof KReminder) {
			pendingCallback = callback;
			sendMultiPacket(macAddress, (KReminder) data, callback);
			return;
		}
		// Other messages are serialized by CommandEncoder. When data is null the type stays
		// UNKNOWN, and the request passes only if getCommandBytes returns a non-null array.
		byte[] payload = CommandEncoder.getCommandBytes(data);
		DataType dataType = DataType.UNKNOWN;
		if (data != null) {
			// The message's cmd code picks the DataType, as in sendMultiPacket.
			dataType = DataType.fromCode(data.getCmd());
		}
		if (!checkSettingUpdate(macAddress, payload, callback, dataType)) {
			return;
		}

		WeightCommand command = new WeightCommand();
		command.setPushData(payload);
		command.setPushMacAddress(macAddress);
		command.setPushType(dataType);
		BleSessionManager.getInstance().enqueueCommand(macAddress, command, callback);
	}
}
