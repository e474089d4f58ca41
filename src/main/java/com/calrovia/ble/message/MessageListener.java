package com.calrovia.ble.message;

import com.calrovia.ble.message.model.AppMessage;

public interface  MessageListener   
{
	
	void   onMessage(Object  sender, AppMessage    message);
}
