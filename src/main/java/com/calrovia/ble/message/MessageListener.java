/*
 * Callback through which message sources pass an AppMessage and its sender.
 */
package com.calrovia.ble.message;

import com.calrovia.ble.bean.AppMessage;

public interface  MessageListener   
{
	
	void   onMessage(Object  sender, AppMessage    message);
}
