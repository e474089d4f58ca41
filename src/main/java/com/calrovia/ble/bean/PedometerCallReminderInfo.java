/*
 * Settings for a call reminder: a reminder type, an enable flag, and the vibration delay, mode,
 * time and two intensities. Each value has a getter and setter, and new instances start with the
 * defaults given at the field declarations. Reminding starts disabled because enableRemind
 * defaults to false.
 */
package com.calrovia.ble.bean;

import constant.VibrationMode;

public class PedometerCallReminderInfo
{
	/**
	 * Field defaults apply to every new instance until a setter overwrites them.
	 */
	private int remindType = 1;
	
	private boolean enableRemind;
	
	/**
	 * None of the setters check ranges; any int is stored as given.
	 */
	private int vibrationDelay = 3;
	
	/**
	 * setVibrationMode accepts null, after which getVibrationMode returns null and toString prints
	 * it.
	 */
	private VibrationMode vibrationMode = VibrationMode.INTERMITTENT_VIBRATION2;
	
	private int vibrationTime = 8;
	
	private int vibrationIntensity1 = 6;
	
	private int vibrationIntensity2 = 9;

	public int getRemindType()
	{
		return this.remindType;
	}
	
	public int getVibrationDelay()
	{
		return this.vibrationDelay;
	}
	
	public int getVibrationIntensity1()
	{
		return this.vibrationIntensity1;
	}

	public int getVibrationIntensity2()
	{
		return this.vibrationIntensity2;
	}

	public VibrationMode getVibrationMode()
	{
		return this.vibrationMode;
	}

	public int getVibrationTime()
	{
		return this.vibrationTime;
	}

	public boolean isEnableRemind()
	{
		return this.enableRemind;
	}

	public void setEnableRemind(boolean isEnableRemind)
	{
		this.enableRemind = isEnableRemind;
	}

	public void setRemindType(final int remindType)
	{
		this.remindType = remindType;
	}

	public void setVibrationDelay(final int vibrationDelay)
	{
		this.vibrationDelay = vibrationDelay;
	}

	public void setVibrationIntensity1(final int vibrationIntensity1)
	{
		this.vibrationIntensity1 = vibrationIntensity1;
	}

	public void setVibrationIntensity2(final int vibrationIntensity2)
	{
		this.vibrationIntensity2 = vibrationIntensity2;
	}

	public void setVibrationMode(VibrationMode vibrationMode)
	{
		this.vibrationMode = vibrationMode;
	}

	/**
	 * The parameter is named duration but the value goes into vibrationTime.
	 */
	public void setVibrationTime(final int duration)
	{
		this.vibrationTime = duration;
	}

	@Override
	public String toString()
	{
		return "PedometerCallReminderInfo [remindType=" + this.remindType + ", enableRemind=" + this.enableRemind + ", vibrationDelay=" + this.vibrationDelay + ", vibrationMode=" + this.vibrationMode + ", vibrationTime=" + this.vibrationTime + ", vibrationIntensity1=" + this.vibrationIntensity1 + ", vibrationIntensity2=" + this.vibrationIntensity2 + "]";
	}
}
