package com.calrovia.ble.bean;

/**
 * Package-private holder for a string key and value, with no checks on either.
 */
class KeyValuePair
{
	protected String value;
	protected String key;

	/**
	 * 
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * 
	 * @return the key
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key)
	{
		this.key = key;
	}
}
