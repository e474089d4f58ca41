/*
 * Pairs a boolean flag with a ResultData; both are set only in the constructor, and there are no
 * setters.
 */
package com.calrovia.ble.bean;

import constant.ResultData;

public class FlaggedResult {
private boolean flag;
private ResultData value;
public FlaggedResult(boolean flag,ResultData value){
	this.flag=flag;
	this.value=value;
}
public ResultData getValue() {
	return value;
}
public boolean isFlag() {
	return flag;
}
}
