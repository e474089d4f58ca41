/*
 * Tracks history-data sync progress per device broadcast id, for A5-protocol devices only, and
 * reports START, SYNCING and END through DataCallback.onMeasurement. onHistoryData is the entry
 * point: a PedometerInfo supplies the expected item count, later packets add to a received count,
 * and reaching the total ends the sync. Packets that do not finish the sync post a fresh
 * SyncTimeoutTask on the shared Handler, so 2000 ms without more data ends it. All state sits in
 * HashMaps keyed by broadcast id, and updateSyncState enforces which transitions are reported.
 */
package com.calrovia.ble.history;

import android.os.Handler;

import com.calrovia.ble.DataCallback;
import com.calrovia.ble.bean.CalorieData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.PedometerSportsCalorieData;
import com.calrovia.ble.bean.PedometerSportsHeartRateData;
import com.calrovia.ble.bean.PedometerSportsPace;
import com.calrovia.ble.bean.UpZippingData;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import model.ProtocolType;
import constants.SyncState;

public class HistorySyncManager {
    /**
     * Pending timeout runnables by broadcast id; package-visible so SyncTimeoutTask can remove its
     * own entry.
     */
    Map timeoutTasks;

	/**
	 * Last reported SyncState per id; no entry means no sync has started since the last
	 * PedometerInfo.
	 */
	private Map syncStates;
	
	private Handler handler;
	
	/**
	 * Expected item count per id; a null or zero total is never stored, so the progress division
	 * cannot divide by zero.
	 */
	private Map totalCounts = new HashMap();
	
	/**
	 * Items counted so far per id, cleared when a new PedometerInfo arrives.
	 */
	private Map receivedCounts = new HashMap();
	
	private final long timeoutMillis = 2000;

	public HistorySyncManager(Handler handler) {
		syncStates = new HashMap();
		timeoutTasks = new HashMap();
		this.handler = handler;
	}
	
	/**
	 * Converts a packet into the units of the PedometerInfo total: list size, doubled for calorie
	 * and pace lists (3 calorie entries count as 6), otherwise the raw payload length minus one
	 * byte.
	 */
	private int countItems(Object data, byte[] rawValue) {
    	int count = 0;
    	 if(data instanceof UpZippingData){
    		 UpZippingData upZippingData = (UpZippingData) data;
    		 count = upZippingData.getDataList().size();
    	 }else if(data instanceof PedometerHeartRateData){
    		 PedometerHeartRateData pedometerHeartRateData = (PedometerHeartRateData) data;
    		 count = pedometerHeartRateData.getHeartRates().size();
    	 }else if(data instanceof CalorieData){
    		 CalorieData calorieData = (CalorieData) data;
    		 count = calorieData.getCalories().size()*2;
    	 }else if(data instanceof PedometerSportsCalorieData){
    		 PedometerSportsCalorieData pedometerSportsCalorieData = (PedometerSportsCalorieData)data;
    		 count = pedometerSportsCalorieData.getCalories().size()*2;
    	 }else if(data instanceof PedometerSportsHeartRateData){
    		 PedometerSportsHeartRateData pedometerSportsHeartRateData = (PedometerSportsHeartRateData)data;
    		 count = pedometerSportsHeartRateData.getHeartRates().size();
    	 }else if(data instanceof PedometerSportsPace){
    		 PedometerSportsPace pedometerSportsPace = (PedometerSportsPace)data;
    		 count = pedometerSportsPace.getPaces().size()*2;
    	 }else{//未知类型的情况下，依赖于命令字节去正确同步历史数据
    		 count = rawValue.length-1;
    	 }
         return  count;
     }
	
	/**
	 * Forwards a state only on an allowed transition: START only when no state is recorded,
	 * SYNCING and END only from START or SYNCING. Other calls are dropped silently, so after END
	 * every update is ignored until onHistoryData clears the id. START and END are also logged.
	 */
	final void updateSyncState (DataCallback callback, String broadcastId, SyncState newState, int progress) {
        SyncState currentState = (SyncState) syncStates.get(broadcastId);
        switch (newState) {
	        case START:
	            if (currentState == null) {
	            	syncStates.put(broadcastId,newState);
	                callback.onMeasurement(broadcastId, newState, progress);
	                reportWarning(broadcastId,"callback sync history state "+newState);
	            }
	            break;

	        case SYNCING:
	            if (currentState != null &&
	                (currentState == SyncState.START || currentState == SyncState.SYNCING)) {
	            	syncStates.put(broadcastId,newState);
	                callback.onMeasurement(broadcastId, newState, progress);
	            }
	            break;

	        case END:
	            if (currentState != null &&
	                (currentState == SyncState.START || currentState == SyncState.SYNCING)) {
	            	syncStates.put(broadcastId,newState);
	                callback.onMeasurement(broadcastId, newState, progress);
	                reportWarning(broadcastId,"callback sync history state "+newState);
	            }
	            break;

	        default:
	            break;
	        }
    }
	
	/**
	 * Stores the new task as the id's current one, which is the entry cancelTimeout and
	 * stopReceiving look up.
	 */
	private void scheduleTimeout (String broadcastId, DataCallback callback) {
        SyncTimeoutTask timeoutTask = new SyncTimeoutTask(this,broadcastId, callback);
        timeoutTasks.put(broadcastId,timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMillis);
    }
	
	private void reportWarning(String broadcastId,String method){
		reportLog(broadcastId, method, true);
	}
	
	/**
	 * Every entry uses LogLevel.Warning_Message; isWarning is passed through as a flag, false for
	 * caught exceptions.
	 */
	private void reportLog(String broadcastId,String method, boolean isWarning){
		EventReporter.getInstance().report(broadcastId, LogLevel.Warning_Message, isWarning, method, null);
	}

	/**
	 * Only more than 4 items counts as large: 5 heart rates qualify, 4 do not, and other types
	 * never do.
	 */
	private boolean isLargeBatch(Object data){
        if (null == data)
            return false;

        final int myLargeCounts = 4;
        if (data instanceof UpZippingData){
            UpZippingData upZippingData = (UpZippingData) data;
            return upZippingData.getDataList().size() > myLargeCounts;
        }else if(data instanceof PedometerHeartRateData){
            PedometerHeartRateData pedometerHeartRateData = (PedometerHeartRateData) data;
            return pedometerHeartRateData.getHeartRates().size() > myLargeCounts;
        }
        return false;
    }
	
	private boolean isSyncEnded(String broadcastId){
		return syncStates.get(broadcastId)!= null && syncStates.get(broadcastId).equals(SyncState.END);
	}
	
	/**
	 * Inserts a colon after every two characters: for "A1B2C3" the inserts land at 2 then 5,
	 * giving "A1:B2:C3". Null or empty input gives null.
	 */
	private String formatAddress(String address){
		if(null != address &&!"".equals(address)){
			StringBuilder macAddressF =new StringBuilder(address);
			for(int i =2;i<macAddressF.length();i++){
				macAddressF.insert(i, ':');
				i += 2;
			}
			return macAddressF.toString();
		}else{
			return null;
		}
	}
	
	private void cancelTimeout(String broadcastId){
		SyncTimeoutTask timeoutTask = (SyncTimeoutTask) timeoutTasks.get(broadcastId);
		if(timeoutTask != null){
			handler.removeCallbacks(timeoutTask);
	        timeoutTasks.remove(broadcastId);
		}
	}
	
	/**
	 * Removes each posted timeout from the handler, then empties the map; sync states and counts
	 * are kept.
	 */
	public void cancelAllTimeouts(){
		Set keys =  timeoutTasks.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			SyncTimeoutTask timeoutTask = (SyncTimeoutTask) timeoutTasks.get(key);
			if(timeoutTask != null){
				handler.removeCallbacks(timeoutTask);
			}
		}
        timeoutTasks.clear();
	}

    public void onHistoryData (LsDeviceInfo deviceInfo,Object data, DataCallback callback,byte[] rawValue) {
        try {
            /* Sanity check. */
            if (deviceInfo == null || data == null || callback == null) {
                /* Nothing to do. */
                return;
            }

            /* Take only a5 devices */
            if (!ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.getProtocolType())) {
                return;
            }

            String broadcastId = deviceInfo.getBroadcastID();
            if (data instanceof PedometerInfo) {
            	// A new PedometerInfo starts a fresh sync. Clearing the old state lets START fire
            	// again, and receivedCounts is reset as well.
            	if (syncStates.containsKey(broadcastId)) {
                    syncStates.remove(broadcastId);
                }
                receivedCounts.remove(broadcastId);
            	PedometerInfo measurementInfo = (PedometerInfo) data;
                Integer totalCount = measurementInfo.getMeasurementDataSize();
                // A missing or zero total returns before START or any timeout, and stores no new
                // total.
                if(totalCount == null || totalCount == 0)return;
                updateSyncState(callback, broadcastId, SyncState.START, 0);
                totalCounts.put(broadcastId, totalCount);
            }else{
            	if(totalCounts.get(broadcastId) != null){
            		// After END, packets for this id are ignored until the next PedometerInfo
            		// clears its state.
            		if(isSyncEnded(broadcastId))return;
                	int receivedCount = receivedCounts.get(broadcastId) == null ? 0:(Integer) receivedCounts.get(broadcastId);
                	receivedCount += countItems(data,rawValue);
                	receivedCounts.put(broadcastId, receivedCount);
                	// Example: total 40 with 30 received gives 75; the cap keeps SYNCING below
                	// 100, which only END reports.
                	int progress = (receivedCount * 100) / (Integer) totalCounts.get(broadcastId);
                	progress = Math.min(progress,99);
                	int residueCount = (Integer) totalCounts.get(broadcastId) - (Integer) receivedCounts.get(broadcastId);
            		// Reaching or passing the total ends the sync at once and leaves no timeout
            		// pending.
            		if(residueCount<=0){
            			cancelTimeout(broadcastId);
                    	updateSyncState(callback, broadcastId, SyncState.END, 100);
                        return;
            		}else{
            			// Replacing the timeout on each packet makes the sync end 2000 ms after
            			// the last packet, not the first.
            			cancelTimeout(broadcastId);
                		scheduleTimeout(broadcastId, callback);
            			 updateSyncState(callback, broadcastId, SyncState.SYNCING, progress);
            			 return;
            		}
            	}else if((data instanceof UpZippingData || data instanceof PedometerHeartRateData) && isLargeBatch(data)){
	                if(isSyncEnded(broadcastId))
	                    return;
	                updateSyncState(callback, broadcastId, SyncState.START, 0);
	                //异常情况下未能正常结束时，需要取消默认的延时任务
	                cancelTimeout(broadcastId);
            	}else{
            		return;
            	}
            }
            // Reached from the PedometerInfo and large-batch paths, arming the timeout that ends
            // the sync if no data follows.
            scheduleTimeout(broadcastId, callback);
        } catch (Exception e) {
            // Any exception, such as a null rawValue for an unknown data type, is logged instead
            // of reaching the caller.
            String err_msg = "start receive historyData err, "+e.toString();
            reportLog(deviceInfo.getBroadcastID(), err_msg, false);
        }
    }
	
	/**
	 * Cancels the timeout stored under broadcastID, the key that scheduleTimeout uses.
	 */
	public void stopReceiving(String broadcastID){
		// The formatted value only gates the cancel and labels logs; a null or empty id logs a
		// warning instead.
		String macAddress = formatAddress(broadcastID);
		try{
			if(macAddress != null){
				SyncTimeoutTask timeoutTask = (SyncTimeoutTask) timeoutTasks.get(broadcastID);
				if(timeoutTask != null){
					handler.removeCallbacks(timeoutTask);
					timeoutTasks.remove(broadcastID);
				}
			}else{
				reportWarning(macAddress,"stop receive history data err, broadcastID="+broadcastID);
			}
			
		}catch(Exception e){
			reportLog(macAddress, "stop receive history data err," +e.toString(), false);
		}
		
	}
}
