package com.calrovia.ble.call;

import android.content.Context;
import android.os.IBinder;
import android.telecom.TelecomManager;

import com.android.internal.telephony.ITelephony;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;

import java.lang.reflect.Method;

/**
 * Wrapper around telephony classes, used to end calls through the
 * hidden ITelephony interface obtained by reflection.
 */
public class CallTerminator {

	/** telephony service name */
	private static final String TELEPHONY_SERVICE = "phone";
	/** call permission name */
	private static final String CALL_PERMISSION = "android.permission.CALL_PHONE";

	/**
	 * default constructor
	 */
	public CallTerminator() {
	}

	/** description of telephony states */
	private static String describeState(Context context, IBinder iBinder,
			Method method, ITelephony iTelephony) {
		StringBuffer logSb = new StringBuffer();
		logSb.append("{");
		int permissionState = PermissionUtils.checkPermission(context,
				CALL_PERMISSION);
		logSb.append("permission=" + permissionState + ",");
		if (iBinder == null) {
			logSb.append("IBinder=null,");
		}
		if (method == null) {
			logSb.append("Method=null,");
		}
		if (iTelephony == null) {
			logSb.append("ITelephony=null,");
		}
		// A trailing comma is left before the closing brace whenever any field was appended.
		logSb.append("}");
		return logSb.toString();
	}

	/**
	 * log result to the logger and report it as a warning event.
	 * 
	 * @param message
	 *            message detail
	 * @param result
	 *            result of operation
	 * 
	 */
	private static void logResult(String message, boolean result) {
		Logger2.log(null, message, 1);
		EventReporter.getInstance().report(null,  LogLevel.Warning_Message, result, message,null);
	}

	public static boolean endCall(Context context){
		boolean result = false;
	       try{
	    	   ITelephony iTelephony = getTelephony(context);
	    	   // Returns false without logging; only hangUp reports a missing interface.
	    	   if (iTelephony == null) {
	    		   return false;
	    	   }
	    	   context.getSystemService(TelecomManager.class).endCall(); 
	    	   // True only means h0() returned without a RemoteException, not that a call was
	    	   // ended.
	    	   result = true;
	       }catch(RuntimeException ex){
	    	   ex.printStackTrace();
	       }
	       return result;
	}
	/**
	 * ending incoming call
	 * 
	 * @return false if hang up is not support or the result of telephony implement.
	 */
	public static boolean hangUp(Context context) {
		boolean result = false;
		try {
			ITelephony iTelephony = getTelephony(context);
			if (iTelephony != null) {
				// The boolean from L() is passed through unchanged as the hang-up result.
				result = context.getSystemService(TelecomManager.class).endCall();
				logResult("telephony end call results=" + result, result);
			}else{
				logResult("failed to hang up,is null", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			int permissionState = PermissionUtils.checkPermission(context,
					CALL_PERMISSION);
			logResult("failed to hang up,has exception >>"
					+ e.getClass().getName() + "(" + permissionState + ")",
					false);
		}
		return result;
	}

	/**
	 * get {@link com.android.internal.telephony.ITelephony} Class instance with reflect
	 * 
	 * @return null if the service could not be obtained.
	 */
	private static ITelephony getTelephony(Context context) {
		IBinder iBinder = null;
		Method method = null;
		ITelephony iTelephony = null;
		try {
			// reflex get iBinder
			Class< ?> serviceManager = Class
					.forName("android.os.ServiceManager");
			method = serviceManager.getMethod("getService", String.class);
			// ServiceManager is a hidden class, so getService is reached by reflection; any lookup
			// or invoke failure lands in the catch below and yields null.
			iBinder = (IBinder) method.invoke(null, TELEPHONY_SERVICE);

			// Converts the raw binder into the ITelephony interface; the result is returned as is,
			// so it may still be null when no service was found.
			iTelephony = ITelephony.Stub.asInterface(iBinder);
			return iTelephony;
		} catch (Exception ex) {
			ex.printStackTrace();
			// The state summary shows which of binder, method or interface was reached before the
			// failure, plus the CALL_PHONE permission result.
			logResult("failed to get ITelephony obj,has exception >>"
					+ ex.getClass().getName()
					+ describeState(context, iBinder, method, iTelephony),
					false);
		}
		return null;
	}

	
}
