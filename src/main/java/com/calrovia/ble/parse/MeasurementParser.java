/*
 * Turns a measurement's raw field string into typed device beans: parseBean builds one object of
 * the requested class, and parseList builds a list of step records. Both take the raw string and
 * the LsDeviceInfo from the MeasurementData, look up a field layout (a DataCursor) by key in a
 * ParserRegistry made for that call, and pass these to the private fill method matching the class.
 * Each fill method reads named fields and, for repeated records, a row matrix through
 * RawDataParser. It converts them with the lenient parseInt, parseLong, parseFloat and
 * parseBoolean helpers, skips or zeroes values whose marker bits are set, applies fixed scale
 * factors and copies the device ids. Several fill methods change the cursor's row count, offset or
 * field length before reading, so the order of those calls matters.
 */
package com.calrovia.ble.parse;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.FootballData;
import com.calrovia.ble.bean.GamingData;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.bean.HealthWalkingData;
import com.calrovia.ble.bean.SportsState;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PingPongData;
import com.calrovia.ble.bean.YogaData;
import com.calrovia.ble.bean.HeartRateSample;
import com.calrovia.ble.bean.PedometerHeartRateStatisticsData;
import com.calrovia.ble.bean.RunningState;
import com.calrovia.ble.bean.HeartBeatData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.BloodGlucoseData;
import com.calrovia.ble.bean.PedometerOxygen;
import com.calrovia.ble.bean.BodyBuildingData;
import com.calrovia.ble.bean.CalorieData;
import com.calrovia.ble.bean.RunningStatusData;
import com.calrovia.ble.bean.CyclingData;
import com.calrovia.ble.bean.SedentaryInfo;
import com.calrovia.ble.bean.SportSegment;
import com.calrovia.ble.bean.UpZippingData;
import com.calrovia.ble.bean.PedometerSportsCalorieData;
import com.calrovia.ble.bean.PedometerSportsHeartRateData;
import com.calrovia.ble.bean.SwimmingData;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerSportsPace;
import com.calrovia.ble.bean.VolleyballData;
import com.calrovia.ble.bean.PedometerBatching;
import com.calrovia.ble.bean.PedometerStepBatching;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.BasketballData;
import com.calrovia.ble.bean.BadmintonData;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.call.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import constant.ActivityType;
import constant.Weekday;
import constant.SportType;
import constant.FlashInfoType;
import constant.VibrationMode;
import constants.GlucoseUnit;
import device.message.AlarmSetting;
import device.message.AntilostSetting;
import device.message.FlashInfo;
import device.message.HeartRateDetectionSetting;
import device.message.SedentarySetting;

/**
 * Only static methods, and no fields. Most fill methods write into a bean the caller has already
 * created and return nothing, so their results are seen only through the object passed in.
 */
public class MeasurementParser {

	/**
	 * Fills a volleyball session in two parts: first the summary totals, then a list of segments
	 * built from the break-point timestamp matrix. A field whose marker bits show an invalid
	 * reading is skipped and keeps the bean's default. Nothing at all is set, device ids included,
	 * when pauseTimes reads as -1.
	 */
	private static void fillVolleyballData(VolleyballData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		// parseInt gives 0 for an empty or "null" field, so the block below still runs in that
		// case. Only a literal -1 skips it.
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			// The row count has to be set on the cursor before getDataMatrix, so that this matrix
			// read uses it. Two rows are read per pause, so a pauseTimes of 2 asks for 4 timestamp
			// rows.
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
			
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			// A step count counts as invalid when bits 16 to 23 are all set. For example,
			// 0x00FF0010 is dropped, while 12000 (0x2EE0) is stored as is.
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(point);
			}
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			// The int literal 0xFFFF0000 is negative, so it widens to a long with sign extension,
			// and the cast back to int keeps bits 16 to 31 of the value. The test therefore asks
			// whether those sixteen bits are all set.
			long lngVal = parseLong(value);
			// For example, 0xFFFF1234 is dropped, while a raw 1234 is stored as 123.4 calories.
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setCalories(lngVal * 0.1f);
			}
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			point = parseInt(value);
			data.setMaxHeartRate(point);
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			point = parseInt(value);
			data.setAvgHeartRate(point);
			
			//maxSpeed-最大速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			// A speed with bit 15 set, such as 0x8000 or 0xFFFF, is dropped. A raw 250 is stored
			// as 2.5.
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			
			//avgSpeed-平均速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngVal = parseLong(value);
			// Distance uses the same bit 16 to 31 test as calories. A valid value is narrowed to
			// int and stored without scaling.
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据 
				data.setDistance((int)lngVal);
			}
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			//追加状态
			if(matrix!=null && matrix.length>0){
				// Each pair of neighbouring timestamps in column 0 becomes one segment. For
				// example, rows t0, t1, t2 and t3 give (t0,t1) with state 1, (t1,t2) with state 0
				// and (t2,t3) with state 1. A one-row matrix gives no segments.
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					// The state comes from the parity of the end row's index, so the segments
					// alternate and start at 1.
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
		
	}

	/**
	 * Fills a WeightData_A2 from flat fields of the fatScalData layout. It has no pauseTimes gate,
	 * and it sets the device ids before any field is read.
	 */
	private static void fillWeightData(WeightData_A2 data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {

		String value = null;
		data.setDeviceId(deviceInfo.getDeviceId());
		data.setBroadcastId(deviceInfo.getBroadcastId());
		long lngVal = 0;
		
		//weight-体重
		value = RawDataParser.getFieldValue(rawData, readCursor, "weight");
		data.setWeight(parseFloat(value));
		
		//utc
		value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
		lngVal = parseLong(value);
		// Only the formatted date text is kept on the bean; the numeric utc is not stored.
		data.setDate(DataParser.formatUtc(lngVal, "yyyy-MM-dd HH:mm:ss"));
		
		
		//5kImpedance
		value = RawDataParser.getFieldValue(rawData, readCursor, "5kImpedance");
		data.setResistance1(parseFloat(value));
		//50kImpedance
		value = RawDataParser.getFieldValue(rawData, readCursor, "50kImpedance");
		data.setResistance2(parseFloat(value));
		
		//userId
		value = RawDataParser.getFieldValue(rawData, readCursor, "userId");
		int point = parseInt(value);
		data.setUserNo(point);
		
		
		//measurementStatus
		value = RawDataParser.getFieldValue(rawData, readCursor, "measurementStatus");
		// measurementStatus is a comma list of four parts: weight status, impedance status, an
		// append flag and an accuracy value kept as text, for example "1,0,1,2". An empty field
		// leaves all four unset. With fewer than four parts, an ArrayIndexOutOfBoundsException is
		// thrown, and neither this method nor parseBean catches it.
		if(isNotEmpty(value)){
			String[] s = value.split(",");
			data.setWeightStatus(parseInt(s[0]));
			data.setImpedanceStatus(parseInt(s[1]));
			// The append flag is true only when its part parses to the integer 1.
			data.setHasAppendMeasurement(parseBoolean(s[2]));
			data.setAccuracyStatus(s[3]);
		}
		
	}

	private static void fillYogaData(YogaData data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
			
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(point);
			}
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			long lngVal = parseLong(value);
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setCalories(lngVal * 0.1f);
			}
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			point = parseInt(value);
			data.setMaxHeartRate(point);
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			point = parseInt(value);
			data.setAvgHeartRate(point);
			
			//maxSpeed-最大速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			
			//avgSpeed-平均速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngVal = parseLong(value);
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据 
				data.setDistance((int)lngVal);
			}
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			//追加状态
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
		
	}

	/**
	 * Reads the global alarm switch, then one row per alarm, with the row count taken from
	 * alarmNumbers. Each row becomes a PedometerAlarmClock tagged with the device id, and the full
	 * list is set on the setting, even when that list is empty.
	 */
	private static void fillAlarmSetting(AlarmSetting data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {

		String value = null;
		int point  = -1;
		//开启／关闭／ 批次
		value = RawDataParser.getFieldValue(rawData, readCursor, "alarmSwitch");
		data.setEnable(parseBoolean(value));
		
		//闹钟编号
		value = RawDataParser.getFieldValue(rawData, readCursor, "alarmNumbers");
		// A missing field parses to 0, not -1, so the matrix is still requested with a row count
		// of 0.
		point = parseInt(value);
		 if(point != -1){
			 readCursor.setRowCount(point);
			 String [][]matrix = RawDataParser.getDataMatrix(rawData, readCursor);
			 if(matrix!=null){
				 
				 List<PedometerAlarmClock> items = new ArrayList<PedometerAlarmClock>();
				 
				 int m = matrix.length;
				 String deviceId = deviceInfo.getDeviceId();
				 
				 PedometerAlarmClock item = null;
				 // Row 0 is skipped, so alarms start at row 1. Columns 1 to 7 feed, in order, the
				 // switch, the time text, the repeat value, the vibration mode, the duration and
				 // the two intensity setters. A matrix with only one row gives an empty list.
				 for(int i=1;i<m;i++){
					 item = new PedometerAlarmClock();
					 item.setDeviceId(deviceId);
					 
					 
					 item.setEnableSwitch(parseBoolean(matrix[i][1]));
					 item.setTime(matrix[i][2]);
					 
					 //repeat
					 point = parseInt(matrix[i][3]);
					 List<Weekday> days =null;
					 // A repeat value of 0 leaves repeatDay null. Any other value is mapped as one
					 // day flag: 0x04 gives a one-element list holding WEDNESDAY, while a mask
					 // with several bits, such as 0x03, maps to null, and that null becomes the
					 // list's only element.
					 if(point!=0){
						 days = new ArrayList<Weekday>();
						 Weekday d = toWeekday(point);
						 days.add(d);
					 }
					 item.setRepeatDay(days);
					 // Vibration codes 0 to 4 pick a mode; any other code falls back to continuous
					 // vibration.
					 item.setVibrationMode(toVibrationMode(parseInt(matrix[i][4])));
					 item.setVibrationDuration(parseInt(matrix[i][5]));
					  
					 item.setVibrationIntensity1(parseInt(matrix[i][6]));
					 item.setVibrationIntensity2(parseInt(matrix[i][7]));
					 
					 
					 items.add(item);
				 }
				 
				 data.setAlarmClocks(items);
			 }
		 }
		
	}

	/**
	 * Only the switch is read. It becomes true only when the field parses to the integer 1, and
	 * non-numeric text throws NumberFormatException.
	 */
	private static void fillAntilostSetting(AntilostSetting data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {

		  String value = null;
					
			value = RawDataParser.getFieldValue(rawData, readCursor, "antilostSwitch");
			
			data.setEnable(parseBoolean(value));
		
		
	}

	/**
	 * Copies three fields into the bean as raw text, with no parsing, and then maps the flashType
	 * code. The fields keyed startUtc, endUtc and count go to the start address, end address and
	 * content setters. No device ids are set.
	 */
	private static void fillFlashInfo(FlashInfo data, String rawData,
			DataCursor readCursor) {
		
		 String value = null;
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "startUtc");
		data.setStartAddress(value);
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "endUtc");
		data.setEndAddress(value);
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "count");
		data.setContent(value);
	
		value = RawDataParser.getFieldValue(rawData, readCursor, "flashType");

		
		// An empty flashType parses to 0 and so maps to BLUETOOTH_CHIP. Codes other than 0, 1 and
		// 2 leave the type as the bean already had it.
		switch(parseInt(value)){
		case 1:
			data.setType(FlashInfoType.EXTERNAL_FALSH_CHIP);
			break;
		case 0:
			data.setType(FlashInfoType.BLUETOOTH_CHIP);
			break;
			
		case 2:
			data.setType(FlashInfoType.EXTERNAL_MCU_FLASH_CHIP);
			break;
		}
		
	}

	/**
	 * Stores the switch plus the start and end times. The times are kept as the field text and are
	 * not parsed into numbers.
	 */
	private static void fillHeartRateDetectionSetting(
			HeartRateDetectionSetting data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {

		String value = null;
		
		//checking heartrate switch
		value = RawDataParser.getFieldValue(rawData, readCursor, "detecttingSwitch");
		data.setEnableSwitch(parseBoolean(value));
		
		 //start detection hour
		value = RawDataParser.getFieldValue(rawData, readCursor, "startDetection");
		data.setStartTime(value);
		
		 //end detection hour
		value = RawDataParser.getFieldValue(rawData, readCursor, "endDetection");
		data.setEndTime(value);
		
	}

	/**
	 * Works like the alarm filler, with one extra column. Row 0 is skipped, and columns 1 to 8
	 * feed the switch, start time, end time, repeat value, vibration mode, duration and two
	 * intensities. The list is set even when it is empty.
	 */
	private static void fillSedentarySetting(SedentarySetting data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {

		 String value = null;
		 int point  = -1;
		//开启／关闭／ 批次
		value = RawDataParser.getFieldValue(rawData, readCursor, "sedentarySwitch");
		data.setEnable(parseBoolean(value));
		
		//久坐提醒编号
		value = RawDataParser.getFieldValue(rawData, readCursor, "sedentaryNumbers");
		point = parseInt(value);
		 if(point != -1){
			 // The row count from sedentaryNumbers is set on the cursor before the matrix is read,
			 // as in the alarm filler.
			 readCursor.setRowCount(point);
			 String [][]matrix = RawDataParser.getDataMatrix(rawData, readCursor);
			 if(matrix!=null){
				 
				 List<SedentaryInfo> items = new ArrayList<SedentaryInfo>();
				 
				 int m = matrix.length;
				 
				 SedentaryInfo item = null;
				 for(int i=1;i<m;i++){
					 item = new SedentaryInfo();
					 item.setEnableSwitch(parseBoolean(matrix[i][1]));
					 item.setStartTime(matrix[i][2]);
					 item.setEndTime(matrix[i][3]);
					 
					 //repeat
					 point = parseInt(matrix[i][4]);
					 List<Weekday> days =null;
					 // The repeat rule is the same as for alarms: 0 gives null, and one known bit
					 // gives a one-day list.
					 if(point!=0){
						 days = new ArrayList<Weekday>();
						 Weekday d = toWeekday(point);
						 days.add(d);
					 }
					 item.setRepeatDay(days);
					 item.setVibrationMode(toVibrationMode(parseInt(matrix[i][5])));
					 item.setVibrationDuration(parseInt(matrix[i][6]));
					  
					 item.setVibrationIntensity1(parseInt(matrix[i][7]));
					 item.setVibrationIntensity2(parseInt(matrix[i][8]));
					 
					 
					 items.add(item);
				 }
				 
				 data.setSedentaryInfos(items);
			 }
		 }
		
	}

	/**
	 * Builds a list of beans for PedometerBatching or PedometerData, and returns an empty list for
	 * any other class. Each bean is created through its no-argument constructor by reflection. If
	 * instantiation fails, the error is printed and the list built so far is returned. Runtime
	 * parse errors inside a row, such as NumberFormatException from parseLong, are not caught and
	 * reach the caller.
	 */
	@SuppressWarnings("unchecked")
	public static List parseList(Class cls,MeasurementData measurementData){
		
		LsDeviceInfo deviceInfo = measurementData.getDeviceInfo();
		String rawData = (String) measurementData.getRawData();
		List result = new ArrayList();
		ParserRegistry parser = new ParserRegistry();
		
		try {
			if(cls == PedometerBatching.class){
				
		        DataCursor readCursor = parser.getCursor("pedometerMeasurementPerTime");
				String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, readCursor);
				
				String cmdBody = RawDataParser.getFieldValue(rawData, readCursor, "cmd");
				// A cmd of 57, compared without regard to case, sets the sending period to 1; any
				// other command gives 0.
				int speed =  "57".equalsIgnoreCase(cmdBody) ? 1:0;
				
				// Rows are built only when both a matrix and a non-empty cmd are present.
				// Otherwise the empty list is returned.
				if( dataMatrix !=null && isNotEmpty(cmdBody)){
					int count = dataMatrix.length;
					
					PedometerBatching obj = null;
					for(int i=0;i<count;i++){
						obj =(PedometerBatching) cls.newInstance();
						
						obj.setSendingPeriod(speed);
						
						// Columns 0 to 5 feed the step, utc, examout, calorie, exercise time and
						// distance setters. Column 7 holds the battery voltage.
						obj.setStep(parseInt(dataMatrix[i][0]));
						obj.setUtc(parseLong(dataMatrix[i][1]));
						obj.setExamout(parseFloat(dataMatrix[i][2]));
						
						obj.setCalories(parseFloat(dataMatrix[i][3]));
						obj.setExerciseTime(parseInt(dataMatrix[i][4]));
						obj.setDistance( parseInt(dataMatrix[i][5]));
						
						//battery,sleepFlag,intensity
						String value = dataMatrix[i][6];
						// Column 6 packs three values as "battery,sleep,intensity". For example,
						// "85,1,3" gives battery level 85, sleep status 1 and intensity 3. With no
						// comma, indexOf returns -1 and substring throws
						// StringIndexOutOfBoundsException, which is not caught.
						obj.setBatterLevel(parseInt(value.substring(0, value.indexOf(","))));
						
						value = dataMatrix[i][6];
						// The sleep part lies between the first and last commas. With only one
						// comma these are the same position, so the slice is empty and the sleep
						// status becomes 0.
						obj.setSleepStatus(parseInt(value.substring(
								   value.indexOf(",") + 1,dataMatrix[i][6].lastIndexOf(","))));
						
						value = dataMatrix[i][6];
						obj.setExerciseIntensityLevel(parseInt(value.substring(
								   value.lastIndexOf(",") + 1)));
						   
						obj.setBatteryVoltage(parseFloat(dataMatrix[i][7]));
						
						result.add(obj);
					}
					
				}
				
			}else if(cls ==PedometerData.class){//批量
				DataCursor readCursor = parser.getCursor("pedometerMeasurementPerTime");
				// The cmd is read through the per-time layout first, because it decides which
				// layout the rows are read with.
				String cmd = RawDataParser.getFieldValue(rawData, readCursor, "cmd");
				if(isNotEmpty(cmd)){
					
					// A cmd of 8B or C9, upper-cased with the default locale, switches to the
					// pedometerMeasurementDetail layout. Any other command reads the rows with the
					// per-time cursor already in hand.
					boolean bool = cmd.toUpperCase(Locale.getDefault()).matches("(8B)|(C9)");
					DataCursor fieldList = bool? parser.getCursor("pedometerMeasurementDetail"): readCursor;
					
					String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, fieldList);
					
					
					if( dataMatrix !=null){
						int count = dataMatrix.length;
						
						PedometerData obj = null;
						for(int i=0;i<count;i++){
							obj =(PedometerData) cls.newInstance();
							
							// fillPedometerData chooses the starting column from the row length,
							// so both layouts share this loop.
							fillPedometerData(obj, dataMatrix[i], deviceInfo);
							
							result.add(obj);
						}
						
					}
					
				}
			
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	/**
	 * Maps one weekday flag to a day, from bit 0 (MONDAY) to bit 6 (SUNDAY). Only exact single-bit
	 * values match. Zero, combined bits such as 0x41, and values above 0x40 all return null.
	 */
	private static Weekday toWeekday(int value){
		Weekday result = null;
		switch(value){
		case 0:
			break;
		case 0x1:
			result = Weekday.MONDAY;
			break;
		case 0x2:
			result = Weekday.TUESDAY;
			break;
		case 0x4:
			result = Weekday.WEDNESDAY;
			break;
		case 0x8:
			result = Weekday.THURSDAY;
			break;
		case 0x10:
			result = Weekday.FRIDAY;
			break;
		case 0x20:
			result = Weekday.SATURDAY;
			break;
		case 0x40:
			result = Weekday.SUNDAY;
			break;
		default:
			break;
		
		}
		
		return result;
		
	}
	
	/**
	 * parseBean calls this for RUNNABLE_NEW sessions. It fills RunningStatusData from the
	 * runningStatusSpeed layout with no invalid-value checks, so every field is stored after
	 * scaling. For example, calories of 527 become 52.7, and a maxSpeed of 1200 becomes 12.0.
	 * Segments are built as RunningState, with the same alternating rule as the ball-sport
	 * fillers.
	 */
	private static void fillRunningSpeedData(RunningStatusData data, String rawData,
			 DataCursor readCursor, LsDeviceInfo deviceInfo){
		
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
				// As in the other session fillers, two timestamp rows are expected per pause, and
				// the count is set before the matrix read.
				readCursor.setRowCount(point * 2);
				matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "runningTime");
			data.setRunningTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			data.setSteps(parseInt(value));
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			// parseFloat returns 0 for an empty field, so missing calories are stored as 0.0
			// rather than being skipped.
			data.setCalories(parseFloat(value) * 0.1f);
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			data.setMaxHeartRate( parseInt(value));
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			data.setAvgHeartRate( parseInt(value));
			
			//maxSpeed-最大速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			data.setMaxSpeed( parseInt(value) * 0.01f);
			//avgSpeed-平均速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			data.setAvgSpeed( parseInt(value) * 0.01f);
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			data.setDistance( parseInt(value));
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			// Turns consecutive column-0 timestamps into RunningState spans whose state alternates
			// 1, 0, 1 by row parity.
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					RunningState state  = new RunningState();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
	
		
	}
	
	  
	/**
	 * Returns true only when the text parses to the integer 1. So "1" and "01" give true, while
	 * "0", "2", empty text, null or "null" give false. The && short-circuits, so null never
	 * reaches equalsIgnoreCase. Non-numeric text such as "true" makes Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	private static boolean parseBoolean(String value){
		
		boolean result = isNotEmpty(value) && !value.equalsIgnoreCase("null") && Integer.parseInt(value)==1;
		return result;
	}
	
	/**
	 * Returns 0 for null, empty text or "null" in any case. Other text goes to Long.parseLong, so
	 * non-numeric input throws NumberFormatException to the caller; parseInt, by contrast, absorbs
	 * such errors.
	 */
	private static long parseLong(String value){
		
		long result =  0;
		
		if(isNotEmpty(value) && !value.equalsIgnoreCase("null")){
			result =Long.parseLong(value);
		}
		
		return result;
		
	}
	
	/**
	 * parseBean calls this for FITNESS_DANCE and TAI_CHI sessions. It reads the same
	 * runningStatusSpeed layout as fillRunningSpeedData, but replaces marker values with 0 instead
	 * of storing them, so the bean always receives a number for steps and speeds.
	 */
	private static void fillRunningStatusSpeedAlt(RunningStatusData data, String rawData,
			 DataCursor readCursor, LsDeviceInfo deviceInfo){
		
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
				readCursor.setRowCount(point * 2);
				matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "runningTime");
			data.setRunningTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			// Steps of 0xFF0000 (16711680) or more become 0, while 9000 is kept. This is a range
			// test, unlike the bit test used in the ball-sport fillers.
			point = point>=0xFF0000?0:point;
			data.setSteps(point);
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			data.setCalories(parseFloat(value) * 0.1f);
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			data.setMaxHeartRate(parseInt(value));
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			data.setAvgHeartRate(parseInt(value));
			
			//maxSpeed-最大速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			// Only the exact value 0xFFFF (65535) is zeroed. For example, 150 gives 1.5, and
			// 0x8000 passes through as 327.68.
			point = point !=0xFFFF?point:0;
			data.setMaxSpeed(point * 0.01f);
			//avgSpeed-平均速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			point = point !=0xFFFF?point:0;
			
			data.setAvgSpeed(point * 0.01f);
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			point = parseInt(value);
			point = point < 0xFFFF0000L?point:0;
			data.setDistance(point);
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			long utc = 0;
			long newUtc = 0;
			
			// Builds the same alternating RunningState spans as fillRunningSpeedData, from
			// consecutive column-0 timestamps.
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					newUtc = parseLong(matrix[j][0]);
					RunningState state  = new RunningState();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
	
		
	}
	
	/**
	 * Returns 0 for null, empty text or "null". Otherwise Float.parseFloat decides: "12.5" gives
	 * 12.5f, and "abc" throws NumberFormatException to the caller.
	 */
	private static float parseFloat(String value){
		
		float result = 0;
		
		if(isNotEmpty(value) && !value.equalsIgnoreCase("null")){
			result = Float.parseFloat(value);
		}
		
		return result;
		
	}
	
	/**
	 * 解析是否为空串
	 */
	private static boolean isNotEmpty(String str) {
	 // Text made only of spaces counts as non-empty here and is passed on to the number parsers.
	 return str!=null && str.length()>0;
	}
	
	/**
	 * Unlike the other helpers, this one catches every exception, prints the stack trace and
	 * returns 0. So "abc" and an out-of-range number such as "3000000000" both give 0. Parsing is
	 * decimal, so hex text such as "1A" also gives 0.
	 */
	private static int parseInt(String value){
		
		int result = 0;
		
		try{
		
			if(isNotEmpty(value)  && null!=value && !value.equalsIgnoreCase("null")){
				result =Integer.parseInt(value);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			
		}
	
		
		
		
		return result;
		
	}
	
	
	/**
	 * Maps one matrix row to a PedometerData and returns the same object. It reads six numeric
	 * columns, then the packed battery,sleep,intensity column, then the battery voltage in the
	 * column after that. An 8-column row uses indexes 0 to 7, and a 10-column row uses indexes 2
	 * to 9.
	 */
	private static PedometerData fillPedometerData(PedometerData pedometerData,
			String[] measurement,  LsDeviceInfo deviceInfo) {
		
		int point = 0;
		// Only a length of exactly 10 shifts the start by two. Any other length starts at index 0,
		// so a row shorter than 8 columns throws ArrayIndexOutOfBoundsException.
		point = measurement.length == 10 ? 2 : 0;
		
		pedometerData.setBroadcastId(deviceInfo.getBroadcastId());
		pedometerData.setDeviceId(deviceInfo.getDeviceId());
		pedometerData.setWalkSteps( parseInt(measurement[point++]));
		pedometerData.setUtc(parseLong(measurement[point++]));
		pedometerData.setExamount(parseFloat(measurement[point++]));
		pedometerData.setCalories(parseFloat(measurement[point++]));
		pedometerData.setExerciseTime( parseInt(measurement[point++]));
		pedometerData.setDistance( parseInt(measurement[point++]));
		
	
		// This is the same comma split as in parseList: one comma gives sleep status 0, and no
		// comma throws StringIndexOutOfBoundsException.
		String value = measurement[point];
		pedometerData.setBattery(parseInt(value.substring(0, value.indexOf(","))));
		
		value = measurement[point];
		pedometerData.setSleepStatus( parseInt(value.substring(   
					   value.indexOf(",") + 1,measurement[point].lastIndexOf(","))));
		
		value = measurement[point];
		pedometerData.setIntensityLevel(parseInt(value.substring(   
					   value.lastIndexOf(",") + 1)));
		
		
		pedometerData.setBatteryVoltage(parseFloat(measurement[point+1]));
		// The percent is worked out from the voltage stored just above, so setBatteryVoltage has
		// to run before this line. DeviceUtil.calcVoltagePercent also receives the device info.
		pedometerData.setBatteryPercent(DeviceUtil.calcVoltagePercent(deviceInfo, pedometerData.getBatteryVoltage()));
		
		
		return pedometerData;
	}
	
	
	/**
	 * Creates an instance of cls, fills it with the filler for that class and returns it. Being
	 * static and synchronized, it locks on the MeasurementParser class, so concurrent calls run
	 * one at a time. If instantiation fails it returns null, and a class not listed below gets a
	 * fresh unfilled instance. Runtime exceptions thrown by the fillers are not caught and reach
	 * the caller.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Object parseBean(Class<?> cls,MeasurementData measurementData){
		
	    // A raw value that is not a String causes a ClassCastException here, before anything is
	    // created.
	    String rawData = (String) measurementData.getRawData();
		LsDeviceInfo deviceInfo = measurementData.getDeviceInfo();
        Object obj = null;
		try {
			obj = cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		if(obj==null){
			return null;
		}
		
		//数据解析
		   ParserRegistry parser = new ParserRegistry();
		   
		   
		   if(cls == PedometerInfo.class){
			   fillPedometerDownloadInfo((PedometerInfo) obj, rawData, parser.getCursor("pedometerDownloadInfo"));
		   }else if(cls ==PedometerStepBatching.class){
			   fillTwentySecondSteps((PedometerStepBatching) obj, rawData, parser.getCursor("20secondSteps"));
		   }else if(cls ==PedometerHeartRateData.class || cls==PedometerSportsHeartRateData.class){
		     // PedometerSportsHeartRateData is filled through the PedometerHeartRateData filler,
		     // so the cast needs it to be that class or a subclass. The same holds for
		     // PedometerSportsCalorieData and CalorieData below.
		     fillNotZippingData((PedometerHeartRateData) obj, rawData, parser.getCursor("notZippingData"), deviceInfo);
		   }else if(cls ==UpZippingData.class){
			   fillUpZippingData((UpZippingData) obj, rawData, parser.getCursor("upZippingData"), deviceInfo);
		   }else if(cls ==CalorieData.class || cls ==PedometerSportsCalorieData.class){
			 fillCalorieData((CalorieData) obj, rawData, parser.getCursor("calorieData"), deviceInfo);
		   }else if(cls ==PedometerHeartRateStatisticsData.class){
		     fillHeartRateStatistics((PedometerHeartRateStatisticsData) obj, rawData, parser.getCursor("heartRateStatisticsData"), deviceInfo);
		   }else if(cls ==SwimmingData.class){
			  fillSwimmingData((SwimmingData) obj, rawData, parser.getCursor("swimmingData"), deviceInfo);
		   }else if(cls ==PedometerOxygen.class){
		     // PedometerOxygen reads the same notZippingData layout as heart rate data. It stores
		     // each row value as an oxygen reading and does not check cmd.
		     fillPedometerNotZippingData((PedometerOxygen) obj, rawData, parser.getCursor("notZippingData"), deviceInfo);
		  
		   }else if(cls ==RunningStatusData.class){
			   
			   // The sport type picks the running filler. RUNNABLE_NEW and the
			   // FITNESS_DANCE/TAI_CHI pair share the runningStatusSpeed layout but treat marker
			   // values differently. Every other type uses the runningStatus layout, which has
			   // pitch fields and unscaled calories.
			   if(measurementData.getSportType() == SportType.RUNNABLE_NEW){
				   fillRunningSpeedData((RunningStatusData) obj, rawData, parser.getCursor("runningStatusSpeed"), deviceInfo);
			   }else if(SportType.FITNESS_DANCE == measurementData.getSportType() || SportType.TAI_CHI == measurementData.getSportType()){
				   fillRunningStatusSpeedAlt((RunningStatusData) obj, rawData, parser.getCursor("runningStatusSpeed"), deviceInfo);
			   }else{
				   fillRunningStatusData((RunningStatusData) obj, rawData, parser.getCursor("runningStatus"), deviceInfo);
			   }
			   
		   }else if(cls ==HealthWalkingData.class){
		     fillHealthWalkingData((HealthWalkingData) obj, rawData, parser.getCursor("healthWalking"), deviceInfo);
		   }else if(cls ==CyclingData.class){
		     fillCyclingData((CyclingData) obj, rawData, parser.getCursor("CyclingData"), deviceInfo);
		   
		   }else if(cls ==BodyBuildingData.class){
		     fillBodyBuildingData((BodyBuildingData) obj, rawData, parser.getCursor("BodyBuildingData"), deviceInfo);
		   
		   }else if(cls ==BasketballData.class){
		     fillBasketballData((BasketballData) obj, rawData, parser.getCursor("BasketballData"), deviceInfo);
		   
		   }else if(cls ==FootballData.class){
		     fillFootballData((FootballData) obj, rawData, parser.getCursor("FootballData"), deviceInfo);
		   }else if(cls ==BadmintonData.class){
		     fillBadmintonData((BadmintonData) obj, rawData, parser.getCursor("BadmintonData"), deviceInfo);
		   }else if(cls ==VolleyballData.class){
		     fillVolleyballData((VolleyballData) obj, rawData, parser.getCursor("VolleyballData"), deviceInfo);
		   }else if(cls ==PingPongData.class){
		     fillPingPongData((PingPongData) obj, rawData, parser.getCursor("PingPongData"), deviceInfo);
		   }else if(cls ==YogaData.class){
		     fillYogaData((YogaData) obj, rawData, parser.getCursor("YogaData"), deviceInfo);
		   }else if(cls ==GamingData.class){
		     fillGamingData((GamingData) obj, rawData, parser.getCursor("GamingData"), deviceInfo);
		   }else if(cls ==HeartBeatData.class){
		     fillHeartBeatData((HeartBeatData) obj, rawData, parser.getCursor("heartBeatData"), deviceInfo);
		   //pace
		   }else if(cls == PedometerSportsPace.class){
			   fillSportPace((PedometerSportsPace) obj, rawData, parser.getCursor("sportPace"), deviceInfo);
		   
		   }else if(cls == FlashInfo.class){
			   // Flash info is the only filler here that is given no device info.
			   fillFlashInfo((FlashInfo) obj, rawData, parser.getCursor("flash"));
		   
		   }else if (cls == PedometerUserInfo.class) {
			   fillTargetInfo((PedometerUserInfo) obj, rawData, parser.getCursor("userInfo"), deviceInfo);
		    
		   }else if (cls == AlarmSetting.class) {
			   fillAlarmSetting((AlarmSetting) obj, rawData, parser.getCursor("alarmSetting"), deviceInfo);
		    
		   }else if (cls == PedometerCallReminderInfo.class) {
			   fillCallingRemind((PedometerCallReminderInfo) obj, rawData, parser.getCursor("callingRemind"), deviceInfo);
		    
		   }else if (cls == HeartRateDetectionSetting.class) {
			   fillHeartRateDetectionSetting((HeartRateDetectionSetting) obj, rawData, parser.getCursor("hrDetectionSetting"), deviceInfo);
		    
		   }else if (cls == SedentarySetting.class) {
			   fillSedentarySetting((SedentarySetting) obj, rawData, parser.getCursor("sedentarySetting"), deviceInfo);
		    
		   }else if (cls == AntilostSetting.class) {
			   fillAntilostSetting((AntilostSetting) obj, rawData, parser.getCursor("antilostSetting"), deviceInfo);
		    
		   }else if (cls == WeightData_A2.class) {
			   fillWeightData((WeightData_A2) obj, rawData, parser.getCursor("fatScalData"), deviceInfo);
		    
		   }else if (cls == BloodGlucoseData.class) {
			   fillWechatGlucoseData((BloodGlucoseData) obj, rawData, parser.getCursor("wechatGlucoseData"), deviceInfo);
		    
		   }
		   
		   return obj;
	}

	/**
	 * Reads flag, utc and concentration. The unit comes from bit 2 of the flag: a flag of 0x04 or
	 * 0x05 gives MOL_PER_L, while 0x03 gives KG_PER_L. Device ids are set first, whatever the data
	 * holds.
	 */
	private static void fillWechatGlucoseData(BloodGlucoseData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {

		data.setDeviceId(deviceInfo.getDeviceId());
		data.setBroadcastId(deviceInfo.getBroadcastId());
		
		String value = null;
		int point  = -1;
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "flag");
		
		point = parseInt(value);
		
		// The flag and, below, the unit bit are printed to standard error on every call.
		System.err.println("flag:"+point);
		
		
		//bit 2: concentration unit, 0 kg/L, 1 mol/L
		int moleState = (point >>2) & 0x01;
		GlucoseUnit unit =   GlucoseUnit.KG_PER_L;
		
		System.err.println("unitByte:"+moleState);
		
		
		// Any value of bit 2 other than 1, including 0 from an empty flag, keeps the KG_PER_L
		// default chosen above.
		if(moleState ==0x01){
			unit = GlucoseUnit.MOL_PER_L;
		}
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
		// The utc is parsed as an int, not a long, so text beyond the 32-bit range makes parseInt
		// return 0.
		point = parseInt(value);
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "glucoseConcentration");
		float  concentration = parseFloat(value);
		
		data.setUtc(point);
		data.setUnit(unit);
		data.setConcentration(concentration);

	}

	/**
	 * Uses the same gate, bit tests and segment rule as the volleyball filler. Calories go to
	 * setTotalCalories, and the whole raw string is printed to standard error before parsing.
	 */
	private static void fillBodyBuildingData(BodyBuildingData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
String value = null;
		
		int point  = -1;
		String [][]matrix = null;
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		
		System.err.println("rawData:"+rawData);
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			// Steps with bits 16 to 23 all set, such as 0x00FF0000, are left unset.
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(point);
			}
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			long lngVal = parseLong(value);
			// For example, a raw 3000 is stored as 300.0 total calories, while 0xFFFF0BB8 is
			// skipped because its upper sixteen bits are all set.
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setTotalCalories(lngVal * 0.1f);
			}
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			point = parseInt(value);
			data.setMaxHeartRate(point);
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			point = parseInt(value);
			data.setAvgHeartRate(point);
			
			//maxSpeed-最大速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			
			//avgSpeed-平均速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngVal = parseLong(value);
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据 
				data.setDistance((int)lngVal);
			}
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			// Segments alternate from state 1, one per pair of neighbouring timestamps, as in the
			// other SportSegment fillers.
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}

	/**
	 * Reads no steps field and applies no invalid-value checks: calories are scaled by 0.1 and
	 * speeds by 0.01 as read. For example, a maxSpeed of 3250 gives 32.5, and calories of 85 give
	 * 8.5.
	 */
	private static void fillCyclingData(CyclingData data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		// The pauseTimes gate and the two-rows-per-pause count are the same as in the other
		// session fillers.
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			data.setCalories(parseFloat(value) * 0.1f);
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			data.setMaxHeartRate( parseInt(value));
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			data.setAvgHeartRate( parseInt(value));
			
			//maxSpeed-最大速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			// Since there is no bit test, a marker value such as 0xFFFF is stored as 655.35 here.
			data.setMaxSpeed( parseInt(value) * 0.01f);
			//avgSpeed-平均速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			data.setAvgSpeed( parseInt(value) * 0.01f);
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			data.setDistance( parseInt(value));
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			// Builds alternating SportSegment spans from the timestamp column, as in the
			// volleyball filler.
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
		
		
	}

	/**
	 * Uses the same gate, bit tests and segment rule as the volleyball filler, writing into
	 * FootballData.
	 */
	private static void fillFootballData(FootballData data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		long lngValue = 0;
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			// A value with bits 16 to 23 all set is dropped; other values are stored as total
			// steps.
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(parseInt(RawDataParser.getFieldValue(rawData, readCursor, "steps")));
			}
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			lngValue = parseLong(value);
			// For example, a raw 4500 is stored as 450.0, while a value whose upper sixteen bits
			// are all set is skipped.
			if((int)(lngValue & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setCalories(lngValue * 0.1f);
			}
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			data.setMaxHeartRate( parseInt(value) );
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			data.setAvgHeartRate( parseInt(value) );
			
			//maxSpeed-最大速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			// As elsewhere, a speed with bit 15 set is dropped, while 480 becomes 4.8.
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			//avgSpeed-平均速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngValue = parseLong(value);
			if((int)(lngValue & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setDistance((int)lngValue);
			}
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}

	/**
	 * Uses the same gate, bit tests and segment rule as the volleyball filler, writing into
	 * GamingData.
	 */
	private static void fillGamingData(GamingData data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		long lngValue = 0;
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime( parseInt(value) );
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			// The step marker test keys on bits 16 to 23, so 0x00FF0001 is dropped and 0x0000FFFF
			// is kept.
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(point);
			}
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			lngValue = parseLong(value);
			if((int)(lngValue & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setCalories(lngValue * 0.1f);
			}
			
			
			//maxHR-最大心率
			 value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			data.setMaxHeartRate( parseInt(value) );
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			data.setAvgHeartRate( parseInt(value) );
			
			//maxSpeed-最大速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			// Speeds with bit 15 set are skipped; 99 is stored as 0.99.
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			
			//avgSpeed-平均速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngValue = parseLong(value);
			if((int)(lngValue & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setDistance((int)lngValue);
			}
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			// One alternating segment is made per neighbouring pair of timestamps, starting with
			// state 1.
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}

	/**
	 * Fills an incoming-call reminder from flat fields. The reminder type is fixed at 1 whatever
	 * the data says, while the field keyed remindType is used to choose the vibration mode.
	 */
	private static void fillCallingRemind(PedometerCallReminderInfo data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		

		data.setRemindType(1);
		
		String value = null;
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "remindSwitch");
		data.setEnableRemind(parseBoolean(value));
		
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "remindDelay");
		data.setVibrationDelay(parseInt(value));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "remindType");
		// Codes 1 to 4 pick the intermittent modes, and 0 or any unknown code gives continuous
		// vibration.
		data.setVibrationMode(toVibrationMode(parseInt(value)));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "remindTime");
		data.setVibrationTime(parseInt(value));
		
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "remindStrengthA");
		data.setVibrationIntensity1(parseInt(value));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "remindStrengthB");
		data.setVibrationIntensity2(parseInt(value));
		
		
		
	}

	/**
	 * Like fillCyclingData, it stores every field without marker checks. The walking time comes
	 * from healthWalkingTime, and segments are built as SportsState. For example, calories of 480
	 * become 48.0.
	 */
	private static void fillHealthWalkingData(HealthWalkingData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		// As in the other session fillers, only a literal -1 skips the block; an empty field
		// enters it with a row count of 0.
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "healthWalkingTime");
			data.setWalkingTime( parseInt(value) );
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			data.setSteps( parseInt(value) );
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			data.setCalories( parseFloat(value) * 0.1f);
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			data.setMaxHeartRate( parseInt(value) );
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			data.setAvgHeartRate( parseInt(value) );
			
			//maxSpeed-最大速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			data.setMaxSpeed( parseInt(value) * 0.01f);
			//avgSpeed-平均速度*0.01
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			data.setAvgSpeed( parseInt(value) * 0.01f);
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			data.setDistance( parseInt(value) );
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					// Spans alternate by end-row parity, as in the other session fillers, but are
					// typed as SportsState.
					SportsState state  = new SportsState();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}

	/**
	 * Fills heart rate data only when cmd is non-empty: cmd 73 sets type 1, and any other command
	 * sets type 0. Each matrix row's first column is appended as one heart rate, in row order.
	 * With an empty cmd the bean is left untouched, device ids included.
	 */
	private static void fillNotZippingData(
			PedometerHeartRateData data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {

		int point = 0;
		String value = null;
		
		//cmd 73 sets type 1
		String cmdBody =  RawDataParser.getFieldValue(rawData, readCursor, "cmd");
		if(isNotEmpty(cmdBody)){
			
			boolean bool = "73".equalsIgnoreCase(cmdBody);
			
			String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, readCursor);
			
			// The comparison ignores case, but a command written as "073" would not match and
			// would give type 0.
			data.setType(bool?1:0);
			
			value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
			data.setUtc(parseLong(value));
			
			value = RawDataParser.getFieldValue(rawData, readCursor, "deltaUtc");
			data.setDeltaUtc(parseInt(value));

			value = RawDataParser.getFieldValue(rawData, readCursor, "remainCount");
			data.setRemainCount(parseInt(value));
			
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			if(dataMatrix!=null){
				// Row values are appended after utc, deltaUtc and remainCount are set, so the list
				// order follows the matrix.
				for (String[] row : dataMatrix) {
					
					point = parseInt(row[0]);
					data.addHeartRate(point);
				}
			}
			
		}
	}
	
	/**
	 * Reads utc and three range values, doubling each range: a raw 15 becomes 30. It needs a
	 * non-empty cmd; otherwise nothing is set, device ids included.
	 */
	private static void fillHeartRateStatistics(PedometerHeartRateStatisticsData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
			
		String value = null;
		
		String cmdBody =  RawDataParser.getFieldValue(rawData, readCursor, "cmd");
		if(isNotEmpty(cmdBody)){
			
			   new ParserRegistry();
			  
				RawDataParser.getDataMatrix(rawData, readCursor);
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
				data.setUtc(parseLong(value));
				
				//heartRangeDetail
				value = RawDataParser.getFieldValue(rawData, readCursor, "heartRateRange1");
				data.setHeartRateRange1(parseInt(value) * 2);
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "heartRateRange2");
				data.setHeartRateRange2(parseInt(value) * 2);
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "heartRateRange3");
				data.setHeartRateRange3(parseInt(value) * 2);
				
				data.setBroadcastId(deviceInfo.getBroadcastId());
				data.setDeviceId(deviceInfo.getDeviceId());
				
				
				
			}
	}
	
	/**
	 * Reads flag, utc and remainCount, then uses currentUploadingCount as the row count for pairs
	 * of index and heart rate. For example, the row "3","72" becomes HeartRateSample(3, 72).
	 * Unlike the other upload fillers, it sets the device ids without checking cmd.
	 */
	private static void fillHeartBeatData(HeartBeatData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
        int point = 0;
		
		String value = null;
		
		 RawDataParser.getFieldValue(rawData, readCursor, "cmd");
		
		data.setBroadcastId(deviceInfo.getBroadcastId());
		data.setDeviceId(deviceInfo.getDeviceId());

	    //flag 
		value = RawDataParser.getFieldValue(rawData, readCursor, "flag");
		data.setFlag(parseInt(value));
	
		value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
		data.setUtc(parseLong(value));

		value = RawDataParser.getFieldValue(rawData, readCursor, "remainCount");
		data.setRemainCount(parseInt(value));

	
		value = RawDataParser.getFieldValue(rawData, readCursor, "currentUploadingCount");
		point = parseInt(value);
		data.setCurrentUploadingCount(point);
		 
		// The count has to reach the cursor before the matrix read, so that each uploaded sample
		// gives one row.
		readCursor.setRowCount(point);
		String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, readCursor);
		if(dataMatrix!=null){
			int count = dataMatrix.length;
			
			for(int i=0;i<count;i++){
				int index = parseInt(dataMatrix[i][0]);
				int HR = parseInt(dataMatrix[i][1]);
			   
				data.addHeartBeat(new HeartRateSample(index, HR));
			}
		}
		
		
	}

	private static void fillPedometerDownloadInfo(PedometerInfo data,
			String rawData, DataCursor readCursor) {
		
		String value = null;
		String currentTimeZone;
		
		// Every field below depends on a non-empty cmd; without one, the bean stays empty.
		String cmdBody = RawDataParser.getFieldValue(rawData, readCursor, "cmd");
		if(isNotEmpty(cmdBody)){
			
			// Commands 80, C7, CC and 98 take the second branch: detection is switched off and the
			// time zone is rescaled before conversion. Other commands convert the time zone text
			// directly and read the heart rate flag.
			boolean bool = cmdBody.toUpperCase(Locale.getDefault()).matches("(80)|(C7)|(CC)|(98)");
			
			// macAddress
			value = RawDataParser.getFieldValue(rawData, readCursor, "mac");
			data.setMacAddress(value);

			// model number
			value = RawDataParser.getFieldValue(rawData, readCursor, "model");
			data.setModelNumber(value);

			// software version
			value = RawDataParser.getFieldValue(rawData, readCursor, "softwareVersion");
			data.setSoftwareVersion(value);

			// hardware version
			value = RawDataParser.getFieldValue(rawData, readCursor, "hardwareVersion");
			data.setHardwareVersion(value);
			
			//current timezone
			String deviceTimeZone = RawDataParser.getFieldValue(rawData, readCursor, "currentTimeZone");
			
			
			if(!bool){
				//enable/disable heart rate cheking
				String heartRateCheckingFlag = RawDataParser.getFieldValue(rawData, readCursor, "heartRateCheckingFlag");
				
				// A flag of 2 skips the detection fields. Instead, characters 44 to 51 of the raw
				// string, eight hex digits or four bytes, are converted by ByteUtils into the
				// measurement data size.
				if(parseInt(heartRateCheckingFlag)==2){
					
					   // A raw string shorter than 52 characters throws
					   // StringIndexOutOfBoundsException here, and parseBean does not catch it.
					   data.setMeasurementDataSize(ByteUtils.toIntValue(ByteUtils.hexToBytes(rawData.substring(44,52))));
					
				}else{
					// Any flag other than 1 or 2, including an empty one, switches detection off.
					data.setEnableHeartRateDetection(parseBoolean(heartRateCheckingFlag));
					data.setDisableDetectionStartTime(RawDataParser.getFieldValue(rawData, readCursor, "startTimeOfCheckingHeartRate"));
					data.setDisableDetectionEndTime(RawDataParser.getFieldValue(rawData, readCursor, "endTimeOfCheckingHeartRate"));
					
				}
				
				currentTimeZone =  DataParser.toTimeZone(deviceTimeZone);
				
			}else{
				
				// A missing time zone returns early. Detection and time zone are then left unset,
				// while the mac, model and version fields are already stored.
				if(deviceTimeZone == null) return;
				
				data.setEnableHeartRateDetection(false);
				
				// The field is parsed as hex, so non-hex text throws NumberFormatException to the
				// caller.
				int timeZoneVal =  Integer.parseInt(deviceTimeZone, 16);
				
				timeZoneVal *= 4;
				timeZoneVal +=48;
				
				// The value is multiplied by 4, raised by 48 and written back as lowercase hex.
				// For example, "08" gives 8*4+48 = 80, which is "50".
				deviceTimeZone = Integer.toHexString(timeZoneVal);
				
				 currentTimeZone =  DataParser.toTimeZone(deviceTimeZone);
			}
			data.setCurrentTimeZone(currentTimeZone);
		}
		

	}

	/**
	 * Reads the notZippingData layout without a cmd check. It sets utc, deltaUtc and remainCount,
	 * then appends each row's first column as one oxygen value, in row order.
	 */
	private static void fillPedometerNotZippingData(
			PedometerOxygen data, String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {

		int point = 0;
		String value = null;
		
			
			String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, readCursor);
			
			//utc
			value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
			data.setUtc(parseLong(value));
			
			//deltaUtc
			value = RawDataParser.getFieldValue(rawData, readCursor, "deltaUtc");
			data.setDeltaUtc(parseInt(value));

			value = RawDataParser.getFieldValue(rawData, readCursor, "remainCount");
			data.setRemainCount(parseInt(value));
			
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			if(dataMatrix!=null){
				// An empty matrix leaves the oxygen list as the bean created it.
				for (String[] row : dataMatrix) {
					
					point = parseInt(row[0]);
					data.addOxygen(point);
				}
			}
		
	}

	/**
	 * Requires a non-empty cmd. The currentUploadingCount becomes the cursor's row count before
	 * the matrix read, and each row's first column is stored as calories times 0.1, so 125 becomes
	 * 12.5. The count itself is also stored unchanged.
	 */
	private static void fillCalorieData(CalorieData data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {
		

		String value = null;
		
		String cmdBody =  RawDataParser.getFieldValue(rawData, readCursor, "cmd");
		if(isNotEmpty(cmdBody)){
			
			   new ParserRegistry();
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "currentUploadingCount");
				
				int point = parseInt(value);
				
				// The row count is set before getDataMatrix; the field reads after it use the same
				// cursor.
				readCursor.setRowCount(point);
				String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, readCursor);
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
				data.setUtc(parseLong(value));
				
				data.setDeltaUtc(parseInt(RawDataParser.getFieldValue(rawData, readCursor, "deltaUtc")));
				data.setRemainCount(parseInt(RawDataParser.getFieldValue(rawData, readCursor, "remainCount")));
				
				data.setBroadcastId(deviceInfo.getBroadcastId());
				data.setDeviceId(deviceInfo.getDeviceId());
				data.setCurrentUploadingCount(point);
				
				if(dataMatrix!=null){
					for (String[] row : dataMatrix) {
						
						point = parseInt(row[0]);
						data.addCalorie(point * 0.1f);
					}
				}
				
				
			}
		
	}

	/**
	 * The default running filler. Calories are stored without the 0.1 scale the other running
	 * fillers use, maxPitch and avgPitch are read in place of speeds and distance, and no marker
	 * checks apply.
	 */
	private static void fillRunningStatusData(RunningStatusData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "runningTime");
			data.setRunningTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			data.setSteps( parseInt(value));
			
			//calories-卡路里
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			// A raw 527 is stored as 527.0 here, but as 52.7 by fillRunningSpeedData.
			data.setCalories( parseFloat(value)  );
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			data.setMaxHeartRate( parseInt(value));
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			data.setAvgHeartRate( parseInt(value));
			
			//maxPitch-最大俯仰角
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxPitch");
			data.setMaxPitch( parseInt(value));
			
			//avgPitch-平均俯仰角
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgPitch");
			data.setAvgPitch( parseInt(value));
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			// Alternating RunningState spans are built from the timestamp column, starting with
			// state 1.
			if(matrix!=null && matrix.length>0){
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					RunningState state  = new RunningState();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}

	/**
	 * Picks a layout from cmd and reads a count, a row matrix, utc and remainCount through it,
	 * appending each row's first column as one value. Nothing is set when cmd is empty.
	 */
	private static void fillUpZippingData(UpZippingData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {

		int point = 0;
		String value = null;
		
		String cmdBody =  RawDataParser.getFieldValue(rawData, readCursor, "cmd");
		
		if(isNotEmpty(cmdBody)){
			
			   ParserRegistry parser = new ParserRegistry();
			   // Commands 83 and CE, upper-cased with the default locale, read the
			   // pedometerSleepData layout; every other command reads upZippingData.
			   boolean sleepData = cmdBody.toUpperCase(Locale.getDefault()).matches("(83)|(CE)" );
				DataCursor fieldList = sleepData?parser.getCursor("pedometerSleepData"):parser.getCursor("upZippingData");
				
				if(!sleepData){
					// The offset is set before any field read, so every read below uses it. In the
					// sleep branch the layout keeps its own offset and deltaUtc is not set.
					fieldList.setOffset(-10);
					
					//duration
					value = RawDataParser.getFieldValue(rawData, fieldList, "deltaUtc");
					data.setDeltaUtc(parseInt(value));
					
				}
				
				value = RawDataParser.getFieldValue(rawData, fieldList, "currentUploadingCount");
				point = parseInt(value);
				
				
				// The uploaded count becomes the row count before the matrix read, so one row is
				// read per value.
				fieldList.setRowCount(point);
				
				String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, fieldList);
				
				value = RawDataParser.getFieldValue(rawData, fieldList, "utc");
				data.setUtc(parseLong(value));

				value = RawDataParser.getFieldValue(rawData, fieldList, "remainCount");
				point = parseInt(value);
				data.setRemainCount(point);
				
				data.setBroadcastId(deviceInfo.getBroadcastId());
				data.setDeviceId(deviceInfo.getDeviceId());
				
				if(dataMatrix!=null){
					// Values are added unscaled and in row order.
					for (String[] row : dataMatrix) {
						
						point = parseInt(row[0]);
						data.addData(point);
					}
				}
				
				
			}
		
	}
	
	/**
	 * Follows the same flow as fillCalorieData, but each row value is added as an unscaled integer
	 * pace. Nothing is set when cmd is empty.
	 */
	private static void fillSportPace(PedometerSportsPace data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		
		String value = null;
		
		String cmdBody =  RawDataParser.getFieldValue(rawData, readCursor, "cmd");
		if(isNotEmpty(cmdBody)){
			
			   new ParserRegistry();
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "currentUploadingCount");
				
				int point = parseInt(value);
				
				// The row count comes from currentUploadingCount and has to be set before the
				// matrix read.
				readCursor.setRowCount(point);
				String[][] dataMatrix = RawDataParser.getDataMatrix(rawData, readCursor);
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
				data.setUtc(parseLong(value));
				
				data.setDeltaUtc(parseInt(RawDataParser.getFieldValue(rawData, readCursor, "deltaUtc")));
				data.setRemainCount(parseInt(RawDataParser.getFieldValue(rawData, readCursor, "remainCount")));
				
				data.setBroadcastId(deviceInfo.getBroadcastId());
				data.setDeviceId(deviceInfo.getDeviceId());
				data.setCurrentUploadingCount(point);
				
				if(dataMatrix!=null){
					for (String[] row : dataMatrix) {
						
						point = parseInt(row[0]);
						// For example, a row value of 360 is stored as 360, with no scale factor.
						data.addPace(point);
					}
				}
				
				
			}
			
	}

	/**
	 * Expands run-length-coded step rows into one step entry per slot, with the time gap fixed at
	 * 20. Column 0 of each row holds "steps,flag". With flag 1, the steps value is repeated as
	 * many times as column 1 says; otherwise it is added once. So "120,1" with column 1 equal to
	 * "3" adds 120 three times, and "45,0" adds 45 once.
	 */
	private static void fillTwentySecondSteps(PedometerStepBatching data,
			String rawData, DataCursor readCursor) {
		
		int point = 0;
		String value = null;
		
		// The matrix is read before the utc, voltage and remainCount fields, with the layout just
		// as the registry provided it.
		String[][]dataMatrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
		//timegap
		data.setTimeGap( 20);
		
		//utc
		value = RawDataParser.getFieldValue(rawData, readCursor, "utc");
		data.setUtc(parseLong(value));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "batteryVoltage");
		data.setBatteryVoltage(parseFloat(value));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "remainCount");
		data.setRemainCount(parseInt(value));
		
		if(dataMatrix!=null){
			
			String key = null;
			int head = 0;
			int len = dataMatrix.length;
			for(int i=0;i<len;i++){
				
				key = dataMatrix[i][0];
				point = key.indexOf(",");
				// Without a comma, indexOf gives -1, so the flag is parsed from the whole text.
				// The substring(0, -1) two lines down then throws StringIndexOutOfBoundsException.
				head = parseInt(key.substring( point +1));
				
				// A repeat count of 0 or less adds nothing for that row, and a non-numeric count
				// parses to 0.
				point = (head ==1)? parseInt(dataMatrix[i][1]):1;
				
				head = parseInt(key.substring( 0, key.indexOf(",")));
				
				// The steps value is added point times, so the list grows by the repeat count for
				// each flagged row.
				for(int j=0;j<point;j++){
					data.addStep(head);
					
				}
				
			}
		}
		
	}

	/**
	 * Reads the fields keyed startUtc and endUtc into weight and height. It then reads the target
	 * kind, which decides both the target state and the length of the weekTarget field before that
	 * field is read.
	 */
	private static void fillTargetInfo(PedometerUserInfo data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		String value = null;
		
			value = RawDataParser.getFieldValue(rawData, readCursor, "startUtc");
			data.setWeight(parseFloat(value));
			
			value = RawDataParser.getFieldValue(rawData, readCursor, "endUtc");
			data.setHeight(parseFloat(value));
			
			
			//targetState
			value = RawDataParser.getFieldValue(rawData, readCursor, "targetState");
			int targetState = parseInt(value);
			
			//weekTarget
			int fieldTag = 0;
			
			// A step target uses a weekTarget field of length 2, while calorie, distance and
			// exercise amount targets use 4. An unknown kind, including 0 from an empty field,
			// sets length 4 but leaves the target state unset.
			switch(targetState){
			
			
			case 0x02:
				
				data.setTargetState(ActivityType.CALORIES_KAL);
				fieldTag = 4;
				break;
				
			case 0x01://step
				
				data.setTargetState(ActivityType.STEP);
				fieldTag = 2;
						
				break;
				
			case 0x03:
				
				data.setTargetState(ActivityType.DISTANCE_M);
				fieldTag = 4;
				break;
				
			case 0x04:	
				
				data.setTargetState( ActivityType.EXERCISE_AMOUNT);
				fieldTag = 4;
				break;
				
			default:
				fieldTag = 4;
				break;
			}
			
			// The length has to be set before weekTarget is read so that the read below uses it.
			readCursor.setFieldLength("weekTarget", fieldTag);
			
			// Only kinds 1 to 4 read weekTarget; for any other kind the week target setters are
			// not called.
			switch(targetState){
			case 0x02:
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "weekTarget");
				data.setWeekTargetCalories(parseFloat(value));
				break;
				
			case 0x01://step
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "weekTarget");
				data.setWeekTargetSteps(parseInt(value));
						
				break;
				
			case 0x03:
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "weekTarget");
				data.setWeekTargetDistance(parseFloat(value));
				break;
				
			case 0x04:	
				
				value = RawDataParser.getFieldValue(rawData, readCursor, "weekTarget");
				data.setWeekTargetExerciseAmount(parseFloat(value));
				break;
			}
		
		
	}
	
	
	/**
	 * Uses the same gate, bit tests and segment rule as the volleyball filler, writing into
	 * PingPongData.
	 */
	private static void fillPingPongData(PingPongData data, String rawData,
			DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			// A step value with bits 16 to 23 all set is left unset.
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(point);
			}
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			long lngVal = parseLong(value);
			// For example, a raw 760 is stored as 76.0, while a value whose upper sixteen bits are
			// all set is skipped.
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setCalories(lngVal * 0.1f);
			}
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			point = parseInt(value);
			data.setMaxHeartRate(point);
			
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			point = parseInt(value);
			data.setAvgHeartRate(point);
			
			//maxSpeed-最大速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			// Speeds with bit 15 set are skipped; 1500 is stored as 15.0.
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			
			//avgSpeed-平均速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngVal = parseLong(value);
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据 
				data.setDistance((int)lngVal);
			}
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			//追加状态
			if(matrix!=null && matrix.length>0){
				// Neighbouring column-0 timestamps become spans alternating from state 1.
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}
	
    /**
     * Reads flat fields, with no cmd or marker checks. Start, end and total time are parsed as
     * int, so text beyond the 32-bit range gives 0.
     */
    private static void fillSwimmingData(SwimmingData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
        String value = null;
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "startUtc");
		data.setStartTime(parseInt(value));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "endUtc");
		data.setEndTime(parseInt(value));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "totalTime");
		data.setTotalTime(parseInt(value));
		
		value = RawDataParser.getFieldValue(rawData, readCursor, "laps");
		data.setLaps(parseInt(value));
		
		//totalCalaris * 0.1f
		value = RawDataParser.getFieldValue(rawData, readCursor, "totalCalories");
		// Calories are scaled by 0.1: a raw 356 is stored as 35.6.
		data.setTotalCalories(parseInt(value) * 0.1f);
		
		data.setBroadcastId(deviceInfo.getBroadcastId());
		data.setDeviceId(deviceInfo.getDeviceId());
	}
    /**
     * The default label shares the case 0 branch, so an unknown code such as 7 or -1 gives
     * CONTINUOUS_VIBRATION. Codes 1 to 4 select the intermittent mode with the same number.
     */
    private static VibrationMode toVibrationMode(int value){
    	
    	VibrationMode mode =  VibrationMode.CONTINUOUS_VIBRATION;
    	switch(value){
    	
    	default:
    	case 0:
    	    mode =  VibrationMode.CONTINUOUS_VIBRATION;
    		break;
    		
    	case 1:
    		mode =  VibrationMode.INTERMITTENT_VIBRATION1;
    			
    		break;
    		
    	case 2:
    		mode =  VibrationMode.INTERMITTENT_VIBRATION2;
    		break;
    		
    	case 3:
    		mode =  VibrationMode.INTERMITTENT_VIBRATION3;
    		break;
    	case 4:
    		mode = VibrationMode.INTERMITTENT_VIBRATION4;
    		break;
    	}
    	return mode;
    }
	
	/**
	 * Uses the same gate, bit tests and segment rule as the volleyball filler, writing into
	 * BadmintonData. Heart rates are stored without any marker test.
	 */
	private static void fillBadmintonData(BadmintonData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		
		
		String value = null;
		int point  = -1;
		String [][]matrix = null;
		
		
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		// With pauseTimes 3, six timestamp rows are read and five alternating segments are built.
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(point);
			}
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			long lngVal = parseLong(value);
			// For example, a raw 2100 is stored as 210.0, while a value whose upper sixteen bits
			// are all set is skipped.
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setCalories(lngVal * 0.1f);
			}
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			point = parseInt(value);
			
				data.setMaxHeartRate(point);
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			point = parseInt(value);
			
				data.setAvgHeartRate(point);
			//maxSpeed-最大速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			
			//avgSpeed-平均速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngVal = parseLong(value);
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据 
				data.setDistance((int)lngVal);
			}
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			//追加状态
			if(matrix!=null && matrix.length>0){
				// The first timestamp starts the first span; each later row closes one span and
				// opens the next.
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}
	
	/**
	 * Uses the same gate, bit tests and segment rule as the volleyball filler, writing into
	 * BasketballData. Like the body building filler, it first prints the raw string to standard
	 * error.
	 */
	private static void fillBasketballData(BasketballData data,
			String rawData, DataCursor readCursor, LsDeviceInfo deviceInfo) {
		
		String value = null;
		
		int point  = -1;
		String [][]matrix = null;
		
		
		System.err.println("rawData:"+rawData);
		point =  parseInt(RawDataParser.getFieldValue(rawData, readCursor, "pauseTimes"));
		// Only a literal -1 in pauseTimes skips the block; an empty field enters it with a row
		// count of 0.
		if(point != -1){//断点
			readCursor.setRowCount(point * 2);
			matrix = RawDataParser.getDataMatrix(rawData, readCursor);
		
			//time-时长
			value = RawDataParser.getFieldValue(rawData, readCursor, "time");
			data.setSportTime(parseInt(value));
			
			//step-步数
			value = RawDataParser.getFieldValue(rawData, readCursor, "steps");
			point = parseInt(value);
			if((point & 0x00FF0000) != 0x00FF0000){//无效数据
				data.setTotalSteps(point);
			}
			
			//calories-卡路里*10
			value = RawDataParser.getFieldValue(rawData, readCursor, "calories");
			long lngVal = parseLong(value);
			// Calories are tested on bits 16 to 31 and scaled by 0.1 when valid, so 905 becomes
			// 90.5.
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据
				data.setCalories(lngVal * 0.1f);
			}
			
			//maxHR-最大心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxHR");
			point = parseInt(value);
			
				data.setMaxHeartRate(point);
			//avgHR-平均心率
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgHR");
			point = parseInt(value);
			
				data.setAvgHeartRate(point);
			//maxSpeed-最大速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "maxSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setMaxSpeed(point * 0.01f);
			}
			
			//avgSpeed-平均速度*0.01（单位 m/km/h）
			value = RawDataParser.getFieldValue(rawData, readCursor, "avgSpeed");
			point = parseInt(value);
			if((point & 0x8000) != 0x8000){//无效数据
				data.setAvgSpeed(point * 0.01f);
			}
			
			//distance
			value = RawDataParser.getFieldValue(rawData, readCursor, "distance");
			lngVal = parseLong(value);
			// A valid distance is narrowed to int and stored without scaling.
			if((int)(lngVal & 0xFFFF0000) != 0xFFFF0000){//无效数据 
				data.setDistance((int)lngVal);
			}
			
			
			data.setBroadcastId(deviceInfo.getBroadcastId());
			data.setDeviceId(deviceInfo.getDeviceId());
			
			//追加状态
			if(matrix!=null && matrix.length>0){
				// With four timestamp rows, this gives three segments with states 1, 0 and 1.
				int len = matrix.length;
				long utc = parseLong(matrix[0][0]);
				for(int j=1;j<len;j++){
					long  newUtc = parseLong(matrix[j][0]);
					SportSegment state  = new SportSegment();
					state.setStartUtc(utc);
					state.setEndUtc(newUtc);
					state.setState(j%2);
					data.addState(state);
					
					utc = newUtc;
				}
			}
		}
		
	}
}
