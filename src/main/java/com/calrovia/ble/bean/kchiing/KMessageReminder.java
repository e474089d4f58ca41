/*
 * Message reminder that keeps its text in the base description field, so buildCommands sends it as
 * 0xA3 description entries. The constructor sets the type to Message.
 */
package com.calrovia.ble.bean.kchiing;

/**
 * 信息提醒
 */
public class KMessageReminder extends KReminder {

	public KMessageReminder(String message) {
		super(ReminderType.Message);
		setDescription(message);
	}
	

	@Override
	public String toString() {
		return "KMessageReminder [message=" + description + ", reminderIndex=" + reminderIndex + ", status=" + status + ", type=" + type + ", timestamp=" + remindTime + ", vibrationLength=" + vibrationLength + ", joinAgenda=" + joinAgenda + ", totalStatus=" + totalStatus + "]";
	}

}
