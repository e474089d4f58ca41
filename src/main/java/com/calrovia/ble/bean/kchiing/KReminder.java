/*
 * Base for reminders sent with command 0xB4. Values set through setters drive buildCommands, which
 * rebuilds a list of KReminderCommand entries keyed "tag[index]". The entries appear in this
 * order: repeat setting, repeat count, title, description, vibration, remind time. Title and
 * description are split into numbered fragments when their UTF-8 form exceeds MAX_FRAGMENT_LENGTH
 * bytes. getData returns only a 4-byte header when status is false, and otherwise the payload
 * stored through setPayload. Subclasses extend buildCommands by calling it first and appending.
 */
package com.calrovia.ble.bean.kchiing;

import android.annotation.SuppressLint;

import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.call.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提醒消息的基类
 */
@SuppressLint("DefaultLocale")
public abstract class KReminder extends DeviceMessage {

	protected int reminderIndex;
	protected boolean status;
	protected ReminderType type;
	protected long remindTime;
	protected int vibrationLength;
	protected boolean joinAgenda;
	protected boolean totalStatus;
	protected RepeatSetting repeatSetting;
	protected String title;
	protected int repeatCount;

	/**
	 * 消息内容
	 */
	protected String description;

	/**
	 * Replaced by a fresh list at the start of every buildCommands call. A list returned by an
	 * earlier call keeps its contents.
	 */
	private List commands;

	/**
	 * Not built in this class; getData returns exactly what setPayload stored, or null if nothing
	 * was stored and status is true.
	 */
	private byte[] payload;

	/**
	 * Leaves type null, and buildHeader reads type.getValue(), so setType must be called before
	 * getData or buildHeader.
	 */
	public KReminder() {
		commands = new ArrayList();
		// Both constructors default totalStatus to true, which sets bit 4 of header byte 1.
		totalStatus = true;
	}

	public KReminder(ReminderType type) {
		this.type = type;
		commands = new ArrayList();
		totalStatus = true;
	}

	public static byte[] encodeUtf8(String string) {
		// Null or empty text gives null. The wrap methods and addCommand pass that along and skip
		// it, so no entry is emitted.
		if (string == null || string.length() == 0) {
			return null;
		}
		try {
			// Every Java platform supports UTF-8, so the catch branch is not reached in practice.
			return string.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 提醒时间
	 */
	public static final int TAG_REMIND_TIME = 0xA0;
	/**
	 * 重复次数
	 */
	public static final int TAG_REPEAT_COUNT = 0xA1;
	/**
	 * 标题
	 */
	public static final int TAG_TITLE = 0xA2;
	/**
	 * 内容
	 */
	public static final int TAG_DESCRIPTION = 0xA3;
	/**
	 * 日程时间
	 */
	public static final int TAG_APPOINTMENT_TIME = 0xA4;
	/**
	 * 日程的地点
	 */
	public static final int TAG_LOCATION = 0xA5;
	/**
	 * 贪睡的间隔时间
	 */
	public static final int TAG_ALARM_INTERVAL = 0xA6;
	/**
	 * 贪睡次数
	 */
	public static final int TAG_SNOOZE = 0xA7;
	/**
	 * 震动时长
	 */
	public static final int TAG_VIBRATION = 0xA8;
	/**
	 * 重复提醒计划
	 */
	public static final int TAG_REPEAT_SETTING = 0xA9;
	/**
	 * Remind Status
	 */
	public static final int TAG_STATUS_FLAG = 0x69;

	/**
	 * 分片最大长度
	 */
	public static final int MAX_FRAGMENT_LENGTH = 103;

	/**
	 * 提醒命令字，各数据项为 tag(1)+length(1)+value(N)
	 */
	public static final int COMMAND_REMINDER = 0xb4;

	/**
	 * 在组装命令包时 将各分包以 "tag[序号]" 为键加入命令列表
	 */
	private void addCommand(int tag, byte[] body, int itemIndex) {
		// Null or empty bodies and a zero tag are dropped without any entry being added.
		if (body == null || body.length == 0 || tag == 0) {
			return;
		}
		// Key example: tag 0xA2 with index 2 gives "A2[2]".
		KReminderCommand command = new KReminderCommand(String.format("%02X[%d]", tag, itemIndex), body);
		commands.add(command);
	}

	public void setReminderIndex(int index) {
		this.reminderIndex = index;
	}

	public void setRepeatSetting(RepeatSetting repeatSetting) {
		this.repeatSetting = repeatSetting;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalStatus(boolean status) {
		this.totalStatus = status;
	}

	public void setType(ReminderType type) {
		this.type = type;
	}

	public void setVibrationLength(int length) {
		this.vibrationLength = length;
	}

	@Override
	public int getCmd() {
		return COMMAND_REMINDER;
	}

	@Override
	public byte[] getData() {
		// With status false the header alone is sent, with fragment sequence 0; payload is
		// ignored.
		if (!status) {
			return buildHeader(0);
		} else {
			return payload;
		}
	}

	public byte[] wrapDescription(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		// Unsplit calls from buildCommands pass at most 103 bytes, so the length fits the single
		// length byte.
		byte[] body = new byte[2 + data.length];
		body[0] = (byte) 0xA3;
		body[1] = (byte) data.length;
		System.arraycopy(data, 0, body, 2, data.length);
		return body;
	}

	public String getDescription() {
		return description;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public byte[] buildRepeatCommand() {
		// Only a positive count produces an entry, e.g. 3 gives A1 01 03; the cast keeps only the
		// low 8 bits.
		if (repeatCount > 0) {
			byte[] data = new byte[3];
			data[0] = (byte) TAG_REPEAT_COUNT;
			data[1] = 1;
			data[2] = (byte) repeatCount;
			return data;
		}
		return null;
	}

	public byte[] buildHeader(int fragmentSequence) {
		byte[] data = new byte[4];
		data[0] = (byte) getCmd();
		// Bit 4 holds totalStatus and bit 0 holds status, so both true gives 0x11.
		data[1] = (byte) ((totalStatus ? 1 << 4 : 0) | (status ? 1 : 0));
		// Only the low 8 bits of reminderIndex are sent.
		data[2] = (byte) reminderIndex;
		// The type value goes in the high nibble, joinAgenda in bit 3 and fragmentSequence shifted
		// to bit 2. Type value 2 with joinAgenda true and sequence 0 gives 0x28. Only sequence
		// values 0 and 1 stay within bit 2 alone.
		data[3] = (byte) ((type.getValue() << 4) | ((joinAgenda ? 1 : 0) << 3) | (fragmentSequence << 2));
		return data;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public byte[] buildRemindTimeCommand() {
		// A remind time of zero or less produces no entry.
		if (remindTime > 0) {
			// 组装时间戳
			// The hex digits are packed into bytes, e.g. 0x5F5E1000 gives four bytes. The array
			// is sized to fit the packed bytes.
			byte[] temp = ByteUtils.hexStringToBytes(Long.toHexString(remindTime));
			byte[] data = new byte[2 + temp.length];
			data[0] = (byte) TAG_REMIND_TIME;
			data[1] = (byte) temp.length;
			System.arraycopy(temp, 0, data, 2, temp.length);
			return data;
		}
		return null;
	}

	/**
	 * Entries are added in a fixed order, and the returned list keeps that order.
	 */
	public List buildCommands() {
		commands = new ArrayList();
		if (repeatSetting != null) {
			// (1)	Repeat Setting
			addCommand(TAG_REPEAT_SETTING, repeatSetting.toBytes(), 1);
		}
		if (repeatCount > 0) {
			// 组装重复次数
			addCommand(TAG_REPEAT_COUNT, buildRepeatCommand(), 1);
		}
		int firstIndex = 1;
		byte[] itemData;

		// A 50-byte UTF-8 title is not split; it gives one entry "A2[1]" whose body is A2 32
		// followed by the 50 bytes.
		if (title != null) {
			// 组装标题
			byte[] data = encodeUtf8(title);
			if (data != null && data.length > MAX_FRAGMENT_LENGTH) {
				List<byte[]> itemBodys = ReminderCodec.splitBytes(data, MAX_FRAGMENT_LENGTH);
				// Numbering restarts at 1 for each field, so title and description fragments are
				// counted separately.
				firstIndex = 1;
				for (byte[] item : itemBodys) {
					itemData = wrapTitle(item);
					addCommand(TAG_TITLE, itemData, firstIndex);
					firstIndex++;
				}
			} else {
				addCommand(TAG_TITLE, wrapTitle(data), 1);
			}
		}
		// 组装内容description
		if (description != null) {
			byte[] data = encodeUtf8(description);
			if (data != null && data.length > MAX_FRAGMENT_LENGTH) {
				firstIndex = 1;
				List<byte[]> itemBodys = ReminderCodec.splitBytes(data, MAX_FRAGMENT_LENGTH);
				for (byte[] item : itemBodys) {
					itemData = wrapDescription(item);
					addCommand(TAG_DESCRIPTION, itemData, firstIndex);
					firstIndex++;
				}
			} else {
				itemData = wrapDescription(data);
				addCommand(TAG_DESCRIPTION, itemData, 1);
			}
		}
		// Vibration is emitted only when positive, and buildVibrationCommand repeats the same
		// check.
		if (vibrationLength > 0) {
			addCommand(TAG_VIBRATION, buildVibrationCommand(), 1);
		}
		if (remindTime > 0) {
			addCommand(TAG_REMIND_TIME, buildRemindTimeCommand(), 1);
		}
		return commands;
	}

	public int getReminderIndex() {
		return reminderIndex;
	}

	public RepeatSetting getRepeatSetting() {
		return repeatSetting;
	}

	public String getTitle() {
		return title;
	}

	public byte[] wrapTitle(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		byte[] body = new byte[2 + data.length];
		body[0] = (byte) 0xA2;
		body[1] = (byte) data.length;
		System.arraycopy(data, 0, body, 2, data.length);
		return body;
	}

	public ReminderType getType() {
		return type;
	}

	public int getVibrationLength() {
		return vibrationLength;
	}

	public byte[] buildVibrationCommand() {
		if (vibrationLength > 0) {
			byte[] data = new byte[3];
			data[0] = (byte) TAG_VIBRATION;
			data[1] = 1;
			// The cast keeps only the low 8 bits of vibrationLength.
			data[2] = (byte) vibrationLength;
			return data;
		}
		return null;
	}

	public boolean isJoinAgenda() {
		return joinAgenda;
	}

	public boolean isStatus() {
		return status;
	}

	public boolean isTotalStatus() {
		return totalStatus;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setJoinAgenda(boolean joinAgenda) {
		this.joinAgenda = joinAgenda;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}
}
