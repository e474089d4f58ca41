/*
 * Holds vibration and sound settings for one user slot on a device and turns them into a 12-byte
 * command with toBytes. The two enable flags decide which sections toBytes writes and where the
 * sound section lands, so the flags and values must be set before the call. macAddress and
 * deviceId are only stored and printed.
 */
package com.calrovia.ble.bean;

public class VibrationVoice {
	private String macAddress;// mac地址

	private String deviceId;// 设备id
	private int productUserNumber; // 设备对应的用户编号

/*
 * 振动部分 	
*/
	private int vibrationIntensity;// 振动强度

	private int vibrationTimes; // 振动次数

	/**
	 * Float durations are narrowed to a byte in toBytes: the fraction is dropped toward zero and
	 * only the low 8 bits are kept, so 2.7f becomes 2.
	 */
	private float continuousVibrationTime;// 持续震动时间

	private float pauseVibrationTime;// 震动间隔时间
/*
 * 音乐部分
*/
	private int soundSelect;// 声音类别

	private int soundTimes;// 音乐次数

	/**
	 * Starts at 100 rather than 0, so a sound section built without setVolumeSetting still carries
	 * 100.
	 */
	private int volumeSetting =100;// 音量设置

	private float continuousSoundTime;// 声音持续时间

	private float pauseSoundTime;// 音乐间隔时间
/*
 * 开关
*/	
	private boolean isEnableVibration;// 震动开关
	
	private boolean isEnableSound;// 音乐开关
	
	public VibrationVoice() {
	}

	public void setVibrationIntensity(int vibrationIntensity) {
		this.vibrationIntensity = vibrationIntensity;
	}

	public void setVibrationTimes(int vibrationTimes) {
		this.vibrationTimes = vibrationTimes;
	}

	public void setVolumeSetting(int volumeSetting) {
		this.volumeSetting = volumeSetting;
	}

	/**
	 * 转换成命令字节
	 * 
	 * @return
	 */
	public byte[] toBytes() {
		// Byte 0 is the fixed value 0x54 and byte 1 a flag sum (1 for vibration, 2 for sound, 3
		// for both). Byte 2 holds the user number, and the sections start at byte 3. Tail bytes
		// left unused stay 0 because a new array is zero-filled.
		byte[] result = new byte[12];
		// Next free byte for the sound section; it moves to 7 only when vibration has taken bytes
		// 3 to 6.
		int index = 3;
		result[0] = (byte) 0x54;                                 //指令头
		if (this.isEnableVibration) {
			result[1] += 1;
			result[3] =(byte)this.vibrationIntensity;             //振动强度
			result[4] =(byte)this.vibrationTimes;                 //振动次数
			result[5] =(byte)this.continuousVibrationTime;       //持续震动时间
			result[6] =(byte)this.pauseVibrationTime;             //震动间隔时间
			index+=4;
		}
		if (this.isEnableSound) {
			result[1] += 2;
			// Writes five bytes from index onward. With both sections on, they fill bytes 7 to 11
			// and use the whole array; with sound alone, they fill 3 to 7 and leave 8 to 11 at 0.
			// Example: sound only, select 1, times 3, volume 100, durations 2.5f and 1f, user 1
			// gives 54 02 01 01 03 64 02 01 00 00 00 00.
			result[index++] =(byte)this.soundSelect;              //声音选择
			result[index++] =(byte)this.soundTimes;               //音乐播放次数
			result[index++] =(byte)this.volumeSetting;            //音量设置      
			result[index++] =(byte)this.continuousSoundTime;      //声音持续时间
			result[index++] =(byte)this.pauseSoundTime;           //音乐间隔时间
		}
		// Written last but at a fixed slot; the sections start at 3, so this byte is never
		// overwritten, and a number above 255 keeps only its low 8 bits.
		result[2] =(byte)this.productUserNumber;                  //设备对应的用户编号
		return result;
	}

	public float getContinuousSoundTime() {
		return continuousSoundTime;
	}

	public float getContinuousVibrationTime() {
		return continuousVibrationTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public float getPauseSoundTime() {
		return pauseSoundTime;
	}

	public float getPauseVibrationTime() {
		return pauseVibrationTime;
	}

	public int getProductUserNumber() {
		return productUserNumber;
	}

	public int getSoundSelect() {
		return soundSelect;
	}

	public int getSoundTimes() {
		return soundTimes;
	}

	public int getVibrationIntensity() {
		return vibrationIntensity;
	}

	public int getVibrationTimes() {
		return vibrationTimes;
	}

	public int getVolumeSetting() {
		return volumeSetting;
	}

	public boolean isEnableSound() {
		return isEnableSound;
	}

	public boolean isEnableVibration() {
		return isEnableVibration;
	}

	public void setContinuousSoundTime(float continuousSoundTime) {
		this.continuousSoundTime = continuousSoundTime;
	}

	public void setContinuousVibrationTime(float continuousVibrationTime) {
		this.continuousVibrationTime = continuousVibrationTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEnableSound(boolean isEnableSound) {
		this.isEnableSound = isEnableSound;
	}

	public void setEnableVibration(boolean isEnableVibration) {
		this.isEnableVibration = isEnableVibration;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setPauseSoundTime(float pauseSoundTime) {
		this.pauseSoundTime = pauseSoundTime;
	}

	public void setPauseVibrationTime(float pauseVibrationTime) {
		this.pauseVibrationTime = pauseVibrationTime;
	}

	public void setProductUserNumber(int productUserNumber) {
		this.productUserNumber = productUserNumber;
	}

	public void setSoundSelect(int soundSelect) {
		this.soundSelect = soundSelect;
	}

	public void setSoundTimes(int soundTimes) {
		this.soundTimes = soundTimes;
	}

	@Override
	public String toString() {
		return "VibrationVoice [macAddress=" + macAddress + ", deviceId=" + deviceId + ", productUserNumber=" + productUserNumber + ", vibrationIntensity=" + vibrationIntensity + ", vibrationTimes=" + vibrationTimes + ", continuousVibrationTime=" + continuousVibrationTime + ", pauseVibrationTime=" + pauseVibrationTime + ", soundSelect=" + soundSelect + ", soundTimes=" + soundTimes + ", volumeSetting=" + volumeSetting + ", continuousSoundTime=" + continuousSoundTime + ", pauseSoundTime=" + pauseSoundTime + ", isEnableVibration=" + isEnableVibration + ", isEnableSound=" + isEnableSound + "]";
	}


}
