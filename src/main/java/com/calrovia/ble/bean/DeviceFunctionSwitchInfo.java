/*
 * Pairs one feature type with a flag saying whether it is enabled; a new instance has a null type
 * and enable false until the setters run.
 */
package com.calrovia.ble.bean;

import constant.FeatureType;

/**
 * 同步配置参数,支持的特性描述
 * 
 * 
 */
public class DeviceFunctionSwitchInfo {

	private FeatureType	type;	// 特征类型
	private boolean	    enable;	// 是否支持

	public FeatureType getType() {
		return type;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setType(FeatureType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "DeviceFunctionSwitchInfo [type=" + type + ", enable=" + enable + "]";
	}

}
