/*
 * Runs a BLE scan through the default Bluetooth adapter and reports each matching device to a
 * listener once per scan. startScan stores the listener, starts scanning and resets the list of
 * seen addresses. onLeScan ignores unnamed devices and addresses already reported, and accepts
 * only the names MENG GUO or bluetooth bp, ignoring case and surrounding spaces.
 */
package com.obletia.doctor.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.obletia.doctor.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import blecallback.BleScanCallback;

/**
 * 蓝牙扫描类
 */
public class BleScanner{
    
    private BluetoothAdapter adapter;
    private BleScanCallback listener;
    
    //找过的设备地址
    private List<String> foundAddresses=new ArrayList<String>();
    
    /**
     * 构造函数
     * @param context 上下文
     */
    @SuppressLint("NewApi")
	public BleScanner(Context context){
        BluetoothManager manager =  (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
    }

    /**
     * 设置蓝牙扫瞄
     * @param enable 是否扫描
     */
    @SuppressLint({ "NewApi", "MissingPermission" })
    private void setScanning(boolean enable){
        if(enable){
            adapter.startLeScan(scanCallback);
        }else{
            if(adapter!=null){
                adapter.stopLeScan(scanCallback);
            }
        }
    }

    /**
     * 开启蓝牙扫描(传入监听)
     * @param listener
     */
    public void startScan(BleScanCallback listener){
        this.listener=listener;
        setScanning(true);
        // Reset on each start, so a device reported in an earlier scan is reported again.
        foundAddresses.clear();
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Cleared before stopping, so results that still arrive are not forwarded.
        this.listener = null;
        setScanning(false);
    }

    /**
     * 扫描到设备时执行
     */
    @SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback scanCallback =new BluetoothAdapter.LeScanCallback() {
        @Override
        @SuppressLint("MissingPermission")
        public void onLeScan(BluetoothDevice device, int rssi,byte[] scanRecord) {
            LogUtils2.log("onLeScan: " + device.getName());
            // Names are trimmed and compared ignoring case, so " Bluetooth BP " matches.
            if(device.getName()!=null&&!foundAddresses.contains(device.getAddress())){//不是已找到的设备,且不为空
                if(device.getName().trim().equalsIgnoreCase("MENG GUO")
                        ||device.getName().toLowerCase().trim().equals("bluetooth bp")) {
                    LogUtils2.log("连接的设备名字:"+device.getName().toLowerCase());
                    if(listener!=null){
                        listener.onLeScan(device, rssi, scanRecord);
                    }
                    // Only matched devices are recorded, so non-matching ones are checked again on
                    // every advertisement.
                    foundAddresses.add(device.getAddress());
                }
            }
        }
    };
}
