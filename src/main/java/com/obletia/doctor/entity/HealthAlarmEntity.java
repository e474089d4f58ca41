/*
 * Describes one health alarm raised from a measurement, with its alarm details, type, device id,
 * item, result, time, user and a checked flag. Per the sample above, alarm carries a nested JSON
 * document as a string, so reading its items means parsing it again; only checked has a setter.
 */
package com.obletia.doctor.entity;

/**
 * 医生健康提醒
 */

public class HealthAlarmEntity {

	/**
	 * "alarm": "{\"measureItem\":\"血压\",\"code\":\"ABP002\",\"code\":\"ABP002\",\"value\":{\"TC\":\"H\",\"MC\":\"H\",\"MCValue\":\"150\",\"TCValue\":\"180\",\"TP\":\"触发按钮测量\",\"MP\":\"周期测量\"},\"result\":{\"analyse\":\"血压非意向性超标，请关注\",\"condition\":\"血压非意向性超标\",\"detect\":\"请再次进行血压测量\",\"advise\":\"请再次测量，如确认血压超标，联系您的签约医生进行血压的控制。\"}}",
	 * "alarmType": "1",
	 * "imei": "AdvanceBP002",
	 * "measureItem": 1,
	 * "measureResult": "150mmHg/180mmHg",
	 * "measureTime": "2018-03-07 08:00:00.0",
	 * "userId": 1470450139834019840
	 */

	private String alarm;
	private int alarmType;
	private String imei;
	private int measureItem;
	private String measureResult;
	private String measureTime;
	/**
	 * userId is a long because ids like the sample's exceed the int range.
	 */
	private long userId;
	/**
	 * checked is not among the sample keys and starts false; it changes only through setChecked.
	 */
	private boolean checked;

	public String getAlarm() {
		return alarm;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public String getImei() {
		return imei;
	}

	public int getMeasureItem() {
		return measureItem;
	}

	public String getMeasureResult() {
		return measureResult;
	}

	public String getMeasureTime() {
		return measureTime;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
