/*
 * Wraps a list of AReportEntity items under a single data field; the no-argument constructor
 * leaves data null until setData is called.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class DataListEntity {

	private List<AReportEntity> data;

	public List<AReportEntity> getData() {
		return data;
	}

	public void setData(List<AReportEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "DataListEntity [data=" + data + "]";
	}

	public DataListEntity(List<AReportEntity> data) {
		this.data = data;
	}

	public DataListEntity() {
	}

}
