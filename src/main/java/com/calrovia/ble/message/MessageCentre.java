/*
 * Holds one process-wide message pipeline: a background thread, its handler, and a cache of recent
 * messages. start stores the context and receiver, creates the thread and CentreHandler once, and
 * registers a MessageDispatcher with the notification services and the receivers. Those sources
 * post into the handler, which localizes, encodes, caches and delivers each message. getMessage
 * and buildPackets later read the cache by id. shutdown clears the listeners and stops the thread,
 * so start must run again before messages flow.
 */
package com.calrovia.ble.message;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.calrovia.ble.call.PermissionUtils;
import com.calrovia.ble.callback3.receiver.ReceiverRegistry;
import com.calrovia.ble.callback3.receiver.SmsReceiverManager;
import com.calrovia.ble.log.BaseLogger;
import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.message.model.MessageParser;

import java.util.HashMap;
import java.util.Map;

public final class MessageCentre  extends BaseLogger 
{
	/**
	 * Read directly by CentreHandler; while null, incoming messages are dropped.
	 */
	MessageReceiver   receiver;
	
	private Context    context;
	
	private MessageListener listener = new MessageDispatcher(this);
	
	@SuppressLint("UseSparseArrays")
	private  Map  messages = new HashMap();
	
	private HandlerThread thread =  null;
	
	/**
	 * Package-visible so MessageDispatcher can post to it; null before start and after shutdown.
	 */
	Handler    handler = null;
	
	private  static  MessageCentre  instance;
	
	private  MessageCentre()
	{
		
	}
	
	
	/**
	 * Synchronized so two racing first calls cannot create two instances.
	 */
	public static synchronized MessageCentre  getInstance()
	{
		if(instance == null)
			instance = new MessageCentre();
		
		return instance;
	}
	
	
	/**
	 * Falls back to the raw address when the lookup yields null or an empty name, e.g. when no
	 * contact matches.
	 */
	final String  localize(String address)
	{		
		String name = PermissionUtils.queryContactName(context, address);
		
		return (name !=null && name.length() != 0) ? name : address;
	}
	
	
	/**
	 * Disables and then re-enables the NotificationService component without killing the app; any
	 * failure is only printed.
	 */
	private void toggleNotificationService(Context  context)
	{   
		try
		{
			PackageManager pm = context.getPackageManager();
		    ComponentName  receiver = new ComponentName(context, NotificationService.class);
		    pm.setComponentEnabledSetting(receiver,
	                                      PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
	                                      PackageManager.DONT_KILL_APP);
		    pm.setComponentEnabledSetting(receiver,
                                          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                          PackageManager.DONT_KILL_APP);
		}
		catch(Exception ex)
		{
			ex.printStackTrace(); 
		}
	} 
	
	
	
	public  AppMessage getMessage(int id)
	{
		// The int id is boxed to match the keys that cacheMessage stores.
		if(messages ==null || messages.size() == 0)
			return null;
		
		return (AppMessage)  messages.get(id);
	}
	
	
    @SuppressLint("NewApi")
	public void  shutdown(Context  appContext)
    {
    	 // Cleared first so CentreHandler stops delivering even if a later step throws.
    	 context = null;
    	 receiver = null;    	
    	 
    	 try 
    	 {
    		 ReceiverRegistry.unregister(appContext);
    		 ReceiverRegistry.setListener(null);    		 
    		 SmsReceiverManager.unregister(appContext);
    		 
    		 NotificationService.setListener(null);
    		 NotificationAccessService.setListener(null);
    		    		 
    		 if(handler !=null)
    		 {
    			 
    			 // quitSafely lets already-due messages finish first. Nulling the handler makes
    			 // MessageDispatcher drop later messages.
    			 handler.getLooper().quitSafely();
    			 handler = null;
    		 }
    		 
    		 if(thread !=null)
    		 {
    			  thread.quitSafely();
    			  thread = null;    			  
    		 }    		
		}
    	 catch(Exception ex)
		{
			ex.printStackTrace();   
		}
    	
    }
    
    
    
    
    
    public void  start(Context appContext, MessageReceiver  receiver)
    {
    	 this.context = appContext;
    	 this.receiver = receiver;    	 
    	 
    	 // The thread is built only on the first start; later calls reuse it but still re-register
    	 // every listener and receiver.
    	 if(thread == null)
    	 {
    		 thread = new HandlerThread("MessageCentreHanlder");
    		 thread.start();    
    		
    		 handler = new CentreHandler(this, thread.getLooper());
    	 }
    	 
    	 
    	 NotificationService.setListener(listener);
    	 toggleNotificationService(appContext);
    	 NotificationAccessService.setListener(listener);
    	 
    	
    	 com.calrovia.ble.callback3.receiver.ReceiverRegistry.register(appContext, handler);
   	 
    	 
    	 com.calrovia.ble.callback3.receiver.ReceiverRegistry.setListener(listener);    	
    	 
    	 com.calrovia.ble.callback3.receiver.SmsReceiverManager.register(appContext, handler, listener); 
    }
    
    
    
    
    
    
   
    /**
     * After each insert, a size over 300 removes the key 300 below the new one, e.g. mid 1000
     * evicts 700. Returns false only when the map is null or removal throws.
     */
    public boolean cacheMessage(int mid, AppMessage message)
    {
    	if(messages == null)
    		return false;
    	
    	messages.put(mid, message);
    	
    	if(messages.size() > 300)
    	{
    		int delID = mid - 300; 
    		try
    		{
    			  //真實移除: 刪除緩存最早的消息內容;
    			  messages.remove(delID);
			}
			catch (Exception e) 
			{
		    	e.printStackTrace();
				return false;
			}
    	}
    	
    	return true;    	 
    }
    
    
     /**
      * The request is parsed for a message id. Returns null when the cache is empty or lacks that
      * id, otherwise the parser's packets for the cached message.
      */
     public byte[][]  buildPackets(byte[]  request)
     {
    	  if(messages == null || messages.size() == 0)
    		  return null;
    	  
    	  MessageParser  parser = new MessageParser(request);
    	  
    	  AppMessage  sameMsg = (AppMessage)  messages.get(parser.getMessageId());
    	   
    	  return  sameMsg != null ? parser.buildPackets(sameMsg) : null;
     }
    
     
     
     public void clearMessages()
     {
    	 if(messages == null)
    		  return;
    	 
    	 messages.clear();
     }
     
     
     
     
     /**
      * Null before start and after shutdown.
      */
     public Handler getHandler()
     {
    	  return this.handler;
     }
     
     
     
    
}
