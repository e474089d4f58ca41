/*
 * Keeps one classic Bluetooth connection task per MAC address and routes calls to it. startAll
 * builds a handler and a DeviceConnectTask for each device, schedules each on a shared thread pool
 * with staggered delays, and stops any older task under the same MAC. The notify, send and stop
 * methods look the task up by device.getMac() and forward to it when found, or do nothing. isIdle
 * is read by BleScanManager to decide whether classic scanning is still needed. setContext has to
 * be called before startAll, because the context is handed to each handler and task.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.easythread.EasyThreadPool;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 连接处理
 */
public class ConnectionManager {
    private static final String TAG = "c";

    //构造方法实例化
    private ConnectionManager() {
    }

    //单例实例化
    public static ConnectionManager getInstance() {
        return SingletonHolder.instance;
    }

    //单例内部处理
    private static class SingletonHolder {
        private static ConnectionManager instance = new ConnectionManager();
    }

    /**
     * Entries are only ever replaced, never removed here; a stopped task stays in the map and
     * counts as inactive.
     */
    private HashMap<String, DeviceConnectTask> connectTasks;
    private EasyThreadPool taskExecutor = null;
    private Context context;

    {
        connectTasks = new HashMap<>();
    }

    /**
     * 执行启动连接任务
     */
    public void notifyStart(SNDevice device) {
        DeviceConnectTask connectTask = connectTasks.get(device.getMac());
        if (connectTask != null) {
            connectTask.onStart();
        }
    }

    /**
     * 通知连接任务状态
     */
    public void notifyStatus(SNDevice device, String status) {
        DeviceConnectTask connectTask = connectTasks.get(device.getMac());
        if (connectTask != null) {
            connectTask.onStatus(status);
        }
    }


    /**
     * 手动执行启动连接任务
     */
    public void startAll(List<SNDevice> devices) {
        if (devices == null || devices.size() == 0) {
            return;
        }
        ensureExecutor();
        for (int i = 0; i < devices.size(); i++) {
            try {
                SNDevice device = devices.get(i);
                //线程响应类
                BaseDeviceHandler deviceHandler = DeviceHandlerFactory.create(context, device);
                //线程连接任务
                DeviceConnectTask connectTask = new DeviceConnectTask(device, deviceHandler, context);
                // Delays are 1, 3, 5 … seconds for the first, second, third device, so connection
                // loops start one after another.
                taskExecutor.setName("task:" + device.getName())
                        .setDelay(i * 2 + 1, TimeUnit.SECONDS).execute(connectTask);
                // The old task is stopped after the new one is scheduled; stopping it ends its
                // loop at its next check of running.
                DeviceConnectTask oldTask = connectTasks.put(device.getMac(), connectTask);
                if (oldTask != null) {
                    oldTask.stop();
                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 停止连接设备
     */
    public void stopDevices(@NonNull List<SNDevice> devices) {
        for (SNDevice device : devices) {
            DeviceConnectTask connectTask = connectTasks.get(device.getMac());
            if (connectTask != null) {
                connectTask.stop();
            }
        }
    }


    public void sendData(SNDevice device, Object cmd) {
        DeviceConnectTask connectTask = connectTasks.get(device.getMac());
        if (connectTask == null) {
            return;
        }
        connectTask.sendData(cmd);
    }

    /**
     * 停止所有连接任务并关闭线程池
     */
    public void shutdown() {
        // Nothing was ever registered, so the pool is left as it is.
        if (connectTasks.size() == 0) {
            LogUtils.info(TAG, "no start: ");
            return;
        }
        this.stopAllTasks();
        if (this.taskExecutor != null) {
            // shutdownNow interrupts the running tasks, and DeviceConnectTask ends its loop on
            // InterruptedException; nulling the field makes ensureExecutor build a fresh pool on
            // the next startAll.
            this.taskExecutor.getExecutor().shutdownNow();
        }
        this.taskExecutor = null;
    }

    /**
     * 手动执行发送命令
     */
    public void sendCommand(SNDevice device, String cmd) {
        DeviceConnectTask connectTask = connectTasks.get(device.getMac());
        if (connectTask != null) {
            connectTask.sendCommand(cmd);
        }
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Initializes the thread pool
     */
    public void ensureExecutor() {
        // The pool is built once and reused by every later startAll until shutdown.
        if (this.taskExecutor != null) {
            return;
        }
        this.taskExecutor =
                EasyThreadPool.Builder.createFixed(7)
                        .setPriority(Thread.MAX_PRIORITY)
                        .build();
    }

    /**
     * 是否所有连接任务都处于空闲状态
     */
    public boolean isIdle() {
        // True when the map is empty or every task is inactive, meaning stopped, paused or already
        // connected.
        for (DeviceConnectTask task : connectTasks.values()) {
            if (task.isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 停止所有设备连接任务
     */
    public void stopAllTasks() {
        for (String mac : connectTasks.keySet()) {
            connectTasks.get(mac).stop();
        }
    }

    public void setAllPaused(boolean paused) {
        if (connectTasks == null) {
            return;
        }
        for (String mac : connectTasks.keySet()) {
            connectTasks.get(mac).setPaused(paused);
        }
    }

    public void notifyProgress(SNDevice device, long progress) {
        if (device == null) {
            return;
        }
        DeviceConnectTask connectTask = connectTasks.get(device.getMac());
        if (connectTask != null) {
            connectTask.onProgress(progress);
        }
    }

    public void notifyFinish(SNDevice device) {
        if (device == null) {
            return;
        }
        DeviceConnectTask connectTask = connectTasks.get(device.getMac());
        if (connectTask != null) {
            connectTask.onFinish();
        }
    }
}
