/*
 * Pairs a random-number string with a cancel flag. The constructor stores the string and sets the
 * flag through setCancel, and both can be changed later.
 */
package com.calrovia.ble.bean;

public class VPRandomNum {
	private  String  randomNum;
	private boolean isCancel;

	public  VPRandomNum(String  randomNum,boolean isCancel){
		  this.randomNum=randomNum;
		  setCancel(isCancel);
	}
	
	public String getRandomNum() {
		return randomNum;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}

	@Override
	public String toString() {
		return "VPRandomNum [isCancel=" + isCancel + ", randomNum=" + randomNum + "]";
	}
	
	
}
