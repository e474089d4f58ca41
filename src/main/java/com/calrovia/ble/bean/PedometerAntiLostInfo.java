/*
 * Deprecated holder for two anti-loss settings, an on/off flag and a disconnect time. They start
 * at false and 0, and nothing checks one against the other.
 */
package com.calrovia.ble.bean;

@Deprecated
public class PedometerAntiLostInfo {
	private boolean enableAntiLost;// 防丢器开关
	/**
	 * Int with no unit or range check; any value, negative ones included, is stored as given.
	 */
	private int enableDisconnectTime;// 断连多久提醒

	public int getEnableDisconnectTime() {
		return enableDisconnectTime;
	}

	/**
	 * 获取防丢器开关 true：打开 false：关闭
	 * 
	 * @return
	 */
	public boolean isEnableAntiLost() {
		return enableAntiLost;
	}

	public void setEnableAntiLost(boolean enableAntiLost) {
		this.enableAntiLost = enableAntiLost;
	}

	public void setEnableDisconnectTime(int enableDisconnectTime) {
		this.enableDisconnectTime = enableDisconnectTime;
	}

	@Override
	public String toString() {
		return "PedometerAntiLostInfo [enableAntiLost=" + enableAntiLost + ", enableDisconnectTime=" + enableDisconnectTime + "]";
	}

}
