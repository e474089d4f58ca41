/*
 * Handles GATT events for a MeasurementSyncDevice, a blood pressure sync session. The onError
 * event, onConnect completions and the time-sync packet completion each call
 * runWorkflowStep(nextWorkflowState()), so the device's steps run one at a time. Measurement data
 * and custom-service data are wrapped or parsed and passed to the event listener with the device
 * info. Reads store device info, log the feature, keep the battery level and restart the command
 * queue. An unrequested disconnect either gives up when resuming the scan fails or schedules a
 * reconnect after 5 seconds.
 */
package com.calrovia.ble.session2;

import android.util.Log;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.BloodPressureFeature;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.command.BatteryUuids;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BloodPressureUuids;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.notify.parser.BloodPressureParser;
import ble.packet.CharacteristicData;
import custom.CustomPacket;
import custom.CustomPayload;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import constant.DataType;
import event.InfoEvent;
import protocolstack.WorkflowState;

import java.util.UUID;

class MeasurementGattCallback extends BleCallback
{
	/**
	 * The worker whose workflow, queue and listeners these events drive.
	 */
	final MeasurementSyncDevice device;

	MeasurementGattCallback(MeasurementSyncDevice device)
	{
		this.device = device;
	}

	@Override
	public void onMessage(String arg)
	{
		device.cancelReconnect();
	}

	@Override
	public void onResponse(String address, ConnectionState state)
	{
		// Forwarded first; notifyConnectionState may hide some failures from the listener while
		// syncing.
		device.notifyConnectionState(state);
		if (ConnectionState.DISCONNECTED == state)
		{
			if (device.isStopRequested())
			{
				device.finishWithState(CancelReason.REQUEST);
				device.cancelConnectTimeout();
			}
			else
			{

				// When tryResumeScan reports no device, reconnecting is abandoned: the session
				// ends with REQUEST and the listener is told through onDeviceStatus. Otherwise,
				// with an open gatt, a reconnect runs after 5000 ms.
				boolean hasDevice = device.tryResumeScan(3, 2);
				if (!hasDevice)
				{
					String msg = "resume scan device[" + device.deviceAddress + "] ;lastCacheTime:" + device.getLastCacheTime();
					device.dispatchLog(device.createDebugLog(device.deviceAddress, msg, LogLevel.Cancel_Reconnect, null, true));
					device.finishWithState(CancelReason.REQUEST);
					device.cancelConnectTimeout();
					// getEventListener must be set here, or this call throws NullPointerException.
					device.getEventListener().onDeviceStatus(device.deviceInfo, device);

				}
				else if (null != device.gatt)
				{
					device.cancelReconnect();
					EventReporter.getInstance().report(device.deviceAddress, LogLevel.Abnormal_Disconnect, true, device.describe(), null);
					device.workingStatus = BleDeviceManager.FREE;
					device.handler.postDelayed(device.reconnectRunnable, 5 * 1000);
				}

			}
		}
	}

	@Override
	public void onWrite(UUID service, UUID characteristic, byte[] data)
	{
		Object contents;
		BleEventListener listener;
		LsDeviceInfo info;
		// Data on the custom 8A81 service is passed on unparsed: 8A05 as a CustomPacket, any other
		// characteristic as hex text. Data from every other service is parsed as a blood pressure
		// measurement.
		if (service.equals(BloodPressureUuids.CUSTOM_8A81))
		{
			if (characteristic.equals(BloodPressureUuids.CUSTOM_8A05))
			{
				contents = new CustomPacket(data);
				listener = device.getEventListener();
				info = device.deviceInfo;
			}
			else
			{
				contents = ByteUtils.toHexText(data);
				listener = device.getEventListener();
				info = device.deviceInfo;
			}
		}
		else
		{
			BloodPressureData bpd = BloodPressureParser.parseBloodPressure(data);
			bpd.setBroadcastId(device.deviceInfo.getBroadcastId());
			// syncRetryCount holds the battery level from the last BATTERY_LEVEL read; it is 0
			// when none has been read yet.
			bpd.setBattery(device.syncRetryCount);
			contents = bpd;
			listener = device.getEventListener();
			info = device.deviceInfo;
		}
		// All three branches set listener and info, so exactly one onDeviceObject call is made per
		// event.
		listener.onDeviceObject(info, contents);
	}

	@Override
	public void onPacket(UUID service, UUID characteristic, byte[] data, CharacteristicData callbackType)
	{

		// During SYNCING_DEVICE_TIME, finishing the time write moves on to the next step. At other
		// times, writes to custom 8A81 characteristics are reported to the push listener by type.
		if (device.workflowState == WorkflowState.SYNCING_DEVICE_TIME)
		{
			device.runWorkflowStep(device.nextWorkflowState());
		}
		else
		{
			if (service.equals(BloodPressureUuids.CUSTOM_8A81))
			{
				DataType type = DataType.UNKNOWN;
				if (characteristic.equals(BloodPressureUuids.CUSTOM_8A03))
				{
					type = DataType.BMP_PUSH_MEASUREMENT_DELETE;
				}
				else if (characteristic.equals(BloodPressureUuids.CUSTOM_8A04))
				{
					type = DataType.BMP_PUSH_MEASUREMENT_LATEST;
				}
				else if (characteristic.equals(BloodPressureUuids.CUSTOM_8A01))
				{
					type = DataType.BMP_PUSH_MEASUREMENT_TIME_INTERVAL;
				}
				// Characteristics other than 8A03, 8A04 and 8A01 are reported as UNKNOWN.
				device.getPushListener().onSessionMessage(device.deviceAddress, type);
			}
		}
	}

	@Override
	public void onConnect(CharacteristicEvent event, boolean success, UUID service, UUID characteristic)
	{
		if (CharacteristicEvent.READ_DONE == event)
		{
			// The next step is started before onDeviceFound, so the listener is called while that
			// step's operation is already queued.
			device.runWorkflowStep(device.nextWorkflowState());
			if (BleConstants.CUSTOM_SERVICE.equals(service))
			{
				device.getEventListener().onDeviceFound(device.deviceInfo);
			}
		}
		else if (CharacteristicEvent.ENABLE_DONE == event)
		{
			// notifyEnabled goes true here after runWorkflowStep set it false for
			// SET_INDICATE_FOR_CHARACTERISTICS.
			device.notifyEnabled = true;
			device.runWorkflowStep(device.nextWorkflowState());
		}
	}

	@Override
	public void onError(InfoEvent arg)
	{
		// Reports CONNECTED_SUCCESS, then starts the first workflow step; the InfoEvent itself is
		// not used.
		device.notifyConnectionState(ConnectionState.CONNECTED_SUCCESS);
		device.runWorkflowStep(device.nextWorkflowState());
	}

	@Override
	public void onReceive(UUID service, UUID characteristic, byte[] data)
	{
		if (BleConstants.CUSTOM_SERVICE.equals(service))
		{
			// The custom characteristic itself is not stored; a null characteristic is skipped as
			// well.
			if (null != characteristic && !characteristic.equals(BleConstants.CUSTOM_CHARACTERISTIC))
			{
				device.saveDeviceInfoValue(service, characteristic, data);
			}
		}
		else if (BloodPressureUuids.BP_FEATURE.equals(characteristic))
		{
			BloodPressureFeature feature = new BloodPressureFeature(data);
			Log.e("LS-BLE", "Blood Pressure Feature >> " + feature.toString());
		}
		else if (BatteryUuids.BATTERY_LEVEL.equals(characteristic))
		{
			if (data != null)
			{
				Log.e("LS-BLE", "Blood Pressure Battery >> " + ByteUtils.toHexText(data));
				// The first byte is read unsigned, 0..255, so a byte of -1 becomes 255; onWrite
				// copies it into each record as the battery value.
				device.syncRetryCount = ByteUtils.toUnsignedInt(data[0]);
			}
		}
		else if (BloodPressureUuids.CUSTOM_8A01.equals(characteristic))
		{
			if (data != null)
			{
				CustomPayload payload = new CustomPayload(data);
				// A read of 8A01 is what BMP_READ_MEASUREMENT_INTERVAL requests; its payload goes
				// to the event listener.
				device.getEventListener().onDeviceObject(device.deviceInfo, payload);
			}
		}

		// continue to process the queue
		device.processNextCommand();
	}

}
