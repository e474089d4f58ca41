package com.calrovia.ble.bean;

/**
 * Common identity fields for a device: MAC address, device id, serial number and broadcast id.
 * Subclasses such as WeightUserInfo reuse them.
 */
public class BaseDeviceInfo
{
	protected String macAddress;
	protected String deviceId;// 设备id
	protected String deviceSn;
	protected String broadcastId;// 广播id
	
	/**
	 * @return the broadcastId
	 */
	public String getBroadcastId()
	{
		return broadcastId;
	}
	
	/**
	 * @return the deviceId
	 */
	public String getDeviceId()
	{
		return deviceId;
	}
	
	/**
	 * @return the deviceSn
	 */
	public String getDeviceSn()
	{
		return deviceSn;
	}
	
	/**
	 * @return the macAddress
	 */
	public String getMacAddress()
	{
		return macAddress;
	}
	
	/**
	 * @param broadcastId
	 *            the broadcastId to set
	 */
	public void setBroadcastId(String broadcastId)
	{
		this.broadcastId = broadcastId;
	}
	
	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}
	
	/**
	 * @param deviceSn
	 *            the deviceSn to set
	 */
	public void setDeviceSn(String deviceSn)
	{
		this.deviceSn = deviceSn;
	}
	
	/**
	 * @param macAddress
	 *            the macAddress to set
	 */
	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	/**
	 * Prints all four identity fields, any of which may be null.
	 */
	@Override
	public String toString()
	{
		return "BaseDeviceInfo [macAddress=" + macAddress + ", deviceId=" + deviceId + ", deviceSn=" + deviceSn + ", broadcastId=" + broadcastId + "]";
	}
	
}
