/*
 * Keeps one BoothDeviceTask per device MAC in a map and runs each one on a shared EasyThreadPool,
 * which initExecutor creates lazily. startTasks builds tasks through BoothTaskFactory using the
 * Context stored by setContext, so setContext must be called first. Later calls look tasks up by
 * MAC to route data, reset, pause or disconnect them, and shutdown disconnects them all and drops
 * the pool.
 */
package com.dortano.multicriteriasdk.otherbooth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.easythread.EasyThreadPool;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 通过socket读写的蓝牙设备任务管理，每个设备独立线程
 */
public class BoothTaskManager {
    private static final String TAG = "c";
    private Context context;
    private EasyThreadPool executor = null;
    private HashMap<String, BoothDeviceTask> tasks = new HashMap<>();

    /**
     * Holder idiom: the single instance is built on the first getInstance call, guarded by class
     * initialization.
     */
    private static class SingletonHolder {
        private static BoothTaskManager INSTANCE = new BoothTaskManager();
    }

    public static BoothTaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void startTasks(List<SNDevice> devices) {
        if (devices == null || devices.size() == 0) {
            return;
        }
        initExecutor();
        for (int i = 0; i < devices.size(); i++) {
            // Each device is handled on its own, so an exception for one device skips it and the
            // loop moves on to the rest.
            try {
                SNDevice device = devices.get(i);
                BoothDeviceTask task = BoothTaskFactory.create(context, device);
                // Starts are staggered by 1 + 2i seconds: the first device after 1 s, the second
                // after 3 s, the third after 5 s.
                executor.setName("task:" + device.getName()).setDelay(1 + i * 2, TimeUnit.SECONDS).execute(task);
                // A task already stored under the same MAC is replaced and then disconnected so
                // its loop ends; the map changes only after execute returns.
                BoothDeviceTask oldTask = tasks.put(device.getMac(), task);
                if (oldTask != null) {
                    oldTask.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void disconnectDevices(@NonNull List<SNDevice> devices) {
        for (SNDevice device : devices) {
            BoothDeviceTask task = tasks.get(device.getMac());
            if (task != null) {
                task.disconnect();
            }
        }
    }


    public void dispatchData(SNDevice device, Object data) {
        BoothDeviceTask task = tasks.get(device.getMac());
        if (task == null) return;
        task.onData(data);
    }

    public void shutdown() {
        // With no tasks it returns before touching the executor, so a pool built by initExecutor
        // stays alive; the tasks map is not cleared in either case.
        if (tasks.size() == 0) {
            LogUtils.debug(TAG, "no start: ");
            return;
        }
        disconnectAll();
        if (executor != null) {
            executor.getExecutor().shutdownNow();
        }
        executor = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void initExecutor() {
        // Reuses an existing pool, so repeated startTasks calls share it until shutdown sets it to
        // null.
        if (executor != null) {
            return;
        }
        executor = EasyThreadPool.Builder.coreSize(7).maxSize(10).build();
    }

    /**
     * True when no task reports isActive, which includes an empty map.
     */
    public boolean isAllIdle() {
        for (BoothDeviceTask t : tasks.values()) {
            if (t.isActive()) {
                return false;
            }
        }
        return true;
    }

    public void disconnectAll() {
        // Disconnects every stored task but leaves it in the map.
        Set<String> macs = tasks.keySet();
        for (String mac : macs) {
            tasks.get(mac).disconnect();
        }
    }

    public void setAllStopped(boolean stopped) {
        if (tasks == null) {
            return;
        }
        Set<String> macs = tasks.keySet();
        for (String mac : macs) {
            tasks.get(mac).setStopped(stopped);
        }
    }

    public void resetDevice(SNDevice device) {
        BoothDeviceTask task = tasks.get(device.getMac());
        if (task == null) return;
        task.onReset();
    }
}
