/*
 * Holds up to four alarm slots for a pedometer, each as switch, day, hour and minute ints. It also
 * keeps device identity, a master switch, repeat days, vibration settings and a time string.
 * toBytes turns the alarm count and the four slots into an 18-byte array; the other fields are
 * only stored and printed by toString. The day-bit constants give one bit per weekday plus two
 * combined masks, so days can be joined with bitwise OR. Callers set the slot fields first and
 * then call toBytes, which reads them as they stand at that moment.
 */
package com.calrovia.ble.bean;

import java.util.List;
import constant.VibrationMode;

public class PedometerAlarmClock {

	/**
	 * Bit values run 1, 2, 4, 8, 16, 32, 64 for days one to seven; OR them to pick several days,
	 * e.g. WEEKDAY_BIT_1 | WEEKDAY_BIT_3 = 1 | 4 = 5.
	 */
	public static final int	             WEEKDAY_BIT_1	      = 1;		// 周一
	public static final int	             WEEKDAY_BIT_2	      = 1 << 1;// 周2
	public static final int	             WEEKDAY_BIT_3	      = 1 << 2;	// 周3
	public static final int	             WEEKDAY_BIT_4	      = 1 << 3;// 周4
	public static final int	             WEEKDAY_BIT_5	      = 1 << 4;// 周5
	public static final int	             WEEKDAY_BIT_6	      = 1 << 5;// 周6
	public static final int	             WEEKDAY_BIT_7	      = 1 << 6;// 周7

	/**
	 * Equals 1+2+4+8+16 = 31 (0x1F), the low five bits.
	 */
	public static final int	             WEEKDAYS_MASK	      = WEEKDAY_BIT_1 | WEEKDAY_BIT_2 | WEEKDAY_BIT_3 | WEEKDAY_BIT_4 | WEEKDAY_BIT_5;	                             // 周1-周5

	/**
	 * Equals 32+64 = 96 (0x60); WEEKDAYS_MASK | WEEKEND_MASK = 127 covers all seven bits.
	 */
	public static final int	             WEEKEND_MASK	      = WEEKDAY_BIT_6 | WEEKDAY_BIT_7;	                                                                                                                                 // 周6，周7

	/**
	 * The array of DAY BIT constants, used to refer to the local DAY BIT days
	 * conveniently.
	 */

	public static final int[]	         DAY_BITS	          = new int[] { WEEKDAY_BIT_1, WEEKDAY_BIT_2, WEEKDAY_BIT_3, WEEKDAY_BIT_4, WEEKDAY_BIT_5, WEEKDAY_BIT_6, WEEKDAY_BIT_7 };

	/**
	 * macAddress, deviceId and memberId are carried along for the caller and are not written by
	 * toBytes.
	 */
	private String	                     macAddress;	                                                                                                                                     // Mac地址

	private String	                     deviceId;	                                                                                                                                         // 设备ID

	private String	                     memberId;	                                                                                                                                         // 用户编号

	/**
	 * Stored and printed only; toBytes does not encode this master switch, so each slot's own
	 * switch value is what reaches the byte array.
	 */
	private boolean	                     enableSwitch;	                                                                                                                                     // 总开关

	/**
	 * Raw list of repeat days; the setter keeps the caller's list reference, and toBytes does not
	 * read it.
	 */
	private List	                     repeatDay;	                                                                                                                                         // 重复日

	private VibrationMode	             vibrationMode;	                                                                                                                                     // 震动模式
	
	/**
	 * Goes into byte 1 of toBytes; nothing ties it to how many of the four slots hold non-zero
	 * values.
	 */
	private int	                         alarmTimes;	                                                                                                                                     // 闹钟次数

	/**
	 * Slot 1 fills bytes 2 to 5 of toBytes in the order switch, day, hour, minute; slots 2, 3 and
	 * 4 follow at bytes 6, 10 and 14.
	 */
	private int	                         switch1;		                                                                                                                                     // 开关1

	private int	                         day1;		                                                                                                                                         // 天

	private int	                         hour1;		                                                                                                                                         // 时

	private int	                         minute1;	                                                                                                                                         // 分

	/**
	 * Switch fields are ints, not booleans, so toBytes passes any value through as one byte rather
	 * than only 0 or 1.
	 */
	private int	                         switch2;		                                                                                                                                     // 开关2

	private int	                         day2;		                                                                                                                                         // 天

	private int	                         hour2;		                                                                                                                                         // 时

	private int	                         minute2;	                                                                                                                                         // 分

	private int	                         switch3;		                                                                                                                                     // 开关3

	private int	                         day3;		                                                                                                                                         // 天

	private int	                         hour3;		                                                                                                                                         // 时

	private int	                         minute3;	                                                                                                                                         // 分

	private int	                         switch4;		                                                                                                                                     // 开关4

	private int	                         day4;		                                                                                                                                         // 天

	private int	                         hour4;		                                                                                                                                         // 时

	private int	                         minute4;	                                                                                                                                         // 分

	/**
	 * Free-form alarm time text, separate from the hourN and minuteN ints; setting it changes no
	 * slot.
	 */
	private String	                     time;		                                                                                                                                         // 闹钟时间

	
	/**
	 * Vibration intensity, mode and duration are kept only for the caller and toString; toBytes
	 * leaves them out.
	 */
	private int vibrationIntensity1;    // 震动强度1

	private int vibrationIntensity2;    // 震动强度2

	/**
	 * 获取开关3
	 * 
	 * @return
	 */
	public int getSwitch3() {
		return switch3;
	}

	/**
	 * 获取开关4
	 * 
	 * @return
	 */
	public int getSwitch4() {
		return switch4;
	}

	/**
	 * 闹钟次数
	 * 
	 * @param alarmTimes
	 */

	public void setAlarmTimes(int alarmTimes) {
		// Stores the count without range checks; values above 255 wrap when toBytes narrows them.
		this.alarmTimes = alarmTimes;
	}

	public void setDay1(int day1) {
		this.day1 = day1;
	}

	public void setDay2(int day2) {
		this.day2 = day2;
	}

	public void setDay3(int day3) {
		this.day3 = day3;
	}

	public void setDay4(int day4) {
		this.day4 = day4;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEnableSwitch(boolean enableSwitch) {
		this.enableSwitch = enableSwitch;
	}

	public void setHour1(int hour1) {
		this.hour1 = hour1;
	}

	public void setHour2(int hour2) {
		this.hour2 = hour2;
	}

	public void setHour3(int hour3) {
		this.hour3 = hour3;
	}

	public void setHour4(int hour4) {
		this.hour4 = hour4;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMinute1(int minute1) {
		this.minute1 = minute1;
	}

	public void setMinute2(int minute2) {
		this.minute2 = minute2;
	}

	public void setMinute3(int minute3) {
		this.minute3 = minute3;
	}

	public void setMinute4(int minute4) {
		this.minute4 = minute4;
	}

	public void setRepeatDay(List repeatDay) {
		this.repeatDay = repeatDay;
	}

	public void setSwitch1(int switch1) {
		this.switch1 = switch1;
	}

	public void setSwitch2(int switch2) {
		this.switch2 = switch2;
	}

	public void setSwitch3(int switch3) {
		this.switch3 = switch3;
	}

	public void setSwitch4(int switch4) {
		this.switch4 = switch4;
	}

	public void setTime(String time) {
		this.time = time;
	}
	

	/**
	 * 震动时长
	 */
	private int vibrationDuration;

	public void setVibrationDuration(int vibrationDuration) {
		this.vibrationDuration = vibrationDuration;
	}

	/**
	 * 获取闹钟次数
	 * 
	 * @return
	 */
	public int getAlarmTimes() {
		return alarmTimes;
	}



	/**
	 * Writes vibrationIntensity1; setVibrationIntensity2 uses the same parameter name but writes
	 * the second field.
	 */
	public void setVibrationIntensity1(int vibrationIntensity) {
		this.vibrationIntensity1 = vibrationIntensity;
	}

	/**
	 * Byte 0 is the fixed value 0x42 and byte 1 the alarm count, followed by four groups of four
	 * bytes for the slots. Each int is narrowed by a byte cast that keeps only its low 8 bits, so
	 * 300 becomes 44 and -1 becomes 0xFF; values must stay within 0 to 255 to arrive unchanged.
	 * Example: alarmTimes 1, with slot 1 set to switch 1, day 31, hour 7 and minute 30, gives 42
	 * 01 01 1F 07 1E, followed by twelve zero bytes when slots 2 to 4 are unset.
	 */
	public byte[] toBytes() {
		// Size is fixed: 2 header bytes plus 4 slots of 4 bytes each, 18 in all.
		byte[] result = new byte[18];
		result[0] = (byte) 0x42;
		result[1] = (byte) alarmTimes;
		result[2] = (byte) switch1;
		result[3] = (byte) day1;
		result[4] = (byte) hour1;
		result[5] = (byte) minute1;
		result[6] = (byte) switch2;
		result[7] = (byte) day2;
		result[8] = (byte) hour2;
		result[9] = (byte) minute2;
		result[10] = (byte) switch3;
		result[11] = (byte) day3;
		result[12] = (byte) hour3;
		result[13] = (byte) minute3;
		result[14] = (byte) switch4;
		result[15] = (byte) day4;
		result[16] = (byte) hour4;
		result[17] = (byte) minute4;
		return result;
	}


	public void setVibrationIntensity2(int vibrationIntensity) {
		this.vibrationIntensity2 = vibrationIntensity;
	}
	/**
	 * Day values come back exactly as set; toBytes narrows only its own copy, so a day of 300
	 * still reads 300 here.
	 */
	public int getDay1() {
		return day1;
	}

	public void setVibrationMode(VibrationMode vibrationMode) {
		this.vibrationMode = vibrationMode;
	}

	public int getDay2() {
		return day2;
	}

	public int getDay3() {
		return day3;
	}

	public int getDay4() {
		return day4;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getHour1() {
		return hour1;
	}

	public int getHour2() {
		return hour2;
	}

	public int getHour3() {
		return hour3;
	}

	public int getHour4() {
		return hour4;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getMemberId() {
		return memberId;
	}

	public int getMinute1() {
		return minute1;
	}

	public int getMinute2() {
		return minute2;
	}

	public int getMinute3() {
		return minute3;
	}

	public int getMinute4() {
		return minute4;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this alarm; it is null
	 * until setRepeatDay is called.
	 */
	public List getRepeatDay() {
		return repeatDay;
	}

	public String getTime() {
		return time;
	}

	public int getVibrationDuration() {
		return vibrationDuration;
	}
	
	public int getVibrationIntensity1() {
		return vibrationIntensity1;
	}

	
	public int getVibrationIntensity2() {
		return vibrationIntensity2;
	}

	public VibrationMode getVibrationMode() {
		return vibrationMode;
	}


	/**
	 * 获取总开关
	 * 
	 * @return
	 */
	public boolean isEnableSwitch() {
		return enableSwitch;
	}

	/**
	 * 获取开关1
	 * 
	 * @return
	 */
	public int getSwitch1() {
		return switch1;
	}

	/**
	 * 获取开关2
	 * 
	 * @return
	 */
	public int getSwitch2() {
		return switch2;
	}


	/**
	 * Prints every field, including those toBytes leaves out; repeatDay prints through the list's
	 * own toString.
	 */
	@Override
	public String toString() {
		return "PedometerAlarmClock [macAddress=" + macAddress + ", deviceId=" + deviceId + ", memberId=" + memberId + ", alarmTimes=" + alarmTimes + ", switch1=" + switch1 + ", day1=" + day1 + ", hour1=" + hour1 + ", minute1=" + minute1 + ", switch2=" + switch2 + ", day2=" + day2 + ", hour2=" + hour2 + ", minute2=" + minute2 + ", switch3=" + switch3 + ", day3=" + day3 + ", hour3=" + hour3 + ", minute3=" + minute3 + ", switch4=" + switch4 + ", day4=" + day4 + ", hour4=" + hour4 + ", minute4=" + minute4 + ", enableSwitch=" + enableSwitch + ", time=" + time + ", repeatDay=" + repeatDay + ", vibrationMode=" + vibrationMode + ", vibrationIntensity1=" + vibrationIntensity1 + ", vibrationIntensity2=" + vibrationIntensity2 + ", vibrationDuration=" + vibrationDuration + "]";
	}
}
