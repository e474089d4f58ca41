/*
 * Turns timestamped pedometer samples into sleep sessions. Samples are bucketed into five-minute
 * slots, and empty slots are filled from the previous slot's status. Each run from status 1 to
 * status 3 becomes a SportRecord, which calculateSleepQuality then scores from the share of its
 * '0' slots.
 */
package com.calrovia.ble.call;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SportRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SleepDataUtils {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Yields null, after printing the stack trace, when the text does not match the yyyy-MM-dd
	 * HH:mm:ss pattern.
	 */
	private static Date parseDate(String dateStr) {
		try {
			return dateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns null for a null or empty list, otherwise a raw List of SportRecord that may be
	 * empty.
	 */
	public static List buildSleepSegments(List<PedometerData> dataList) {
		if (dataList != null && dataList.size() > 0) {
			Calendar calendar = Calendar.getInstance();

			long[] timeIndices;
			int[] statusIndices;
			int[] levelIndices;
			int timeSlot;
			int slotIndex;
			// 找到时间最小值作为开始时间
			long minValue = parseDate(dataList.get(0).getDate()).getTime();
			long maxValue = minValue;
			for (PedometerData data : dataList) {
				long tempValue = parseDate(data.getDate()).getTime();
				if (tempValue < minValue) {
					minValue = tempValue;
				} else if (tempValue > maxValue) {
					maxValue = tempValue;
				}
			}
			// Floors the earliest time to its five-minute boundary, e.g. 22:03:41 becomes
			// 22:00:00, so slot 0 starts on a boundary.
			calendar.setTimeInMillis(minValue);
			// 每5分钟一个时间槽
			int currentMinute = calendar.get(Calendar.MINUTE);
			calendar.set(Calendar.MINUTE, (currentMinute / 5) * 5);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// 开始时间槽
			long startTimeSlot = calendar.getTimeInMillis();
			calendar.setTimeInMillis(maxValue);
			currentMinute = calendar.get(Calendar.MINUTE);
			calendar.set(Calendar.MINUTE, (currentMinute / 5) * 5);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// 结束时间槽
			long endTimeSlot = calendar.getTimeInMillis();
			// Slots from the first to the last rounded time inclusive, e.g. 22:03 to 22:17 gives
			// 22:00 to 22:15, so 4 slots.
			timeSlot = (int) ((endTimeSlot - startTimeSlot) / (1000 * 60 * 5)) + 1;

			timeIndices = new long[timeSlot];// 索引值用来存储时间戳

			statusIndices = new int[timeSlot];// 索引值用来存储数据状态
			levelIndices = new int[timeSlot];// 索引值用来存储等级原始值

			for (PedometerData data : dataList) {
				Date date = parseDate(data.getDate());
				calendar.setTime(date);
				currentMinute = calendar.get(Calendar.MINUTE);
				calendar.set(Calendar.MINUTE, (currentMinute / 5) * 5);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				long timeStamp = calendar.getTimeInMillis();

				// Offset from the first slot in whole five-minute steps; a sample at 22:12 with
				// start 22:00 rounds to 22:10 and lands in slot 2.
				slotIndex = (int) ((timeStamp - startTimeSlot) / (1000 * 60 * 5));
				// Drops records outside the slot range.
				if (slotIndex < 0 | slotIndex >= timeSlot)
					continue;
				// When two samples fall in the same slot, the later one in the list overwrites the
				// earlier.
				timeIndices[slotIndex] = timeStamp;
				statusIndices[slotIndex] = data.getSleepStatus();

				levelIndices[slotIndex] = data.getIntensityLevel();
			}


			// Only slots without a sample still have a zero timestamp, and slot 0 always holds the
			// earliest sample. A gap gets the previous time plus five minutes, and its status
			// steps 1 to 2 or 2 to 3, else 0. For example, 1, gap, gap becomes 1, 2, 3, and the
			// gap levels stay 0.
			for (int i = 1; i < timeSlot; i++) {
				if (timeIndices[i] <= 0) {
					timeIndices[i] = timeIndices[i - 1] + 1000 * 60 * 5;
					if (statusIndices[i - 1] == 1) {
						statusIndices[i] = 2;// 开始睡眠状态为1，睡眠中状态为2，如果前一时间槽为开始睡眠，则当前补为睡眠中
					} else if (statusIndices[i - 1] == 2) {
						statusIndices[i] = 3;// 结束睡眠状态为3，如果前一时间槽为睡眠中，则当前补为结束睡眠
					} else {
						statusIndices[i] = 0;// 前一时间槽既不是开始睡眠也不是睡眠中则置为0
					}
				}
			}

			SportRecord sleepRecord = null;
			StringBuffer buffer = null;
			List sportRecordList = new ArrayList();
			for (int i = 0; i < timeSlot; i++) {
				if (statusIndices[i] == 1) {
					sleepRecord = new SportRecord();
					buffer = new StringBuffer();
					// Appends each slot's level as decimal digits. A 0 status abandons the
					// session, a 3 closes and stores it, and reaching the end without either drops
					// it. Setting i to j lets the outer loop resume after the consumed slots.
					for (int j = i; j < timeSlot; j++) {
						if (statusIndices[j] == 0) {
							i = j;
							break;
						} else if (statusIndices[j] == 1) {
							sleepRecord.setStartTime(timeIndices[j]);
							buffer.append(levelIndices[j]);
						} else if (statusIndices[j] == 3) {
							sleepRecord.setEndTime(timeIndices[j]);
							buffer.append(levelIndices[j]);
							sleepRecord.setContent(buffer.toString());
							calculateSleepQuality(sleepRecord);
							sportRecordList.add(sleepRecord);
							i = j;
							break;
						} else {
							buffer.append(levelIndices[j]);
						}

					}
				}
			}
			return sportRecordList;
		}
		return null;
	}

	/**
	 * 根据睡眠内容（每5分钟一个字符）统计各类字符时长、连续2-5字符段数，并计算睡眠等级。
	 */
	private static void calculateSleepQuality(SportRecord sport) {
		if (sport == null)
			return;
		char[] slots = sport.getContentChars();
		int zeroMinutes = 0;// 字符'0'的时长
		int oneMinutes = 0;// 字符'1'的时长
		int otherMinutes = 0;// 其他字符的时长
		for (char c : slots) {
			if (c == '0') {
				zeroMinutes += 5;
			} else if (c == '1') {
				oneMinutes += 5;
			} else {
				otherMinutes += 5;
			}
		}

		// Minutes go into the type, duration and heartRate fields, for '0' slots, '1' slots and
		// all others, at five minutes per character.
		sport.setType(zeroMinutes);
		sport.setDuration(oneMinutes);
		sport.setHeartRate(otherMinutes);
		// 统计连续出现的2-5字符段数
		Matcher m = Pattern.compile("[2-5][2-5]+").matcher(sport.getContent());
		int runCount = 0;
		// Counts runs of two or more consecutive digits from 2 to 5; in 1223405 the run 2234
		// counts once and the lone 5 does not.
		while (m.find()) {
			runCount++;
		}

		sport.setSteps(runCount);

		// 按'0'时长占比划分睡眠等级
		double quality = (double) sport.getType() / (sport.getDuration() + sport.getType() + sport.getHeartRate());
		// Stage is 0 above 85 percent '0' time, 1 above 65 percent, else 2; e.g. 20 '0' minutes
		// out of 25 gives 0.8, so stage 1.
		byte stage = 2;
		if (quality > 0.85) {
			stage = 0;
		} else if (quality > 0.65) {
			stage = 1;
		}
		//睡眠评估结果
		sport.setStage(stage);

	}

}
