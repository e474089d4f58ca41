/*
 * Consumer of each processed message, called on the centre's handler thread.
 */
package com.calrovia.ble.message;

import com.calrovia.ble.bean.AppMessage;

public abstract class  MessageReceiver 
{
	public abstract    void   onMessage(AppMessage   message);
	
}
