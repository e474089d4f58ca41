/*
 * Holds one wearer's profile and device settings: body measures, units, clock format, week start,
 * weekly goals and athlete data. These are filled through setters and read by the encode methods,
 * each of which builds one fixed byte packet from the field values at call time. Optional values
 * count as set when positive or inside a known range, and each packet marks the values present in
 * a flag byte. The user slot number, 1 by default, is copied into the profile, athlete and
 * target-step packets. The two detection-pause times are read and written under the object's lock.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;
import constant.ActivityType;
import constant.DataType;
import constant.DistanceUnit;
import constant.Gender;
import constant.HourSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PedometerUserInfo {
	
	
	/**
	 * 
	 * M5
	 */
	public final static String MODEL_CODE="M5";
	/**
	 * productUserNumber default =1
	 */
	private byte productUserNumber=1;
	/**
	 *  broadcast
	 */
	private String broadcastId;
	
	/**
	 * 
	 * stride
	 *
	 */
	private float stride;
	
	/** 
	 * product model
	 */
	private String productModel;
	
    /**
     * getBroadcastId
     * @return broadcastId
     */
    public String getBroadcastId()
    {
    	return this.broadcastId;
    }
    
    /**
     * setBroadcastId 
     * @param broadcastId
     */
    public void setBroadcastId(String broadcastId)
    {
    	this.broadcastId=broadcastId;
    }
    
    
   
    /***
     * 设置手环用户编号
     * @param	productUserNumber
     */
    public void setProductUserNumber(byte productUserNumber)
    {
    	this.productUserNumber=productUserNumber;
    }
    
    
	
	/**
	 * 
	 * memberId is not same as device ID
	 */
	@Deprecated
	private String memberId;
	
	/**
	 * 设置每周周目标步数
	 */
	private int weekTargetSteps;
	/**
	 * 设置每周周目标卡路里
	 */
	private float weekTargetCalories;
	
	
	/**
	 * 设置每周周目标距离
	 */
	private float weekTargetDistance;
	
	/**
	 * 设置每周周目标运动时间
	 */
	private float weekTargetExerciseAmount;
    
	/**
	 * 体重数据单位
	 */
	private String weightUnit;
	
	/**
	 * 距离单位
	 */
	@Deprecated
	private byte unit;
	
	/**
	 * 距离单位
	 */
	private DistanceUnit lengthUnit;
	
	
	/**
	 * 时钟制式
	 */
	private HourSystem hourSystem;
	
	
	
	
	/*************************
	 * 				用户信息
	 *****************************/	
    private int age;
    /**
     * encodeUserInfoPacket writes 1 only for MALE and 0 for anything else, including null;
     * encodeAthletePacket writes a gender code only for MALE or FEMALE and skips the field
     * otherwise.
     */
    private Gender userGender;
    /**
     * A value of 0 or less counts as unset: the profile packet then drops its weight field and the
     * user info packet sends its preset weight bytes.
     */
    private float weight;
    /**
     * 体重单位
     * @return
     */
    public String getWeightUnit()
    {
    	return this.weightUnit;
    }
   
    /**
     * Same rule as weight: 0 or less leaves height out of the profile packet and sends preset
     * bytes in the user info packet.
     */
    private float height;
    
    /***
     * 每周起始日
     */
    private int weekStart;
    /**
     * athlete activity level
     */
    private int athleteActivityLevel;
    
    /**
     * is athlete?
     */
    private boolean isAthlete;
    
    /**
     * MAC地址
     */
    private String macAddress;
    /**
     * target state
     */
    private ActivityType targetState;
    /**
     * Deprecated, but still settable and printed by toString; no encode method reads it.
     */
    @Deprecated
    private int previousDeviceSteps;
    @Deprecated
    private boolean isClearData;
    		
    /**
     * 每周目标步数
     * @return
     */
    public int getWeekTargetSteps()
    {
    	return this.weekTargetSteps;
    }
    
    
    /**
     * 获取每周锻炼时长
     * @return
     */
    public float getWeekTargetExerciseAmount()
    {
    	return this.weekTargetExerciseAmount;
    }
    
    
    
    public float getWeight()
	{
		return weight;
	}
    
    /**
     *是否是运动员
     * @return
     */
    public boolean isAthlete()
    {
    	return isAthlete;
    }
    /***
     * 是否需要清除手环计步
     * @return
     */
    public boolean isClearData()
    {
    	return isClearData;
    }
    
    /**
     * 是否已经设置了用户身体参数 体重、身高和年龄，不可以为0
     * @return
     */
    public boolean isBodyInfoComplete()
    {
    	// The profile packet checks each of these on its own, so a partial set is still encoded.
    	return weight >0 &&height>0 &&age >0;
    }
    
    /**
     * 设置是否启动心率检测
     */
     private boolean enableHeartRateDetect;
    
    
    public boolean isEnableHeartRateDetect() {
		return enableHeartRateDetect;
	}
    
    
    /**
     * 检查单位信息是否已经设置
     * @return
     */
    public boolean isUnitSet()
    {
    		
    		// Returns true when either setting holds a known value, so one of the two may still be
    		// null.
    		return (this.hourSystem==HourSystem.HOUR_12 ||this.hourSystem==HourSystem.HOUR_24)
    				|| (this.lengthUnit==DistanceUnit.KILOMETER ||this.lengthUnit==DistanceUnit.MILE);
    		
    	
    }
    
    /**
     * 判断每星期开始日期是否设置合法
     * @return
     */
    public boolean isWeekStartValid(){
    	
    	// The same 1-or-2 range encodeAthletePacket uses to decide whether to write the week
    	// start.
    	return this.weekStart ==1 ||this.weekStart ==2;
    	
    }
    
    /**
     * 是否设置每周步数目标
     * @return
     */
    public boolean hasWeekTargetSteps()
    {
    	return this.weekTargetSteps>0;
    }
    
    
    
	
	public PedometerUserInfo() {
	}
	
    

	
	
	public void setAge(int age) {
		this.age = age;
	}
	public void setAthlete(boolean isAthlete) {
		this.isAthlete = isAthlete;
	}
	public void setAthleteActivityLevel(int activityLevel) {
		this.athleteActivityLevel = activityLevel;
	}
	

	
	public void setClearData(boolean isClearData) {
		this.isClearData = isClearData;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * 设置休眠结束时间
	 * @param disable_detect_end_time
	 */
	synchronized public void setDisableDetectEndTime(String disable_detect_end_time){
		this.disableDetectEndTime = disable_detect_end_time;
	}

	/**
	 * 设置休眠起始时间
	 * @param disable_detect_start_time
	 */
	
	synchronized public void setDisableDetectStartTime(String disable_detect_start_time) {
		this.disableDetectStartTime = disable_detect_start_time;
	}
	/***
	 * turn on/off heartRate detect
	 * @param enableHeartRateDetect
	 */
	public void setEnableHeartRateDetect(boolean enableHeartRateDetect) {
		this.enableHeartRateDetect = enableHeartRateDetect;
	}
	
	/**
	 * 身高
	 * @param height
	 */
	public void setHeight(float height) {
		this.height = height;
	}
	public void setHourSystem(HourSystem hourSystem) {
		this.hourSystem = hourSystem;
	}
	
	/**
	 * 距离数据单位
	 * @param lengthUnit
	 */
	public void setLengthUnit(DistanceUnit lengthUnit) {
		this.lengthUnit = lengthUnit;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
    /**
     * 设置会员ID,不是手表deviceID
     * @param memberId
     */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
	
	
	
	public void setPreviousDeviceSteps(int previousDeviceSteps) {
		this.previousDeviceSteps = previousDeviceSteps;
	}
	
	
	
	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}
	
	/**
	 * step length
	 * @param stride
	 */
	public void setStride(float stride) {
		this.stride = stride;
	}
	
	public void setTargetState(ActivityType targetState) {
		this.targetState = targetState;
	}
	/**
	 * 
	 * @param unit   单位
	 */
	public void setUnit(byte unit) {
		this.unit = unit;
	}
	
	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}
	
	/**
	 * 设置每周的开始日期
	 * @param weekStart
	 */
	public void setWeekStart(int weekStart) {
		this.weekStart = weekStart;
	}
	
	/**
	 * 设置每周周目标 卡类路里
	 * @param weekTargetCalories
	 */
	public void setWeekTargetCalories(float weekTargetCalories) {
		this.weekTargetCalories = weekTargetCalories;
	}
	
	
	/**
	 * 设置每周周目标运动距离
	 * @param weekTargetDistance
	 */
	public void setWeekTargetDistance(float weekTargetDistance) {
		this.weekTargetDistance = weekTargetDistance;
	}
	
	
	
	/**
	 * 设置每周周目标运动时长
	 * @param weekTargetExerciseAmount
	 */
	public void setWeekTargetExerciseAmount(float weekTargetExerciseAmount) {
		this.weekTargetExerciseAmount = weekTargetExerciseAmount;
	}
	/**
	 * 设置每周目标步数
	 * @param weekTargetSteps
	 */
	public void setWeekTargetSteps(int weekTargetSteps) {
		this.weekTargetSteps = weekTargetSteps;
	}
	
	
	
	
	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	/**
	 * 体重单位
	 * @param weightUnit
	 */
	public void setWeightUnit(String weightUnit)
	{
		this.weightUnit=weightUnit;
	}
	
	
	
	
	public int getAge() {
		return age;
	}

	public int getAthleteActivityLevel() {
		return athleteActivityLevel;
	}

	

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Getters and setters for both times share the object's lock, so a read from another thread
	 * sees the last value set.
	 */
	synchronized public String getDisableDetectEndTime() {
		return disableDetectEndTime;
	}
	synchronized public String getDisableDetectStartTime() {
		return disableDetectStartTime;
	}
	public float getHeight() {
		return height;
	}

	public HourSystem getHourSystem() {
		return hourSystem;
	}

	public float getWeekTargetCalories() {
		return weekTargetCalories;
	}
	
	
	public float getWeekTargetDistance() {
		return weekTargetDistance;
	}
	public DistanceUnit getLengthUnit() {
		return lengthUnit;
	}
	
	
	
	public String getMacAddress() {
		return macAddress;
	}
	
	
	/**
	 * 获取手表用户ID
	 * @return
	 */
	public String getMemberId() {
		return memberId;
	}
	/**
	 * 获取上一次用户数据计步
	 * @return
	 */
	public int getPreviousDeviceSteps() {
		return previousDeviceSteps;
	}
	/**
	 * 
	 * product model
	 * @return
	 */
	public String getProductModel() {
		return productModel;
	}

	/***
	 * 用户编号
	 * @return
	 */
	public byte getProductUserNumber() {
		return productUserNumber;
	}
	
	
	public float getStride() {
		return stride;
	}
	
	public ActivityType getTargetState() {
		return targetState;
	}
	
	public byte getUnit() {
		return unit;
	}
	
	
	

	
	
	/**
	 * 手表ID
	 */
	private String deviceId;
	
	/***
	 * 休眠起始时间
	 */
	private String disableDetectStartTime;
	
	
	/***
	 * 休眠结束时间
	 */	
	private String disableDetectEndTime;
	
	
	

	/**
	 * Builds the 18-byte profile packet: byte 0 is 5, byte 1 holds the presence flags, byte 2 the
	 * unit bits and byte 3 the user number. Weight, height and age are then packed from byte 4,
	 * with absent fields skipped; unused trailing bytes stay 0.
	 */
	public  byte[] encodeProfilePacket()
	 {
		 byte[] data=new byte[18];
		 data[0]=5;
		
		 // bit 0 is always set; the other bits mark which fields follow
		 byte index=0x01;
		 // height and age move forward when no weight is written
		 int position=8;
		 data[2]=0x00;
		 //时间制式
		 if(this.hourSystem ==HourSystem.HOUR_12)
		 {
			 // 0x08 marks the 12-hour clock and 0x04 marks miles; null or other values leave the
			 // bits clear, the same bits encodeUnitPacket writes.
			 data[2] =(byte)(data[2] | 0x08);
		 }
		 //距离单位
		 if(this.lengthUnit==DistanceUnit.MILE)
		 {
			 data[2] =(byte)(data[2] | 0x04);
		 }
		 data[3]=this.productUserNumber;
		 if(this.weight>0f)
		 {
			 // 0x03 sets bit 1 and repeats bit 0; the four bytes are copied in the order
			 // ByteUtils.floatToBytes returns them.
			 index=(byte)(index | (byte)0x03);
			 byte[] weightArray = ByteUtils.floatToBytes(weight);
			 data[4]=weightArray[0];
			 data[5]=weightArray[1];
			 data[6]=weightArray[2];
			 data[7]=weightArray[3];
		 }
		 else
		 {
			 // With no weight, height starts at byte 4. Example: weight 0, height 170 and age 30
			 // put height in bytes 4-5, age in byte 6 and flags 0x49; adding weight 70 moves
			 // height to 8-9 and age to 10, and the flags become 0x4B.
			 position=4;
		 }
		 if(this.height>0f)
		 {
			 index=(byte)(index | (byte)0x08);
			 byte[] heightArray = ByteUtils.floatToShortBytes(height);
			 data[position]=heightArray[0];
			 position++;
			 data[position]=heightArray[1];
			 position++;
		 }
		 if(this.age>0){
			 index=(byte)(index | (byte)0x40);
			 // Age is written at the next free position without advancing it, so it must stay the
			 // last field; only its low 8 bits are kept.
			 data[position] =(byte)age;
		 }
		 data[1]=index;
		return data;
	}  
	 /**
	 * 编码M5用户信息:年龄、性别、体重、身高
	 * @return
	 */
	
	public byte[] encodeUserInfoPacket()
	{	
		// Builds the user info packet: command code, age byte, gender byte, then four weight bytes
		// and four height bytes, each replaced by the preset defaults when its value is 0 or less.
		ByteBuffer byteBuffer=ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put((byte)DataType.PUSH_M5_USER_INFO.getCode());
		byteBuffer.put((byte)this.age);
		byteBuffer.put((byte)(this.userGender==Gender.MALE?1:0));
		byte[] weight={(byte)0xFF,0x00,(byte)0x02,(byte)0x58};
		byte[] hight={(byte)0xFE,0x00,0x00,(byte)0xAF};
		if(this.weight>0)
		{
			float tempWeight=0f;
			// Weight is clamped to 5–300 before encoding, so 350 is sent as 300 and 2 as 5.
			if(this.weight>300f)
			{
				tempWeight=300f;
			}
			else if(this.weight<5f)
			{
				tempWeight=5f;
			}
			else {
				tempWeight=this.weight;
			}
			
			weight =ByteUtils.toByteArray(ByteUtils.encodeFloat(tempWeight));
		}
		if(this.height>0)
		{
			float tempHeight=0f;
			// Height is clamped to 0.5–3, so 1.75 passes unchanged while 170 is sent as 3.
			if(this.height>3)
			{
				tempHeight=3f;
			}
			else if(this.height<0.5)
			{
				tempHeight=0.5f;
			}
			else {
				tempHeight=this.height;
			}
			hight=ByteUtils.toByteArray(ByteUtils.encodeFloat(tempHeight));
		
			
		}
		byteBuffer.put(weight);
		byteBuffer.put(hight);
		// Only the written bytes are returned, 11 when each encoded value takes four bytes, rather
		// than the 20 allocated.
		return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
	}
	 /**
	  * Carries only the unit bits in byte 2, laid out as in the profile packet, with byte 0 set to
	  * 5 and byte 1 left at 0.
	  */
	 public byte[] encodeUnitPacket()
	 {
		 byte[] data=new byte[3];
		 data[0]=5;
		 data[1]=0x00;
		 data[2]=0x00;
		 //时间制式
		 if(this.hourSystem ==HourSystem.HOUR_12)
		 {
			 data[2] =(byte)(data[2] | 0x08);
		 }
		 //距离单位
		 if(this.lengthUnit==DistanceUnit.MILE)
		 {
			 data[2] =(byte)(data[2] | 0x04);
		 }
		 return data;
		 
	 }
	public Gender getUserGender() {
		return userGender;
	}
	/**
	 * 每星期起始日
	 * @return
	 */
	public int getWeekStart() {
		return weekStart;
	}
	@Override
	public String toString() {
		return "PedometerUserInfo [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", memberId=" + memberId
				+ ", productUserNumber=" + productUserNumber
				+ ", stride=" + stride + ", height="
				+ height + ", weight=" + weight + ", weekStart=" + weekStart 
				+ ", weekTargetSteps=" + weekTargetSteps + ", weekTargetCalories=" + weekTargetCalories + ", weekTargetDistance="+weekTargetDistance+", weekTargetExerciseAmount="+weekTargetExerciseAmount
				+ ", weightUnit=" + weightUnit + ", unit=" + unit + ", lengthUnit="
				+ lengthUnit + ", hourSystem=" + hourSystem + ", age=" + age
				+ ", userGender=" + userGender +", athleteActivityLevel=" + athleteActivityLevel + ", isAthlete=" +isAthlete+ ", macAddress=" + macAddress + ", targetState=" + targetState
				+ ", previousDeviceSteps=" + previousDeviceSteps
				+ ", isClearData=" + isClearData
				+ ", enableHeartRateDetect=" + enableHeartRateDetect
				+ ", " +
						"disableDetectStartTime=" + disableDetectStartTime
				+ ", " +
						"disableDetectEndTime=" + disableDetectEndTime
				+ ", productModel=" + productModel
				+ "]";
	}


	
	/**
	 * 性别编码: 男1, 女2, 运动员分别为3和4, 其他为1
	 */
	private int genderCode(Gender gender, boolean isAtheletes)
	{
		int code=1;
		if(gender==Gender.MALE)
		{
			if(isAtheletes)
			{
				code=3;
			}
			else
			{
				code=1;
			}
			
			
		} 
		else if(gender==Gender.FEMALE)
		{
			if(isAtheletes)
			{
				code=4;
			}
			else
			{
				code=2;
			}
		}
		else
		{
			code=1;
		}
		return code;
	}
	
	
	 /**
	  * Builds the 11-byte athlete packet: byte 0 is 4, byte 2 a fixed 100 and byte 3 the user
	  * number. Optional fields are packed from byte 4, with their presence bits gathered in byte
	  * 1.
	  */
	 public byte[] encodeAthletePacket()
	 {
		 byte[] data=new byte[11];
		 data[0]=4;
		 byte i=0x01;
		 data[2]=(byte)100;
		 data[3]=this.productUserNumber;
		 byte index=0x04;
		//用户性别
		if(this.userGender==Gender.FEMALE || this.userGender==Gender.MALE){ 
			
			// Only male or female users get this field and flag 0x02; any other gender leaves byte
			// 4 for the next field.
			data[index]=(byte)genderCode( this.userGender, this.isAthlete);
			index++;
			i=(byte) (i | (byte)0x02);
		}
		//运动员运动级别
		if(this.athleteActivityLevel>=1 && this.athleteActivityLevel<=5)
		{
				// Levels outside 1–5 are skipped along with flag 0x04.
				data[index]=(byte)this.athleteActivityLevel;
				
				index++;
				i=(byte) (i | (byte)0x04);
			 
		}
		//每周起始日期
		if(this.weekStart==1 ||this.weekStart==2)
		{
			i= (byte) (i | (byte)0x10);
			// Written without advancing index, so the week start must be the last field. Example:
			// a female athlete at level 3 with week start 2 gives bytes 4–6 = 4, 3, 2 and flags
			// 0x17.
			data[index]=(byte)this.weekStart;
		}
		data[1]=i;
		return data;
	 }
	 /**
	  * Builds the 19-byte weekly step-goal packet: byte 0 is 8 and byte 2 the user number. The
	  * goal goes in bytes 3–6 with flag 0x02 only when it is above 0; otherwise only flag bit 0 is
	  * sent and the goal bytes stay 0.
	  */
	 public byte[] encodeTargetStepsPacket()
	 {
		 byte[] data=new byte[19];
		 byte index=0x01;
		 data[0]=8;
		 data[2]=this.productUserNumber;
		 if(this.weekTargetSteps>0)
		 {
			 index =(byte) (index | (byte)0x02);
			 // The bytes are copied through in whatever order DataParser.intToBytes returns them.
			 byte[] valueArray=DataParser.intToBytes(weekTargetSteps);
			 data[3]=valueArray[0];
			 data[4]=valueArray[1];
			 data[5]=valueArray[2];
			 data[6]=valueArray[3]; 
		 }
		 data[1]=index;
		 return data;
	 }
	
}
