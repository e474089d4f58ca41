/*
 * Handles GATT events for a DeviceConnection by turning them into changes of that connection's
 * state, its reconnect schedule, its command queue and its listener calls. A connection state
 * change is forwarded first, and an unrequested disconnect with an open gatt schedules a
 * reconnect. Incoming data-service packets are routed by their type byte, either answered through
 * sendPushData or handed to the push listener. The InfoEvent passed to onError carries services
 * and characteristics: it selects the protocol, builds the enable queue and starts the first
 * workflow step. From then on, enable, write and read completions advance the session.
 */
package com.calrovia.ble.session2;

import java.util.Queue;
import java.util.UUID;

import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.message.MessageCentre;
import com.calrovia.ble.message.format.MessageFormatter;
import ble.packet.CharacteristicData;
import model.CancelReason;
import com.calrovia.ble.model.Availability;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import constant.DataType;
import model.ProtocolType;
import event.InfoEvent;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;

/**
 * @Description:(BLE Gatt operation callback)
 */
class GattCallbackHandler extends BleCallback
{
	/**
	 * The connection this handler reads and changes; PushCallTask also reaches the device through
	 * this field.
	 */
	final DeviceConnection device;

	GattCallbackHandler(DeviceConnection connection)
	{
		device = connection;
	}

	@Override
	public void onMessage(String arg)
	{
		device.cancelReconnect();
	}

	@Override
	public void onResponse(String address, ConnectionState state)
	{
		// The new state is forwarded before the disconnect handling below, so
		// handleConnectionState sees every state, including DISCONNECTED.
		device.handleConnectionState(state);
		if (ConnectionState.DISCONNECTED == state)
		{
			// A stop that was asked for ends the session with REQUEST and stops the connect
			// timeout; any other drop is handled as abnormal.
			if (device.isStopRequested())
			{
				device.resetState(CancelReason.REQUEST);
				device.cancelConnectTimeout();
			}
			else
			{
				// With no gatt open, the drop is not reported and no reconnect is scheduled.
				if (null != device.gatt)
				{
					// The pending reconnect is cancelled, the drop is reported as
					// Abnormal_Disconnect, the worker is marked FREE and reconnectRunnable runs
					// after 5 * 1000 = 5000 ms.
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
		if (service.equals(BleConstants.DATA_SERVICE))
		{
			// The third byte selects the packet kind; the 0xff mask gives 0..255, so a byte of -96
			// becomes 160 (0xA0). Data shorter than three bytes throws
			// ArrayIndexOutOfBoundsException here.
			int type = (data[2]) & 0xff;
			// 0xA0 is a command from the device: CommandEncoder builds the reply and it is sent
			// back as a PACKET_RESPONSE_COMMAND.
			if (type == 0xA0)
			{

				Logger2.log(this, "Receive data << " + ByteUtils.toHexString(data) + " >> from：" + BleDescriptions.describeUuid(characteristic), 3);
				byte[] pushData = CommandEncoder.handlePhoneCommand(data, device.context);
				device.sendPushData(pushData, true, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_CALL_MESSAGE);
			}
			else if (type == 0x04)
			{
				Logger2.log(this, "data:" + ByteUtils.toHexString(data), 3);

				// 0x04 carries session data, which MessageFormatter parses before the push
				// listener receives it.
				device.getPushListener().onSessionData(device.deviceAddress, MessageFormatter.parse(data));

			}
			else if (type == 0xA1)
			{
				// 0xA1 can need several reply packets; each is sent in array order. Types other
				// than 0xA0, 0x04 and 0xA1 are ignored.
				byte[][] response = MessageCentre.getInstance().buildPackets(data);
				System.err.println("response:" + response);
				for (int i = 0; i < response.length; i++)
				{
					System.err.println("response[" + i + "]:" + ByteUtils.toHexText(response[i]));
					device.sendPushData(response[i], true, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_CALL_MESSAGE);
				}
			}
		}
	}

	@Override
	public void onPacket(UUID service, UUID characteristic, byte[] data, CharacteristicData callbackType)
	{
		if (service.equals(BleConstants.DATA_SERVICE))
		{
			// While a command is waiting, the queue continues. Once it is empty, PUSH_CALL_MESSAGE
			// is reported, 600 ms later through PushCallTask when a handler exists, otherwise at
			// once.
			if (device.getNextCommand(false) != null)
			{
				device.processNextCommand();
			}
			else
			{
				if (device.handler != null)
				{
					device.handler.postDelayed(new PushCallTask(this), 600);
				}
				else
				{
					device.getPushListener().onSessionMessage(device.deviceAddress, DataType.PUSH_CALL_MESSAGE);
				}
			}

		}
	}

	@Override
	public void onConnect(CharacteristicEvent event, boolean success, UUID service, UUID characteristic)
	{
		if (CharacteristicEvent.ENABLE_DONE == event)
		{
			// notifyEnabled is set for an enable on any service, but the session counts as
			// connected only after the data service's enable finishes.
			device.notifyEnabled = true;
			if (service.equals(BleConstants.DATA_SERVICE))
			{
				device.characteristicEnabled = true;
				device.workflowState = WorkflowState.WAITING_TO_RECEIVE_DATA;
				device.handleConnectionState(ConnectionState.CONNECTED_SUCCESS);
				if (device.getEventListener() != null)
				{
					device.getEventListener().onSessionRequest(device.deviceAddress, Availability.AVAILABLE);
				}
			}
		}
	}

	@Override
	public void onError(InfoEvent info)
	{
		// The old queue is drained before the protocol is parsed, so only the queue built below
		// remains.
		device.drainQueue();
		device.protocol = BleManager.getInstance().parseProtocol(info.getServices());
		if (device.protocol != null && device.protocol != ProtocolType.UNKNOWN)
		{
			// need customize the weixin enable process queue
			if ((ProtocolType.WECHAT_CALL_PEDOMETER == device.initialProtocol || ProtocolType.WECHAT_PEDOMETER == device.initialProtocol) && ProtocolType.A5 == device.protocol)
			{
				// A WeChat pedometer device that was first assumed but parsed as A5 gets the
				// special sync stack in place of its current one.
				device.protocolStack = ProtocolStacks.getSpecialSyncStack(device.protocol);
				Logger2.log(this, "Warning,reset the protocol process queue  >>>>", 3);
			}
			// enable the queue ready to parse
			Queue enabled = BleDescriptions.buildCharacteristicQueue(info.getCharacteristics(), device.protocol);
			// The enable queue is stored on serviceInfo, where the connection's workflow steps
			// take it from.
			device.serviceInfo.setQueue(enabled);
			String message = "protocol=" + device.protocol + "; enable list{" + BleDescriptions.describeQueue(enabled) + "}";
			device.dispatchLog(device.createDebugLog(device.deviceAddress, message, LogLevel.Data_Parse, null, true));
			// first run the work flow step
			WorkflowState state = device.nextWorkflowState();
			device.executeStep(state);
			// Returning here skips the failure path below.
			return;
		}
		// A null or UNKNOWN protocol logs the services (the text "null" when there are none) and
		// resets the connection with CANCEL.
		String message = "failed to parse device's protocol," + "services=" + (null == info.getServices() ? "null" : info.getServices().toString());
		device.dispatchLog(device.createDebugLog(device.deviceAddress, message, LogLevel.Warning_Message, null, true));
		device.resetState(CancelReason.CANCEL);
	}

	@Override
	public void onReceive(UUID service, UUID characteristic, byte[] data)
	{
		// Only custom-service reads are stored and advance the queue; reads on other services do
		// neither.
		if (BleConstants.CUSTOM_SERVICE.equals(service))
		{
			device.saveDeviceInfoValue(service, characteristic, data);
			device.processNextCommand();// continue to process the write operations
		}
	}

}
