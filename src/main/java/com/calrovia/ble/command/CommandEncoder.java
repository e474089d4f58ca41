/*
 * Turns settings objects, flags and strings into the raw byte payloads sent to BLE pedometers,
 * bands and weight scales, and answers one incoming call-control command. Two styles of assembly
 * are used: builders either fill a byte array whose first byte or two come from a DataType code,
 * or join hex text and convert it through ByteUtils at the end. Shared helpers split "HH:mm"
 * strings, turn weekday lists into a bit mask, compute heart-rate zones and minute spans, and the
 * alarm, sedentary, reminder and user-info builders call them. No state is kept between calls.
 * Time, device type and random bytes are read from DataParser and BleDescriptions at call time,
 * and many builders return null for null input.
 */
package com.calrovia.ble.command;

import android.content.Context;
import android.text.TextUtils;

import com.calrovia.ble.bean.DetectionTimeRange;
import com.calrovia.ble.bean.DeviceControlStatus;
import com.calrovia.ble.bean.DeviceFlashInfo;
import com.calrovia.ble.bean.DeviceFunctionSwitchInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.DeviceStatusInfo;
import com.calrovia.ble.bean.EncourageMultiInfo;
import com.calrovia.ble.bean.EventReminderInfo;
import com.calrovia.ble.bean.FlaggedResult;
import com.calrovia.ble.bean.HeartRateRange;
import com.calrovia.ble.bean.IntValue;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.SedentaryInfo;
import com.calrovia.ble.bean.ShortIntPair;
import com.calrovia.ble.bean.SportsNotify;
import com.calrovia.ble.bean.WeatherDayInfo;
import com.calrovia.ble.bean.WeatherInfo;
import com.calrovia.ble.bean.WeightTargetInfo;
import com.calrovia.ble.bean.WeightTimeInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.BehaviorRemindInfo;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.CallTerminator;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import constant.AppMessageType;
import constant.ActivityType;
import constant.ClockDialStyleType;
import constants.ConfigKey;
import constant.DataType;
import constant.DeviceIdType;
import constant.DistanceUnit;
import constant.EncourageType;
import constant.FeatureType;
import constant.HeartDetectionType;
import constant.HourSystem;
import constant.LanguageType;
import constant.MessageType;
import constant.PedometerStepType;
import constant.ScreenModeType;
import constant.UnbindType;
import constant.VibrationMode;
import constant.WearingWayType;
import constant.WeatherType;
import constant.WeightUnit;
import constant.BindType;
import constant.Weekday;

import device.message.WeightCommand;

/**
 * Every member is static, so callers use the class without an instance and it holds no mutable
 * state.
 */
public final class CommandEncoder {
	public static final String PREFIX_08 = "08";
	/**
	 * Appended as the closing hex byte by buildHeaderPacket and buildPairingConfirmCommand.
	 */
	public static final String PREFIX_02 = "02";
	public static final int MODE_0 = 0x00;
	public static final int MODE_1 = 0x01;
	public static final int MODE_2 = 0x02;

	/**
	 * Plain integer codes. CMD_BASE_30001 and CMD_BASE_30001_ALT hold the same value, so a
	 * comparison cannot tell them apart.
	 */
	public static final int CMD_BASE_20001 = 20001;
	public static final int CMD_BASE_20002 = 20002;
	public static final int CMD_BASE_20003 = 20003;
	public static final int CMD_BASE_10001 = 10001;
	public static final int CMD_BASE_10002 = 10002;
	public static final int CMD_BASE_10003 = 10003;
	public static final int CMD_BASE_30001 = 30001;
	public static final int CMD_BASE_30001_ALT = 30001;
	public static final int CMD_BASE_5555555 =  5555555;
	public static final String HEADER_FE01 = "fe01";
	/**
	 * Single-byte opcodes. The number in each name is the decimal form of the hex value it holds;
	 * for example OPCODE_32 is 0x20.
	 */
	public static final byte OPCODE_1 = 0x01;
	public static final byte OPCODE_2 = 0x02;
	public static final byte OPCODE_3 = 0x03;
	public static final byte OPCODE_4 = 0x04;
	public static final byte OPCODE_5 = 0x05;
	public static final byte OPCODE_6 = 0x06;
	public static final byte OPCODE_7 = 0x07;
	public static final byte OPCODE_8 = 0x08;
	public static final byte OPCODE_9 = 0x09;

	/**
	 * OPCODE_32 leads the bind command and OPCODE_33 leads both the id and random-key commands.
	 * OPCODE_34, further down, is the whole payload of buildOpcode34Command.
	 */
	public static final byte OPCODE_32 = 0x20;
	public static final byte OPCODE_33 = 0x21;
	public static final byte OPCODE_80 = 0x50;
	public static final byte OPCODE_81 = 0x51;
	public static final byte OPCODE_64 = 0x40;
	public static final byte OPCODE_82 = 0x52;
	public static final byte OPCODE_83 = 0x53;
	public static final byte OPCODE_65 = 0x41;
	public static final byte OPCODE_66 = 0x42;
	public static final byte OPCODE_68 = 0x44;
	public static final byte OPCODE_34 = 0x22;
	public static final byte OPCODE_67 = 0x43;

	public static final byte RESULT_0 = 0x00;
	public static final byte RESULT_1 = 0x01;
	public static final byte RESULT_2 = 0x02;
	public static final byte RESULT_3 = 0x03;

	/**
	 * Packs OPCODE_33 followed by the first four bytes decoded from the hex id, so the id needs at
	 * least eight hex digits. Digits past the fourth byte are dropped, and a null or empty id
	 * gives null.
	 */
	public static byte[] buildIdCommand(String deviceId) {
		if (deviceId != null && deviceId.length() > 0) {
			byte[] data = new byte[5];
			data[0] = OPCODE_33;
			byte[] idBytes = ByteUtils.hexToBytes(deviceId);
			data[1] = idBytes[0];
			data[2] = idBytes[1];
			data[3] = idBytes[2];
			data[4] = idBytes[3];
			return data;
		}
		return null;
	}

	/**
	 * Joins the opcode, the timestamp hex, one type byte and PREFIX_02 into one hex string and
	 * converts it. optcode must therefore be made of whole hex bytes.
	 */
	public static byte[] buildHeaderPacket(String optcode, String mac) {
		String deviceTypeHex = null;
		// A MAC longer than two characters takes the device type byte from BleDescriptions. When
		// the encoding yields nothing, it falls back to "50".
		if (mac != null && mac.length() > 2) {
			deviceTypeHex = DataParser.encodeDeviceType(BleDescriptions.getDeviceTypeCode());
			if (deviceTypeHex == null || deviceTypeHex.length() == 0) {
				deviceTypeHex = "50";
			}
		} else {
			// Without a usable MAC, the byte is instead derived from the hour count of
			// getTimeMillis. For example, 419 hours is 0x1A3.
			int timestampHours = BleDescriptions.getTimeMillis() / (1000 * 60 * 60);
			// Converting to hex text and parsing it back leaves the number unchanged. %02X then
			// pads values under 0x10 to two digits.
			long milliSecondshexString = Long
					.parseLong(Integer.toHexString(timestampHours), 16);
			deviceTypeHex = String.format("%02X", milliSecondshexString);
			// Keeping only the last two hex digits is the hour count modulo 256, so "1A3" becomes
			// "A3".
			if (deviceTypeHex != null && deviceTypeHex.length() > 2) {
				deviceTypeHex = deviceTypeHex.substring(deviceTypeHex.length() - 2,
						deviceTypeHex.length());
			}
		}
		String timesTamp = ByteUtils.bytesToHex(DataParser.getTimestampBytes());
		StringBuffer sb = new StringBuffer();
		sb.append(optcode);
		sb.append(timesTamp);
		sb.append(deviceTypeHex);
		sb.append(PREFIX_02);
		String response = sb.toString();
		return ByteUtils.hexCharsToBytes(response.toCharArray());
	}
	
	/**
	 * 教练手环-设备注册命令
	 * @param deviceId
	 * @param deviceIdType
	 */
	public static byte[] buildDeviceRegisterCommand(String deviceId,DeviceIdType deviceIdType) {
		
		// Layout is the two-byte register type, then the id bytes decoded from hex, then one byte
		// for the id type. The array is sized from the decoded id, so any id length fits.
		byte[] typeBytes = ByteUtils.shortToBytes((short)DataType.DEVICE_REGISTE_DEVIEC_ID.getCode());
		byte[] deviceIdBytes = ByteUtils.hexToBytes(deviceId);
		byte[] transBytes = new byte[typeBytes.length + deviceIdBytes.length + 1];
		System.arraycopy(typeBytes, 0, transBytes, 0, typeBytes.length);
		int pos = 0;
		pos += typeBytes.length;
		System.arraycopy(deviceIdBytes, 0, transBytes, pos, deviceIdBytes.length);
		pos += deviceIdBytes.length;
		transBytes[pos] = (byte)deviceIdType.getCode();
		
		return transBytes;
	}

	public static byte[] buildPairingCommand(String random, boolean isSecurity) {
		// Byte 0 is the pairing type. Byte 1 is 0 for a secure pairing and 1 otherwise. The random
		// string's bytes follow from index 2, in the platform default charset.
		int type = DataType.PEDOMETER_PAIRING_RANDOM.getCode();
		byte[] randomBytes = random.getBytes();
		byte[] finalData = new byte[randomBytes.length + 2];
		finalData[0] = (byte) type;
		finalData[1] = (byte) (isSecurity ? 0 : 1);
		System.arraycopy(randomBytes, 0, finalData, 2, randomBytes.length);
		return finalData;
	}

	public static byte[] buildBindCommand(String macAddress, byte[] lastKey) {
		// computeBindCode derives the code from the MAC and the last key. A null code aborts with
		// null; otherwise the first four code bytes follow OPCODE_32.
		byte[] bindCode = ByteUtils.computeBindCode(macAddress, lastKey);
		if (bindCode == null) {
			return null;
		}
		byte[] command = new byte[5];
		command[0] = OPCODE_32;
		command[1] = bindCode[0];
		command[2] = bindCode[1];
		command[3] = bindCode[2];
		command[4] = bindCode[3];
		return command;
	}

	/**
	 * Layout is the type byte, the page count, then one code byte per page in list order. An empty
	 * list gives just [type, 0], and counts above 255 wrap in the count byte.
	 */
	public static byte[] buildCustomPageCommand(List<PedometerStepType> typeList) {
		if (typeList == null) {
			return null;
		}

		int pages = typeList.size();
		byte[] finalCommand = new byte[pages + 2];
		byte commandForType = (byte) DataType.PUSH_PAGE_CUSTOM.getCode();
		byte commandForCount = (byte) pages;
		byte[] commands = new byte[pages];
		for (int i = 0; i < pages; i++) {
			commands[i] = (byte) typeList.get(i).getCode();
		}
		finalCommand[0] = commandForType;
		finalCommand[1] = commandForCount;
		System.arraycopy(commands, 0, finalCommand, 2, commands.length);
		return finalCommand;
	}

	public static byte[] buildUnbindNotice(UnbindType type) {
		// The decimal code string is padded to two characters and then read as hex digits. Code 1
		// becomes byte 0x01, while code 12 becomes byte 0x12.
		String unbindTypeString = type.getCode() + "";
		unbindTypeString = ByteUtils.padLeft(unbindTypeString, 2);
		// The two-byte notice type is hex-encoded first so the whole packet can be joined as one
		// hex string.
		String header = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) DataType.DEVICE_A6_UNBIND_NOTICE.getCode()));
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append(unbindTypeString);
		return ByteUtils.hexCharsToBytes(sb.toString().toCharArray());
	}

	public static byte[] buildQueryConfigCommand(ConfigKey configKey) {
		// The second byte selects the config section. A key not listed leaves it 0, so an
		// unmatched key still produces a two-byte query.
		byte[] configType = new byte[2];
		configType[0] = (byte) DataType.QUERY_DEVICE_CONFIG_INFO.getCode();
		if (ConfigKey.A5_PEDOMETER_USER_INFO == configKey) {
			configType[1] = 0X01;
		} else if (ConfigKey.A5_PEDOMETER_ALARM_CLOCK == configKey) {
			configType[1] = 0X02;
		} else if (ConfigKey.PEDOMETER_INCOMING_CALL_MESSAGE == configKey) {
			configType[1] = 0X03;
		}
		else if (ConfigKey.A5_HEART_RATE_DETECTION == configKey) {
			configType[1] = 0X04;
		}
		else if (ConfigKey.A5_PEDOMETER_SEDENTARY == configKey) {
			configType[1] = 0X05;
		} 
		else if (ConfigKey.A5_PEDOMETER_ANTI_LOST == configKey) {
			configType[1] = 0X06;
		}

		return configType;
	}
	
	public static byte[] buildUnitCommand(DistanceUnit distanceUnit) {
		// A null unit gives null. Otherwise the payload is two bytes: the unit command and the
		// unit code.
		if (distanceUnit == null) {
			return null;
		}
		byte[] data = new byte[2];
		byte commandCode = (byte) DataType.PUSH_UNIT.getCode();

		byte valueCode =(byte) distanceUnit.getCode();  
		data[0] = commandCode;
		data[1] = valueCode;
		return data;
	}

	public static byte[] buildLanguageCommand(LanguageType languageType){
		
		if(languageType == null ){
			return null;
		}
	
		int commandCode = DataType.PUSH_LANGUAGE.getCode();
		// The code is followed by a NUL terminator and encoded in the platform default charset.
		// The array adds the command byte in front and four zero reserve bytes behind, so a
		// two-character code gives 1 + 3 + 4 = 8 bytes.
		byte[] languageTypeByte = (languageType.getCode() +"\0").getBytes();
		
		
		byte[] finalData = new byte[languageTypeByte.length + 5];
		
		finalData[0] = (byte)commandCode;
		
		System.arraycopy(languageTypeByte, 0, finalData, 1, languageTypeByte.length);
		
		int pos = 1;
		pos += languageTypeByte.length;
		
		byte[] reserves  = new byte[4];
		System.arraycopy(reserves,0,finalData,pos,reserves.length);
		
		return finalData;
	}
	
	public static byte[] buildClockDialStyleCommand(ClockDialStyleType clockDialStyleType){
		
		if(clockDialStyleType == null ){
			return null;
		}
		
		// Uses the same two-byte command/value shape as the unit, heart detection, time format,
		// screen mode and wearing-way builders.
		byte[] data = new byte[2];
		byte commandCode = (byte)DataType.PUSH_CLOCK_DIA_STYLE.getCode();
		byte valueCode =(byte) clockDialStyleType.getCode();
		data[0] = commandCode;
		data[1] = valueCode;
		return data;
		
	}

	public static byte[] buildHeartDetectionCommand(HeartDetectionType heartDetectionType){
		
		if(heartDetectionType == null ){
			return null;
		}
		
		byte[] data = new byte[2];
		byte commandCode = (byte)DataType.PUSH_HEART_DETECTION.getCode();
		byte valueCode =(byte) heartDetectionType.getCode();
		data[0] = commandCode;
		data[1] = valueCode;
		return data;
	}

	public static byte[] buildTimeFormatCommand(HourSystem timeFormatType) {
		if (timeFormatType == null) {
			return null;
		}
		byte[] data = new byte[2];
		byte pushTimeFormat = (byte) DataType.PUSH_TIME_FORMAT.getCode();
		byte timeFormat = (byte) timeFormatType.getCode();
		data[0] = pushTimeFormat;
		data[1] = timeFormat;
		return data;
	}

	public static byte[] buildBindNoticeCommand(BindType bindType, int count) {
		// Count and bind type get the same decimal padding as the unbind notice and are then read
		// as hex: count 5 becomes 0x05 and count 10 becomes 0x10. The packet is the two-byte
		// notice type, the count byte, then the bind type byte.
		String countString = ByteUtils.padLeft(count + "", 2);
		String bindTypeString = ByteUtils.padLeft(bindType.getCode() + "", 2);
		String header = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) DataType.DEVICE_A6_BIND_NOTICE.getCode()));
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append(countString);
		sb.append(bindTypeString);
		return ByteUtils.hexCharsToBytes(sb.toString().toCharArray());
	}

	public static byte[] buildScreenModeCommand(ScreenModeType mode) {
		if (mode == null) {
			return null;
		}
		byte[] data = new byte[2];
		byte pushMode = (byte) DataType.PUSH_SCREEN_MODE.getCode();
		byte pushModeValue = (byte) mode.getCode();
		data[0] = pushMode;
		data[1] = pushModeValue;
		return data;
	}

	public static byte[] buildWearingWayCommand(WearingWayType mode) {
		if (mode == null) {
			return null;
		}
		byte[] data = new byte[2];
		byte pushMode = (byte) DataType.PUSH_WEARING_WAY.getCode();
		byte pushModeValue = (byte) mode.getCode();
		data[0] = pushMode;
		data[1] = pushModeValue;
		return data;
	}

	public static byte[] buildWeightUnitCommand(WeightUnit weightUnitType) {
		// Three bytes: the two-byte A6 type, then the unit code. weightUnitType must be non-null;
		// buildWeightScaleCommand only calls this with an instance.
		byte[] data = new byte[3];
		byte[] dataTypeByte = ByteUtils
				.shortToBytes((short) DataType.PUSH_UNIT_TO_WEIGHT_FOR_A6.getCode());
		byte weightUnitByte = (byte) weightUnitType.getCode();
		int pos = 0;
		System.arraycopy(dataTypeByte, 0, data, pos, dataTypeByte.length);
		pos += dataTypeByte.length;
		data[pos] = weightUnitByte;
		return data;
	}

	public static byte[] buildGpsStateCommand(boolean enable) {
		// Ten bytes: the command, a fixed 0x01 function flag, 1 or 0 for enable, then seven zero
		// bytes.
		byte pushModeValue = 0;
		byte pushMode = (byte) DataType.PUSH_GPS_STATE.getCode();
		byte functionFlag = (byte) 0X01;
		if (enable) {
			pushModeValue = (byte) 0X01;
		}
		byte[] data = new byte[10];
		data[0] = pushMode;
		data[1] = functionFlag;
		data[2] = pushModeValue;
		return data;
	}

	public static byte[] buildPairingConfirmCommand(boolean flag, float height, float weight) {

		// Joined as one hex string: type code, status "00" when flag is true and "01" otherwise,
		// timestamp, device type byte (fallback "50"), PREFIX_02, then the two clamped floats.
		int opt = DataType.PEDOMETER_PAIRING_CONFIRM.getCode();
		// Integer.toHexString adds no leading zero, so the type code must be at least 0x10 for the
		// string to stay byte-aligned.
		String opcodeStr = Integer.toHexString(opt);
		String confirmFlag = PREFIX_02;
		String stautsStr = flag ? "00" : "01";
		String deviceTypeHex = DataParser.encodeDeviceType(BleDescriptions.getDeviceTypeCode());
		if (deviceTypeHex == null || deviceTypeHex.length() == 0) {
			deviceTypeHex = "50";
		}
		String timesTamp = ByteUtils.bytesToHex(DataParser.getTimestampBytes());
		// height is clamped to 5..300 and weight to 0.5..3 before encoding. For example, a height
		// of 320 is sent as 300.
		if (height > 300) {
			height = 300f;
		}
		if (height < 5) {
			height = 5f;
		}
		String heightHex = ByteUtils.floatToHexString(height);
		if (weight > 3) {
			weight = 3f;
		}
		if (weight < 0.5) {
			weight = 0.5f;
		}
		String weightHex = ByteUtils.floatToHexString(weight);
		StringBuffer sb = new StringBuffer();
		sb.append(opcodeStr);
		sb.append(stautsStr);
		sb.append(timesTamp);
		sb.append(deviceTypeHex);
		sb.append(confirmFlag);
		sb.append(heightHex);
		sb.append(weightHex);
		return ByteUtils.hexCharsToBytes(sb.toString().toCharArray());
	}

	public static byte[] buildEncourageCommand(boolean isOpen, int distance){


		// When disabled, only [command, 0x00] is sent. When enabled, six bytes are sent, with the
		// distance in big-endian order after the 0x01 flag; 1000 becomes 00 00 03 E8.
		int encourageCMD = DataType.PUSH_MOMBO_PLUS_ENCOURAGE_INFO.getCode();
		if(!isOpen){
			byte[] disableCommand = new byte[]{(byte)encourageCMD, 0x00};
			return disableCommand;
		}
		byte[] finalData = new byte[6];

		finalData[0] = (byte)encourageCMD;
		finalData[1] = (byte)0X01;
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.asIntBuffer().put(distance);
		byte[] disByte = bb.array();
		System.arraycopy(disByte,0,finalData,2,disByte.length);

		return finalData;
	}

	/**
	 * <p>
	 * function:来电提醒命令
	 * </p>
	 *
	 * @param isOpen
	 *            是否开启
	 * @param callReminderInfo
	 *            来电提醒信息
	 */
	public static byte[] buildCallRemindCommand(boolean isOpen,PedometerCallReminderInfo callReminderInfo) {

		// Null info gives null even when isOpen is false, because this check runs before the
		// branch.
		if(callReminderInfo == null ){
			return null;
		}
		byte[] finalData = null;

		if(isOpen){
			finalData = new byte[8];
			finalData[0] = (byte) DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCode();
			finalData[1] = (byte) (callReminderInfo.getRemindType());
			// Remind type 0x01 is sent as is. Any other code goes through AppMessageType.fromCode
			// and then toMessageType, which turns a null lookup into DefaultMessage and an
			// unmapped type into Unknown.
			if(!(callReminderInfo.getRemindType() == 0x01)){
				AppMessageType type = AppMessageType.fromCode(callReminderInfo.getRemindType());
				MessageType messageType = toMessageType(type);
				finalData[1] = (byte) (messageType.getValue());
			}
			// Byte 2 is a fixed 0x01 and byte 3 carries the vibration delay, cut to its low byte.
			finalData[2] = (byte)0X01;
			finalData[3] = (byte) callReminderInfo.getVibrationDelay();

			VibrationMode vibrationMode = callReminderInfo.getVibrationMode();
			// A missing vibration mode defaults to continuous. Vibration time is capped at 60, so
			// 90 is sent as 60.
			if(vibrationMode == null){
				vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
			}
			finalData[4] = (byte) (vibrationMode.getValue());
			int vibrationTime = callReminderInfo.getVibrationTime();
			if(vibrationTime > 60){
				vibrationTime = 60;
			}
			finalData[5] = (byte) (vibrationTime);
			finalData[6] = (byte)callReminderInfo.getVibrationIntensity1();
			finalData[7] = (byte)callReminderInfo.getVibrationIntensity2();

		}
		else{
			// Closing sends three bytes, with the remind type fixed at 0x01 and a zero state byte.
			finalData = new byte[3];
			finalData[0] = (byte) DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCode();
			finalData[1] = (byte)0X01;
			finalData[2] = (byte) (0);
		}

		return finalData;
	}

	public static byte[] buildAtNightCommand(boolean isOpen,DetectionTimeRange timeRange){

		if(timeRange == null ){
			return null;
		}
		// Six bytes: the command, the on/off flag, start hour and minute, then end hour and
		// minute, each cut to its low byte.
		byte[] finalData = new byte[6];
		finalData[0] = (byte) DataType.PUSH_ATNIGHT.getCode();
		finalData[1] = (byte) (isOpen ? 0X01 : 0X00);
		byte[] startTimeBytes = new byte[]{(byte) timeRange.getStartHour(), (byte) timeRange.getStartMinute()};
		byte[] endTimeBytes = new byte[]{(byte) timeRange.getEndHour(),(byte) timeRange.getEndMinute()};
		System.arraycopy(startTimeBytes,0,finalData,2,2);
		System.arraycopy(endTimeBytes,0,finalData,4,2);
		return finalData;

	}


	public static byte[] buildAuthCommand(boolean enable,String replyData,int dataLen) {
		// Hex string made of the two-byte auth type, "01" when enabling and "02" otherwise,
		// replyData inserted verbatim, dataLen padded as decimal digits and read as hex, and a
		// closing "02". replyData must be even-length hex for hexToBytes.
		byte[] pushCMD = ByteUtils.shortToBytes((short) DataType.DEVICE_A6_AUTH.getCode());
		String pushCMDStr = ByteUtils.bytesToHex(pushCMD);
		StringBuffer sb = new StringBuffer();
		sb.append(pushCMDStr);
		sb.append(enable ? "01" : "02");
		sb.append(replyData);
		sb.append(ByteUtils.padLeft(dataLen+"",2));
		sb.append("02");
		return ByteUtils.hexToBytes(sb.toString());
	}

	public static byte[] buildHeartRateDetectionCommand(boolean enable, String startTime, String endTime) {
		// Enabling sends zeros where the time window would go. Only the disabled case carries the
		// start and end hour/minute parsed from "HH:mm" strings.
		int detectionCMD = DataType.PUSH_HEART_RATE_DETECTION_PEDOMETER.getCode();	
		
		byte[] pushCMD = new byte[6];
		
		pushCMD[0] = (byte)detectionCMD;
		if(enable)
		{
			pushCMD[1] = (byte)0X01;
			pushCMD[2] = (byte)0X00;
			pushCMD[3] = (byte)0X00;
			pushCMD[4] = (byte)0X00;
			pushCMD[5] = (byte)0X00;
		}
		else
		{
			pushCMD[1] = (byte)0X00;
			pushCMD[2] = (byte) parseHour(startTime);
			pushCMD[3] = (byte) parseMinute(startTime);
			pushCMD[4] = (byte) parseHour(endTime);
			pushCMD[5] = (byte) parseMinute(endTime);
		}
		
		return pushCMD;
	}

	public static byte[] buildAlarmClockCommand(boolean isEnable,List<PedometerAlarmClock> clockList) {
		// Disabling sends a fixed three-byte packet and ignores clockList. Enabling needs a
		// non-empty list, otherwise it returns null.
		int alarmClockCMD = DataType.PUSH_ALARM_CLOCK_TO_PEDOMETER.getCode();
		
		byte[] finalData= null;

		if(!isEnable)
		{
			byte[] pushCMD = new byte[3];
			pushCMD[0] = (byte)alarmClockCMD;
			pushCMD[1] = (byte)0X01;
			pushCMD[2] = (byte)0X00;
			finalData = pushCMD;
		}
		else
		{
			if(clockList == null || clockList.size() <= 0)
				return null;
			
			int clocCount = 6;
			
			// The buffer holds a four-byte header plus nine bytes per listed clock. Count byte 3
			// records the full list size.
			int dataLen = 4 + 9*clockList.size();
			
			byte[] countCMD = new byte[dataLen];
			countCMD[0] = (byte)alarmClockCMD;
			countCMD[1] = (byte)0X01;
			countCMD[2] = (byte)0X01;
			countCMD[3] = (byte)clockList.size();
			
			// At most six clocks are encoded. With a longer list, the buffer bytes past the sixth
			// entry remain zero.
			if(clockList.size() < clocCount)
				clocCount = clockList.size();
			final int alarmLenth = 9;
			byte[] alarms = new byte[clocCount * alarmLenth];
			
			// index rises eight times per clock and i rises once more, so clock i starts at offset
			// 9*i. The nine bytes are id, on/off, hour, minute, weekday mask, vibration mode,
			// duration, intensity 1, intensity 2. For i = 1, the id lands at 9 and intensity 2 at
			// 17.
			int index = 0;
			for(int i = 0;i < clocCount;i++)
			{
				alarms[index + i] = (byte)i;
				index++;
				PedometerAlarmClock alarmClock = clockList.get(i);
				// A null clock contributes only its id byte.
				if(alarmClock != null)
				{
					alarms[index + i] = (byte)0;// 关闭闹钟
					if( alarmClock.isEnableSwitch())
						alarms[index + i] = (byte)1;// 打开闹钟
					index++;
					
					alarms[index + i] = (byte)parseHour(alarmClock.getTime());
					index++;
					alarms[index + i] = (byte)parseMinute(alarmClock.getTime());
					index++;
					
					alarms[index + i] = encodeWeekdays(alarmClock.getRepeatDay());
					index++;
					VibrationMode vibrationMode = alarmClock.getVibrationMode();
					if(vibrationMode == null){
						vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
					}
					alarms[index + i] = (byte)vibrationMode.getValue();
					index++;
					// Vibration duration is capped at 60.
					alarms[index + i] = (byte)(alarmClock.getVibrationDuration() > 60 ? 60 : alarmClock.getVibrationDuration());
					index++;
					alarms[index + i] =(byte) alarmClock.getVibrationIntensity1();
					index++;
					alarms[index + i] =(byte) alarmClock.getVibrationIntensity2();
				}
			}
			System.arraycopy(alarms,0,countCMD,4,alarms.length);
			finalData = countCMD;
		}

		return finalData;
	}

	public static byte[] buildMessageRemindCommand(boolean isOpen,MessageType messageType) {

		final int callCMD = DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCode();
		// Only the message type varies. The bytes in the positions buildCallRemindCommand uses for
		// delay, time and the two intensities are fixed at 3, 8, 6 and 9, with the second
		// intermittent vibration mode.
		VibrationMode vibrationMode = VibrationMode.INTERMITTENT_VIBRATION2;
		if(isOpen)
		{

			//开启来电提醒
			byte[] finalData = new byte[8];

			finalData[0] = (byte)callCMD;
			finalData[1] = (byte)messageType.getValue();
			finalData[2] = (byte)0X01;
			finalData[3] = (byte)0X03;
			finalData[4] = (byte)vibrationMode.getValue();
			finalData[5] = (byte)0X08;
			finalData[6] = (byte)0X06;
			finalData[7] = (byte)0X09;

			return finalData;
		}
		else
		{
			//关闭来电提醒
			byte[] finalData = new byte[3];

			// Closing keeps the message type in byte 1, whereas the call reminder's closing packet
			// uses a fixed 0x01 there.
			finalData[0] = (byte)callCMD;
			finalData[1] = (byte)messageType.getValue();
			finalData[2]= (byte)0;
			return finalData;

		}

	}

	public static WeightCommand buildWeightScaleCommand(ConfigKey configKey, Object object) {

		// A null object gives null.
		if(object == null)
			return null;
		
		WeightCommand cmd = null;
		byte[] data = null;
		// Chooses the A6 builder by key, but only when the object has the matching type. A
		// mismatched pair or an unknown key leaves cmd null, and null is returned.
		if(ConfigKey.A6_WEIGHT_SCALE_USER_INFO == configKey && (object instanceof WeightUserInfo))
		{
			cmd = new WeightCommand();
			cmd.setPushType(DataType.PUSH_USER_INFO_TO_WEIGHT_FOR_A6);
			data = buildWeightUserInfoCommand((WeightUserInfo)object);
			
		}
		else if(ConfigKey.A6_WEIGHT_SCALE_TARGET == configKey && (object instanceof WeightTargetInfo))
		{
			cmd = new WeightCommand();
			cmd.setPushType(DataType.PUSH_TARGET_TO_WEIGHT_FOR_A6);
			data = buildWeightTargetCommand((WeightTargetInfo)object);

		}
		else if(ConfigKey.A6_WEIGHT_SCALE_TIME == configKey && (object instanceof WeightTimeInfo))
		{
			cmd = new WeightCommand();
			cmd.setPushType(DataType.PUSH_TIME_TO_WEIGHT_FOR_A6);
			data = buildWeightTimeCommand((WeightTimeInfo)object);

		}
		else if(ConfigKey.A6_WEIGHT_SCALE_UNIT == configKey && (object instanceof WeightUnit))
		{
			cmd = new WeightCommand();
			cmd.setPushType(DataType.PUSH_UNIT_TO_WEIGHT_FOR_A6);
			data = buildWeightUnitCommand((WeightUnit)object);

		}
		if(cmd != null)
			cmd.setPushData(data);
		
		return cmd;
	}

	/*-------------------------------------------------------
	 * 
	 * A5 Encoder
	 * 
	 --------------------------------------------------------*/

	/**
	 * 挂断电话接口
	 * @param command(计步器下发指令)
	 * @return (手环应答计步器指令)
	 */
	public static byte[] handlePhoneCommand(byte[] command,Context context){

		// command must have at least seven bytes. Bytes 5 and 6 form the checksum compared against
		// the sum of bytes 2 to 4.
		Logger2.log( null,"receivePhoneCommand-command:"+ByteUtils.bytesToDebugString(command),1);

		byte[] reply = new byte[7];
		byte result = 0x00;  //响应结果
		byte realData = command[1];
		int commandSum = (0xff00 & command[5]) + (0x00ff & command[6]);
		// Bytes 2 to 4 are summed as unsigned values; for example 0xC0, 0x01 and 0x01 sum to 194.
		int sum = (0x00ff & command[2]) + (0x00ff & command[3]) + (0x00ff & command[4]);

		Logger2.log( null,"receivePhoneCommand-commandSum:"+commandSum+"-sum:"+sum,1);

		reply[0] = 0x01;       //计步器命令 0x01
		reply[1] = 0x05;       //计步器命令 0x05
		reply[2] = (byte)0xc0;    //挂断电话命令
		// The reply echoes byte 3, whether execution was requested.
		reply[3] = command[3]; //是否执行挂断电话命令

		// Result 0x01 is possible only when the checksum matches and byte 3 equals 0x01. Every
		// other path reports 0x00.
		if(commandSum == sum)  //校验成功
		{
			//执行挂断电话命令
			if(command[3] == 0x01)
			{
				// When byte 4 is 0x01, endCall runs and its success decides the result. Any other
				// value calls hangUp and reports 0x01.
				if(command[4] == 0x01)  // 0x01-恢复通话
				{
					if(CallTerminator.endCall(context)){
						result = (byte) 0x01;
					}else{
						result = (byte) 0x00;
					}
				}
				else {
					CallTerminator.hangUp(context);
					result = (byte) 0x01;
				}

			}
			else
			{
				//不执行挂断电话命令
				result = (byte) 0x00;
			}
		}else{
			//命令校验结果错误
			result = (byte) 0x00;
		}

		reply[4] = result;
		reply[5] = 0x00;
		// The reply checksum is the low byte of reply[2] + reply[3] + reply[4]; with 0xC0, 0x01
		// and 0x01 it is 0xC2.
		reply[6] = (byte)((0x00ff & reply[2]) + (0x00ff & reply[3]) + (0x00ff & reply[4]));

		Logger2.log( null,"receivePhoneCommand-respon:"+ByteUtils.bytesToDebugString(reply),1);

		return reply;
	}

	public static MessageType toMessageType(AppMessageType appMessageType){
		// Null maps to DefaultMessage. Each listed app type maps to its own message type, and any
		// other value falls through to Unknown.
		if(appMessageType == null){
			return MessageType.DefaultMessage;
		}

		MessageType messageType = MessageType.DefaultMessage;
		switch (appMessageType){

			case ALL:{
				messageType = MessageType.DefaultMessage;
			}
			break;
			case INCOMING_CALL: {
				messageType = MessageType.IncomingCall;
			}
			break;
			case FACEBOOK: {
				messageType = MessageType.FaceBook;
			}
			break;
			case GMAIL: {
				messageType = MessageType.Gmail;
			}
			break;
			case INSTAGRAM: {
				messageType = MessageType.Instagram;
			}
			break;
			case LINE: {
				messageType = MessageType.Line;
			}
			break;
			case QQ: {
				messageType = MessageType.QQ;
			}
			break;
			case SMS: {
				messageType = MessageType.Sms;
			}
			break;
			case TWITTER: {
				messageType = MessageType.Twitter;
			}
			break;
			case WECHAT: {
				messageType = MessageType.Wechat;
			}
			break;
			case KAKAO: {
				messageType = MessageType.Kakao;
			}
			break;
			case SE_WELLNESS: {
				messageType = MessageType.SeWellness;
			}
			break;
			case WHATSAPP: {
				messageType = MessageType.WhatsApp;
			}
			break;
			default:
				messageType = MessageType.Unknown;
				break;

		}
		return messageType;
	}

	public static byte[] buildQueryVersionCommand() {
		// Two bytes: 0x56, then a zero.
		byte[] data = new byte[2];
		data[0] = (byte)0X56;
		return data;
	}

	public static byte[] buildRandomKeyCommand() {
		// Same five-byte layout as buildIdCommand, but the four bytes come from a SecureRandom int
		// split in big-endian order instead of a decoded id.
		byte[] data = new byte[5];
		byte[] idBytes = new byte[4];

		Random r = new SecureRandom();
		int x=r.nextInt();
		data[0] = OPCODE_33;
		idBytes[0] = (byte) ((x>>24) & 0xFF);
		idBytes[1] = (byte) ((x>>16) & 0xFF);
		idBytes[2] = (byte) ((x>>8) & 0xFF);
		idBytes[3] = (byte) (x & 0xFF);
		data[1] = idBytes[0];
		data[2] = idBytes[1];
		data[3] = idBytes[2];
		data[4] = idBytes[3];
		return data;
	}


	public static  byte[] buildSyncCommand(int syncDays) {
		byte[] data = new byte[2];
		data[0] = (byte)0X53;  //同步指令
		// syncDays is cut to one byte, so values above 255 wrap.
		data[1] = (byte)syncDays;  //同步天数
		return data;
	}

	public static  byte[] buildStatusCommand(int type) {

		// Three bytes: 0x57, the type cut to one byte, then a zero.
		byte[] data = new byte[3];
		data[0] = (byte)0X57;
		data[1] = (byte)type;
		return data;
	}

	public static  byte[] buildClearDataCommand(int age,int currentWeight) {

		// Seven bytes: the two-byte type, age, then currentWeight from intToBytes at offset 3. The
		// buffer leaves room for four weight bytes.
		byte[] data = new byte[7];
		byte[] dataTypeByte = ByteUtils.shortToBytes((short)DataType.PUSH_CLEAR_DATA_TO_WEIGHT_FOR_A6.getCode());
		byte[] weightByte = ByteUtils.intToBytes(currentWeight);
		int pos = 0;
		System.arraycopy(dataTypeByte, 0, data, pos, dataTypeByte.length);
		pos += dataTypeByte.length;
		data[pos] = (byte)age;
		pos ++ ;
		System.arraycopy(weightByte, 0, data, pos, weightByte.length);
		return data;
	}

	public static byte[] buildHeartRateRangeCommand(int zoneStart, int zoneEnd) {
		byte[] data  = new byte[3];
		data[0] = (byte)DataType.PUSH_MOMBO_PLUS_HEART_RATE_RANGE.getCode();
		// Each bound keeps only its low 8 bits; for example 300 is sent as 44 (0x2C).
		data[1] = (byte)(zoneStart & 0x00ff);
		data[2] = (byte)(zoneEnd & 0x00ff);

		return data;
	}

	public static  byte[] buildDeviceInfoCommand(PedometerUserInfo pedometerUserInfo) {
		// 28-byte layout: type, timestamp bytes (1-4), weight float (5-8), height float (9-12),
		// target kind (13), target value (14-17), zeros (18-20), clear flag (21), zero (22), heart
		// detection flag (23), then the disabled-detection start and end hour/minute (24-27).
		if(pedometerUserInfo == null)
		{
			return null;
		}

		int type = DataType.PEDOMETER_DEVIE_INFO.getCode();
		byte[] finalData = new byte[28];
		finalData[0] = (byte)type;
		byte[] dayBeginTimestamp = DataParser.getTimestampBytes();
		finalData[1] = dayBeginTimestamp[0];
		finalData[2] = dayBeginTimestamp[1];
		finalData[3] = dayBeginTimestamp[2];
		finalData[4] = dayBeginTimestamp[3];
		// A positive weight is clamped to 5..300 and sent as float hex. Zero or negative weight
		// sends four fixed bytes instead.
		if(pedometerUserInfo.getWeight() > 0){
			float weight = pedometerUserInfo.getWeight();
			//计步器设备不超过300kg
			if(weight > 300)
			{
				weight = 300f;
			}
			//计步器设备不低于5kg
			if(weight < 5)
			{
				weight = 5f;
			}
			String weightHex = ByteUtils.floatToHexString(weight);
			byte[] weightBytes = ByteUtils.hexToBytes(weightHex);
			finalData[5] = weightBytes[0];
			finalData[6] = weightBytes[1];
			finalData[7] = weightBytes[2];
			finalData[8] = weightBytes[3];

		}else{
			finalData[5] = (byte)0XFF;
			finalData[6] = (byte)0X00;
			finalData[7] = (byte)0X02;
			finalData[8] = (byte)0X58;
		}

		// Height is clamped to 0.5..3 the same way, with its own fixed bytes when it is not
		// positive.
		if(pedometerUserInfo.getHeight() > 0){
			float height = pedometerUserInfo.getHeight();
			//计步器最大身高不超过3
			if(height > 3)
			{
				height = 3f;
			}
			//计步器最小身高不低于0.5
			if(height < 0.5)
			{
				height = 0.5f;
			}
			String heightHex = ByteUtils.floatToHexString(height);

			byte[] heightBytes = ByteUtils.hexToBytes(heightHex);
			finalData[9] = heightBytes[0];
			finalData[10] = heightBytes[1];
			finalData[11] = heightBytes[2];
			finalData[12] = heightBytes[3];

		}else{
			finalData[9] = (byte)0XFE;
			finalData[10] = (byte)0X00;
			finalData[11] = (byte)0X00;
			finalData[12] = (byte)0XAF;
		}

		// A null target kind sends 0 in byte 13 and leaves the value bytes zero.
		int value = 0;
		if(pedometerUserInfo.getTargetState() != null)
		{
			value = pedometerUserInfo.getTargetState().getValue();
		}
		finalData[13] = (byte)value;
		byte[] targetValueBytes = new byte[4];
		String targetValueHex = "";
		// A step target goes out as an integer padded to eight hex digits; for example 100000 is
		// 0x186A0. Calorie, distance and exercise targets go out as float hex.
		if(pedometerUserInfo.getTargetState() == ActivityType.STEP){
			long steps = pedometerUserInfo.getWeekTargetSteps();
			targetValueHex = ByteUtils.padHexString(Long.toHexString(steps),8);
		}
		else
		if(pedometerUserInfo.getTargetState() == ActivityType.CALORIES_KAL)
		{
			float calories = pedometerUserInfo.getWeekTargetCalories();
			targetValueHex = ByteUtils.floatToHexString(calories);
		}
		else
		if(pedometerUserInfo.getTargetState() == ActivityType.DISTANCE_M)
		{
			float targetValue = pedometerUserInfo.getWeekTargetDistance();
			targetValueHex = ByteUtils.floatToHexString(targetValue);
		}
		else
		if(pedometerUserInfo.getTargetState() == ActivityType.EXERCISE_AMOUNT)
		{
			float targetValue = pedometerUserInfo.getWeekTargetExerciseAmount();
			targetValueHex = ByteUtils.floatToHexString(targetValue);
		}

		// An empty hex string, from a kind with no branch, keeps the zeroed four-byte default.
		if(targetValueHex != null && targetValueHex.length() > 1)
		{
			targetValueBytes = ByteUtils.hexToBytes(targetValueHex);
		}
		finalData[14] = targetValueBytes[0];
		finalData[15] = targetValueBytes[1];
		finalData[16] = targetValueBytes[2];
		finalData[17] = targetValueBytes[3];

		finalData[18] = (byte)0x00;
		finalData[19] = (byte)0x00;
		finalData[20] = (byte)0x00;
		finalData[21] = (byte)0x00;

		// Byte 21 is rewritten after bytes 18 to 21 were zeroed, so only the clear flag decides
		// it.
		if(pedometerUserInfo.isClearData())  //是否清除数据
		{
			finalData[21] = (byte)0X01; //开始同步清除设备数据
		}else{
			finalData[21] = (byte)0X00; //开始同步并且包含初始数据
		}


		finalData[22] = 0X00;
		// Heart detection defaults to on and is switched off only when the user info disables it.
		finalData[23] = (byte)0X01; //默认开启
		if(!pedometerUserInfo.isEnableHeartRateDetect()){
			finalData[23] = (byte)0X00;    //关闭
		}
		finalData[24] = (byte) parseHour(pedometerUserInfo.getDisableDetectStartTime());
		finalData[25] = (byte) parseMinute(pedometerUserInfo.getDisableDetectStartTime());
		finalData[26] = (byte) parseHour(pedometerUserInfo.getDisableDetectEndTime());
		finalData[27] = (byte) parseMinute(pedometerUserInfo.getDisableDetectEndTime());
		return finalData;
	}

	/**
	 * The A3 scale's command that frees a user place (WRITE_UNBIND_USER_NUMBER): 0x04 and the user's number (1-8),
	 * beside the 0x03 text command that binds one (buildTextCommand). Null when no user is to be freed (a number
	 * below 1).
	 */
	public static byte[] buildUnbindCommand(int userNumber) {
		if (userNumber < 1) {
			return null;
		}
		return new byte[] { (byte) 0x04, (byte) userNumber };
	}

	/**
	 * 文本数据包：UTF-8文本之后的剩余部分用空格（0x20）补齐
	 */
	public static  byte[] buildTextCommand(int pkgIdx, String message) {

		// Null gives null. The 18-byte packet is 0x03, the package index, then the UTF-8 text from
		// index 2, so the text must be at most 16 bytes to fit indexes 2..17.
		if(message == null)
			return null;
		byte[] data = new byte[18];
		try {
			byte[] textBytes = message.getBytes("UTF-8");
			data[0] = (byte)0X03;
			data[1] = (byte)pkgIdx;
			for(int i = 0;i < textBytes.length;i++)
			{
				data[i+2] = textBytes[i];
			}
			// With n text bytes, pos starts at n + 1 and is incremented before each write, so
			// spaces fill indexes n + 2 through 17. Five text bytes leave indexes 7..17 as 0x20.
			int pos = textBytes.length + 1;
			for(int i = pos;i < 17;i++)
			{
				pos++;
				data[pos] = 0x20;
			}
			return data;
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this catch is not reached with that charset
			// name.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  问卷回复接口
	 */
	public static byte[] buildReplyCommand(String replyData){
		StringBuffer sb = new StringBuffer();
		// The hex string "03" converts to the one-byte payload 0x03.
		String hexData = sb.append("03").toString();
		byte[] data = ByteUtils.hexCharsToBytes(hexData.toCharArray());
		return data;
	}

	public static byte[] buildHeartRateRangeForAgeCommand(int age, List<HeartRateRange> heartRateRangeList) {
		// Ages outside 1..70 fall back to 40 before the zones are computed.
		if(age <= 0 || age > 70)
		{
			age = 40;
		}
		byte comandByte = (byte)DataType.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE.getCode();
		byte ageByte =(byte) (age &0x00ff);
		// Default zones come from calcHeartRateZones. A list with three or more ranges replaces
		// all six bounds from its first three entries; shorter lists are ignored.
		int[] zoneBounds = calcHeartRateZones(age);

		//自定义区间
		if(heartRateRangeList != null && heartRateRangeList.size() >= 3){
			zoneBounds[0] = heartRateRangeList.get(0).getStartValue();
			zoneBounds[1] = heartRateRangeList.get(0).getEndValue();
			zoneBounds[2] = heartRateRangeList.get(1).getStartValue();
			zoneBounds[3] = heartRateRangeList.get(1).getEndValue();
			zoneBounds[4] = heartRateRangeList.get(2).getStartValue();
			zoneBounds[5] = heartRateRangeList.get(2).getEndValue();
		}

		// Each bound is cut to its low byte. The packet is the command, the age, then the six
		// bounds, eight bytes in all.
		byte[] heartRateBytes = new byte[zoneBounds.length];
		for(int i = 0;i < zoneBounds.length;i++)
		{
			heartRateBytes[i] = (byte)(zoneBounds[i] & 0xff);
		}
		byte[] finalCommand = new byte[2+heartRateBytes.length];
		finalCommand[0] =comandByte;
		finalCommand[1] =ageByte;
		System.arraycopy(heartRateBytes, 0, finalCommand, 2, heartRateBytes.length);

		return finalCommand;
	}

	public static int[] calcHeartRateZones(int age){
		//三个区间: 60%-70%; 70%-85%; 85%-100%，最大心率 = 220 - 年龄
		int heartRateRangeCount = 6;// 区间起止值数量
		int[] zoneBounds = new int[heartRateRangeCount];
		// Integer division truncates. For age 30 the maximum is 190 and the bounds are 114, 133,
		// 133, 161, 161 and 190; the middle zones share their edges.
		int maxHeartRate = 220 - age;
		zoneBounds[0] = (maxHeartRate * 60 / 100);// Start value
		zoneBounds[1] = (maxHeartRate * 70 / 100);// End value
		zoneBounds[2] = (maxHeartRate * 70 / 100);// Start value
		zoneBounds[3] = (maxHeartRate * 85 / 100);// End value
		zoneBounds[4] = (maxHeartRate * 85 / 100);// Start value
		zoneBounds[5] = maxHeartRate;// End value
		return zoneBounds;
	}

	public static byte[] buildEncodedCommand(String command, String prefix) {
		// Joins prefix and command as hex text before converting, so both must be hex digits and
		// together have an even length.
		StringBuffer sb = new StringBuffer();
		sb.append(prefix);
		sb.append(command);

		return ByteUtils.hexCharsToBytes(sb.toString().toCharArray());
	}

	public static byte[] buildMeasureSettingCommand(int intervalTime,boolean measure){
		// The interval is padded as decimal digits and then read as hex, so 30 becomes byte 0x30.
		// The measure flag becomes 0x01 or 0x00.
		String measureType = ByteUtils.padLeft(intervalTime + "", 2);
		String measureFlag = ByteUtils.padLeft(measure? 1+"" : 0+"", 2);
		String header = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) DataType.DEVICE_A6_MEASURE_SETTING.getCode()));
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append(measureType);
		sb.append(measureFlag);
		return ByteUtils.hexCharsToBytes(sb.toString().toCharArray());
	}

	public static byte[] buildAutoRecognitionCommand(List<FlaggedResult> typeList) {
		// A null or empty list gives null. The layout is the command, the count, one code/flag
		// byte pair per entry, then a trailing zero; two entries make 2 + 4 + 1 = 7 bytes.
		if(BleDescriptions.isEmpty(typeList)){
			return null;
		}

		int opt = DataType.PUSH_AUTO_RECOGNITION.getCode();
		int typeCount = typeList.size();
		int entriesLength = typeCount * 2;
		int trailer = 0;
		byte[] entries = new byte[entriesLength];

		for(int i = 0; i < typeList.size(); i++){
			FlaggedResult data = typeList.get(i);
			entries[ i * 2 ] = (byte) data.getValue().getCode();
			entries[ (i * 2) + 1] = (byte) (data.isFlag() ? 0X01 : 0X00);
		}
		byte[] finalCommand = new byte[entriesLength + 3];
		finalCommand[0] = (byte) opt;
		finalCommand[1] = (byte) typeCount;
		System.arraycopy(entries, 0, finalCommand, 2, entries.length);
		finalCommand[2 + entries.length] = (byte) trailer;
		return finalCommand;
	}

	public static byte[] buildBehaviorReminderCommand(BehaviorRemindInfo remindInfo) {
		if(remindInfo == null){
			return null;
		}
		int opt = DataType.PUSH_BEHAVIOR_REMINDER.getCode();
		// Nine bytes: command, type, enable flag, start hour and minute, end hour and minute, then
		// the interval as two bytes from intToShortBytes at 7-8.
		int behaviorRemindByteLength = 9;
		byte[] behaviorRemindByte = new byte[behaviorRemindByteLength];
		behaviorRemindByte[0] = (byte) opt;
		behaviorRemindByte[1] = (byte) remindInfo.getType();
		behaviorRemindByte[2] = (byte) (remindInfo.isEnable() ? 0x01 : 0x00);
		behaviorRemindByte[3] = (byte) parseHour(remindInfo.getStartTime());
		behaviorRemindByte[4] = (byte) parseMinute(remindInfo.getStartTime());
		behaviorRemindByte[5] = (byte) parseHour(remindInfo.getEndTime());
		behaviorRemindByte[6] = (byte) parseMinute(remindInfo.getEndTime());
		byte[] intervalTimeByte = ByteUtils.intToShortBytes(remindInfo.getIntervalTime());
		System.arraycopy(intervalTimeByte, 0, behaviorRemindByte, 7, 2);

		return behaviorRemindByte;

	}


	public static byte[] buildStopwatchCommand(DeviceFlashInfo flashInfo) {
		if(flashInfo == null)
		{
			return null;
		}
		// finalCommand starts as a single zero byte, and that is what returns if any step throws,
		// such as an address that is not hex.
		byte[] finalCommand = new byte[1];
		try {
			// Layout: the query command, 0x00, the flash type, then the start and end addresses
			// parsed from hex and written through intToBytes.
			int cmd = DataType.QUERY_DEVICE_CONFIG_INFO.getCode();
			int flashType = flashInfo.getFlashInfoType().getValue();
			int startAddress = Integer.parseInt(flashInfo.getStartAddress(), 16);
			int endAddress = Integer.parseInt(flashInfo.getEndAddress(), 16);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(cmd);
			out.write(0X00);
			out.write(flashType);
			byte[] startAddressByte = ByteUtils.intToBytes(startAddress);
			out.write(startAddressByte);
			byte[] endAddress2Byte = ByteUtils.intToBytes(endAddress);
			out.write(endAddress2Byte);
			finalCommand = out.toByteArray();

		}catch (Exception e){
			e.printStackTrace();
		}

		return finalCommand;
	}

	public static byte[] buildFunctionSwitchCommand(DeviceFunctionSwitchInfo functionSwitchInfo) {
		// Ten bytes: the command, the two-byte feature type, then seven switch bytes, of which
		// only the last carries bits.
		if(functionSwitchInfo == null || functionSwitchInfo.getType() == null)
		{
			return null;
		}
		int cmd = DataType.PUSH_FUNCTION_SWITCH.getCode();

		byte[] finalCommand = new byte[10];
		finalCommand[0] = (byte)cmd;
		byte[] typeByte= ByteUtils.shortToBytes((short) functionSwitchInfo.getType().code);
		System.arraycopy(typeByte,0, finalCommand,1, typeByte.length);
		int pos = 1;
		pos += typeByte.length;
		/**
		 * bit0： heart rat enable
		 * bit1： lift wrist enable
		 * bit2： workout mode enable
		 * bit3： low battery vibration reminder (0 is disable, 1 is enable)
		 * bit4： scroll display enable
		 */
		byte[] functionSwitchArray = new byte[7];
		// Only the bit for the given feature is set, and only when it is enabled. An enabled
		// HEARTBEAT makes the last byte 0x01; a disabled one leaves it 0.
		if(functionSwitchInfo.getType() == FeatureType.LIFT_WRIST_POWER_SWITCH){  //手环-抬腕亮屏
			functionSwitchArray[6] |= (functionSwitchInfo.isEnable() ? 2 : 0);
		}
		if(functionSwitchInfo.getType() == FeatureType.MANUAL_EXERCISE_MODE){ //手环-手动锻炼模式开关
			functionSwitchArray[6] |= (functionSwitchInfo.isEnable() ? 4 : 0);
		}
		if(functionSwitchInfo.getType() == FeatureType.LOW_BATTERY_VIBRATION_REMINDER){  //手环-低电量震动提醒
			functionSwitchArray[6] |= (functionSwitchInfo.isEnable() ? 8 : 0);
		}

		if(functionSwitchInfo.getType() == FeatureType.HEARTBEAT){  //手环-心率开关
			functionSwitchArray[6] |= (functionSwitchInfo.isEnable() ? 1 : 0);
		}

		//=============================A5项目功能开关自定义====================================
		if(functionSwitchInfo.getType() == FeatureType.SCROLL_DISPLAY){  //手环-滚动显示
			functionSwitchArray[6] |= (functionSwitchInfo.isEnable() ? 16 : 0);
		}


		System.arraycopy(functionSwitchArray,0, finalCommand,pos, functionSwitchArray.length);
		return finalCommand;
	}

	public static byte[] buildTimeSyncCommand() {
		byte[] finalCommand = null;
		// Five bytes: 0x02, then the first four bytes from DataParser.getRandomBytes.
		byte[] timestamp = DataParser.getRandomBytes();
		finalCommand = new byte[5];
		finalCommand[0] = (byte)0X02;
		finalCommand[1] = timestamp[0];
		finalCommand[2] = timestamp[1];
		finalCommand[3] = timestamp[2];
		finalCommand[4] = timestamp[3];

		return finalCommand;
	}

	static public byte[] getCommandBytes(DeviceMessage command)
	{
		// A null message gives null; otherwise the message's own data array is returned.
		if(command == null)
			return  null;
		return command.getData();
	}

	public static byte[] buildSedentaryCommand(List<SedentaryInfo> sedentaryList) {
		// A null or empty list gives null. The header is the command, 0x01, 0x01 and the full list
		// size, followed by 12 bytes per listed entry.
		if (sedentaryList == null || sedentaryList.size() <= 0)
			return null;

		int sedentaryCMD = DataType.PUSH_SEDENTARY_TO_PEDOMETER.getCode();

		int dataLen = 4 + 12 * sedentaryList.size();

		byte[] finalData = new byte[dataLen];

		int dataIndex = 0;
		finalData[dataIndex++] = (byte) sedentaryCMD;
		finalData[dataIndex++] = (byte) 0X01;
		finalData[dataIndex++] = (byte) 0X01;
		finalData[dataIndex++] = (byte) sedentaryList.size();

		int entryLength = 12;

		// At most three entries are encoded; any further room in the buffer stays zero.
		int sedentaryCount = 3;

		if (sedentaryList.size() < sedentaryCount)
			sedentaryCount = sedentaryList.size();

		byte[] alarms = new byte[sedentaryCount * entryLength];

		// index rises eleven times per entry and i once, so entry i starts at 12*i. The bytes are
		// id, on/off, start hour/minute, end hour/minute, duration, weekday mask, type, vibration
		// time, intensity 1, intensity 2.
		int index = 0;
		for (int i = 0; i < sedentaryCount; i++) {

			alarms[index + i] = (byte) i;
			index++;

			SedentaryInfo sedentary = sedentaryList.get(i);

			if (sedentary != null) {
				alarms[index + i] = 0x00;// 关闭久坐
				if (sedentary.isEnable())
					alarms[index + i] = 0x01;// 开启久坐
				index++;
				String startTime = sedentary.getStartTime();
				String endTime = sedentary.getEndTime();

				alarms[index + i] = (byte) parseHour(startTime);
				index++;

				alarms[index + i] = (byte) parseMinute(startTime);
				index++;

				alarms[index + i] = (byte) parseHour(endTime);
				index++;

				alarms[index + i] = (byte) parseMinute(endTime);
				index++;

				// Duration is the minutes from start to end; "09:00" to "10:30" gives 90. A window
				// ending before it starts becomes 0, and anything over the entry's maximum is cut
				// to that maximum.
				int duration = calcMinuteDuration(startTime, endTime);

				if(duration < 0)
					duration = 0;
				else if(sedentary.getMaxDuration() < duration)
					duration = sedentary.getMaxDuration();

				alarms[index + i] = (byte) duration;
				index++;

				alarms[index + i] = encodeWeekdays(sedentary.getRepeatDays());
				index++;

				// getType() must be non-null for every encoded entry.
				alarms[index + i] = (byte) sedentary.getType().getValue();
				index++;


				// Vibration time is capped at 60.
				int vibrationTime = sedentary.getVibrationTime();
				if(vibrationTime > 60){
					vibrationTime = 60;
				}
				alarms[index + i] = (byte)(vibrationTime);
				index++;
				alarms[index + i] = (byte)sedentary.getVibrationIntensity1();
				index++;
				alarms[index + i] = (byte)sedentary.getVibrationIntensity2();
			}
		}
		System.arraycopy(alarms, 0, finalData, 4, alarms.length);

		return finalData;
	}

	public static byte encodeWeekdays(List<Weekday> listDays)
	{
		// Sets bit 0 for Monday through bit 6 for Sunday. Duplicates OR into the same bit, and a
		// null or empty list gives 0. Monday and Friday give 0x11.
		byte week = 0;
		if(listDays != null && listDays.size() > 0)
		{
			for(Weekday weekDay:listDays)
			{
				switch (weekDay){
					case MONDAY:
						week |= 1;//0000 0001
						break;
					case TUESDAY:
						week |= 2;//0000 0010
						break;
					case WEDNESDAY:
						week |= 4;//0000 0100
						break;
					case THURSDAY:
						week |= 8;//0000 1000
						break;
					case FRIDAY:
						week |= 16;//0001 0000
						break;
					case SATURDAY:
						week |= 32;//0010 0000
						break;
					case SUNDAY:
						week |= 64;//0100 0000
						break;
				}
			}
		}
		return week;
	}

	public static byte[] buildAntiLostCommand(PedometerAntiLostInfo antiLostInfo) {
		// Null info or a disconnect time that is not positive gives null. Otherwise the payload is
		// three bytes: command, enable flag, then the disconnect time.
		if(antiLostInfo == null || antiLostInfo.getEnableDisconnectTime()<= 0  )
		{

			return null;
		}

		int antiLostCMD = DataType.PUSH_ANTI_LOST.getCode();

		byte[] finalData = new byte[3];

		int dataIndex = 0;
		finalData[dataIndex++] = (byte)antiLostCMD;
		finalData[dataIndex] = (byte)0X00;
		if(antiLostInfo.isEnableAntiLost())
		{
			finalData[dataIndex] = (byte)0X01;
		}
		dataIndex++;

		finalData[dataIndex++] = (byte)antiLostInfo.getEnableDisconnectTime();

		return finalData;
	}

	public static byte[] buildControlStatusCommand(DeviceControlStatus controlStatus) {
		// Six bytes, with bytes 1-4 zero and the status in the last byte. controlStatus must be
		// non-null.
		int controlStatusCMD = DataType.PUSH_CONTROL_STATUS.getCode();
		byte[] finalData = new byte[6];
		finalData[0] = (byte)controlStatusCMD;
		finalData[5] = (byte)controlStatus.getStatus();
		return finalData;
	}

	public static byte[] buildEncourageMultiCommand(EncourageMultiInfo encourageMultiInfo) {

		// An empty info, as judged by BleDescriptions.isEmpty, gives null.
		if(BleDescriptions.isEmpty(encourageMultiInfo)){
			return null;
		}

		int encouragePushCMD = DataType.PUSH_ENCOURAGE_MULTI.getCode();
		int len = 7;

		byte[] finalData = new byte[len];
		finalData[0] = (byte)encouragePushCMD;
		finalData[1] = (byte)(encourageMultiInfo.isEnable() ?  0X01 : 0X00);
		finalData[2] = (byte)encourageMultiInfo.getType().getCode();
		int value = 1;
		// Calorie values are multiplied by ten before truncation, so 12.5 becomes 125. Other types
		// truncate the value as is, so 12.5 becomes 12.
		if(encourageMultiInfo.getType() == EncourageType.CALORIE) {
			value = (int) (encourageMultiInfo.getValue() * 10);
		} else {
			value = (int) (encourageMultiInfo.getValue());
		}
		// The seven-byte buffer leaves four bytes after the command, flag and type for the
		// converted value.
		byte[] valueByte = ByteUtils.intToBytes(value);
		System.arraycopy(valueByte,0,finalData,3,valueByte.length);

		return finalData;
	}

	public static byte[] buildHeartRateAlertCommand(PedometerHeartRateAlert heartRateAlert) {
		if(heartRateAlert == null){
			return null;
		}
		int heartRateAlertCMD = DataType.PUSH_HEART_RATE_ALERT.getCode();
		// Eight bytes, with bytes 1-4 left zero. The larger rate goes to byte 5 and the smaller to
		// byte 6, so swapped inputs still give an upper and a lower limit; equal values write the
		// same byte twice.
		byte[] finalData = new byte[8];
		int maxHeartRate = heartRateAlert.getMaxHeartRate();
		int minHeartRate = heartRateAlert.getMinHeartRate();
		finalData[0] = (byte)heartRateAlertCMD;
		//上限取两者中的较大值，下限取较小值
		finalData[5] = (byte)(maxHeartRate > minHeartRate ? maxHeartRate : minHeartRate);
		finalData[6] = (byte)(maxHeartRate >= minHeartRate ? minHeartRate : maxHeartRate);
		finalData[7] = (byte)(heartRateAlert.isEnable() ? 0X01 : 0X00);
		return finalData;
	}



	public static byte[] buildEventReminderCommand(EventReminderInfo eventReminderInfo) {

		// An empty info gives null. Otherwise one sub-command is built and wrapped as the command
		// byte, the item count, then the item.
		if(BleDescriptions.isEmpty(eventReminderInfo)){
			return null;
		}

		int eventReminderCMD = DataType.PUSH_EVENT_REMINDER.getCode();
		List<byte[]> subCommandArray = new ArrayList<byte[]>();
		int eventType = eventReminderInfo.getEventType();
		// padToLength sets the content to 24 characters before it is encoded in the default
		// charset. bodyLength counts bytes, so multi-byte characters can make it larger than 24.
		String fillContent = ByteUtils.padToLength(eventReminderInfo.getContent(),24);
		byte[] bodyByte = fillContent.getBytes();
		int bodyLength = bodyByte.length;
		// Item size is type, length, the body, then eight setting bytes: enable, interval, repeat
		// count, weekday mask, vibration mode, duration, intensity 1, intensity 2.
		int itemLength = 10 + bodyLength;
		byte[] subCommand = new byte[itemLength];
		subCommand[0] = (byte)eventType;
		subCommand[1] = (byte)bodyLength;
		System.arraycopy(bodyByte,0,subCommand,2,bodyByte.length);
		int position = 2 + bodyByte.length;
		subCommand[position] = (byte)(eventReminderInfo.isEnable() ? 0X01 : 0X00);
		position += 1;
		subCommand[position] = (byte)eventReminderInfo.getInterval();
		position += 1;
		subCommand[position] = (byte)eventReminderInfo.getRepeatCount();
		position += 1;
		subCommand[position] = encodeWeekdays(eventReminderInfo.getRepeatDays());
		position += 1;
		// getVibrationMode() must be non-null here.
		subCommand[position] = (byte)eventReminderInfo.getVibrationMode().getValue();
		position += 1;
		// Duration is capped at 60.
		int vibrationTime = eventReminderInfo.getDuration();
		if(vibrationTime > 60){
			vibrationTime = 60;
		}
		subCommand[position] = (byte)(vibrationTime);
		position += 1;
		subCommand[position] = (byte)eventReminderInfo.getVibrationIntensity1();
		position = position + 1;
		subCommand[position] = (byte)eventReminderInfo.getVibrationIntensity2();
		subCommandArray.add(subCommand);

		// The list holds a single item, so the count byte is 1 and the total length equals that
		// item's length.
		int totalReminderItemCount = subCommandArray.size();
		int totalReminderCommandLen = 0;
		for(byte[] command : subCommandArray){
			totalReminderCommandLen = totalReminderCommandLen + command.length ;
		}
		int startIndex = 2;
		byte[] finalData = new byte[totalReminderCommandLen + 2];
		finalData[0] = (byte)eventReminderCMD;
		finalData[1] = (byte)totalReminderItemCount;

		for(byte[] command : subCommandArray){
			System.arraycopy(command,0,finalData,startIndex,command.length);
			startIndex += command.length;
		}

		return finalData;
	}

	public static byte[] buildWeatherCommand(WeatherInfo weatherInfo) {

		// Null info or a null day list gives null. An empty day list sends only the command byte.
		if(BleDescriptions.isEmpty(weatherInfo) || weatherInfo.getDays() == null){
			return null;
		}
		int weatherCommand = DataType.PUSH_WEATHER.getCode();
		byte[] finalCommand = null;
		List<WeatherDayInfo> weatherDayInfos = weatherInfo.getDays();
		if(weatherDayInfos.size() > 0){
			// Six header bytes (command, four-byte timestamp, day count) plus five bytes per day:
			// type, minimum temperature, maximum temperature, two-byte air quality. Three days
			// make 21 bytes.
			finalCommand = new byte[6+weatherDayInfos.size() * 5];
			finalCommand[0] = (byte)weatherCommand;
			byte[] timestampBytes = ByteUtils.intToBytes(weatherInfo.getTimestamp());
			System.arraycopy(timestampBytes,0, finalCommand,1, timestampBytes.length);
			int pos = 1;
			pos += timestampBytes.length;
			finalCommand[pos] = (byte)weatherDayInfos.size();
			pos += 1;
			for(int i = 0; i < weatherDayInfos.size(); i++){
				WeatherDayInfo weatherDayInfo = weatherDayInfos.get(i);
				finalCommand[pos] = (byte)weatherDayInfo.getWeatherType().getCode();
				pos += 1;
				// Temperatures are cast to byte, so negatives go out in two's complement; -5
				// becomes 0xFB.
				finalCommand[pos] = (byte)weatherDayInfo.getMinTemp();
				pos += 1;
				finalCommand[pos] = (byte)weatherDayInfo.getMaxTemp();
				pos += 1;
				byte[] airQualityBytes = ByteUtils.shortToBytes((short) weatherDayInfo.getAirQuality());
				System.arraycopy(airQualityBytes,0,finalCommand,pos,airQualityBytes.length);
				pos += airQualityBytes.length;
			}

		}else{
			finalCommand = new byte[1];
			finalCommand[0] = (byte)weatherCommand;
		}
		return finalCommand;
	}

	public static int calcMinuteDuration(String startTime, String endTime){

		// Both strings must contain a colon, otherwise the result is 0. The span is end minus
		// start in minutes, so "08:30" to "10:00" gives 90 and an end earlier than the start gives
		// a negative value.
		int totaltime = 0;
		if(startTime != null && startTime.lastIndexOf(":") != -1 && endTime != null && endTime.lastIndexOf(":") != -1 ){

			int startHour = parseHour(startTime);
			int startMinute = parseMinute(startTime);

			int endHour = parseHour(endTime);
			int endMinute = parseMinute(endTime);

			totaltime = (endHour*60+endMinute) - (startHour*60+startMinute);
		}
		return totaltime;
	}

	public static int parseHour(String time){
		// Takes the text before the last colon, so "7:05" gives 7. Null or a string with no colon
		// gives 0, and non-numeric text makes Integer.parseInt throw NumberFormatException.
		int hour = 0;
		if(time != null && time.lastIndexOf(":") != -1)
			hour = Integer.parseInt(time.substring(0, time.lastIndexOf(":")));
		return  hour;
	}

	public static int parseMinute(String time){
		// Takes the text after the last colon, so "7:05" gives 5, with the same null, no-colon and
		// parse rules as parseHour.
		int minute = 0;
		if(time != null && time.lastIndexOf(":") != -1)
			minute = Integer.parseInt(time.substring(time.lastIndexOf(":") + 1,time.length()));
		return  minute;
	}

	public static byte[] buildSportsModeNotify(SportsNotify sportsNotify, WeatherType gpsStatus) {

		// A null notify gives null. The payload is ten bytes. Request type 0x01 carries the GPS
		// status code in byte 2, using Unavailable when it is null; any other request type puts
		// 0x01 there. Bytes 3-9 are zero in both cases.
		if(sportsNotify == null){
			return null;
		}
		int commandSportsType = DataType.SPORTS_MODE_NOTIFY.getCode();
		byte[] finalCommand = new byte[10];
		finalCommand[0] = (byte)commandSportsType;
		finalCommand[1] = (byte)sportsNotify.getRequestType();
		if(sportsNotify.getRequestType() == 0x01){
			if(gpsStatus == null){
				finalCommand[2] = (byte)WeatherType.Unavailable.getCode();
			}else{
				finalCommand[2] = (byte)gpsStatus.getCode();
			}
			for(int i=0; i  < 7; i++){
				finalCommand[3+i] = (byte)0X00;
			}

		}else{
			finalCommand[2] = (byte)0X01;
			for(int i=0; i  < 7; i++){
				finalCommand[3+i] = (byte)0X00;
			}
		}

		return finalCommand;
	}

	public static String upperCaseIfDifferent(String address, String macAddress) {
		// Returns null when either string is empty, or when address equals macAddress with its
		// colons removed, ignoring case. Otherwise address is returned in upper case: "ab12"
		// against "AB:12" gives null, and against "CD:34" gives "AB12".
		if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(macAddress)){
			try {
				//与去掉冒号的MAC地址相同时返回null
				if(address.equalsIgnoreCase(macAddress.replace(":", ""))){
					return null;
				}
				return address.toUpperCase();
			}catch (Exception e){
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static byte[] buildOpcode34Command() {
		// The whole payload is the single byte 0x22.
		return new byte[]{OPCODE_34};
	}

	public static PedometerUserInfo createDefaultUserInfo(){
		// These defaults lie inside buildDeviceInfoCommand's clamps (weight 5..300, height
		// 0.5..3). The STEP target makes the weekly step count of 100000 (0x186A0) the encoded
		// target value.
		PedometerUserInfo userInfo = new PedometerUserInfo();
		userInfo.setWeight(60f);
		userInfo.setHeight(1.7f);
		userInfo.setTargetState(ActivityType.STEP);
		userInfo.setWeekTargetSteps(100000);
		userInfo.setPreviousDeviceSteps(0);
		userInfo.setClearData(false);
		userInfo.setEnableHeartRateDetect(true);
		// The time strings use the "HH:mm" form that parseHour and parseMinute split at the colon.
		userInfo.setDisableDetectStartTime("08:00");
		userInfo.setDisableDetectEndTime("22:00");
		return userInfo;
	}

	public static byte[] buildSwimmingInfoCommand(IntValue duration) {
		// A null duration gives null. Otherwise six bytes: the command, the constant 1 through
		// intToBytes at 1-4, then the low byte of the duration, so 300 becomes 0x2C.
		if(duration == null){
			return null;
		}
		int commandType = DataType.PUSH_SWIMMING_INFO.getCode();
		byte[] finalCommand = new byte[6];
		finalCommand[0] = (byte)commandType;
		byte[] markerBytes = ByteUtils.intToBytes(1);
		System.arraycopy(markerBytes,0,finalCommand,1,markerBytes.length);
		int pos = 1 + markerBytes.length;
		finalCommand[pos] = (byte) (duration.getValue() & 0xff);
		return finalCommand;
	}

	public static String formatHexIdToDecimal(String hexId) {
		// Needs at least 12 characters. The first six characters and the rest are each parsed as
		// hex and printed as zero-padded decimal of at least eight digits. "00000A00000F" gives
		// "0000001000000015", and non-hex text returns null.
		if(hexId != null && hexId.length() >= 12){
			try {
				//前6位与剩余部分分别从十六进制转换为8位十进制
				String highHex = hexId.substring(0, 6);
				String lowHex = hexId.substring(6, hexId.length());
				long high = Long.parseLong(highHex, 16);
				long low = Long.parseLong(lowHex, 16);
				return String.format("%08d", high) + String.format("%08d", low);
			}catch (Exception e){
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static byte[] buildSportsInfoCommand(ShortIntPair shortIntPair) {

		// A null pair gives null. Otherwise nine bytes: the command, two zero bytes, the short
		// value in two bytes, then the int value through intToBytes.
		if(shortIntPair == null){
			return null;
		}
		int commandSportsInfoType = DataType.PUSH_SPORTS_INFO.getCode();
		byte[] finalCommand = new byte[9];
		finalCommand[0] = (byte)commandSportsInfoType;
		byte[] sportsModeByte = new byte[2];
		System.arraycopy(sportsModeByte,0,finalCommand,1,sportsModeByte.length);
		int pos = 1 + sportsModeByte.length;
		byte[] sportsTimeLengthSecondsByte = ByteUtils.shortToBytes(shortIntPair.getShortValue());
		System.arraycopy(sportsTimeLengthSecondsByte,0,finalCommand,pos,sportsTimeLengthSecondsByte.length);
		pos += sportsTimeLengthSecondsByte.length;
		byte[] totalStepsOfMovingByte = ByteUtils.intToBytes(shortIntPair.getIntValue());
		System.arraycopy(totalStepsOfMovingByte,0,finalCommand,pos,totalStepsOfMovingByte.length);
		return finalCommand;
	}


	public static byte[] buildUserInfoCommand(PedometerUserInfo info) {
		// A 15-byte form of buildDeviceInfoCommand's user fields without the timestamp or
		// detection window: type, clear flag, weight, height, target kind, target value. It uses
		// the same clamps and the same fixed bytes.
		if(info == null)
		{
			return null;
		}

		int type = DataType.PUSH_USER_INFO_TO_PEDOMETER.getCode();
		byte[] finalData = new byte[15];
		finalData[0] = (byte)type;
		finalData[1] = (byte)0X00;
		if(info.isClearData())
		{
			finalData[1] = (byte)0X01;
		}
		if(info.getWeight() > 0){
			float weight = info.getWeight();
			//计步器设备不超过300kg
			if(weight > 300)
			{
				weight = 300f;
			}
			//计步器设备不低于5kg
			if(weight < 5)
			{
				weight = 5f;
			}
			String weightHex = ByteUtils.floatToHexString(weight);
			byte[] weightBytes = ByteUtils.hexToBytes(weightHex);
			finalData[2] = weightBytes[0];
			finalData[3] = weightBytes[1];
			finalData[4] = weightBytes[2];
			finalData[5] = weightBytes[3];

		}else{
			finalData[2] = (byte)0XFF;
			finalData[3] = (byte)0X00;
			finalData[4] = (byte)0X02;
			finalData[5] = (byte)0X58;
		}

		if(info.getHeight() > 0){
			float height = info.getHeight();
			//计步器最大身高不超过3
			if(height > 3)
			{
				height = 3f;
			}
			//计步器最小身高不低于0.5
			if(height < 0.5)
			{
				height = 0.5f;
			}
			String heightHex = ByteUtils.floatToHexString(height);

			byte[] heightBytes = ByteUtils.hexToBytes(heightHex);
			finalData[6] = heightBytes[0];
			finalData[7] = heightBytes[1];
			finalData[8] = heightBytes[2];
			finalData[9] = heightBytes[3];

		}else{
			finalData[6] = (byte)0XFE;
			finalData[7] = (byte)0X00;
			finalData[8] = (byte)0X00;
			finalData[9] = (byte)0XAF;
		}

		int value = 0;
		if(info.getTargetState() != null)
		{
			value = info.getTargetState().getValue();
		}
		finalData[10] = (byte)value;
		byte[] targetValueBytes = new byte[4];
		String targetValueHex = "";

		if(info.getTargetState() == ActivityType.STEP){
			long steps = info.getWeekTargetSteps();
			targetValueHex = ByteUtils.padHexString(Long.toHexString(steps),8);
		}
		else
		if(info.getTargetState() == ActivityType.CALORIES_KAL)
		{
			float calories = info.getWeekTargetCalories();
			targetValueHex = ByteUtils.floatToHexString(calories);
		}
		else
		if(info.getTargetState() == ActivityType.DISTANCE_M)
		{
			float targetValue = info.getWeekTargetDistance();
			targetValueHex = ByteUtils.floatToHexString(targetValue);
		}
		else
		if(info.getTargetState() == ActivityType.EXERCISE_AMOUNT)
		{
			float targetValue = info.getWeekTargetExerciseAmount();
			targetValueHex = ByteUtils.floatToHexString(targetValue);
		}

		if(targetValueHex != null && targetValueHex.length() > 1)
		{
			targetValueBytes = ByteUtils.hexToBytes(targetValueHex);
		}
		finalData[11] = targetValueBytes[0];
		finalData[12] = targetValueBytes[1];
		finalData[13] = targetValueBytes[2];
		finalData[14] = targetValueBytes[3];

		return finalData;
	}



	/*-------------------------------------------------------
	 *
	 * A6 encoder create command
	 *
	 --------------------------------------------------------*/

	public static byte[] buildInitResponseCommand(DeviceStatusInfo statusInfo){

		// Built as hex text: the two-byte type, a flag byte, then only the fields whose flag bit
		// is set, in bit order. The bits are battery 0x01, version 0x02, time zone 0x04, device
		// info 0x08, serial 0x10 and flash 0x20.
		String header = ByteUtils.bytesToHex(ByteUtils.shortToBytes((short)DataType.DEVICE_A6_RESPONSE_INIT.getCode()));
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		int deviceDataFlag = 0;
		if(statusInfo.hasBattery()){
			deviceDataFlag |= 0X01;
		}
		if(statusInfo.hasVersion()){
			deviceDataFlag |= 0X02;
		}
		if(statusInfo.hasTimeZone()){
			deviceDataFlag |= 0X04;
		}

		if(statusInfo.hasDeviceInfo()){
			deviceDataFlag |= 0X08;
		}

		if(statusInfo.hasSerial()){
			deviceDataFlag |= 0X10;
		}

		if(statusInfo.hasFlashInfo()){
			deviceDataFlag |= 0X0020;
		}

		// If only battery 80 and version 3 are present, the flag is "03", followed by "50" and
		// "03".
		String deviceDataFlagString = ByteUtils.padLeft(Integer.toHexString(deviceDataFlag & 0x00ff),2);
		sb.append(deviceDataFlagString);
		if(statusInfo.hasBattery()){
			String batteryString = ByteUtils.padLeft(Integer.toHexString(statusInfo.getBatteryLevel()),2);
			sb.append(batteryString);
		}
		if(statusInfo.hasVersion()){
			String versionString = ByteUtils.padLeft(Integer.toHexString(statusInfo.getVersion()),2);
			sb.append(versionString);
		}
		if(statusInfo.hasTimeZone()){
			String timezoneString = ByteUtils.padLeft(Integer.toHexString(statusInfo.getTimeZone()),2);
			sb.append(timezoneString);
		}
		//device info
		if(statusInfo.hasDeviceInfo()){
			// Device info is written as the full hex of intToBytes rather than as one padded byte.
			String deviceTypeInfoString = ByteUtils.bytesToHex(ByteUtils.intToBytes(statusInfo.getDeviceInfoValue()));
			sb.append(deviceTypeInfoString);
		}

		if(statusInfo.hasSerial()){
			String serialString = ByteUtils.padLeft(Integer.toHexString(statusInfo.getSerialNumber()),2);
			sb.append(serialString);
		}

		if(statusInfo.hasFlashInfo()){
			// The flash block is seven bytes: the two-byte address, then five values cut to their
			// low bytes.
			byte[] flashBytes = new byte[7];
			byte[] flashAddrBytes = ByteUtils.shortToBytes((short)statusInfo.getFlashAddress());
			System.arraycopy(flashAddrBytes,0,flashBytes,0,flashAddrBytes.length);
			int pos = 0;
			pos += flashAddrBytes.length;

			flashBytes[pos] = (byte)(statusInfo.getFlashValue1() & 0x00ff);
			pos +=1;
			flashBytes[pos] = (byte)(statusInfo.getFlashValue2() & 0x00ff);
			pos +=1;
			flashBytes[pos] = (byte)(statusInfo.getFlashValue3() & 0x00ff);
			pos +=1;
			flashBytes[pos] = (byte)(statusInfo.getFlashValue4() & 0x00ff);
			pos +=1;
			flashBytes[pos] = (byte)(statusInfo.getFlashValue5() & 0x00ff);

			String flashInfoString = ByteUtils.bytesToHex(flashBytes);
			sb.append(flashInfoString);

		}


		return ByteUtils.hexCharsToBytes(sb.toString().toCharArray());
	}

	public static byte[] buildWeightTargetCommand(WeightTargetInfo weightTargetInfo){

		//数据类型-测量位置-目标体重单位标志-目标体重
		byte[] data = new byte[6];
		// Six bytes: the two-byte type, the low byte of getUnitCode, a fixed 0x01, then the target
		// weight times 100 as a short. 65.5 becomes 6550 (0x1996), and values above 327.67 wrap in
		// the short cast.
		byte[] dataTypeByte = ByteUtils.shortToBytes((short)DataType.PUSH_TARGET_TO_WEIGHT_FOR_A6.getCode());
		byte mesurePostion = (byte)(weightTargetInfo.getUnitCode() & 0x00ff);
		byte target_weight_unit = (byte)0X01;
		byte[] weightBytes = ByteUtils.shortToBytes((short)(int)(weightTargetInfo.getTargetWeight() * 100));
		int pos = 0;
		System.arraycopy(dataTypeByte, 0, data, pos, dataTypeByte.length);
		pos += dataTypeByte.length;
		data[pos] = mesurePostion;
		pos += 1;
		data[pos] = target_weight_unit;
		pos += 1;
		System.arraycopy(weightBytes,0,data,pos, weightBytes.length);
		return data;
	}

	/**
	 * PUSH_TIME_TO_WEIGHT_FOR_A6（a6专用）
	 */
	public static byte[] buildWeightTimeCommand(WeightTimeInfo info){
		// Null info is replaced by a default WeightTimeInfo, so a packet is always returned.
		if(info == null)
		{
			info = new WeightTimeInfo();
		}
		//数据类型-标志位-时间信息-重试次数-测量设置
		byte[] finalData = null;
		byte[] dataTypeByte = ByteUtils.shortToBytes((short) DataType.PUSH_TIME_TO_WEIGHT_FOR_A6.getCode());
		byte[] timeValueData = null;
		byte signFlag = 0;
		Byte retryCount = null;
		byte[] weightSettingValueByte = null;
		int finalByteLength = 3;
		// Each enabled field sets its flag bit (time 0x01, extra 0x02, range 0x04) and adds its
		// size to the base length of 3, which covers the type and the flag.
		if(info.isTimeEnabled()){
			timeValueData = ByteUtils.intToBytes(info.getTimeValue());
			signFlag |= 0X01;
			finalByteLength = finalByteLength + timeValueData.length;
		}

		if(info.isExtraEnabled()){
			retryCount = (byte)(info.getExtraValue() & 0x00ff);
			signFlag |= 0X02;
			finalByteLength = finalByteLength + 1;
		}

		if(info.isRangeEnabled()){
			// The range block is seven bytes: the two-byte range start, then five values cut to
			// their low bytes.
			weightSettingValueByte = new byte[7];
			byte[] rangeStartBytes = ByteUtils.shortToBytes((short)info.getRangeStart());
			System.arraycopy(rangeStartBytes,0,weightSettingValueByte,0,rangeStartBytes.length);
			int pos = 0;
			pos += rangeStartBytes.length;

			weightSettingValueByte[pos] = (byte)(info.getRangeFirst()  & 0x00ff);
			pos +=1;
			weightSettingValueByte[pos] = (byte)(info.getRangeSecond()  & 0x00ff);
			pos +=1;
			weightSettingValueByte[pos] = (byte)(info.getRangeThird()  & 0x00ff);
			pos +=1;
			weightSettingValueByte[pos] = (byte)(info.getRangeFourth()  & 0x00ff);
			pos +=1;
			weightSettingValueByte[pos] = (byte)(info.getRangeFifth()  & 0x00ff);
			signFlag |= 0X04;
			finalByteLength = finalByteLength + weightSettingValueByte.length;
		}

		// Fields are copied in flag-bit order and disabled ones are skipped, which matches the
		// length summed above.
		finalData = new byte[finalByteLength];
		int pos = 0;
		System.arraycopy(dataTypeByte, 0, finalData, pos, dataTypeByte.length);
		pos += dataTypeByte.length;
		finalData[pos] = signFlag;
		pos += 1;
		if(timeValueData != null){
			System.arraycopy(timeValueData,0,finalData,pos,timeValueData.length);
			pos += timeValueData.length;
		}
		if(retryCount != null){
			finalData[pos] = retryCount;
			pos += 1;
		}
		if(weightSettingValueByte != null){
			System.arraycopy(weightSettingValueByte,0,finalData,pos,weightSettingValueByte.length);
		}
		return finalData;
	}



	/**
	 * PUSH_USER_INFO_TO_WEIGHT_FOR_A6
	 */
	public static byte[] buildWeightUserInfoCommand(WeightUserInfo userInfo){
		// Null is replaced by a default WeightUserInfo.
		if(userInfo == null)
		{
			userInfo = new WeightUserInfo();
		}

		int infoType = DataType.PUSH_USER_INFO_TO_WEIGHT_FOR_A6.getCode();
		// 11-byte layout: the two-byte type, user number, sex code, age, height times 100 in two
		// bytes, athlete flag, activity level, then weight times 100 in two bytes.
		int finalByteLength = 11;
		byte[] finalData = new byte[finalByteLength];
		byte[] dataTypeByte = ByteUtils.shortToBytes((short) infoType);
		int pos = 0;
		System.arraycopy(dataTypeByte, 0, finalData, pos, dataTypeByte.length);
		pos += dataTypeByte.length;
		finalData[pos] = (byte)(userInfo.getProductUserNumber() & 0x00ff);
		pos += 1;
		finalData[pos] = (byte)(userInfo.getSex().getCode());
		pos += 1;
		finalData[pos] = (byte)userInfo.getAge();
		pos += 1;
		// A height of 1.75 becomes 175 (0x00AF).
		byte[] heightBytes = ByteUtils.shortToBytes((short)(userInfo.getHeight() * 100));

		System.arraycopy(heightBytes,0,finalData,pos, heightBytes.length);
		pos += heightBytes.length;
		finalData[pos] = (byte)(userInfo.isAthlete() ? 0X01 : 0X00);
		pos += 1;
		finalData[pos] = (byte)userInfo.getAthleteActivityLevel();
		pos += 1;
		byte[] weightBytes = ByteUtils.shortToBytes((short)(int)(userInfo.getWeight() * 100));

		// A weight of zero or less replaces the computed bytes with 0xFF 0xFF.
		if(userInfo.getWeight() <= 0){
			byte[] invalidByte = {(byte)0XFF, (byte)0XFF};
			weightBytes = invalidByte;
		}
		System.arraycopy(weightBytes, 0 , finalData, pos,  weightBytes.length);
		return finalData;
	}


}
