package com.dortano.multicriteriasdk;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 设备监听器接口
 * 用于监听连接设备过程中的各种事件
 */
public interface DeviceListener {

    /**
     * 连接状态回调
     *@param snDevice 当前连接设备对象
     * @param connectStatus 连接状态
     */
    void onConnectStateChanged(SNDevice snDevice, BoothDeviceConnectState connectStatus);

    /**
     *@param snDevice 当前连接设备对象
     * @param detectionStatus 设备测量过程的状态新信息 {@link DeviceDetectionState }
     */
    void onDetectionStateChanged(SNDevice snDevice, DeviceDetectionState detectionStatus);


    /**
     *@param snDevice 当前连接设备对象
     * @param baseDetectionData 检测数据
     */
    void onDataReceived(SNDevice snDevice, BaseDetectionData baseDetectionData);
}
