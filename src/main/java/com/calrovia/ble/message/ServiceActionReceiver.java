/*
 * Logs the action of each incoming broadcast, then passes control to its MediaPlayerService's
 * handleBroadcast.
 */
package com.calrovia.ble.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class  ServiceActionReceiver extends BroadcastReceiver
{
	final MediaPlayerService  service;
	
	//构造函数
	ServiceActionReceiver(MediaPlayerService  mpservice)
	{
		 service = mpservice;
	}

	@Override
	public void onReceive(Context context, Intent intent)  
	{
		 // A null intent logs " null" instead of throwing.
		 MediaPlayerService.printLog("Broadcast >> "+ (intent !=null? intent.getAction() : " null"));
		 service.handleBroadcast();
	}
	
}
