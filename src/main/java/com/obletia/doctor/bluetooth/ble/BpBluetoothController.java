/*
 * Talks to a BLE pressure-measuring device through BPBluetoothService. The constructor binds the
 * service and registers a receiver for its GATT broadcasts, and onServiceConnected initializes the
 * service and sets connected. connect only works after that point and returns false before it.
 * Incoming data arrives as space-separated hex bytes and is sorted by content: A5 is a press,
 * reported once per connect; one fixed frame means power-on; and in longer frames the third field
 * selects a live value, an error or the final result. release must follow the constructor to
 * unregister the receiver and unbind the service.
 */
package com.obletia.doctor.bluetooth.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletia.doctor.bluetooth.ble.receiver.BPBroadcastReceiver;
import com.obletia.doctor.bluetooth.ble.service.BPBluetoothService;
import com.obletia.doctor.utils.LogUtils2;

import blecallback.BleCallback;

/**
 * 蓝牙管理类
 */
public class BpBluetoothController {
	
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected. isServiceAvailable
	 * and sendCommand need it to be set.
	 */
	private BPBluetoothService service;//服务类

	private Context context;//上下文
	private BluetoothDevice device;//蓝牙设备
	private BleCallback listener;//监听器
	/**
	 * Set once the service initializes. It gates connect and does not track the link state.
	 */
	private boolean connected=false;//是否已连接
	private int uploadCount=0;//第几次上传
	/**
	 * Lets the A5 press notice through only once. connect turns it back on.
	 */
	private boolean dataEnabled=true;//是否通知按压
	private static final String TAG = "b";//标记
	
	/**
	 * 构造函数
	 * @param context
	 */
	public BpBluetoothController(Context context){
		this.context=context;
		Intent gattServiceIntent = new Intent(context,BPBluetoothService.class);
		// BIND_AUTO_CREATE creates the service if needed. The service field stays null until
		// onServiceConnected runs.
		this.context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);// 启动服务并绑定
		this.context.registerReceiver(receiver,createIntentFilter());// 注册广播
	}

	/**
	 * 广播接收器
	 */
	BPBroadcastReceiver receiver=new BPBroadcastReceiver(new BPBroadcastReceiver.ReceiverCallback() {
		@Override
		public void onConnected(Context context, Intent intent) {
			LogUtils2.log("成功: actionGattConnected");
			if (listener!=null){
				listener.onConnected(context,intent);
			}
		}

		@Override
		public void onDisconnected(Context context, Intent intent) {
			if (listener!=null){
				listener.onDisconnected(context, intent);
			}
		}

		@Override
		public void onDataAvailable(Context context, Intent intent) {
			//在这里接收数据
			String returnData = intent.getStringExtra(
                    "com.obletia.doctor.press.le.EXTRA_DATA");
            LogUtils2.log("返回的数据: " + returnData);
			if(returnData!=null){
				String[] strs=returnData.split(" ");
                LogUtils2.log("trim之后"+returnData.trim());
				// trim handles a frame with trailing spaces, such as "A5 ".
				if ("A5".equals(returnData.trim())) {//按压
					if (dataEnabled) {
                        LogUtils2.log("setPressSuccess");
						notifyPressed(returnData);
						dataEnabled=false;
					}
				} else if ("FDFD060D0A".equalsIgnoreCase(returnData.replace(" ", ""))) {//开机指令回调
					if (listener != null) {
						listener.onPowerOn();
					}
				} else if (returnData.length()>10) {
					String flag = strs[2];
					// FB frames carry the live value in the fifth field, so 64 becomes 100.
					if ("FB".equals(flag) && strs.length >= 5) {//测量中  实时数据
						String items = strs[4];
						notifyRealValue(items);
					} else if ("FD".equals(flag) && strs.length >= 4) {//错误
						String errorType = strs[3];
						notifyError(errorType);
					} else if ("FC".equals(flag)) {//测量结果
						LogUtils2.log("uploadCount"+uploadCount);
						try {
							String high = parseHexValue(strs[3]);
							String lower = parseHexValue(strs[4]);
							String heart = parseHexValue(strs[5]);
							notifyResultValues(high, lower, heart);
						}catch (IndexOutOfBoundsException e){
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onServicesDiscovered(Context context, Intent intent) {}
	});

	/**
	 * 将16进制字符串转换为十进制字符串
	 * @param hex
	 * @return
	 */
	private String parseHexValue(String hex){
		// Empty input gives null instead of a number; otherwise 78 gives 120.
		String returnValue=null;
		if(!"".equals(hex)){
			String high = "" + Integer.parseInt(hex, 16);
			returnValue=high;
		}
		return returnValue;
	}
	
	/**
	 * 通知按压
	 * @param data
	 */
	private void notifyPressed(String data){
		if(listener!=null){
			listener.onPressed(data);
		}
	}
	
	/**
	 * 通知实时数据
	 */
	private void notifyRealValue(String realValue){
		LogUtils2.log("setRealData"+Integer.parseInt(realValue,16));
		if(listener!=null){
			listener.onRealValue(""+Integer.parseInt(realValue,16));
		}
	}
	
	/**
	 * 通知测量结果
	 * @param highValue
	 * @param lowValue
	 * @param heartValue
	 */
	private void notifyResultValues(String highValue,String lowValue,String heartValue){
		if(listener!=null){
			// Joined as high,low,heart, for example 120,80,72.
			listener.onResult(highValue+","+lowValue+","+heartValue);
		}
	}
	
	/**
	 * 连接蓝牙
	 * @param device
	 * @param listener
	 * @return
	 */
	public boolean connect(BluetoothDevice device,BleCallback listener){
        LogUtils2.log("连接connect" + Thread.currentThread().getId());
		// The listener is stored even when the call returns false, so later broadcasts still reach
		// it.
		this.listener=listener;
		dataEnabled=true;
		// Before the service has bound and initialized, false is returned and no connection is
		// attempted.
		if(connected){
			return service.connect(device.getAddress());
		}else{
			return false;
		}
	}
	
	/**
	 * 断开连接
	 */
	public void disconnect(){
		// The listener is cleared first, so the disconnect broadcast that follows is not
		// forwarded.
		listener=null;
		if(service!=null){
			service.disconnect();
			service.close();
		}
	}
	
	/**
	 * 创建IntentFilter
	 * @return
	 */
	public IntentFilter createIntentFilter(){
		// Only these four actions reach the receiver.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obletia.doctor.press.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.obletia.doctor.press.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.obletia.doctor.press.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.obletia.doctor.press.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	public void release(){
		// After this call the receiver and the binding are gone, so this controller cannot be used
		// again.
		context.unregisterReceiver(receiver);
		context.unbindService(serviceConnection);
	}
	
	/**
	 * 通知错误
	 * @param errorType
	 */
	public void notifyError(String errorType){
        LogUtils2.log("setErrorBack");
		if (listener != null) {
			this.listener.onError(errorType);
		}
	}
	
	//启动服务连接设备
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			LogUtils2.e("onServiceConnected");
			BpBluetoothController.this.service = ((BPBluetoothService.LocalBinder) service).getService();
			// If initialize fails, connected stays false and connect keeps returning false.
			if (!BpBluetoothController.this.service.initialize()) {
                LogUtils2.e("Unable to initialize Bluetooth");
			} else {
				connected=true;
				if (device!=null){
					BpBluetoothController.this.service.connect(device.getAddress());
				}
                LogUtils2.e("mBluetoothLeService is okay");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Only the reference is dropped; connected stays true.
			BpBluetoothController.this.service = null;
		}
	};
	
	/**
	 * 服务状态是否可用
	 * @return
	 */
	public boolean isServiceAvailable(){
		if(!service.isAvailable()) {
			return false;
		}else{
			return true;
		}
	}
	
    /**
     * 发送命令
     * @param command 命令
     * @return 
     */
	public boolean sendCommand(String command){
        LogUtils2.log("命令" + command + " Thread Id:" + Thread.currentThread().getId() + " service:" + service);
		if(!service.sendCommand(command)) {
			return false;
		}else{
			return true;
		}
	}

}
