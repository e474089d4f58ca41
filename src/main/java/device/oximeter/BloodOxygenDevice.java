/*
 * Talks to a blood-oxygen device over BLE and turns its notification bytes into SDK broadcasts.
 * parseResponse adds hex text from each fragment to a per-instance buffer until the buffer holds a
 * complete A6 or A7 frame. It then decodes the frame, sends the result through SnDeviceReceiver
 * and clears the buffer. Every path returns null, so callers get nothing back directly. Commands
 * go out as hex strings through sendCommand, so fragments must be fed in the order they arrive.
 */
package device.oximeter;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

public class BloodOxygenDevice extends BaseBleConnection {
	private String serviceUuid4 = "0000FFE0-0000-1000-8000-00805F9B34FB";
	private String notifyCharUuid = "0000FFE1-0000-1000-8000-00805F9B34FB";
	private String writeCharUuid = "0000FFE2-0000-1000-8000-00805F9B34FB";
	private String readCharUuid = "0000FFE3-0000-1000-8000-00805F9B34FB";
	private String tag2 = BloodOxygenDevice.class.getName();

	/**
	 * Holds the hex text of fragments not yet consumed. It persists between parseResponse calls
	 * and is emptied after each complete or rejected frame.
	 */
	private final StringBuffer buffer = new StringBuffer();
	private SNDevice device;
	private FrameParser msgHandler;

	public BloodOxygenDevice(BleManager mge, SNDevice device) {
		super(mge);
		this.device = device;
		this.msgHandler = new FrameParser(this);
	}

	@Override
	public UUID[] getNotifyUuids() {
		return new UUID[]{UUID.fromString(writeCharUuid)};
	}

	@Override
	public UUID[] getIndicateUuids() {
		return new UUID[0];
	}

	@Override
	public void requestVersionInfo() {
		try {
			// An EasyBleException is printed and then dropped, so a failed write gives the caller
			// no signal.
			sendCommand("A6010E0F6A");
		} catch (EasyBleException e) {
			e.printStackTrace();
		}
	}

	@Override
	public UUID[] getServiceUuids() {
		return new UUID[]{UUID.fromString(serviceUuid4)};
	}

	@Override
	public String[] getCharacteristicNames() {
		return new String[]{device.getBleNamePrefix() + ""};
	}

	@Override
	public String[] getSupportedNames() {
		return new String[0];
	}

	@Override
	public SNDevice getDevice() {
		return device;
	}

	@Override
	public void sendCommand(Object cmd) throws EasyBleException {
		writeCharacteristic(UUID.fromString(readCharUuid), HexUtils.hexStringToBytes(cmd.toString()));
	}

	@Override
	public void writeRaw(UUID serviceUuid, byte[] data) {
	}

	@Override
	public DeviceDetectionData parseResponse(UUID serviceUuid, byte[] targetChars) {
		String receivedHex = HexUtils.bytesToHex(targetChars);
		// 拼接收到的数据，直到得到完整的A6...6A或A7...7A帧
		buffer.append(receivedHex);
		// A frame counts as complete when the accumulated text starts with A6 and ends with 6A;
		// any other text that starts with A6 keeps accumulating across calls.
		if (buffer.toString().startsWith("A6") && buffer.toString().endsWith("6A")) {
			byte[] frame = HexUtils.hexToBytes(buffer.toString());
			// A byte 2 of 0x0E selects this branch. The length check covers indices up to 11,
			// which are read from frame.
			if (frame.length > 11 && frame[2] == 0x0E) {
				byte[] b = new byte[2];
				System.arraycopy(frame, 3, b, 0, 2);
				// Example: if bytes 5 through 11 are 1, 2, 3, 4, 24, 5 and 6, the text from bytes
				// 3 and 4 is followed by 1H2S3P4_202456. The & 0xff keeps bytes above 0x7F
				// positive, and values aren't zero-padded.
				String str = HexUtils.bytesToString(b) + (frame[5] & 0xff) + "H" + (frame[6] & 0xff) + "S" + (frame[7] & 0xff) + "P" + (frame[8] & 0xff) + "_" + ((frame[9] & 0xff) + 2000)
						+ (frame[10] & 0xff) + (frame[11] & 0xff);
				BaseDetectionData baseData = new BaseDetectionData();
				baseData.setCode(ResultStatus.VERSION.getCode());
				baseData.setMsg(ResultStatus.VERSION.getMsg());
				baseData.setData(str);
				SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseData);
			}
			// The buffer is cleared even when the frame wasn't a long enough version reply, so a
			// rejected A6 frame is dropped.
			buffer.setLength(0);
		} else if (buffer.toString().startsWith("A7") && buffer.toString().endsWith("7A")) {
			LogUtils.info(tag2, buffer.toString());
			byte[] buff = HexUtils.hexToBytes(buffer.toString());
			// A frame shorter than 6 bytes is dropped here, because the state and sub-code reads
			// below use indices 4 and 5.
			if (buff.length < 6) {
				buffer.setLength(0);
				return null;
			}
			byte state = buff[4];
			// Besides state 3, a live reading needs more than 16 bytes, for the reads up to index
			// 16, and a nonzero SpO2 or pulse byte. A state-3 frame that fails either test matches
			// no branch and is discarded.
			if (state == 0x03 && buff.length > 16 && ((buff[6] & 0xff) != 0 || (buff[7] & 0xff) != 0)) {// 检测结果反馈
				BaseDetectionData baseData = new BaseDetectionData();
				baseData.setCode(ResultStatus.REALTIMESTATUS.getCode());
				baseData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
				DeviceDetectionData detectionData = new DeviceDetectionData();
				detectionData.setTestTime(TimeUtils.currentTime());
				IndicatorResultsInfo result = new IndicatorResultsInfo();
				String isEd = "";
				// The phase text is only logged; it isn't put into the result.
				switch (buff[5]) {
					case (byte) 0xFF:
						// 结束测试
						isEd = "测试结束";
						LogUtils.info(tag2, isEd);
						break;
					case (byte) 0x00:
						// 开始测试
						isEd = "开始测试";
						LogUtils.info(tag2, isEd);
						break;
					case (byte) 0x01:
						// 正在测试
						isEd = "正在测试";
						LogUtils.info(tag2, isEd);
						break;
					default:
						break;
				}
				result.setSPO2(createResult(String.valueOf(buff[6] & 0xFF), "%"));
				result.setP(createResult(String.valueOf(buff[7] & 0xFF), "bpm"));
				result.setPI(createResult(FrameParser.formatValue(0, (buff[8] & 0xFF), 1), null));
				result.setPower(createResult(String.valueOf(buff[9] & 0xFF), "%"));
				result.setRespiratoryRate(createResult(FrameParser.formatValue((buff[10] & 0xFF), (buff[11] & 0xFF), 1), null));
				// Bytes 12 and 13, and likewise bytes 14 and 15 on the next line, are added as
				// numbers rather than joined: 0x01 and 0x02 give 3.
				result.setPlethysmogram(createResult(String.valueOf((buff[12] & 0xFF) + (buff[13] & 0xFF)), null));
				result.setBT(createResult(String.valueOf((buff[14] & 0xFF) + (buff[15] & 0xFF)), null));
				result.setStatus(createResult(String.valueOf(buff[16] & 0xFF), null));
				detectionData.setResult(result);
				detectionData.setType(DataType.BLOODOXY.getName());
				baseData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
				// The raw hex passed along covers only this call's fragment, not the whole
				// assembled frame.
				SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(targetChars), baseData);
			} else if (state == (byte) 0xFF) {// 故障
				int code = buff[5] & 0xff;
				BaseDetectionData baseData = new BaseDetectionData();
				DeviceDetectionData detectionData = new DeviceDetectionData();
				detectionData.setTestTime(TimeUtils.currentTime());
				baseData.setCode(ResultStatus.ERRORSTAYUS.getCode());
				baseData.setMsg(ResultStatus.ERRORSTAYUS.getMsg());
				// Codes 0 to 3 set a message and a matching code string; any other code sends the
				// result with neither set.
				switch (code) {
					case 0:
						detectionData.setErrorMsg("血氧饱和率不稳定");
						detectionData.setErrorCode("0");
						break;
					case 1:
						detectionData.setErrorMsg("脉率不稳定");
						detectionData.setErrorCode("1");
						break;
					case 2:
						detectionData.setErrorMsg("测量出错");
						detectionData.setErrorCode("2");
						break;
					case 3:
						detectionData.setErrorMsg("设备低电");
						detectionData.setErrorCode("3");
						break;
				}
				baseData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
				SnDeviceReceiver.sendDeviceData(host.getContext(), device, null, baseData);
			} else if (state == 0x05) {
				if (buff[5] == 0x00) {
					SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SET_SUCCESS));
				} else {
					SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SET_FAIL));
				}
			}
			// Every A7 frame is cleared here whichever branch ran, including state values that no
			// branch handles.
			buffer.setLength(0);
		} else if (!buffer.toString().startsWith("A6") && !buffer.toString().startsWith("A7")) {
			// Text that starts with neither marker can never become a frame, so it is thrown away.
			// Text that starts with a marker but lacks its end is kept for the next fragment.
			buffer.setLength(0);
		}
		return null;
	}

}
