/*
 * Holds one scale measurement (weight in several units, body composition ratios, impedance values,
 * battery and voltage, status codes and a raw time byte array) and parcels it between Android
 * components. Setters fill it. writeToParcel flattens every stored field in a fixed order, and the
 * package-private Parcel constructor reads them back in that order, with utcBytes sent as a length
 * followed by its bytes. Only accuracyStatus has synchronized accessors; the other fields have no
 * locking.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Weighing data
 * deviceId:Equipment ID
 * */

public class WeightData_A2 implements Parcelable {
	/**
	 *Equipment ID
	 */
	private String deviceId;
	/**
	 * Unit selected on the measuring device
	 */
	private String deviceSelectedUnit = "kg";
	/**
	 * Device flag
	 */
	private int flag = 0;
	/**
	 *User code
	 */
	private int userNo;
	/**
	 *Device serial number
	 */
	private String deviceinedate;
	/**
	 * Broadcasting account number
	 */
	private String broadcastId;
	/**
	 *The local time
	 */
	private String date;
	
	/**
	 * Starts as four zero bytes and is public, so callers can replace or edit it directly.
	 * writeToParcel reads its length, so it must not be null when the object is parcelled.
	 */
	public byte[] utcBytes = new byte[4];
	
	
	/**
	 *Total weight
	 */
	private double weight;
	/**
	 *Fat rate
	 */
	private double pbf;
	/**
	 *Electrical resistance value
	 */
	private double resistance1;
	/**
	 *Electrical resistance value
	 */
	private double resistance2;
	/**
	 * Basal metabolism
	 */
	private float basalMetabolism;
	/**
	 *The fat content
	 */
	private float bodyFatRatio;
	/**
	 * Moisture rate
	 */
	private float bodyWaterRatio;
	/**
	 *Visceral fat level
	 */
	private float visceralFatLevel;
	/**
	 * Muscle mass rate
	 */
	private float muscleMassRatio;
	/**
	 * Bone density
	 */
	private float boneDensity;
	/**
	 * Device battery
	 */
	private byte battery;
	/**
	 * Measuring state
	 */
	private int weightStatus;
	/**
	 * Equipment resistance condition
	 */
	private int impedanceStatus;
	/**
	 *The power of the measuring machine
	 */
	private double voltageData;
	/**
	 * Whether there is additional measurement data
	 */
	public boolean hasAppendMeasurement = false;

	/**
	 * Weight in pounds
	 */
	private double lbWeightValue;
	/**
	 * Weight in st
	 */
	private double stWeightValue;
	/**
	 * St section value
	 */
	private int stSectionValue;
	/**
	 * The measurement accuracy status
	 */
	private String accuracyStatus;
	
	public static int codeZero = 0;
	public static int codeOne = 1;
	public static int codeTwo = 2;
	public static int codeBase = 0;
	public static int codeFour = 4;
	public static int codeAlt = 1;
	public static int codeThree = 3; 
	public static int codeFive = 5;
	
	
	public double getVoltageData() {
		return voltageData;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * Get weighing status
	 */
	public int getWeightStatus() {
		return weightStatus;
	}

	public boolean getHasAppendMeasurement() {
		return hasAppendMeasurement;
	}

    /**
     * Set accuracy state
     */
	public synchronized void setAccuracyStatus(String accuracyStatus) {
		// Synchronized on this instance together with getAccuracyStatus, so a reader on another
		// thread sees the latest value. No other field gets this guarantee.
		this.accuracyStatus = accuracyStatus;
	}

	public void setBasalMetabolism(float basalMetabolism) {
		this.basalMetabolism = basalMetabolism;
	}

	/**
	 * battery is a signed byte, so it can only hold -128 to 127. A caller that casts 200 to byte
	 * stores -56.
	 */
	public void setBattery(byte battery) {
		this.battery = battery;
	}

	public void setBodyFatRatio(float bodyFatRatio) {
		this.bodyFatRatio = bodyFatRatio;
	}

	public void setBodyWaterRatio(float bodyWaterRatio) {
		this.bodyWaterRatio = bodyWaterRatio;
	}

	public void setBoneDensity(float boneDensity) {
		this.boneDensity = boneDensity;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceSelectedUnit(String unit) {
		this.deviceSelectedUnit = unit;
	}

	/**
	 * The serial number is stored in deviceinedate. getDeviceSn reads the same field, and toString
	 * prints it as deviceSn.
	 */
	public void setDeviceSn(String deviceSn) {
		this.deviceinedate = deviceSn;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setHasAppendMeasurement(boolean hasAppendMeasurement) {
		this.hasAppendMeasurement = hasAppendMeasurement;
	}

	public void setImpedanceStatus(int impedanceStatus) {
		this.impedanceStatus = impedanceStatus;
	}

	public void setLbWeightValue(double lbValue) {
		this.lbWeightValue = lbValue;
	}

	public void setMuscleMassRatio(float muscleMassRatio) {
		this.muscleMassRatio = muscleMassRatio;
	}

	public void setPbf(double pbf) {
		this.pbf = pbf;
	}

	public void setResistance1(double resistance_1) {
		this.resistance1 = resistance_1;
	}

	public void setResistance2(double resistance_2) {
		this.resistance2 = resistance_2;
	}

	public void setStSectionValue(int stBetweenValue) {
		this.stSectionValue = stBetweenValue;
	}

	public void setStWeightValue(double stValue) {
		this.stWeightValue = stValue;
	}

	/**
	 * Stores the given array by reference. It must not be null if the object will be parcelled,
	 * because writeToParcel reads its length.
	 */
	public void setUtcBytes(byte[] utcBytes) {
		this.utcBytes = utcBytes;
	}

    public double computeFatRatio(double fat) {
        return 0.0;
    }

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

    public double computeWaterRatio(double water) {
        return 0.0;
	}

	public void setVisceralFatLevel(float visceralFatLevel) {
		this.visceralFatLevel = visceralFatLevel;
	}

	/**
	 * Shorter than toString: it leaves out deviceinedate, broadcastId, utcBytes, weightStatus,
	 * impedanceStatus, accuracyStatus and the lb and st values, and it labels itself WeightData.
	 */
	public String toLogString() {
		return "WeightData [deviceId=" + deviceId + ", date=" + date + ", userNo=" + userNo + ", weight=" + weight + ", pbf=" + pbf + ", resistance_1="
				+ resistance1 + ", resistance_2=" + resistance2 + ", unit=" + deviceSelectedUnit + ", flag=" + flag + ", BasalMetabolism=" + basalMetabolism
				+ ", BodyFatRatio=" + bodyFatRatio + ", BodyWaterRatio=" + bodyWaterRatio + ", VisceralFatLevel=" + visceralFatLevel + ", MuscleMassRatio="
				+ muscleMassRatio + ", BoneDensity=" + boneDensity + ", Battery=" + battery + ", voltageData=" + voltageData + ", hasAppendMeasurement="
				+ hasAppendMeasurement
				+ "]";
	}

	public void setVoltageData(double voltageData) {
		this.voltageData = voltageData;
	}

	/**
	 * 获取测量精确状态
	 */
	public synchronized String getAccuracyStatus() {
		return accuracyStatus;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public float getBasalMetabolism() {
		return basalMetabolism;
	}

	/**
	 * 设置称重状态
	 */
	public void setWeightStatus(int weightStatus) {
		this.weightStatus = weightStatus;
	}

	public byte getBattery() {
		return battery;
	}

	public float getBodyFatRatio() {
		return bodyFatRatio;
	}

	public float getBodyWaterRatio() {
		return bodyWaterRatio;
	}

	public float getBoneDensity() {
		return boneDensity;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public String getDate() {
		return date;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 测量单位
	 */
	public String getDeviceSelectedUnit() {
		// Returns kg until setDeviceSelectedUnit or a parcel supplies another value.
		return deviceSelectedUnit;
	}

	public String getDeviceSn() {
		return deviceinedate;
	}

	public int getFlag() {
		return flag;
	}

	public int getImpedanceStatus() {
		return impedanceStatus;
	}

	public double getLbWeightValue() {
		return lbWeightValue;
	}

	public float getMuscleMassRatio() {
		return muscleMassRatio;
	}

	public double getPbf() {
		return pbf;
	}

    public double getResistance1() {
        return resistance1;
    }

	public double getResistance2() {
		return resistance2;
	}

	public int getStSectionValue() {
		return stSectionValue;
	}

	public double getStWeightValue() {
		return stWeightValue;
	}
	
	/**
	 * Returns the internal array itself, so edits by the caller change this object.
	 */
	public byte[] getUtcBytes() {
		return utcBytes;
	}

	public int getUserNo() {
		return userNo;
	}

	public float getVisceralFatLevel() {
		return visceralFatLevel;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the byte values, for example [0, 0, 0, 0] for the default, rather
		// than the array's identity hash.
		return "WeightData_A2 [deviceSn=" + deviceinedate + ", broadcastId=" + broadcastId + ", date=" + date + ", UTCbytes=" + Arrays.toString(utcBytes) +", deviceId=" + deviceId
				+ ", userNo=" + userNo + ", weight=" + weight + ", pbf=" + pbf + ", resistance_1=" + resistance1 + ", resistance_2=" + resistance2
				+ ", deviceSelectedUnit=" + deviceSelectedUnit + ", flag=" + flag + ", BasalMetabolism=" + basalMetabolism + ", BodyFatRatio=" + bodyFatRatio
				+ ", BodyWaterRatio=" + bodyWaterRatio + ", VisceralFatLevel=" + visceralFatLevel + ", MuscleMassRatio=" + muscleMassRatio + ", BoneDensity="
				+ boneDensity + ", Battery=" + battery+ ", weightStatus=" + weightStatus+ ", impedanceStatus=" + impedanceStatus+ ", voltageData=" + voltageData
				+", hasAppendMeasurement="+hasAppendMeasurement
				+", accuracyStatus="+accuracyStatus
				+ ", lbWeightValue=" + lbWeightValue+", stWeightValue="+stWeightValue+", stSectionValue="+stSectionValue+"]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence of writes is the wire format. The Parcel constructor must read the same
		// types in the same order, so any field change needs both methods edited together.
		dest.writeString(deviceinedate);
		dest.writeString(broadcastId);
		dest.writeString(date);
		// The length goes ahead of the bytes so the reader can allocate an array of exactly that
		// size before readByteArray, which requires the two sizes to match.
		dest.writeInt(utcBytes.length);
		dest.writeByteArray(utcBytes);
		dest.writeString(deviceId);
		dest.writeInt(userNo);
		dest.writeDouble(weight);
		dest.writeDouble(pbf);
		dest.writeDouble(resistance1);
		dest.writeDouble(resistance2);
		dest.writeString(deviceSelectedUnit);
		dest.writeInt(flag);
		dest.writeFloat(basalMetabolism);
		dest.writeFloat(bodyFatRatio);
		dest.writeFloat(bodyWaterRatio);
		dest.writeFloat(visceralFatLevel);
		dest.writeFloat(muscleMassRatio);
		dest.writeFloat(boneDensity);
		dest.writeByte(battery);
		dest.writeInt(weightStatus);
		dest.writeInt(impedanceStatus);
		dest.writeDouble(voltageData);
		// The flag is sent as byte 1 for true and 0 for false, and the reader treats any nonzero
		// byte as true.
		dest.writeByte((byte) (hasAppendMeasurement?1:0));
		dest.writeDouble(lbWeightValue);
		dest.writeDouble(stWeightValue);
		dest.writeInt(stSectionValue);
		dest.writeString(accuracyStatus);
	}

	/**
	 * Android reads this static CREATOR to rebuild instances, since the Parcel constructor is
	 * package-private.
	 */
	public static final Creator CREATOR = new WeightDataA2Creator();

	/**
	 * Leaves deviceSelectedUnit at kg, flag at 0, utcBytes at four zero bytes and
	 * hasAppendMeasurement false.
	 */
	public WeightData_A2() {
		super();
	}
	
	WeightData_A2(Parcel in) {
		deviceinedate = in.readString();
		broadcastId = in.readString();
		date = in.readString();
		// Sized from the int written just before the array, so a parcel from an object whose
		// utcBytes had some other length still reads correctly.
		utcBytes = new byte[in.readInt()];
		in.readByteArray(utcBytes);
		deviceId = in.readString();
		userNo = in.readInt();
		weight = in.readDouble();
		pbf = in.readDouble();
		resistance1 = in.readDouble();
		resistance2 = in.readDouble();
		// Overwrites the kg default with whatever was parcelled, including null.
		deviceSelectedUnit = in.readString();
		flag = in.readInt();
		basalMetabolism = in.readFloat();
		bodyFatRatio = in.readFloat();
		bodyWaterRatio = in.readFloat();
		visceralFatLevel = in.readFloat();
		muscleMassRatio = in.readFloat();
		boneDensity = in.readFloat();
		battery = in.readByte();
		weightStatus = in.readInt();
		impedanceStatus = in.readInt();
		voltageData = in.readDouble();
		hasAppendMeasurement = in.readByte()!=0;
		lbWeightValue = in.readDouble();
		stWeightValue = in.readDouble();
		stSectionValue = in.readInt();
		accuracyStatus = in.readString();
	}

}
