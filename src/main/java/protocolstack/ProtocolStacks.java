/*
 * Builds ordered queues of CommandStep objects, each pairing a WorkflowState with an optional byte
 * payload, that list the steps of a BLE session for one task and protocol type. The two
 * dispatchers, getSyncStack and getPairingStack, pick a private builder by comparing the device's
 * protocol-type string case-insensitively with ProtocolType names, and they return null for
 * missing or unmatched types. Other public builders serve fixed tasks such as firmware upgrade,
 * Wi-Fi setup, unbinding, deleting a user record and changing units. Some builders ask
 * BleSessionManager for stored user info, alarm clock, vibration and pedometer settings, and they
 * insert write steps only when bytes come back for the matching device-type string. Each builder
 * creates a new LinkedList on every call, so queue order is exactly the order of the add calls.
 */
package protocolstack;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.session.BleSessionManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;

import constants.ConfigKey;
import model.ProtocolType;

/**
 * Holds only static builders, and the private constructor prevents instances. No builder keeps
 * state between calls, so each returned queue belongs to the caller alone.
 */
public final class ProtocolStacks {

    private ProtocolStacks() {
    }

    /**
     * Sync queue for ProtocolType.GENERIC_FAT: connect, read device info, write the time-sync
     * command, enable notifications, then process uploaded results. Time sync is queued before
     * notifications are switched on, whereas the A2 and A3 sync stacks enable notifications first.
     */
    private static Queue<CommandStep> buildGenericFatStack() {
        Queue<CommandStep> steps = new LinkedList<>();

        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep setNotify = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS,null);
        // CommandEncoder.buildTimeSyncCommand() runs here, when the queue is built. The step
        // therefore carries the bytes produced at that moment, not bytes made when the step is
        // reached.
        CommandStep writeTimeSync =
                new CommandStep(WorkflowState.WRITE_UTC_TIME,CommandEncoder.buildTimeSyncCommand());
        CommandStep processUploadedStep = new CommandStep(WorkflowState.PROCESSING_UPLOADED_RESULTS,null);

        // Insertion order, not declaration order, fixes the run order: writeTimeSync is added
        // before setNotify even though it is declared after it.
        steps.add(connectStep);
        steps.add(readDeviceInfo);
        steps.add(writeTimeSync);
        steps.add(setNotify);
        steps.add(processUploadedStep);

        return steps;
    }

    /**
     * Sync queue for ProtocolType.A6. After connecting and reading device and feature info, it
     * enables indications and then runs an auth exchange and an init exchange, each as a receive
     * step followed by a write step. It then starts measuring and waits for data. None of the ten
     * steps carries a prebuilt payload.
     */
    private static Queue<CommandStep> buildA6Stack() {
        Queue<CommandStep> steps = new LinkedList<>();

        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep readFeatureInfo = new CommandStep(WorkflowState.READ_FEATURE_INFO,null);
        CommandStep setNotify = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep receiveAuth = new CommandStep(WorkflowState.RECEIVE_AUTH,null);
        CommandStep writeAuthResponse = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE,null);
        CommandStep receiveInit = new CommandStep(WorkflowState.RECEIVE_INIT,null);
        CommandStep writeInitResponse = new CommandStep(WorkflowState.WRITE_INIT_RESPONSE,null);
        CommandStep writeMeasureCommand = new CommandStep(WorkflowState.START_MEASURE_DATA,null);
        CommandStep receiveData = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);

        steps.add(connectStep);
        steps.add(readDeviceInfo);
        steps.add(readFeatureInfo);
        steps.add(setNotify);
        steps.add(receiveAuth);
        steps.add(writeAuthResponse);
        steps.add(receiveInit);
        steps.add(writeInitResponse);
        steps.add(writeMeasureCommand);
        steps.add(receiveData);

        return steps;
    }

    /**
     * Sync queue for ProtocolType.STANDARD: read device, feature and battery info, then sync time
     * through SYNCING_DEVICE_TIME (not WRITE_UTC_TIME, and with no prebuilt payload), then enable
     * indications. It ends by waiting for the device to disconnect instead of writing a disconnect
     * command.
     */
    private static Queue<CommandStep> buildStandardStack() {
        Queue<CommandStep> steps = new LinkedList<CommandStep>();

        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep readFeatureInfo = new CommandStep(WorkflowState.READ_FEATURE_INFO,null);
        CommandStep readBatteryInfo = new CommandStep(WorkflowState.READ_BATTERY_INFO,null);
        CommandStep setIndicate = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep writeTimeSync = new CommandStep(WorkflowState.SYNCING_DEVICE_TIME,null);
        CommandStep waitDisconnect = new CommandStep(WorkflowState.WAITING_FOR_DISCONNECT,null);

        steps.add(connectStep);
        steps.add(readDeviceInfo);
        steps.add(readFeatureInfo);
        steps.add(readBatteryInfo);
        // As in the generic-fat stack, time sync is queued ahead of the indication step.
        steps.add(writeTimeSync);
        steps.add(setIndicate);
        steps.add(waitDisconnect);

        return steps;
    }

    /**
     * Builds the queue of the call-service (message) worker: connect, (read device info,) turn on the call service's
     * indications and wait for the band's requests.
     */
    public static Queue<CommandStep> buildCallServiceStack() {
        // None of the four steps carries a payload, and the queue ends in WAITING_TO_RECEIVE_DATA
        // rather than in a disconnect step.
        Queue<CommandStep> queue = new LinkedList<>();
        queue.add(new CommandStep(WorkflowState.CONNECT_DEVICE, null));
        queue.add(new CommandStep(WorkflowState.READ_DEVICE_INFO, null));
        queue.add(new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS, null));
        queue.add(new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA, null));
        return queue;
    }

    /**
     * Queue that switches a device into upgrade mode: connect, enable indications, write the
     * upgrade-mode step and wait for data. Unlike most sync stacks it has no READ_DEVICE_INFO
     * step.
     */
    public static Queue<CommandStep> buildUpgradeStartStack() {
        Queue<CommandStep> queue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep notifyForCharacter = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep writeUpgradeMode = new CommandStep(WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE,null);
        CommandStep receiveMessage = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);

        queue.add(connectStep);
        queue.add(notifyForCharacter);
        queue.add(writeUpgradeMode);
        queue.add(receiveMessage);

        return queue;
    }
    
    /**
     * Chooses the sync queue for a device from its protocol-type string. It returns null when info
     * is null, when its protocol type is null or empty, and when the string matches none of the
     * branches, so callers must check for null before using the queue.
     */
    public static Queue<CommandStep> getSyncStack(LsDeviceInfo info) {
        // The length check runs only after the null check has passed, so getProtocolType() is
        // never dereferenced when null. The failure is logged at level 1 with no class.
        if (info == null || info.getProtocolType() == null || info.getProtocolType().length() == 0) {
            Logger2.log(null,"failed to get data sync protocol stack,info invalid...",1);
            return null;
        }

        String protocolType = info.getProtocolType();
        Queue<CommandStep> taskQueue = null;

        // Each branch compares the string with the enum constant's toString() using
        // equalsIgnoreCase, and the first match wins. Example: a protocol type of "a6" selects
        // buildA6Stack, just as "A6" would.
        if (ProtocolType.A2.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildSyncStackA2(info);

        } else if (ProtocolType.A3.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildSyncStackA3(info);

        } else if (ProtocolType.A3_1.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildSyncStackA3Wechat(info);

        } else if (ProtocolType.A3_3.toString().equalsIgnoreCase(protocolType)) {
            // A3_3 devices get the measure queue, which never reads info; A3 and A3_1 get builders
            // that look up stored user info.
            taskQueue = buildMeasureStack();

        } else if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
            // A5 devices sync through the auth queue: connect, read device info, enable
            // indications, write the auth response and wait for data.
            taskQueue = buildAuthStack();

        } else if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocolType) ||
                ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocolType)||
                ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocolType)||
                ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocolType)) {
            // All four WECHAT_* types share one init queue, so a change to buildWechatInitStack
            // affects each of them.
            taskQueue = buildWechatInitStack();

        } else if (ProtocolType.KITCHEN_PROTOCOL.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildKitchenStack();

        } else if (ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildGenericFatStack();

        } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildA6Stack();

        } else if (ProtocolType.STANDARD.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildStandardStack();

        }
        // Still null here when no branch matched, for example for a string that names none of the
        // listed types.
        return taskQueue;
    }

    /**
     * Queue for sending Wi-Fi settings: connect, enable indications, write two encoded fields,
     * then wait for the device to disconnect. custom_param is encoded with field number 1 and
     * becomes the payload of the WRITE_WIFI_SSID step. wifiName is encoded with field number 2 and
     * becomes the payload of the WRITE_WIFI_PASSWORD step.
     */
    public static Queue<CommandStep> buildWifiConfigStack(String custom_param, String wifiName) {
        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep indicateStep = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep wifiSsidstep = new CommandStep(WorkflowState.WRITE_WIFI_SSID,null);
        CommandStep wifiPassowrdstep = new CommandStep(WorkflowState.WRITE_WIFI_PASSWORD,null);
        CommandStep waitDisconnect = new CommandStep(WorkflowState.WAITING_FOR_DISCONNECT,null);
      	
		// Both fields are encoded up front, while the queue is being built, so any exception from
		// ByteUtils.encodeWifiField propagates out of this method rather than appearing during the
		// session.
		byte[] ssid_bytes = ByteUtils.encodeWifiField(custom_param,1);
		byte[] password_bytes = ByteUtils.encodeWifiField(wifiName,2);

		wifiSsidstep.setPayload(ssid_bytes);
		wifiPassowrdstep.setPayload(password_bytes);

		// Indications are enabled before either write, and the SSID step is queued before the
		// password step.
		taskQueue.add(connectStep);
		taskQueue.add(indicateStep);
		taskQueue.add(wifiSsidstep);
		taskQueue.add(wifiPassowrdstep);
		taskQueue.add(waitDisconnect);
    	
    	return taskQueue;
    }
    
    /**
     * Builds a queue that starts at READ_DEVICE_INFO, with no CONNECT_DEVICE step. The type is
     * compared by identity, and only WECHAT_PEDOMETER, WECHAT_CALL_PEDOMETER and A5 produce a
     * queue; any other value, null included, returns null.
     */
    public static Queue<CommandStep> getSpecialSyncStack(ProtocolType protocolType) {
    	Queue<CommandStep> taskQueue = null;
    	// The same steps as buildWechatInitStack, minus the connect step.
    	if(ProtocolType.WECHAT_PEDOMETER == protocolType) {
    		CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
            CommandStep indicate = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
            CommandStep authResponseForWechat = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT,null);
            CommandStep wechatInitCommandStep = new CommandStep(WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT,null);
            CommandStep receiveData = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);
            taskQueue = new LinkedList<>();
            taskQueue.add(readDeviceInfo);
            taskQueue.add(indicate);
            taskQueue.add(authResponseForWechat);
            taskQueue.add(wechatInitCommandStep);
            taskQueue.add(receiveData);
    	}else if(ProtocolType.WECHAT_CALL_PEDOMETER ==  protocolType) {
    		CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
            CommandStep indicate = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
            CommandStep sendPhoneCommand = new CommandStep(WorkflowState.WAITING_TO_SEND_CALL_MESSAGE,null);
            taskQueue = new LinkedList<>();
            taskQueue.add(readDeviceInfo);
            taskQueue.add(indicate);
            taskQueue.add(sendPhoneCommand);
    	}else if(ProtocolType.A5 ==  protocolType) {
    		CommandStep readDeviceInfoStep = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
            CommandStep indicateStep = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
            CommandStep authResponseStep = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE,null);
            CommandStep waitReceiveDataStep = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);
            taskQueue = new LinkedList<>();
            taskQueue.add(readDeviceInfoStep);
    		taskQueue.add(indicateStep);
    		taskQueue.add(authResponseStep);
    		taskQueue.add(waitReceiveDataStep);
    	}
    	return taskQueue;
    }
    
    /**
     * Appends one write step per pedometer setting found for the device, followed by a
     * WRITE_PEDOMETER_USER_INFO_DONE marker. It changes the caller's queue in place and returns
     * nothing. When the settings map is null or empty, or holds no usable entry, the queue is left
     * as it was.
     */
    private static void appendPedometerSettings(LsDeviceInfo mLsDeviceInfo, Queue<CommandStep> mTasks) {
		// The user info comes from BleSessionManager for this device. The settings map is then
		// derived from it, keyed by ConfigKey with encoded bytes as values.
		PedometerUserInfo mPedometerUserInfo = BleSessionManager.getInstance().getPedometerUserInfo(mLsDeviceInfo, BleDeviceManager.SYNCING);
		Map<ConfigKey, byte[]> infoMap = BleSessionManager.getInstance().getPedometerSettingsMap(mPedometerUserInfo);
		if(infoMap != null && infoMap.size() != 0) {
			boolean hasData = false;
			Set<Entry<ConfigKey, byte[]>> mSet = infoMap.entrySet();
			// Steps are added in the map's iteration order, which this method does not set. The
			// relative order of the setting writes therefore follows whatever Map
			// getPedometerSettingsMap returns.
			for(Iterator<Entry<ConfigKey, byte[]>> it = mSet.iterator(); it.hasNext();) {
		    	Entry<ConfigKey, byte[]> mItem = it.next();
		    	ConfigKey mConfigKey = mItem.getKey();
		    	byte[] value = mItem.getValue();
		    	// Entries with a null value are skipped without a step. Keys other than the four
		    	// checked below are ignored too, so they never set hasData.
		    	if(value != null) {
		    		// Each of the four keys maps to one WorkflowState and passes its bytes
		    		// unchanged as the step payload. The hex dump is logged at level 2 before the
		    		// step is queued.
		    		if(mConfigKey == ConfigKey.A2_PEDOMETER_USER_MESSAGE) {
			    		Logger2.log(null, "set user message to pedometer :" + ByteUtils.toHexString(value), 2);
			    		CommandStep userMessageStep = new CommandStep(WorkflowState.WRITE_USER_MESSAGE_TO_PEDOMETER, value);
			            mTasks.add(userMessageStep);
			            hasData = true;
			    	}
			    	if(mConfigKey == ConfigKey.A2_PEDOMETER_WEEK_TARGET_STATE) {
			    		Logger2.log(null, "set target state to pedometer :" + ByteUtils.toHexString(value), 2);
			    		CommandStep targetMessageStep = new CommandStep(WorkflowState.WRITE_TARGET_STATE_TO_PEDOMETER, value);
			            mTasks.add(targetMessageStep);
			            hasData = true;
			    	}
			    	if(mConfigKey == ConfigKey.A2_PEDOMETER_CURRENT_STATE) {
			    		Logger2.log(null, "set current state to pedometer :" + ByteUtils.toHexString(value), 2);
			    		CommandStep currentMessageStep = new CommandStep(WorkflowState.WRITE_CURRENT_STATE_TO_PEDOMETER, value);
			            mTasks.add(currentMessageStep);
			            hasData = true;
			    	}
			    	if(mConfigKey == ConfigKey.A2_PEDOMETER_UNIT_CONVERSION) {
			    		Logger2.log(null, "set unit conversion  to pedometer :" + ByteUtils.toHexString(value), 2);
			    		CommandStep unitConversionStep = new CommandStep(WorkflowState.WRITE_UNIT_CONVERSION_TO_PEDOMETER, value);
			            mTasks.add(unitConversionStep);
			            hasData = true;
			    	}
		    	}
		    }
			// The done marker is added only after at least one write was queued. Example: a map
			// holding a user-message entry and a null current-state entry yields two steps,
			// WRITE_USER_MESSAGE_TO_PEDOMETER then WRITE_PEDOMETER_USER_INFO_DONE. A map whose
			// values are all null yields none.
			if(hasData) {
				CommandStep mWritedStep = new CommandStep(WorkflowState.WRITE_PEDOMETER_USER_INFO_DONE,null);
				mTasks.add(mWritedStep);
			}
		}
	}

    /**
     * Returns the stored weight user info as bytes for device types "01" and "02", and null
     * otherwise. deviceInfo must be non-null because its device type is read directly, and the
     * string comparison is exact and case-sensitive.
     */
    private static byte[] getUserInfoBytes(LsDeviceInfo deviceInfo, BleDeviceManager mBleDeviceManager) {
        // The lookup runs before the device type is checked, so it happens even for types that end
        // up returning null.
        WeightUserInfo userInfo = BleSessionManager.getInstance().getWeightUserInfo(deviceInfo,mBleDeviceManager);
        String broadcastId = deviceInfo.getDeviceType();
        if(userInfo != null && null != broadcastId && broadcastId.length() != 0) {
        	// Both accepted types return the same toBytes() result and differ only in the log
        	// text. Example: type "02" with stored info returns its bytes; type "04" returns null,
        	// and so does "02" when no user info is stored.
        	if(broadcastId.equals("02")) {
        		Logger2.log(ProtocolStacks.class, "custom  fat scale user info : " + userInfo.toString(), 3);
                return userInfo.toBytes();
        	}else if(broadcastId.equals("01")) {
        		Logger2.log(ProtocolStacks.class, "custom user info : " + userInfo.toString(), 3);
                return userInfo.toBytes();
        	}
        }
        // Reached for a null or empty device type, for an unmatched type, or when no user info was
        // found.
        return null;
    }

    /**
     * Queue for a DFU-style update: connect, enable indications, then the start-DFU, image-size,
     * init-DFU and receive-image commands. These are followed by the file data, validation,
     * activate-and-reset, and a final wait for data.
     */
    public static Queue<CommandStep>  buildDfuStack() {

        Queue<CommandStep> mTasks = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep indicateStep = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep startDfuCmdStep = new CommandStep(WorkflowState.WRITE_START_DFU_COMMAND,null);
        CommandStep imageSizeCmdStep = new CommandStep(WorkflowState.WRITE_IMAGE_SIZE_COMMAND,null);
        CommandStep initDfuCmdStep = new CommandStep(WorkflowState.WRITE_INIT_DFU_COMMAND,null);
        CommandStep receiveFirmwareImgCmdStep = new CommandStep(WorkflowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND,null);
        CommandStep validateFirmwareCmdStep = new CommandStep(WorkflowState.WRITE_VALIDATE_FIRMWARE_COMMAND,null);
        
        CommandStep resetDeviceCmdStep = new CommandStep(WorkflowState.WRITE_ACTIVATE_AND_RESET_COMMAND,null);
        
        CommandStep sendFileDataCommandStep = new CommandStep(WorkflowState.WRITE_FILE_DATA_TO_DEVICE,null);
        CommandStep receiveData = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);
        mTasks.add(connectStep);
        mTasks.add(indicateStep);
        mTasks.add(startDfuCmdStep);
        mTasks.add(imageSizeCmdStep);
        mTasks.add(initDfuCmdStep);
        mTasks.add(receiveFirmwareImgCmdStep);
        // The file-data step sits after the receive-firmware-image command and before validation,
        // even though it is declared after the reset step. Queue order comes only from these add
        // calls.
        mTasks.add(sendFileDataCommandStep);
		mTasks.add(validateFirmwareCmdStep);
        mTasks.add(resetDeviceCmdStep);
        mTasks.add(receiveData);
        return mTasks;
    }
   
    /**
     * Chooses the pairing queue from the protocol-type string, using the same case-insensitive
     * matching and null rules as getSyncStack. Only A2, A3, A3_1, A3_3, A5 and A6 are handled;
     * anything else yields null.
     */
    public static Queue<CommandStep> getPairingStack(LsDeviceInfo info) {

        if (info == null || info.getProtocolType() == null || info.getProtocolType().length() == 0) {
            Logger2.log(null,"failed to get device pairing protocol stack,info invalid...",1);
            return null;
        }

        String protocolType = info.getProtocolType();
        Queue<CommandStep> taskQueue = null;

        if (ProtocolType.A2.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildPairingStackA2(info);
        } else if (ProtocolType.A3.toString().equalsIgnoreCase(protocolType) ||
                ProtocolType.A3_1.toString().equalsIgnoreCase(protocolType) ||
                ProtocolType.A3_3.toString().equalsIgnoreCase(protocolType)) {
            // A3, A3_1 and A3_3 share one pairing queue, while their sync queues differ.
            taskQueue = buildPairingStackA3(info);
        } else if (ProtocolType.A5.toString().equalsIgnoreCase(protocolType)) {
            taskQueue = buildPairingStackA5(info);
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
            // buildPairingStackA6 reads info.getRegisterStatus(); the guard above has already
            // ensured info is non-null.
            taskQueue = buildPairingStackA6(info);
        }
        return taskQueue;
    }
    
    /**
     * Returns stored alarm-clock bytes only for device type "04", and only when BleSessionManager
     * has an alarm clock for this device and manager; otherwise it returns null.
     */
    private static byte[] getAlarmClockBytes(LsDeviceInfo deviceInfo, BleDeviceManager mBleDeviceManager) {
        PedometerAlarmClock mPedometerAlarmClock = BleSessionManager.getInstance().getPedometerAlarmClock(deviceInfo, mBleDeviceManager);
        String broadcastId = deviceInfo.getDeviceType();
        if(mPedometerAlarmClock != null && null != broadcastId && broadcastId.length() != 0) {
        	if(broadcastId.equals("04")) {
        		Logger2.log(ProtocolStacks.class, "write pedometer alarm clock...", 3);
                return mPedometerAlarmClock.toBytes();
        	}
        }
        return null;
    }

    /**
     * Upgrade queue. After indications it writes the auth response for the WECHAT protocol,
     * switches to upgrade mode, and sends the file header and data. It then asks the device to
     * verify, reports the download complete, notifies the upgrade start and waits for data.
     */
    public static Queue<CommandStep> buildFirmwareUpgradeStack() {
        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep indicateStep = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep writeAuthWeCHAT = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT,null);
        CommandStep writeUpgradeModeToDevice = new CommandStep(WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE,null);
        CommandStep writeUpgradeFileHeader = new CommandStep(WorkflowState.WRITE_UPGRADE_FILE_HEADER,null);
        CommandStep sendFileDataCommandStep = new CommandStep(WorkflowState.WRITE_FILE_DATA_TO_DEVICE,null);
        CommandStep startVerifyCommandStep = new CommandStep(WorkflowState.WRITE_START_VERIFY_COMMAND,null);
        CommandStep downloadCompleteCommandStep = new CommandStep(WorkflowState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND,null);
        CommandStep startUpgradingNotifyCommandStep = new CommandStep(WorkflowState.WRITE_START_UPGRADING_NOTIFY_COMMAND,null);
        CommandStep receiveData = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);
        taskQueue.add(connectStep);
        taskQueue.add(indicateStep);
        taskQueue.add(writeAuthWeCHAT);
        taskQueue.add(writeUpgradeModeToDevice);
        taskQueue.add(writeUpgradeFileHeader);
        taskQueue.add(sendFileDataCommandStep);
        taskQueue.add(startVerifyCommandStep);
        taskQueue.add(downloadCompleteCommandStep);
        taskQueue.add(startUpgradingNotifyCommandStep);
        taskQueue.add(receiveData);
        return taskQueue;
    }

    /**
     * Queue for unbinding. After connecting, reading device and feature info, enabling indications
     * and completing the auth exchange, it requests the unbind state, writes the unbind notice,
     * receives the result and writes the disconnect command.
     */
    public static Queue<CommandStep> buildUnbindStack(LsDeviceInfo info) {
        Queue<CommandStep> steps = new LinkedList<>();
        
		CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
		CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
		CommandStep readFeatureInfo = new CommandStep(WorkflowState.READ_FEATURE_INFO,null);
		CommandStep setNotify = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
		CommandStep receiveAuth = new CommandStep(WorkflowState.RECEIVE_AUTH,null);
		CommandStep writeAuthCommand = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE,null);
		CommandStep writeUnbindNotice = new CommandStep(WorkflowState.WRITE_UNBIND_NOTICE,null);
		CommandStep receiveUnbindResult = new CommandStep(WorkflowState.RECEIVE_UNBIND_RESULT,null);
		CommandStep writeUnbindState = new CommandStep(WorkflowState.REQUEST_UNBIND_STATE, null);
		// The disconnect step's payload is the query-version command from CommandEncoder, the same
		// payload the sync and pairing stacks attach to WRITE_DISCONNECT.
		CommandStep writeDisconnectStep = new CommandStep(
				WorkflowState.WRITE_DISCONNECT,
				CommandEncoder.buildQueryVersionCommand());

		steps.add(connectStep);
		steps.add(readDeviceInfo);
		steps.add(readFeatureInfo);
		steps.add(setNotify);
		steps.add(receiveAuth);
		steps.add(writeAuthCommand);
		// REQUEST_UNBIND_STATE is queued ahead of WRITE_UNBIND_NOTICE even though it is declared
		// after it.
		steps.add(writeUnbindState);
		steps.add(writeUnbindNotice);
		steps.add(receiveUnbindResult);
		steps.add(writeDisconnectStep);
        return steps;
    }
    
    /**
     * Returns vibration-voice bytes only for device type "01" when a VibrationVoice is stored for
     * the device, and null otherwise. The lookup is made with BleDeviceManager.SYNCING.
     */
    private static byte[] getVibrationVoiceBytes(LsDeviceInfo deviceInfo, BleDeviceManager mBleDeviceManager) {
        VibrationVoice mVibrationVoice = BleSessionManager.getInstance().getVibrationVoice(deviceInfo, BleDeviceManager.SYNCING);
        String broadcastId = deviceInfo.getDeviceType();
        if(mVibrationVoice != null && null != broadcastId && broadcastId.length() != 0) {
        	if(broadcastId.equals("01")) {
        		Logger2.log(ProtocolStacks.class, "write weight scale vibration voice...", 3);
                return mVibrationVoice.toBytes();
        	}
        }
        return null;
    }

    /**
     * Download queue: connect and go straight to the upgrade-mode write, with no indication, auth
     * or device-info step. It then sends the header and data, requests verification, reports
     * completion, sends the upgrading notice and waits for data.
     */
    public static Queue<CommandStep> buildFirmwareDownloadStack() {
    	Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep writeUpgradeModeToDevice = new CommandStep(WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE,null);
        CommandStep writeUpgradeFileHeader = new CommandStep(WorkflowState.WRITE_UPGRADE_FILE_HEADER,null);
        CommandStep sendFileData = new CommandStep(WorkflowState.WRITE_FILE_DATA_TO_DEVICE,null);
        CommandStep startVerifyCommand = new CommandStep(WorkflowState.WRITE_START_VERIFY_COMMAND,null);
        CommandStep downloadCompleteCommand = new CommandStep(WorkflowState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND,null);
        CommandStep startUpgradingNotifyCommand = new CommandStep(WorkflowState.WRITE_START_UPGRADING_NOTIFY_COMMAND,null);
        CommandStep receiveData = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);
        taskQueue.add(connectStep);
        taskQueue.add(writeUpgradeModeToDevice);
        taskQueue.add(writeUpgradeFileHeader);
        taskQueue.add(sendFileData);
        taskQueue.add(startVerifyCommand);
        taskQueue.add(downloadCompleteCommand);
        taskQueue.add(startUpgradingNotifyCommand);
        taskQueue.add(receiveData);
        return taskQueue;
    }
    
    /**
     * Sync queue for A2 devices. The fixed opening is connect, enable notifications, receive a
     * random number, write the XOR result and write UTC time. Optional writes follow, depending on
     * device type and stored data, and the queue ends with disconnect and processing of uploaded
     * results.
     */
    private static Queue<CommandStep> buildSyncStackA2(LsDeviceInfo deviceInfo) {

        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep notifyStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS,null);
        CommandStep encryptRequestStep = new CommandStep(WorkflowState.RECEIVE_RANDOM_NUMBER,null);
        CommandStep encryptStep = new CommandStep(WorkflowState.WRITE_XOR_RESULTS,null);
        CommandStep writeTimeSync = new CommandStep(WorkflowState.WRITE_UTC_TIME,CommandEncoder.buildTimeSyncCommand());
        CommandStep writeDisconnectStep = new CommandStep(
                WorkflowState.WRITE_DISCONNECT,
                CommandEncoder.buildQueryVersionCommand());
        CommandStep processUploadedStep = new CommandStep(WorkflowState.PROCESSING_UPLOADED_RESULTS,null);

        taskQueue.add(connectStep);
        taskQueue.add(notifyStep);
        taskQueue.add(encryptRequestStep);
        taskQueue.add(encryptStep);
        taskQueue.add(writeTimeSync);
        
    	// All three lookups below use BleDeviceManager.SYNCING; the A2 pairing variant passes
    	// PAIRING instead.
    	BleDeviceManager bdm = BleDeviceManager.SYNCING;
   
    	byte[] user_info_bytes;
        byte[] alarm_clock_info_bytes;
        byte[] vibration_voice_info_bytes;
        
    	// Each helper returns null unless the device type matches it: user info for "01" or "02",
    	// alarm clock for "04", vibration voice for "01". Example: a type "01" device with user
    	// info and vibration voice stored gets WRITE_USER_INFO and then WRITE_VIBRATION_VOICE. A
    	// type "04" device can only get the alarm clock and the pedometer settings.
    	user_info_bytes = getUserInfoBytes(deviceInfo,bdm);
        alarm_clock_info_bytes = getAlarmClockBytes(deviceInfo,bdm);
        vibration_voice_info_bytes = getVibrationVoiceBytes(deviceInfo,bdm);
    	
    	 // Optional writes are queued in a fixed order: alarm clock, user info, vibration voice,
    	 // then pedometer settings.
    	 if (alarm_clock_info_bytes != null) {
    		 CommandStep writeAlarmClockStep = new CommandStep(WorkflowState.WRITE_ALARM_CLOCK, alarm_clock_info_bytes);
    		 taskQueue.add(writeAlarmClockStep);
         }
         if (user_info_bytes != null) {
        	 CommandStep writeUserInfoStep = new CommandStep(WorkflowState.WRITE_USER_INFO, user_info_bytes);
        	 taskQueue.add(writeUserInfoStep);
         }
         if (vibration_voice_info_bytes != null) {
        	 CommandStep writeVibrationVoiceStep = new CommandStep(WorkflowState.WRITE_VIBRATION_VOICE, vibration_voice_info_bytes);
        	 taskQueue.add(writeVibrationVoiceStep);
         }
        // Pedometer settings are appended only for device type "04", and they come before
        // WRITE_DISCONNECT in the queue.
        if("04".equals(deviceInfo.getDeviceType())) {
        	appendPedometerSettings(deviceInfo, taskQueue);
        }
         // These two steps always end the queue, whatever was appended before them.
         taskQueue.add(writeDisconnectStep);
         taskQueue.add(processUploadedStep);
        return taskQueue;
    }
    
    /**
     * Queue for deleting a user record: connect, read device info, enable notifications, receive a
     * password, write the delete step and wait for the device to disconnect. The delete step's
     * payload is the query-version command built by CommandEncoder.
     */
    public static Queue<CommandStep> buildDeleteUserRecordStack() {
    	Queue<CommandStep> steps = new LinkedList<>();
    	
    	CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
		CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
		CommandStep indicateStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS,null);
		CommandStep receivePassword = new CommandStep(WorkflowState.RECEIVE_PASSWORD,null);
		CommandStep deleteCommandStep = new CommandStep(
                WorkflowState.WRITE_DELETE_USER_RECORD,
                CommandEncoder.buildQueryVersionCommand());
		CommandStep waitDisconnectStep = new CommandStep(
		                WorkflowState.WAITING_FOR_DISCONNECT,
		                null);
		
		steps.add(connectStep);
		steps.add(readDeviceInfo);
		steps.add(indicateStep);
		steps.add(receivePassword);
		steps.add(deleteCommandStep);
		steps.add(waitDisconnectStep);
    	
        return steps;
    }

    /**
     * Sync queue for A3 devices. It has the same opening as A2 (connect, notifications, random
     * number, XOR result), then an optional user-info write, and only then UTC time, disconnect
     * and processing of uploaded results. Unlike A2 it has no alarm-clock, vibration or pedometer
     * steps.
     */
    private static Queue<CommandStep> buildSyncStackA3(LsDeviceInfo deviceInfo) {

        Queue<CommandStep> taskQueue = new LinkedList<>();
            CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
            CommandStep notifyStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS,null);
            CommandStep encryptRequestStep = new CommandStep(WorkflowState.RECEIVE_RANDOM_NUMBER,null);
            CommandStep encryptStep = new CommandStep(WorkflowState.WRITE_XOR_RESULTS,null);
            CommandStep writeTimeSync = new CommandStep(WorkflowState.WRITE_UTC_TIME,CommandEncoder.buildTimeSyncCommand());
            CommandStep writeDisconnectStep = new CommandStep(
                    WorkflowState.WRITE_DISCONNECT,
                    CommandEncoder.buildQueryVersionCommand());
            CommandStep processUploadedStep = new CommandStep(WorkflowState.PROCESSING_UPLOADED_RESULTS,null);

            taskQueue.add(connectStep);
            taskQueue.add(notifyStep);
            taskQueue.add(encryptRequestStep);
            taskQueue.add(encryptStep);
            byte[] user_info_bytes;
            // User-info bytes come back only for device types "01" and "02". For other types, or
            // when nothing is stored, no WRITE_USER_INFO step is added and the queue goes straight
            // to time sync.
            user_info_bytes = getUserInfoBytes(deviceInfo,BleDeviceManager.SYNCING);
            if (user_info_bytes != null) {
           	 CommandStep writeUserInfoStep = new CommandStep(WorkflowState.WRITE_USER_INFO, user_info_bytes);
           	 taskQueue.add(writeUserInfoStep);
            }
            taskQueue.add(writeTimeSync);
            taskQueue.add(writeDisconnectStep);
            taskQueue.add(processUploadedStep);
            return taskQueue;
    }
    
    /**
     * Queue for changing the device unit: connect, read device info, enable notifications, receive
     * a password, write the unit step (with no prebuilt payload) and wait for disconnect. It has
     * the same shape as buildDeleteUserRecordStack but a different write.
     */
    public static Queue<CommandStep> buildDeviceUnitStack() {
    	Queue<CommandStep> steps = new LinkedList<CommandStep>();
		CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
		CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
		CommandStep indicateStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS,null);
		CommandStep receivePassword = new CommandStep(WorkflowState.RECEIVE_PASSWORD,null);
		CommandStep writeUnitStep = new CommandStep(WorkflowState.WRITE_DEVICE_UNIT,null);
		CommandStep writeDisconnectStep = new CommandStep(
                WorkflowState.WAITING_FOR_DISCONNECT,
                null);

		
		steps.add(connectStep);
		steps.add(readDeviceInfo);
		steps.add(indicateStep);
		steps.add(receivePassword);
		steps.add(writeUnitStep);
		steps.add(writeDisconnectStep);
    	
        return steps;
    }
    
    
    /**
     * Sync queue for A3_1. It follows A3 but also writes the broadcast ID during sync, and it
     * queues UTC time before the optional user-info write instead of after it.
     */
    private static Queue<CommandStep> buildSyncStackA3Wechat(LsDeviceInfo deviceInfo) {

        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE, null);
        CommandStep notifyStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandStep encryptRequestStep = new CommandStep(WorkflowState.RECEIVE_RANDOM_NUMBER, null);
        CommandStep encryptStep = new CommandStep(WorkflowState.WRITE_XOR_RESULTS, null);
        CommandStep writeBroadcastIdOnSync = new CommandStep(WorkflowState.WRITE_BROADCAST_ID_ON_SYNC, null);
        CommandStep writeTimeSync = new CommandStep(WorkflowState.WRITE_UTC_TIME, CommandEncoder.buildTimeSyncCommand());
        CommandStep writeDisconnectStep = new CommandStep(
                WorkflowState.WRITE_DISCONNECT,
                CommandEncoder.buildQueryVersionCommand());
        CommandStep processUploadedStep = new CommandStep(WorkflowState.PROCESSING_UPLOADED_RESULTS, null);
        taskQueue.add(connectStep);
        taskQueue.add(notifyStep);
        taskQueue.add(encryptRequestStep);
        taskQueue.add(encryptStep);
        // WRITE_BROADCAST_ID_ON_SYNC comes after the XOR result in the queue, so the random-number
        // exchange is queued ahead of it.
        taskQueue.add(writeBroadcastIdOnSync);
        taskQueue.add(writeTimeSync);
        byte[] user_info_bytes;
        user_info_bytes = getUserInfoBytes(deviceInfo,BleDeviceManager.SYNCING);
        if (user_info_bytes != null) {
         CommandStep writeUserInfoStep = new CommandStep(WorkflowState.WRITE_USER_INFO, user_info_bytes);
         taskQueue.add(writeUserInfoStep);
        }
        taskQueue.add(writeDisconnectStep);
        taskQueue.add(processUploadedStep);
        return taskQueue;
    }
    
    /**
     * Sync queue for A3_3 with no device-dependent steps. The start-measure write is queued right
     * after connecting, before notifications are enabled and before the random-number exchange.
     * UTC time, disconnect and processing of uploaded results follow.
     */
    private static Queue<CommandStep> buildMeasureStack() {

        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE, null);
        CommandStep notifyStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandStep encryptRequestStep = new CommandStep(WorkflowState.RECEIVE_RANDOM_NUMBER, null);
        CommandStep encryptStep = new CommandStep(WorkflowState.WRITE_XOR_RESULTS, null);
        CommandStep writeTimeSync = new CommandStep(WorkflowState.WRITE_UTC_TIME, CommandEncoder.buildTimeSyncCommand());
        CommandStep writeToStartMeasure = new CommandStep(WorkflowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE, null);
        CommandStep writeDisconnectStep = new CommandStep(
                WorkflowState.WRITE_DISCONNECT,
                CommandEncoder.buildQueryVersionCommand());
        CommandStep processUploadedStep = new CommandStep(WorkflowState.PROCESSING_UPLOADED_RESULTS, null);

        taskQueue.add(connectStep);
        taskQueue.add(writeToStartMeasure);
        taskQueue.add(notifyStep);
        taskQueue.add(encryptRequestStep);
        taskQueue.add(encryptStep);
        taskQueue.add(writeTimeSync);
        taskQueue.add(writeDisconnectStep);
        taskQueue.add(processUploadedStep);
        return taskQueue;
    }

    /**
     * Pairing queue for A2: connect, read device info, enable notifications, receive a password,
     * and write the broadcast ID with a random-key command as payload. It then runs the
     * random-number and XOR exchange and writes UTC time, adds the same optional writes as the A2
     * sync stack, and ends with disconnect and processing of paired results.
     */
    private static Queue<CommandStep> buildPairingStackA2(LsDeviceInfo deviceInfo) {
        Queue<CommandStep> taskQueue = new LinkedList<>();

        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE, null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep notifyStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS, null);
        CommandStep receivePassword = new CommandStep(WorkflowState.RECEIVE_PASSWORD, null);
        // The random-key payload is built once, here, when the queue is made.
        CommandStep broadcastStep = new CommandStep(
                WorkflowState.WRITE_BROADCAST_ID,
                CommandEncoder.buildRandomKeyCommand());
        CommandStep encryptRequestStep = new CommandStep(WorkflowState.RECEIVE_RANDOM_NUMBER, null);
        CommandStep encryptStep = new CommandStep(WorkflowState.WRITE_XOR_RESULTS, null);
        CommandStep writeTimeSync = new CommandStep(WorkflowState.WRITE_UTC_TIME, CommandEncoder.buildTimeSyncCommand());
        CommandStep writeDisconnectStep = new CommandStep(
                WorkflowState.WRITE_DISCONNECT,
                CommandEncoder.buildQueryVersionCommand());
        CommandStep processPairedStep = new CommandStep(WorkflowState.PROCESSING_PAIRED_RESULTS, null);

        taskQueue.add(connectStep);
        taskQueue.add(readDeviceInfo);
        taskQueue.add(notifyStep);
        taskQueue.add(receivePassword);
        taskQueue.add(broadcastStep);
        taskQueue.add(encryptRequestStep);
        taskQueue.add(encryptStep);
        taskQueue.add(writeTimeSync);
        
    	// The lookups use BleDeviceManager.PAIRING here rather than SYNCING; otherwise the
    	// optional steps follow the same order and device-type rules as buildSyncStackA2.
    	BleDeviceManager bdm = BleDeviceManager.PAIRING;
    	byte[] user_info_bytes;
        byte[] alarm_clock_info_bytes;
        byte[] vibration_voice_info_bytes;
        
    	user_info_bytes = getUserInfoBytes(deviceInfo,bdm);
        alarm_clock_info_bytes = getAlarmClockBytes(deviceInfo,bdm);
        vibration_voice_info_bytes = getVibrationVoiceBytes(deviceInfo,bdm);
  
        if (alarm_clock_info_bytes != null) {
        	 CommandStep writeAlarmClockStep = new CommandStep(WorkflowState.WRITE_ALARM_CLOCK, alarm_clock_info_bytes);
        	 taskQueue.add(writeAlarmClockStep);
         }
          if (user_info_bytes != null) {
              CommandStep writeUserInfoStep = new CommandStep(WorkflowState.WRITE_USER_INFO, user_info_bytes);
              taskQueue.add(writeUserInfoStep);
          }
          if (vibration_voice_info_bytes != null) {
         	 CommandStep writeVibrationVoiceStep = new CommandStep(WorkflowState.WRITE_VIBRATION_VOICE, vibration_voice_info_bytes);
         	 taskQueue.add(writeVibrationVoiceStep);
          }
         // For type "04", pedometer settings go after the optional writes and before
         // WRITE_DISCONNECT, as in the sync variant.
         if("04".equals(deviceInfo.getDeviceType())) {
         	appendPedometerSettings(deviceInfo, taskQueue);
         }
          taskQueue.add(writeDisconnectStep);
          // The queue ends with PROCESSING_PAIRED_RESULTS, where the sync stack ends with
          // PROCESSING_UPLOADED_RESULTS.
          taskQueue.add(processPairedStep);
          return taskQueue;
    }

    /**
     * Five-step queue used for A5 sync: connect, read device info, enable indications, write the
     * auth response and wait for data. getSpecialSyncStack builds the same list without the
     * connect step.
     */
    private static Queue<CommandStep> buildAuthStack() {
        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep indicateStep = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep authResponseStep = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE,null);
        CommandStep receiveData = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);
        taskQueue.add(connectStep);
        taskQueue.add(readDeviceInfo);
        taskQueue.add(indicateStep);
        taskQueue.add(authResponseStep);
        taskQueue.add(receiveData);
        return taskQueue;
    }

    /**
     * Pairing queue for A3, A3_1 and A3_3. It opens like the A2 pairing queue and adds a
     * bind-user-number write after the XOR result. A WRITE_USER_INFO step is always present,
     * followed by UTC time, disconnect and processing of paired results.
     */
    private static Queue<CommandStep> buildPairingStackA3(LsDeviceInfo deviceInfo) {
        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep notifyStep = new CommandStep(WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS,null);
        CommandStep receivePassword = new CommandStep(WorkflowState.RECEIVE_PASSWORD,null);
        CommandStep broadcastStep = new CommandStep(WorkflowState.WRITE_BROADCAST_ID,CommandEncoder.buildRandomKeyCommand());
        CommandStep encryptRequestStep = new CommandStep(WorkflowState.RECEIVE_RANDOM_NUMBER,null);
        CommandStep encryptStep = new CommandStep(WorkflowState.WRITE_XOR_RESULTS,null);
        CommandStep bindUserStep = new CommandStep(WorkflowState.WRITE_BIND_USER_NUMBER,null);
        CommandStep writeTimeSync = new CommandStep(WorkflowState.WRITE_UTC_TIME,CommandEncoder.buildTimeSyncCommand());
        CommandStep writeDisconnectStep = new CommandStep(
                WorkflowState.WRITE_DISCONNECT,
                CommandEncoder.buildQueryVersionCommand());
        CommandStep processPairedStep = new CommandStep(WorkflowState.PROCESSING_PAIRED_RESULTS,null);

        taskQueue.add(connectStep);
        taskQueue.add(readDeviceInfo);
        taskQueue.add(notifyStep);
        taskQueue.add(receivePassword);
        taskQueue.add(broadcastStep);
        taskQueue.add(encryptRequestStep);
        taskQueue.add(encryptStep);
        taskQueue.add(bindUserStep);
        byte[] user_info_bytes;
        user_info_bytes = getUserInfoBytes(deviceInfo, BleDeviceManager.PAIRING);
        // Unlike the sync stacks, pairing never skips the user-info write. When getUserInfoBytes
        // returns null (no stored info, or a device type other than "01" or "02"), a default
        // record is sent instead.
        if (user_info_bytes != null) {
           CommandStep writeUserInfoStep = new CommandStep(WorkflowState.WRITE_USER_INFO, user_info_bytes);
           taskQueue.add(writeUserInfoStep);
        }else {
            // no stored user info: send a 15-byte record headed by 0x51
            byte[] defaultUserInfo = new byte[15];
            // Index 1 is set to zero explicitly, and indexes 2 through 14 stay zero from array
            // creation. So the payload is 81, then fourteen zero bytes.
            defaultUserInfo[0] = 81;
            defaultUserInfo[1] = 0;
            CommandStep writeUserInfoStep = new CommandStep(WorkflowState.WRITE_USER_INFO,defaultUserInfo);
            taskQueue.add(writeUserInfoStep);
        }
        taskQueue.add(writeTimeSync);
        taskQueue.add(writeDisconnectStep);
        taskQueue.add(processPairedStep);

        return taskQueue;
    }

    /**
     * Init queue shared by all four WECHAT_* protocol types: connect, read device info, enable
     * indications, write the auth response and the init response for the WECHAT protocol, then
     * wait for data.
     */
    private static Queue<CommandStep> buildWechatInitStack() {
        Queue<CommandStep> taskQueue = new LinkedList<>();
        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep indicate = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep authResponseForWechat = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT,null);
        CommandStep wechatInitCommandStep = new CommandStep(WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT,null);
        CommandStep receiveData = new CommandStep(WorkflowState.WAITING_TO_RECEIVE_DATA,null);
        taskQueue.add(connectStep);
        taskQueue.add(readDeviceInfo);
        taskQueue.add(indicate);
        taskQueue.add(authResponseForWechat);
        taskQueue.add(wechatInitCommandStep);
        taskQueue.add(receiveData);
        return taskQueue;
    }

    /**
     * Pairing queue for A5: connect, read the device ID (not device info), enable indications and
     * write the auth response. It then receives a random number, writes the check result, receives
     * a pair confirmation and writes the confirm result. Finally it processes paired results
     * before writing the disconnect command.
     */
    private static Queue<CommandStep> buildPairingStackA5(LsDeviceInfo deviceInfo) {
        Queue<CommandStep> taskQueue = new LinkedList<>();

        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceIdStep = new CommandStep(WorkflowState.READ_DEVICE_ID,null);
        CommandStep indicateStep = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
        CommandStep authResponseStep = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE,null);
        // This receive step carries a prebuilt payload, the random-key command. It is the only
        // RECEIVE_* step in this class built with non-null bytes.
        CommandStep randomNumberStep = new CommandStep(WorkflowState.RECEIVE_RANDOM_NUMBER,CommandEncoder.buildRandomKeyCommand());
        CommandStep randomNumberCheckResultStep = new CommandStep(WorkflowState.WRITE_RANDOM_NUMBER_CHECK_RESULT,null);
        CommandStep confirmPairStep = new CommandStep(WorkflowState.RECEIVE_CONFIRM_PAIR,null);
        CommandStep pairConfirmResultStep = new CommandStep(WorkflowState.WRITE_PAIR_CONFIRM_RESULT,null);
        CommandStep pairedStep = new CommandStep(WorkflowState.PROCESSING_PAIRED_RESULTS,null);
        CommandStep writeDisconnectStep = new CommandStep(WorkflowState.WRITE_DISCONNECT,CommandEncoder.buildQueryVersionCommand());

        taskQueue.add(connectStep);
        taskQueue.add(readDeviceIdStep);
        taskQueue.add(indicateStep);
        taskQueue.add(authResponseStep);
        taskQueue.add(randomNumberStep);
        taskQueue.add(randomNumberCheckResultStep);
        taskQueue.add(confirmPairStep);
        taskQueue.add(pairConfirmResultStep);
        // Here PROCESSING_PAIRED_RESULTS is queued before WRITE_DISCONNECT, whereas the A2 and A3
        // pairing queues put it after.
        taskQueue.add(pairedStep);
        taskQueue.add(writeDisconnectStep);
        return taskQueue;
    }


    /**
     * Sync queue for the kitchen protocol: connect, read device info, and use the kitchen-scale
     * notify step in place of the generic notification step. It then processes uploaded results,
     * with no time sync, auth or disconnect write.
     */
    private static Queue<CommandStep> buildKitchenStack() {
        Queue<CommandStep> steps = new LinkedList<>();

        CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
        CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
        CommandStep setNotifyKitchenStep = new CommandStep(WorkflowState.OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE,null);
        CommandStep processUploadedStep = new CommandStep(WorkflowState.PROCESSING_UPLOADED_RESULTS,null);

        steps.add(connectStep);
        steps.add(readDeviceInfo);
        steps.add(setNotifyKitchenStep);
        steps.add(processUploadedStep);

        return steps;
    }

    /**
     * Pairing queue for A6. The fixed opening is connect, device info, feature info and
     * indications, followed by optional registration. Then come auth, a bind-state request, the
     * bind notice and its result, user info and the disconnect command. info must be non-null
     * because getRegisterStatus() is read without a check.
     */
    private static Queue<CommandStep> buildPairingStackA6(LsDeviceInfo info) {

    	Queue<CommandStep> steps = new LinkedList<>();
    	
    	CommandStep connectStep = new CommandStep(WorkflowState.CONNECT_DEVICE,null);
    	CommandStep readDeviceInfo = new CommandStep(WorkflowState.READ_DEVICE_INFO,null);
    	CommandStep readFeatureInfo = new CommandStep(WorkflowState.READ_FEATURE_INFO,null);
    	CommandStep setNotify = new CommandStep(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS,null);
    	CommandStep receiveAuth = new CommandStep(WorkflowState.RECEIVE_AUTH,null);
    	CommandStep writeAuthCommand = new CommandStep(WorkflowState.WRITE_AUTH_RESPONSE,null);
    	CommandStep requestDeviceId = new CommandStep(WorkflowState.REQUEST_DEVICE_ID,null);
    	CommandStep writeRegisterCommand = new CommandStep(WorkflowState.WRITE_REGISTER,null);
    	CommandStep receiveRegisterResult = new CommandStep(WorkflowState.RECEIVE_REGISTER_RESULT,null);
    	CommandStep requestBindState = new CommandStep(WorkflowState.REQUEST_BIND_STATE,null);
    	CommandStep writeBindNotice = new CommandStep(WorkflowState.WRITE_BIND_NOTICE,null);
    	CommandStep receiveBindResult = new CommandStep(WorkflowState.RECEIVE_BIND_RESULT,null);
    	CommandStep writeUserInfo = new CommandStep(WorkflowState.WRITE_USER_INFO,null);
    	CommandStep userInfoConfirm = new CommandStep(WorkflowState.USER_INFO_CONFIRM,null);
    	CommandStep writeDisconnectStep = new CommandStep(WorkflowState.WRITE_DISCONNECT,CommandEncoder.buildQueryVersionCommand());

		// Example: with register status 0 the queue has 14 steps, with REQUEST_DEVICE_ID,
		// WRITE_REGISTER and RECEIVE_REGISTER_RESULT between the indication step and RECEIVE_AUTH.
		// With any other status it has 11 steps and goes straight from indications to the auth
		// exchange.
		steps.add(connectStep);
		steps.add(readDeviceInfo);
		steps.add(readFeatureInfo);
		steps.add(setNotify);
		// registration steps only when the register status is 0
		if(info.getRegisterStatus() == 0) {
			steps.add(requestDeviceId);
			steps.add(writeRegisterCommand);
			steps.add(receiveRegisterResult);
		}
		steps.add(receiveAuth);
		steps.add(writeAuthCommand);
		steps.add(requestBindState);
		steps.add(writeBindNotice);
		steps.add(receiveBindResult);
		// WRITE_USER_INFO carries no prebuilt payload here, unlike the A2 and A3 pairing queues,
		// which attach stored or default user bytes.
		steps.add(writeUserInfo);
		steps.add(writeDisconnectStep);
		return steps;
    }
    
}
