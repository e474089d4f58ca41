/*
 * Drives one Wi-Fi provisioning session over BLE. connectByAddress starts it with a
 * WifiConnectionListener, and that listener's callbacks push the workflow through handleState:
 * read device info, enable indications, write the SSID and password in chunks taken from
 * currentCommand, then wait for a result or a disconnect. notifyConfigResult reports the outcome
 * and frees the worker. finishWithState closes GATT, removes the timeout and reconnect tasks, and
 * notifies cancellation. Retries are scheduled one second apart while reconnectCount is below 5,
 * and onReconnect rebuilds the command stack from the SSID and password given through the setters.
 */
package com.calrovia.ble.connection.standard;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import device.message.WeightCommand;
import ble.packet.CharacteristicData;
import model.CancelReason;
import model.ConfigResult;
import constant.ConnectionState;
import constant.DataType;
import model.ProtocolType;
import constant.UpgradeStatus;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;

import java.util.Queue;
import java.util.UUID;
import com.calrovia.ble.manager.BluetoothController;
import requests.BleRequest;

@SuppressLint({"DefaultLocale","InlinedApi"})
public class WifiDevice  extends AbstractDeviceWorker {
	// ssid and password are read only when onReconnect rebuilds the config stack.
	private String ssid;
	private String password;
	// Set from the first discovered service and used as the service for every Wi-Fi data write.
	UUID serviceUuid;
	ProtocolType protocolType;
	// Last reported result, null until the first report; it lets a repeated failure be dropped.
	private ConfigResult configStatus;
	// This listener is handed to startConnect on every connectByAddress call.
	private BleCallback connectionListener = new WifiConnectionListener(this);
	
	public WifiDevice(String deviceName,LsDeviceInfo deviceInfo,Context context) {
		super(deviceName);
		super.initWorker(deviceName, deviceInfo, context);
		this.reconnectCount = 0;
		this.currentResponse = null;
		this.currentCommand = null;
	} 
	
	
	@Override
	protected void onConnectTimeout() {
		
	}
	
	@Override
	protected void onReconnect() {
		// With Bluetooth off, failure code 23 is reported and the session is cancelled instead of
		// retried.
		boolean bluetoothEnabled = BluetoothController.getInstance().isBluetoothEnabled();
		if(!bluetoothEnabled){
			String msg = "failed to reconnect device,bluetooth status error..";
			dispatchLog(createInfoLog(deviceAddress, msg, LogLevel.Reconnect_Message, null, false));
			this.notifyConfigResult(deviceInfo, ConfigResult.CONFIG_FAILURE,23);
			finishWithState(CancelReason.CANCEL);
			return ;
		}
		// The status must be FREE here, because connectByAddress refuses to start otherwise.
		this.workingStatus = BleDeviceManager.FREE;
		this.reconnectCount= reconnectCount +1;
		String msg = "reconnect device with count="+reconnectCount;
		dispatchLog(createInfoLog(deviceAddress, msg, LogLevel.Reconnect_Message, null, true));
		// The stack is built from the stored values, so setSsid and setPassword must have been
		// called before any retry.
		Queue stack = ProtocolStacks.buildWifiConfigStack(password, ssid);
		connectByAddress(deviceAddress, stack,BleDeviceManager.CONFIG_WIFI_PASSWORD);
	} 
 
	final void reconnect(){
		// Counts 0 to 4 allow another attempt; onReconnect raises the count and finishWithState
		// sets it back to 0.
		if(reconnectCount < 5){
			dispatchLog(createLog("reconnect device with count="+reconnectCount, LEVEL_DEBUG));
			handler.postDelayed(reconnectRunnable, 1000);
		}else{
			String msg = "failed to reconnect device with count="+reconnectCount;	 
			dispatchLog(createLog(msg, LEVEL_DEBUG));
			// At the limit the session is cancelled, which reports failure 24 if still
			// configuring, and the listener then receives DISCONNECTED.
			finishWithState(CancelReason.CANCEL);
			this.workingStatus= BleDeviceManager.FREE;
			if(getEventListener()!= null){
				getEventListener().onSessionResult(getWorkerId(), ConnectionState.DISCONNECTED, this);
			}
		}
	}
	
	// Removes and sends the next chunk of the current command. An empty SSID list runs the next
	// step through handleState. An empty password list only advances workflowState, leaving the
	// session waiting for the device's result or a disconnect.
	final void writeNextWifiChunk(){
		if(workflowState == WorkflowState.WRITE_WIFI_SSID){
			if(currentCommand.getChunks()!= null &&currentCommand.getChunks().size() >0){
				byte[] chunk = currentCommand.getChunks().remove(0);
				writeWifiData(chunk);
			}else{  
				handleState(nextWorkflowState());
			}
		}else if(workflowState == WorkflowState.WRITE_WIFI_PASSWORD){
			if(currentCommand.getChunks()!= null &&currentCommand.getChunks().size() >0){
				byte[] chunk = currentCommand.getChunks().remove(0);
				writeWifiData(chunk);
			}else{
				this.workflowState = nextWorkflowState();
			}
		}
	} 
	 
	@Override  
	public void setEventListener(BleEventListener listener) {
		this.eventListener = listener;
	}
	
	@Override
	public void connectByAddress(String mac, Queue stack,
			BleDeviceManager state) {
		// A new connection is rejected while a session is active.
		if(BleDeviceManager.FREE != this.workingStatus){
			String msg = "failed to send connect device request,status error="+this.workingStatus;
			dispatchLog(createDebugLog(deviceInfo.getName(), msg, LogLevel.Warning_Message, null, false));
			return;
		}
		// checkBluetoothAddress accepts only upper-case, colon-separated MAC strings, for example
		// "00:11:22:AA:BB:CC".
		boolean supportField = BluetoothAdapter.checkBluetoothAddress(mac);
		if(!supportField || stack == null ){
			String msg = "failed to send connect device request with address="+mac;
			dispatchLog(createDebugLog(deviceInfo.getName(), msg, LogLevel.Warning_Message, null, false));
			return;
		}	
		// Cleared so that only this session's ENABLE_DONE sets it again.
		this.notifyEnabled = false;
		super.startConnect(mac, stack, connectionListener,state);
	}
 
	@Override
	public void disconnect() {
		cancelPendingTasks();
		closeGatt();
		super.closeGatt();
		// REQUEST skips notifyCancel, but a failure is still reported if the worker was
		// mid-configuration.
		finishWithState(CancelReason.REQUEST);
	}

	
	@Override
	public void onPushCommand(WeightCommand command) {
	}
	
	@Override
	protected void onReadTimeout(BleRequest event) {
		
	}

	@Override
	protected void onWriteTimeout(BleRequest event) {
		
	}

	@Override
	protected void onEnableTimeout(BleRequest event) {
		
	}
	
	@Override
	public void connectByDevice(BluetoothDevice device, Queue stack,
			boolean shouldReconnect, BleDeviceManager deviceState) {
		
	}


	@Override
	public String getDeviceAddress() {
		return this.deviceAddress;
	}


	@Override
	public ConnectionState getConnectionState() {
		return this.connectionState;
	}


	@Override
	protected void handleMessage(Message msg) {
		
	}

	@SuppressLint("InlinedApi")
	private void writeWifiData(byte[] data) {		
		// WRITE_TYPE_DEFAULT is a write with response; the base class then moves on to its next
		// queued command.
		writeCharacteristic(data, serviceUuid, BleConstants.DATA_UUID,BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,DataType.UNKNOWN,CharacteristicData.UNKNOWN);
		processNextCommand();
	}
	
	// Runs one workflow step. Steps that start I/O return and wait for a callback. An empty chunk
	// list breaks out to log a warning and cancel. WAITING_FOR_DISCONNECT and any state not listed
	// cancel the session.
	final void handleState(WorkflowState workflowState){
		String msg = null;
		LogLevel level= LogLevel.Warning_Message;
		switch (workflowState) {
		case READ_DEVICE_INFO:
			boolean ready = isConnected();
			if(ready){
				super.readCharacteristics(null);
			}else{
				// When not connected, the read is skipped and the step from nextWorkflowState runs
				// at once.
				workflowState = nextWorkflowState();
				handleState(workflowState); 
			}
			return;
		case SET_INDICATE_FOR_CHARACTERISTICS:{
			// Reset before enabling; the listener sets it again on ENABLE_DONE and advances the
			// workflow.
			notifyEnabled= false;
			super.enableCharacteristics(null, null);
			return;
		}
		case WRITE_WIFI_SSID: {
			if(currentCommand.getChunks() == null || currentCommand.getChunks().size()<=0){
				msg = "failed to write wifi ssid,is null...";
				break;
			}
			// Only the first chunk is sent here; writeNextWifiChunk sends the rest as each packet
			// write completes.
			byte[] chunk = currentCommand.getChunks().remove(0);
			writeWifiData(chunk);
			return;
		}
		case WRITE_WIFI_PASSWORD: {
			if(currentCommand.getChunks() == null || currentCommand.getChunks().size()<=0){
				msg = "failed to write wifi password,is null...";
				break;
			}	 
			byte[] chunk = currentCommand.getChunks().remove(0);
			writeWifiData(chunk);
			return;
		}
		case WAITING_FOR_DISCONNECT:{
			Logger2.log(this, "failed to config device's wifi password...",1);
			int code;
			// The code is 23 when Bluetooth is off and 24 otherwise, and the case then falls into
			// default and cancels.
			boolean bluetoothEnabled = BluetoothController.getInstance().isBluetoothEnabled();
			if(!bluetoothEnabled){ 
				 code = 23;
			}else{ 
				code =24;
			}
			notifyConfigResult(deviceInfo, ConfigResult.CONFIG_FAILURE,code);
		}
		// falls through to cancel the session
		default:
			finishWithState(CancelReason.CANCEL);
			return;
		} 
		// Reached only through the break taken on an empty chunk list.
		dispatchLog(createDebugLog(deviceAddress, msg, level, null, true));
		finishWithState(CancelReason.CANCEL);
		return;
	}
	
	// The state is always stored, but only CONNECTED_SUCCESS, DISCONNECTED and CONNECTED_FAILED
	// are forwarded to the listener.
	final void notifyConnectState(ConnectionState connectionState){ 
		this.updateConnectionState(connectionState);
		if(ConnectionState.CONNECTED_SUCCESS == connectionState || ConnectionState.DISCONNECTED == connectionState || ConnectionState.CONNECTED_FAILED == connectionState ){
			System.err.println("callback device connect state >>" + connectionState);
			if(this.getEventListener() != null){
				this.getEventListener().onSessionResult(this.getWorkerId(), connectionState, this);
			}
		}
	}
	
	// Only a failure that follows a failure is dropped; a repeated success is reported again.
	final void notifyConfigResult(LsDeviceInfo deviceInfo,ConfigResult result,int errorCode){
		   if(configStatus == result ){
			   if(ConfigResult.CONFIG_FAILURE == result)
				   return;
		   }
		   this.configStatus = result;
		   String msg = "call back config results >> " +((ConfigResult.CONFIG_SUCCESS == result )? "success":"failure");
		   boolean success = false;
		   if(ConfigResult.CONFIG_SUCCESS == result){
			   success = true;
		   }
		   dispatchLog(createDebugLog(deviceAddress, msg, LogLevel.Pair_Results, null, success));
		   if(this.getEventListener()!= null){
			   this.getEventListener().onDeviceRecord(this.deviceInfo, result,errorCode);
		   }
		   // Freeing the worker here keeps finishWithState from reporting a second failure and
		   // keeps later disconnects from retrying.
		   workingStatus = BleDeviceManager.FREE;
	}; 
	
	// If the worker is still configuring, failure 24 is reported first. GATT is then closed,
	// pending tasks are removed and the retry count is zeroed. Every reason except REQUEST reaches
	// notifyCancel.
	@SuppressLint("NewApi")
	final void finishWithState(CancelReason reason){
		if(BleDeviceManager.CONFIG_WIFI_PASSWORD == workingStatus){
			  dispatchLog(createLog("failed to config device,status error >>" + this.describe(),LEVEL_DEBUG)); 
			  this.notifyConfigResult(deviceInfo, ConfigResult.CONFIG_FAILURE,24);
		 }
		super.closeGatt();
		cancelPendingTasks();
		this.reconnectCount = 0;
		if(CancelReason.REQUEST != reason)
			notifyCancel(reason);
	}
	
	private void cancelPendingTasks(){
		// With no handler, nothing was posted, so nothing is removed.
		if(handler != null){
			handler.removeCallbacks(connectTimeoutTask);
			handler.removeCallbacks(reconnectRunnable);
		}
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int getReconnectCount() {
		return this.reconnectCount;
	}

	@Override
	public UpgradeStatus getUpgradeStatus() {
		// A Wi-Fi configuration session has no upgrade status, so null is returned.
		return null;
	}

	// Posted by WifiConnectionListener.onMessage with a 70-second delay and removed by
	// cancelPendingTasks.
	Runnable connectTimeoutTask = new ConnectTimeoutTask(this);
	private int reconnectCount;

}
