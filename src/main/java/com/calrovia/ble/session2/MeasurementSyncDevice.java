/*
 * Runs one sync session with a blood pressure device on top of AbstractDeviceWorker.
 * connectByAddress starts a connection with MeasurementGattCallback, whose events call
 * runWorkflowStep with the base class's next state. Each step reads device, feature or battery
 * data, writes the current time, enables the blood pressure characteristics or waits for the
 * device to disconnect; a step with nothing to do moves straight on to the next. Push commands
 * become reads or writes on the custom 8A81 service. Disconnects, timeouts and reconnects share
 * the 5-second reconnectRunnable and the FREE working status that connectByAddress requires.
 */
package com.calrovia.ble.session2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.DateTimeBytes;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BloodPressureUuids;
import com.calrovia.ble.command.CurrentTimeUuids;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import device.message.WeightCommand;
import ble.packet.CharacteristicData;
import model.CancelReason;
import constant.ConnectionState;
import constant.DataType;
import constant.UpgradeStatus;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import com.calrovia.ble.manager.BluetoothController;
import requests.BleRequest;

@SuppressLint(
{ "DefaultLocale", "InlinedApi" })
public class MeasurementSyncDevice extends AbstractDeviceWorker
{
	// Set by MeasurementGattCallback from a battery level read and copied into parsed measurements
	// as their battery value.
	int syncRetryCount;

	public MeasurementSyncDevice(String address, LsDeviceInfo info, Context context)
	{
		super(address);
		super.initWorker(address, info, context);
		// A new worker starts with no reconnects counted, no protocol stack and no pending
		// response.
		this.reconnectCount = 0;
		this.protocolStack = null;
		this.currentResponse = null;
	}

	// One callback per worker, passed to startConnect on each connect, so reconnects keep
	// delivering events here.
	private BleCallback callback = new MeasurementGattCallback(this);

	final void notifyConnectionState(ConnectionState state)
	{
		this.updateConnectionState(state);
		// While SYNCING in CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS, a failure or
		// disconnect updates the state but is not passed to the listener.
		if ((ConnectionState.CONNECTED_FAILED == state || ConnectionState.DISCONNECTED == state) && this.workingStatus == BleDeviceManager.SYNCING)
		{
			if (this.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS
					|| this.workflowState == WorkflowState.CONNECT_DEVICE)
			{
				return;
			}
		}
		// Only CONNECTED_SUCCESS, DISCONNECTED and CONNECTED_FAILED reach onSessionResult; other
		// states update the worker and stop here.
		if ((ConnectionState.CONNECTED_SUCCESS == state || ConnectionState.DISCONNECTED == state || ConnectionState.CONNECTED_FAILED == state)
				&& this.getEventListener() != null)
		{
			this.getEventListener().onSessionResult(this.getWorkerId(), state, this);
		}
	}

	@SuppressLint("NewApi")
	final void finishWithState(CancelReason reason)
	{
		super.resetWorker();
		// REQUEST marks a stop that was asked for, so only other reasons produce a cancel notice.
		if (CancelReason.REQUEST != reason)
		{
			this.notifyCancel(reason);
		}
	}

	// Returns the described UUIDs of characteristics in the blood pressure service, or null when
	// there is no characteristic list, none match, or an exception is thrown.
	private List<String> collectCharacteristicNames()
	{
		if (this.serviceInfo == null || this.serviceInfo.getCharacteristics() == null)
		{
			return null;
		}
		try
		{
			int amount;
			List<String> uuidList = new ArrayList<String>();
			Iterator<?> iter = serviceInfo.getCharacteristics().iterator();
			while (iter.hasNext())
			{
				// Each element is cast to BluetoothGattCharacteristic; any other element throws,
				// which the catch turns into null.
				BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) iter.next();
				UUID serviceUuid = characteristic.getService().getUuid();
				if (BloodPressureUuids.BLOOD_PRESSURE_SERVICE.equals(serviceUuid))
				{
					uuidList.add(BleDescriptions.describeUuid(characteristic.getUuid()));
				}

			}
			if ((amount = uuidList.size()) <= 0)
			{
				return null;
			}
			return uuidList;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	// True when any listed characteristic is Current Time.
	private boolean hasMeasurementCharacteristic()
	{
		if (this.serviceInfo == null || this.serviceInfo.getCharacteristics() == null)
		{
			return false;
		}
		try
		{
			Iterator<?> iter = serviceInfo.getCharacteristics().iterator();
			BluetoothGattCharacteristic characteristic;
			// every characteristic of the list is checked
			while (iter.hasNext())
			{
				characteristic = (BluetoothGattCharacteristic) iter.next();
				if (CurrentTimeUuids.CURRENT_TIME.equals(characteristic.getUuid()))
				{

					return true;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	// Maps a push type to the custom characteristic that receives its data. Any other type gives
	// null, including BMP_READ_MEASUREMENT_INTERVAL, which onPushCommand handles before calling
	// this.
	private UUID uuidForPushCommand(DataType cmdType)
	{
		if (DataType.BMP_PUSH_MEASUREMENT_DELETE == cmdType)
		{
			return BloodPressureUuids.CUSTOM_8A03;
		}
		else if (DataType.BMP_PUSH_MEASUREMENT_LATEST == cmdType)
		{
			return BloodPressureUuids.CUSTOM_8A04;
		}
		else if (DataType.BMP_PUSH_MEASUREMENT_TIME_INTERVAL == cmdType)
		{
			return BloodPressureUuids.CUSTOM_8A01;
		}
		else if (DataType.BMP_PUSH_CLOSE_CONNECTION == cmdType)
		{
			return BloodPressureUuids.CUSTOM_8A08;
		}
		return null;
	}

	// Each case either starts an operation and returns, leaving MeasurementGattCallback to request
	// the next step, or breaks so the next state runs at once. For example, with no Current Time
	// characteristic, SYNCING_DEVICE_TIME breaks and the following step starts here.
	final void runWorkflowStep(WorkflowState state)
	{
		if (state == null)
		{
			return;
		}
		switch (state)
		{
		case READ_DEVICE_INFO:
			// false means no read was started, so the step is skipped.
			if (!this.readCharacteristics(BleConstants.DEVICE_INFO_CHARS))
			{
				break;
			}
			return;
		case READ_FEATURE_INFO:
			List<String> uuids = new ArrayList<String>();
			uuids.add("2A49");
			// The read result arrives in MeasurementGattCallback.onReceive, which starts the next
			// command.
			if (!readCharacteristics(uuids))
			{
				break;
			}
			return;
		case READ_BATTERY_INFO:
			List<String> batteryList = new ArrayList<String>();
			batteryList.add("2A19");
			if (!readCharacteristics(batteryList))
			{
				break;
			}
			return;
		case SYNCING_DEVICE_TIME:
			// The time is written only when a Current Time characteristic was found.
			if (this.hasMeasurementCharacteristic())
			{
				byte[] bytes = DateTimeBytes.getCurrentBytes();
				this.sendPacket(bytes, DataType.UNKNOWN, CharacteristicData.UNKNOWN);
				return;
			}
			break;
		case SET_INDICATE_FOR_CHARACTERISTICS:
			// set the indicate property for the syncing device
			this.notifyEnabled = false;
			// collectCharacteristicNames returns null when no blood pressure characteristic is
			// listed, and that null is passed on as is.
			this.enableCharacteristics(this.collectCharacteristicNames(), this.serviceInfo.getCharacteristics());
			return;
		case WAITING_FOR_DISCONNECT:
			// No operation is started; the session stays in this step until the device
			// disconnects.
			Logger2.log(this, "waiting to receive the measure data ...", 2);
			return;
		default:
			Logger2.log(this, "Error,failed to handle next working flow..." + this.describe(), 3);
			// Any state without a case ends the session with CANCEL, so a cancel notice is sent.
			this.finishWithState(CancelReason.CANCEL);
			return;
		}
		// the step started nothing, continue with the next one
		WorkflowState next = super.nextWorkflowState();
		// The recursion stops at the first step that returns, or at a null state.
		this.runWorkflowStep(next);
	}

	@SuppressLint("InlinedApi")
	private void sendPacket(byte[] bytes, DataType type, CharacteristicData callbackType)
	{
		// The current time bytes go to the Current Time characteristic with a default write, then
		// processNextCommand starts the queued write.
		this.writeCharacteristic(bytes, CurrentTimeUuids.CURRENT_TIME_SERVICE, CurrentTimeUuids.CURRENT_TIME, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, type, callbackType);
		this.processNextCommand();
	}

	@Override
	public void disconnect()
	{
		// Scanning for this address stops before the worker is reset, the timeout cancelled and
		// the gatt closed. REQUEST at the end means no cancel notice.
		BleScanner.getInstance().cancelScan(this.deviceAddress);
		super.resetWorker();
		this.cancelConnectTimeout();
		super.closeGatt();
		this.finishWithState(CancelReason.REQUEST);

	}

	@Override
	protected void onReconnect()
	{
		// With Bluetooth off, the attempt is only logged; nothing is rescheduled.
		if (!BluetoothController.getInstance().isBluetoothEnabled())
		{
			this.dispatchLog(this.createErrorLog(this.deviceAddress, "failed to reconnect device,bluetooth status error..", LogLevel.Reconnect_Message, null, false));
			return;
		}
		// Same give-up rule as an unrequested disconnect: if resuming the scan finds no device,
		// the session ends and onDeviceStatus is called.
		boolean hasDevice = this.tryResumeScan(3, 2);
		if (!hasDevice)
		{
			String msg = "resume scan device[" + this.deviceAddress + "] ;lastCacheTime:" + this.getLastCacheTime();
			this.dispatchLog(this.createDebugLog(this.deviceAddress, msg, LogLevel.Cancel_Reconnect, null, true));
			this.finishWithState(CancelReason.REQUEST);
			this.cancelConnectTimeout();
			this.getEventListener().onDeviceStatus(this.deviceInfo, this);
		}
		else
		{
			this.cancelReconnect();
			// Counts attempts since construction; the count is only logged and reported, never
			// checked against a limit.
			this.reconnectCount++;
			String message = "reconnect syncing device=" + this.deviceInfo.getBroadcastId() + " ; count=" + this.reconnectCount;
			Logger2.log(this, message, 1);
			EventReporter.getInstance().report(this.deviceAddress, LogLevel.Reconnect_Message, true, message, null);
			// Each reconnect gets a new sync stack built from the device info, so the workflow
			// starts again from its first step.
			Queue syncStack = ProtocolStacks.getSyncStack(this.deviceInfo);
			this.connectByAddress(this.deviceAddress, syncStack, BleDeviceManager.SYNCING);

		}
	}

	@Override
	protected void onConnectTimeout()
	{
		// Once connected, a late timeout is only logged and the connection is kept.
		if (ConnectionState.CONNECTED_SUCCESS == this.connectionState)
		{
			String message = "no permission to cancel device connection,state=" + this.connectionState;
			this.dispatchLog(this.createInfoLog(this.deviceAddress, message, LogLevel.Warning_Message, null, true));
		}
		else
		{
			if (!BluetoothController.getInstance().isBluetoothEnabled())
			{
				String errorMsg = "unhandle connection request,bluetooth status error..";
				this.dispatchLog(this.createErrorLog(this.deviceAddress, errorMsg, LogLevel.Reconnect_Message, null, false));
				return;
			}
			// A timed-out attempt is torn down, then marked FREE so that the reconnect posted for
			// 5000 ms later passes connectByAddress's status check.
			this.disconnect();
			this.cancelReconnect();
			this.workingStatus = BleDeviceManager.FREE;
			this.handler.postDelayed(this.reconnectRunnable, 5 * 1000);
		}
	}

	@Override
	public String getDeviceAddress()
	{
		return this.deviceAddress;
	}

	@Override
	public ConnectionState getConnectionState()
	{
		return this.connectionState;
	}

	@Override
	protected void handleMessage(Message msg)
	{

	}

	@Override
	public int getReconnectCount()
	{
		return this.reconnectCount;
	}

	@Override
	public UpgradeStatus getUpgradeStatus()
	{
		return null;
	}

	@Override
	public void setEventListener(BleEventListener callback)
	{
		this.eventListener = callback;
	}

	@Override
	public void connectByAddress(String address, Queue enableQueue, BleDeviceManager syncState)
	{
		// A connect is refused unless the worker is FREE, the address is a valid Bluetooth address
		// and an enable queue is given; refusals are only logged.
		if (BleDeviceManager.FREE != this.workingStatus)
		{
			String message = "failed to send connect device request,status error=" + this.workingStatus;
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		else if (!BluetoothAdapter.checkBluetoothAddress(address) || null == enableQueue)
		{
			String message = "failed to send connect device request with address=" + address;
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		// Leftovers from a previous session are cleared, so the next ENABLE_DONE sets
		// notifyEnabled again.
		this.currentResponse = null;
		this.notifyEnabled = false;
		super.startConnect(address, enableQueue, callback, syncState);

	}

	@Override
	public void connectByDevice(BluetoothDevice device, Queue enableQueue, boolean bonding, BleDeviceManager syncState)
	{

	}

	@Override
	public void onPushCommand(WeightCommand command)
	{

		if (command == null)
		{
			this.dispatchLog(this.createDebugLog(this.deviceAddress, "failed to send push message,is null", LogLevel.Warning_Message, null, true));
			return;
		}
		DataType cmdType = command.getPushType();

		// The interval is read from 8A01, and the push listener is told at once, before the read
		// completes; the value arrives later through onReceive.
		if (DataType.BMP_READ_MEASUREMENT_INTERVAL == cmdType)
		{
			List<String> uuids = new ArrayList<String>();
			uuids.add("8A01");
			this.readCharacteristics(uuids);
			this.getPushListener().onSessionMessage(this.deviceAddress, cmdType);
			return;
		}

		UUID service = BloodPressureUuids.CUSTOM_8A81;
		// Null for push types without a mapping; that null is passed to writeCharacteristic
		// unchecked.
		UUID characteristic = this.uuidForPushCommand(cmdType);

		this.writeCharacteristic(command.getPushData(), service, characteristic, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, cmdType, CharacteristicData.UNKNOWN);
		// Starts the queued write.
		this.processNextCommand();
	}

	@Override
	protected void onReadTimeout(BleRequest event)
	{

	}

	@Override
	protected void onWriteTimeout(BleRequest event)
	{

	}

	@Override
	protected void onEnableTimeout(BleRequest event)
	{}

}
