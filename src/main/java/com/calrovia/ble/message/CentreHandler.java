/*
 * Runs on the centre's background looper and turns each queued message into a delivered one. It
 * drops anything not tagged arg1 == 1 and carrying an AppMessage, swaps an SMS title for a contact
 * name, and attaches the encoded form. It then caches the message by app id and hands it to the
 * centre's receiver.
 */
package com.calrovia.ble.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.bean.AppMessage;

import constant.AppMessageType;
import com.calrovia.ble.message.format.MessageFormatter;

class CentreHandler    extends Handler 
{
	final MessageCentre  centre;
	
	 public CentreHandler(MessageCentre  target, Looper  looper)
	 {	 
		 super(looper);
		 
		 centre =  target;
	 }
	
	 @Override
	 public void handleMessage(Message  message)
	 { 
		 if(message == null || message.obj == null || centre.receiver == null)
			 return;
		 
		 // arg1 == 1 is the tag MessageDispatcher sets, so other messages on this looper are
		 // ignored.
		 if(message.arg1 != 1 || !(message.obj instanceof AppMessage))
			 return;
		 
		 AppMessage  appMessage = (AppMessage)  message.obj;
		 // A message without a type is only reported as a warning log, never cached or delivered.
		 if(appMessage  == null || appMessage.getType() == null)
		 {	
			  centre.dispatchLog(
					  centre.createErrorLog(null,
							                "failed to parse app message...",
							                LogLevel.Warning_Message,
							                null,
							                true));
			 
			 return;
		 }
		 
		 
		 if(appMessage.getType() == AppMessageType.SMS)
		 {
			 
			 String  value = centre.localize(appMessage.getTitle());
			 
			 appMessage.setTitle(value);			 
		  }
		 
		  // Encoding happens after the title swap, so the encoded data carries the contact name.
		  appMessage.setEncodedData(MessageFormatter.encode(appMessage));
		  
		  centre.cacheMessage(appMessage.getAppId(), appMessage);
		   
		 
		  // Checked again because shutdown, on another thread, may clear the receiver while this
		  // runs.
		  if(centre.receiver !=null)
			  centre.receiver.onMessage(appMessage);
		 
	 }
}
