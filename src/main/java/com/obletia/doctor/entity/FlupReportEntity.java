/*
 * Groups a list of FlupListEntity items under a year string; the two-argument constructor fills
 * both fields, while the empty one leaves them null.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class FlupReportEntity {


	public List<FlupListEntity> getDtos() {
		return dtos;
	}

	public String getYear() {
		return year;
	}

	public void setDtos(List<FlupListEntity> dtos) {
		this.dtos = dtos;
	}

	public void setYear(String year) {
		this.year = year;
	}

	private String year;
	private List<FlupListEntity> dtos;

	public FlupReportEntity(String year, List<FlupListEntity> dtos) {
		
		this.year = year;
		this.dtos = dtos;
	}

	public FlupReportEntity() {
	}

}
