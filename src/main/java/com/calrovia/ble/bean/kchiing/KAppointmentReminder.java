/*
 * Appointment reminder that appends an appointment-time entry and location entries to the commands
 * the base reminder builds. Each entry is a tag byte, a length byte and the value. The location is
 * sent as one 0xA5 entry, or as numbered fragments when its UTF-8 form is longer than
 * MAX_FRAGMENT_LENGTH bytes.
 */
package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.call.ByteUtils;

import java.util.List;

/**
 * 事程的消息提醒
 */
public class KAppointmentReminder extends KReminder {
	/**
	 * 日程时间
	 */
	private long appointTime;
	/**
	 * 地点
	 */
	private String location;

	public KAppointmentReminder(long appointTime) {
		super(ReminderType.Appointment);
		setAppointTime(appointTime);
	}

	public long getAppointTime() {
		return appointTime;
	}

	public String getLocation() {
		return location;
	}

	public void setAppointTime(long appointTime) {
		this.appointTime = appointTime;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	
	@Override
	public List buildCommands() {
		// The base call resets and fills the shared list and returns it, so base entries come
		// first and these are appended after them.
		List commands = super.buildCommands();
		byte[] itemBody;
		byte[] body;
		KReminderCommand reminderCommand;
		int firstIndex = 1;
		// A time of zero or less emits no appointment-time entry.
		if (appointTime > 0) {
			// 组装时间戳
			itemBody = ByteUtils.hexStringToBytes(Long.toHexString(appointTime));
			body = new byte[2 + itemBody.length];
			body[0] = (byte) 0xA4;
			body[1] = (byte) itemBody.length;
			System.arraycopy(itemBody, 0, body, 2, itemBody.length);
			reminderCommand = new KReminderCommand(String.format("%02X[%d]", cmd, firstIndex), body);
			commands.add(reminderCommand);
		}
		// 组装location
		if (location != null && location.length() > 0) {
			// location is non-empty here, so encodeUtf8 returns its bytes.
			byte[] data = encodeUtf8(location);
			// A 40-byte location takes the single-entry path and is keyed "A5[1]". Anything over
			// 103 bytes is split by ReminderCodec.splitBytes and keyed A5[1], A5[2] and so on, in
			// order.
			if (data != null && data.length > MAX_FRAGMENT_LENGTH) {
				firstIndex = 1;
				List<byte[]> itemBodys = ReminderCodec.splitBytes(data, MAX_FRAGMENT_LENGTH);
				for (byte[] item : itemBodys) {
					// 组装数据包
					body = new byte[2 + item.length];
					body[0] = (byte) 0xA5;
					body[1] = (byte) item.length;
					System.arraycopy(item, 0, body, 2, item.length);
					reminderCommand = new KReminderCommand(String.format("%02X[%d]", TAG_LOCATION, firstIndex), body);
					commands.add(reminderCommand);
					firstIndex++;
				}
				
			} else {
				// 组装数据包
				body = new byte[2 + data.length];
				body[0] = (byte) 0xA5;
				// This branch only sees at most 103 bytes, so the length fits the one-byte field.
				body[1] = (byte) data.length;
				System.arraycopy(data, 0, body, 2, data.length);
				reminderCommand = new KReminderCommand(String.format("%02X[%d]", TAG_LOCATION, firstIndex), body);
				commands.add(reminderCommand);
			}
		}
		return commands;
	}

	@Override
	public String toString() {
		return "KAppointmentReminder [appointTime=" + appointTime + ", location=" + location + ", reminderIndex=" + reminderIndex + ", status=" + status + ", title=" + title + ", description=" + description + ", remindTime=" + remindTime + ", vibrationLength=" + vibrationLength + ", joinAgenda=" + joinAgenda + ", repeatSetting=" + repeatSetting + ", totalStatus=" + totalStatus + "]";
	}

	

}
