/*
 * Holds one ECG record as public String fields read and written directly, so numeric values such
 * as heartRate need parsing before arithmetic.
 */
package com.obletia.doctor.entity;

public class EcgEntity {
	public String description; // "心跳真常",

	public String heartRate; // "80",

	public String id; // "151463536619027900440",

	public String recordDate; // "2017-12-28 11:46:06.0",

	public String result; // "窦性心律",

	public String sourceName; // "iphoneX",

	public String type; // "心电图",

	public String fileUrl;// "心电文件名称",

}
