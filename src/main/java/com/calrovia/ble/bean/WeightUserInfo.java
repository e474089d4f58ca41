/*
 * Holds a weight-scale user's profile on top of the base device fields and packs part of it into a
 * 15-byte array in toBytes. setAge and setProductUserNumber drop out-of-range input and keep the
 * previous value. The other setters store whatever they receive. Enums reach the array through the
 * private mappers toSexCode and toUnitCode. The public unitFromCode reverses the unit mapping, so
 * LB, ST and KG survive a round trip. The multi-byte float fields rely on the encoding chosen by
 * ByteUtils.
 */
package com.calrovia.ble.bean;

import constant.Gender;
import constant.WeightUnit;
import com.calrovia.ble.call.ByteUtils;

/**
 * 体重用户信息
 * 
 */
public class WeightUserInfo extends BaseDeviceInfo
{
	/**
	 * Male and age 20 are what toBytes sends if setSex and setAge are never called, or if setAge
	 * rejects every value it is given.
	 */
	private Gender sex = Gender.MALE;
	private int age = 20;
	/**
	 * The constructor overwrites this 1.0f, so a new instance reports a height of 1.65.
	 */
	private float height = 1.0f;
	private boolean isAthlete;
	private int athleteActivityLevel;
	private float weight;
	// 读写类型
	private byte flags = (byte) 0xDF;
	/**
	 * The unit starts as null, and toUnitCode sends null as 0, the same code it uses for UNIT_KG.
	 */
	private WeightUnit unit;
	private float goalWeight;
	private float waistline;
	private int productUserNumber = 1;

	public WeightUserInfo()
	{
		this.height = 1.65f;
		this.isAthlete = false;
		this.athleteActivityLevel = 0;
		this.weight = 0.00f;
	}

	/**
	 * Gender and athlete status share one code. MALE gives 1, or 3 for an athlete. FEMALE gives 2,
	 * or 4 for an athlete. Any other value, null included, falls back to 1, and the athlete flag
	 * is then dropped.
	 */
	private int toSexCode(Gender gender, boolean isAthlete)
	{
		if (gender == Gender.MALE)
		{
			if (isAthlete)
				return 3;
			else
				return 1;
		}
		else if (gender == Gender.FEMALE)
		{
			if (isAthlete)
				return 4;
			else
				return 2;
		}
		return 1;
	}

	/**
	 * Only 1 and 2 are recognised; any other code, such as 0 or 7, maps to UNIT_KG.
	 */
	public static WeightUnit unitFromCode(int code)
	{
		if (code == 1)
		{
			return WeightUnit.UNIT_LB;
		}
		else if (code == 2)
		{
			return WeightUnit.UNIT_ST;
		}

		return WeightUnit.UNIT_KG;
	}

	private int toUnitCode(WeightUnit unit)
	{
		if (unit == WeightUnit.UNIT_LB)
			return 1;
		else if (unit == WeightUnit.UNIT_ST)
			return 2;

		return 0;
	}

	public void setFlags(byte flags)
	{
		this.flags = flags;
	}

	/**
	 * @param goalWeight
	 *            the goalWeight to set
	 */
	public void setGoalWeight(float goalWeight)
	{
		this.goalWeight = goalWeight;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(float height)
	{
		this.height = height;
	}

	/**
	 * @param productUserNumber
	 *            the productUserNumber to set
	 */
	public void setProductUserNumber(int productUserNumber)
	{
		// Negative numbers are ignored and the old value, 1 by default, is kept; zero is accepted.
		// toBytes sends only the low 8 bits, so 256 would go out as 0.
		if (productUserNumber >= 0)
			this.productUserNumber = productUserNumber;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(Gender sex)
	{
		this.sex = sex;
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(WeightUnit unit)
	{
		this.unit = unit;
	}

	/**
	 * @param waistline
	 *            the waistline to set
	 */
	public void setWaistline(float waistline)
	{
		this.waistline = waistline;
	}

	/**
	 * @param weight
	 *            the weight to set
	 */
	public void setWeight(float weight)
	{
		this.weight = weight;
	}

	/**
	 * @return the deviceId
	 */
	@Override
	public String getDeviceId()
	{
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	@Override
	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	/**
	 * 获得用户年龄
	 * 
	 * @return
	 */
	public int getAge()
	{
		return age;
	}

	public int getAthleteActivityLevel()
	{
		return athleteActivityLevel;
	}

	public byte[] toBytes()
	{
		byte[] bytes = new byte[15];
		// Every array starts with the fixed byte 81.
		bytes[0] = 81;

		bytes[1] = (byte) 0xDF;

		bytes[2] = (byte) productUserNumber;
		bytes[3] = (byte) toSexCode(sex, isAthlete);
		// setAge keeps age within 1 to 149. Values above 127 read back as negative Java bytes; for
		// example, 130 becomes -126.
		bytes[4] = (byte) age;

		// ByteUtils decides how the float height becomes two bytes, and those two bytes are copied
		// in the same order into positions 5 and 6.
		byte[] intBytes = ByteUtils.floatToShortBytes(height);

		bytes[5] = intBytes[0];
		bytes[6] = intBytes[1];

		// athleteActivityLevel has no range check, and only its low 8 bits are written.
		bytes[7] = (byte) athleteActivityLevel;

		bytes[8] = (byte) toUnitCode(unit);

		// intBytes is reused here, and its four goal-weight bytes fill positions 9 to 12 in the
		// order ByteUtils returns them.
		intBytes = ByteUtils.floatToIntBytes(goalWeight);

		bytes[9] = intBytes[0];
		bytes[10] = intBytes[1];
		bytes[11] = intBytes[2];
		bytes[12] = intBytes[3];

		return bytes;
	}

	/**
	 * 获取flag字段，用于标识当前数据的请求类型
	 * 
	 * @return
	 */
	public byte getFlags()
	{
		return flags;
	}

	/**
	 * 获取设置的目标体重
	 * 
	 * @return
	 */
	public float getGoalWeight()
	{
		return goalWeight;
	}

	/**
	 * 获得用户身高(m,精确到厘米)
	 * 
	 * @return
	 */
	public float getHeight()
	{
		return height;
	}

	/**
	 * 获取产品用户号
	 * 
	 * @return
	 */
	public int getProductUserNumber()
	{
		return productUserNumber;
	}

	/**
	 * 获得用户性别
	 * 
	 * @return
	 */
	public Gender getSex()
	{
		return sex;
	}

	/**
	 * 获取当前体重使用的单位
	 * 
	 * @return
	 */
	public WeightUnit getUnit()
	{
		return unit;
	}

	/**
	 * 
	 * @return the waistline
	 */
	public float getWaistline()
	{
		return waistline;
	}

	/**
	 * 获取当前体重
	 * 
	 * @return
	 */
	public float getWeight()
	{
		return weight;
	}

	/**
	 * 判断用户是否为运动员
	 * 
	 * @return
	 */
	public boolean isAthlete()
	{
		return isAthlete;
	}

	/**
	 * 设置用户年龄
	 * 
	 * @param age
	 */
	public void setAge(int age)
	{
		// Ages of 0 or below and of 150 or above are ignored without notice; for example,
		// setAge(200) on a new object leaves the age at 20.
		if (age > 0 && age < 150)
			this.age = age;
	}

	/**
	 * 设置用户是否为运动员
	 * 
	 * @param isAthlete
	 */
	public void setAthlete(boolean isAthlete)
	{
		this.isAthlete = isAthlete;
	}

	/**
	 * 设置健身活动水平
	 * 
	 * @param athleteActivityLevel
	 */
	public void setAthleteActivityLevel(int athleteActivityLevel)
	{
		this.athleteActivityLevel = athleteActivityLevel;
	}

	@Override
	public String toString()
	{
		// flags prints as a signed byte, so the default 0xDF shows as -33.
		return "WeightUserInfo [macAddress=" + macAddress + ", productUserNumber=" + productUserNumber + ", sex=" + sex + ", age=" + age + ", height=" + height + ", isAthlete=" + isAthlete + ", athleteActivityLevel=" + athleteActivityLevel
				+ ", weight=" + weight + ", deviceId=" + deviceId + ", flags=" + flags + ", unit=" + unit + ", goalWeight=" + goalWeight + ", waistline=" + waistline + "]";
	}

}
