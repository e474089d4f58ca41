/*
 * Holds a broadcast-name filter: a match mode and the name to compare against. Every getter and
 * setter is synchronized on the instance, so threads see each other's writes.
 */
package com.calrovia.ble.bean;

import constant.MatchWay;

public class DeviceFilterInfo {

	private MatchWay matchWay; 
	
	private String broadcastName; 

	/**
	 * 获取广播名称
	 * @return
	 */
	public synchronized String getBroadcastName() {
		return broadcastName;
	}

	/**
	 * 获取广播匹配方式
	 * @return
	 */
	public synchronized MatchWay getMatchWay() {
		return matchWay;
	}


	/**
	 * 描述过滤类型和内容
	 * @return
	 */
	public String describeFilter(){
		// Formats the pair as "[matchWay=X,value=name]"; with nothing set it gives
		// "[matchWay=null,value=null]".
		return "[matchWay=" + matchWay + ",value=" + broadcastName + "]";
	}
	
	/**
	 * 设置广播名称
	 * @param broadcastName
	 */
	public synchronized void setBroadcastName(String broadcastName) {
		this.broadcastName = broadcastName;
	}
	/**
	 * 设置广播匹配方式
	 * @param matchWay
	 */
	public synchronized void setMatchWay(MatchWay matchWay) {
		this.matchWay = matchWay;
	}

	@Override
	public String toString() {
		return "DeviceFiterInfo [broadcastName=" + broadcastName + ", matchWay=" + matchWay + "]";
	}

	
	
   

}
