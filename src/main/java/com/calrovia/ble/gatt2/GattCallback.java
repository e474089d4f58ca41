/*
 * Receives Android GATT callbacks and forwards them to the owning BleConnection, which holds the
 * shared state: gatt, currentGatt, the current operation and the response monitor. Most callbacks
 * read UUIDs and values, log through the owner, tell the response monitor that a response arrived
 * for the current operation, then call the owner's matching handle method. The characteristic
 * callbacks call their handle method in a finally block, so the owner is notified even when
 * extraction throws, with null UUIDs or data in that case. Every callback is synchronized on this
 * instance, so callbacks run one at a time.
 */
package com.calrovia.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.UUID;

import com.calrovia.ble.connection.manager.GattManager;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import ble.packet.CharacteristicData;
import constants.CharacteristicEvent;
import operation.GattCallbackBase;
import event.InfoEvent;
import requests.BleRequest;

class GattCallback  extends GattCallbackBase{


    /**
     * Connection whose fields and handlers every callback reads and updates; it is set once at
     * construction.
     */
    final BleConnection owner;

    GattCallback(BleConnection owner){
        this.owner = owner;
    }


    @Override
    public void onGattCreated(BluetoothGatt gatt, String address) {
        // Storing the gatt before handleGattCreated lets the handler and later callbacks, such as
        // onConnectionStateChange, compare against it.
        owner.gatt = gatt;
        owner.handleGattCreated(gatt);
    }


    @Override
    public void onGattError(String error) {

        owner.handleGattError(error);
    }

    @Override
    public void onGattMessage(String msg) {

        owner.handleGattMessage(msg);
    }



    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        // These are declared outside the try block so the finally block can pass whatever was
        // read; each stays null if extraction failed before reaching it.
        byte[] data = null;
        UUID characteristicUUID = null;
        UUID serviceUUID = null;
        try {

            data = characteristic.getValue();
            characteristicUUID =characteristic.getUuid();
            serviceUUID = characteristic.getService().getUuid();
            // A missing or empty value is only logged: awaitingData is left unchanged and nothing
            // is dispatched, though handleCharacteristicChanged still runs.
            if (null == data || data.length==0) {
                String msgText = "failed to get characteristic data....";
                String device = owner.deviceAddress;
                LogLevel logLevel = LogLevel.Gatt_Message;
                owner.dispatchLog(owner.createDebugLog(device,msgText,logLevel,null,true));
            } else {
                // Any non-empty notification clears the owner's waiting flag before the data is
                // dispatched.
                owner.awaitingData=false;
                String dataContent = ByteUtils.toHexString(data);
                String sourceMsg = "onChanged="+dataContent+"; length="+data.length+"; from="+ BleDescriptions.describeUuid(characteristicUUID);
                Logger2.log(this,sourceMsg,Log.DEBUG);
                // data from a gatt other than the current one is tagged with that gatt
                BluetoothGatt currentGatter = owner.currentGatt;
                // Tagging changes only the reported text, while dispatchData still receives the
                // raw bytes; if either gatt is null, no tag is added.
                if(null!=currentGatter && null!=gatt && !currentGatter.equals(gatt) ){

                    String classInfo =BleDescriptions.describeGatt(gatt);
                    dataContent = classInfo+"{"+dataContent+"}";
                }

                // dispatchData returns true only when the characteristic is in the owner's service
                // list, and only then is the data reported as Receive_Data.
                boolean isInServiceList =owner.dispatchData(characteristicUUID,0,data);
                if(isInServiceList){
                    EventReporter.getInstance().report(owner.deviceAddress,LogLevel.Receive_Data,true,dataContent,BleDescriptions.describeUuid(characteristicUUID));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            String msgText = "failed to get characteristic data,has exception >> "+e.toString();
            String device = owner.deviceAddress;
            LogLevel logLevel = LogLevel.Gatt_Message;
            owner.dispatchLog(owner.createDebugLog(device,msgText,logLevel,null,true));
        }finally {
            // This runs whether or not an exception occurred, so the handler may receive null
            // UUIDs or null data.
            owner.handleCharacteristicChanged(serviceUUID,characteristicUUID,data);
        }

    }

    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] data = null;
        UUID dataUUID = null;
        UUID serviceUUID = null;

        try {
            // The monitor is notified before the value is read, so the response is recorded even
            // if parsing the value fails.
            owner.responseMonitor.onResponse(owner.getCurrentOperation());
            data = characteristic.getValue();
            dataUUID =characteristic.getUuid();
            serviceUUID = characteristic.getService().getUuid();

            // A null value makes data.length throw, which sends control to the catch block's log.
            String formatMsg = "onRead=" + ByteUtils.toHexString(data) + "; length=" +data.length+"; from="+BleDescriptions.describeUuid(serviceUUID)+"["+BleDescriptions.describeUuid(dataUUID)+"]; status="+status;
            String msg = formatMsg;
            LogLevel logLevel = LogLevel.Read_Character;
            owner.dispatchLog(owner.createInfoLog(owner.deviceAddress,msg,logLevel,null,true));

        }catch (Exception e){
            e.printStackTrace();
            String exceptionMsg = "failed to read characteristic,excepetion >> "+e.toString()+" ; data="+ByteUtils.toHexString(data);
            LogLevel logLevel = LogLevel.Read_Character;
            String device = owner.deviceAddress;
            owner.dispatchLog(owner.createInfoLog(device,exceptionMsg,logLevel,null,true));
        }finally {
            owner.handleCharacteristicRead(serviceUUID,dataUUID,data);
        }
    }





    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        byte[] data = null;
        UUID dataUUID = null;
        UUID serviceUUID = null;
        // Stays UNKNOWN when there is no current operation or packet; otherwise it holds the
        // current packet's expected response type, captured before onResponse.
        CharacteristicData dataReference = CharacteristicData.UNKNOWN;
        try {
            if(null!=owner.getCurrentOperation() && null!=owner.getCurrentOperation().getPacket()) {
                 dataReference = owner.getCurrentOperation().getPacket().getResponseType();
            }
            owner.responseMonitor.onResponse(owner.getCurrentOperation());
            String message = "write success with status >> "+owner.getWriteStatus()+"; data="+ByteUtils.formatBytes(null);
            int logLevel = Log.DEBUG;
            owner.dispatchLog(owner.createLog(message,logLevel));
            data= characteristic.getValue();
            dataUUID =characteristic.getUuid();
            serviceUUID = characteristic.getService().getUuid();
        }catch (Exception e){
            e.printStackTrace();
            String msgText = "faield to parse write characteristic callback,has exception >> "+e.toString();
            String device = owner.deviceAddress;
            LogLevel logLevel = LogLevel.Write_Response;
            owner.dispatchLog(owner.createDebugLog(device,msgText,logLevel,null,true));
        }finally {
            // The response type is passed even when extraction failed, so the owner can still
            // route the write result.
            owner.handleCharacteristicWrite(serviceUUID,dataUUID,data,dataReference);
        }




    }



    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Callbacks without a device address are dropped without updating currentGatt or calling
        // either handler.
        if(null==gatt || null==gatt.getDevice() ||null == gatt.getDevice().getAddress()){
            return;
        }
        // The latest gatt to report a state change becomes currentGatt, which
        // onCharacteristicChanged compares against when tagging data.
        owner.currentGatt=gatt;

        String address = gatt.getDevice().getAddress();
        String msg = BleDescriptions.describeConnectionState(gatt,status,newState,address);
        LogLevel logLeve = LogLevel.Connect_State_Change;
        owner.dispatchLog(owner.createInfoLog(owner.deviceAddress,msg,logLeve,null,true));
        // A mismatch between the created gatt and the reporting one is only logged as
        // Program_Exception; handling continues with the reporting gatt.
        if(null!=owner.gatt &&!owner.gatt.equals(gatt)){
            String outText ="gatt exception,createObj="+BleDescriptions.describeGatt(owner.gatt)+"; thisObj="+BleDescriptions.describeGatt(gatt);
            String device = owner.deviceAddress;
            LogLevel logLevel = LogLevel.Program_Exception;
            owner.dispatchLog(owner.createDebugLog(device,outText,logLevel,null,true));
        }
        // Only GATT_SUCCESS combined with STATE_CONNECTED counts as connected. Any failure status
        // or other state, including a clean disconnect, goes to handleDisconnected. connectTime is
        // stamped before the connected handler runs.
        if(status== BluetoothGatt.GATT_SUCCESS && newState== BluetoothProfile.STATE_CONNECTED) {
            owner.connectTime=System.currentTimeMillis();
            owner.handleConnected(gatt,status,newState);
        }else{
            owner.handleDisconnected(gatt,status,newState);
        }

    }

    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        UUID characteristicUID = null;
        UUID serviceUUID = null;
        // The event is captured before the monitor is notified and falls back to UNKNOWN when
        // nothing is current.
        CharacteristicEvent currentOperate = CharacteristicEvent.UNKNOWN;
        if(null!=owner.getCurrentOperation()) {
            currentOperate = owner.getCurrentOperation().getEvent();
        }

        owner.responseMonitor.onResponse(owner.getCurrentOperation());
        try{
            characteristicUID = descriptor.getCharacteristic().getUuid();
            serviceUUID = descriptor.getCharacteristic().getService().getUuid();
            String message = "characteristic="+BleDescriptions.describeUuid(serviceUUID)+"["+BleDescriptions.describeUuid(characteristicUID)+"]; action="+BleDescriptions.describeAction(currentOperate)+"; status="+status;
            owner.dispatchLog(owner.createInfoLog(owner.deviceAddress,message,LogLevel.Gatt_Message,null,true));
            owner.handleDescriptorWrite(currentOperate,serviceUUID,characteristicUID);
        }catch (Exception e){
            String message = "on descriptor write has exception >>"+e.toString();
            owner.dispatchLog(owner.createInfoLog(owner.deviceAddress,message,LogLevel.Program_Exception,null,true));
        }finally {
            // If a request is still pending, the queue advances from here, even when the
            // descriptor handling above threw.
            BleRequest currentOpt = owner.getPendingOperation(false);
            if(null!=currentOpt){
                if((CharacteristicEvent.READ_CHARACTERISTIC!=currentOpt.getEvent() || CharacteristicEvent.WRITE_CHARACTERISTIC!=currentOpt.getEvent())){
                    owner.executeNextOperation();
                }
            }
        }

    }


    @Override
    public synchronized void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // An RSSI reply signals both the general response and onRssiRead.
        owner.responseMonitor.onResponse(owner.getCurrentOperation());
        owner.responseMonitor.onRssiRead();
        String address = owner.deviceAddress;
        // Uses the reporting device's address, falling back to the owner's address when gatt or
        // its device is null.
        if(null!=gatt && null!=gatt.getDevice()) {
            address = gatt.getDevice().getAddress();
        }

        String rssiMessage ="rssi="+ rssi +"; obj="+BleDescriptions.describeGatt(gatt)+"; from["+ address+"]";
        LogLevel logLevel = LogLevel.Operating_Msg;
        owner.dispatchLog(owner.createDebugLog(address,rssiMessage,logLevel,null,true));
    }

    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A null gatt or a failed discovery passes null service info and leaves owner.serviceInfo
        // and currentGatt unchanged.
        if(null == gatt || status != BluetoothGatt.GATT_SUCCESS)
        {
            owner.handleServicesDiscovered(gatt,status,null);
        }else{
            owner.currentGatt = gatt;
            // The new service info is stored on the owner before updateServiceInfo and the
            // validity check.
            owner.serviceInfo=new InfoEvent(gatt.getServices());
            owner.updateServiceInfo();
            // Both branches pass the new info to the handler; only valid info is reported and
            // announced to GattManager as services ready, which happens before the handler runs.
            if(owner.serviceInfo.isValid()){
                String text = "service{"+BleDescriptions.describeQueue(owner.serviceInfo.getServices())+"}; status="+status;
                EventReporter.getInstance().report(owner.deviceAddress,LogLevel.Discover_Service,true,text,null);
                GattManager.getInstance().onServicesReady(owner.device);
                owner.handleServicesDiscovered(gatt,status,owner.serviceInfo);
            }else{
                owner.handleServicesDiscovered(gatt,status,owner.serviceInfo);
            }

        }
    }



}
