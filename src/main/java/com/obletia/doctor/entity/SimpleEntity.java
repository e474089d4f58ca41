/*
 * Profile data: count, doctor, hospital, id, nursing group, meal id and name, server name, two
 * server addresses, token, url, user photo, veryCode, a report count and a list of day numbers.
 * Only count and the two server addresses have setters; every other field is read-only. userPhoto,
 * veryCode and reportCount are not among the sample keys above.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class SimpleEntity {

	/**
	 *count : 0
	 *days : []
	 *doctor :
	 *hospital : 敬老院
	 *id : 7952d29d85f9aab0
	 *inNurssingGroup : 42519a2d923c43ca95e53ca79a3434d3
	 *mealId : 3EB7762433C74D6BAFE43E8ADFC22B50
	 *mealName : 标准五级
	 *serverAddress : sdfdsfsdfsdf
	 *serverHealthAddress : sdfdsfsdfdsf
	 *serverName : 本地服务器
	 *token :
	 *url :
	 */

	private int count;
	private String doctor;
	private String hospital;
	private String id;
	private String inNurssingGroup;
	private String mealId;
	private String mealName;
	private String serverAddress;
	private String serverHealthAddress;
	private String serverName;
	private String token;
	private String url;
	private String userPhoto;
	private String veryCode;
	/**
	 * count and reportCount are ints, so they read 0 when never set.
	 */
	private int reportCount;
	/**
	 * The sample shows an empty list, and getDays returns the stored list itself, which is null if
	 * never filled.
	 */
	private List<Integer> days;

	public int getCount() {
		return count;
	}

	public List<Integer> getDays() {
		return days;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getHospital() {
		return hospital;
	}

	public String getId() {
		return id;
	}

	public String getInNurssingGroup() {
		return inNurssingGroup;
	}

	public String getMealId() {
		return mealId;
	}

	public String getMealName() {
		return mealName;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public String getServerHealthAddress() {
		return serverHealthAddress;
	}

	public String getServerName() {
		return serverName;
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return url;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public void setServerHealthAddress(String serverHealthAddress) {
		this.serverHealthAddress = serverHealthAddress;
	}

	public String getVeryCode() {
		return veryCode;
	}

    public String getUserPhoto() {
        return userPhoto;
    }

	public int getReportCount() {
		return reportCount;
	}
}
