/*
 * Bridges message sources to the centre's handler thread. Each message is wrapped with arg1 = 1
 * and posted, or dropped when no handler exists.
 */
package com.calrovia.ble.message;

import android.os.Message;

import com.calrovia.ble.bean.AppMessage;

class MessageDispatcher    implements   MessageListener
{
	 final MessageCentre  centre;
	 
	 MessageDispatcher(MessageCentre  host)
	 {
		  centre = host;
	 }
	 
	 
	 @Override
	 public synchronized   void   onMessage(Object  sender, AppMessage   message)
	 {
		  if(centre.handler == null)
			  return;
		  
		  Message msg = centre.handler.obtainMessage ();
		  msg.arg1 = 1;		  
 		  msg.obj = message;
		 
		  centre.handler.sendMessage(msg);
	 }
	
	
}
