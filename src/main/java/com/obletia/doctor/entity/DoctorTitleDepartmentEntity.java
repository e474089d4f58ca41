/*
 * Pairs two lists of PersonInfoEntity, one for departments and one for user titles, in a
 * Serializable holder.
 */
package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorTitleDepartmentEntity implements Serializable {
	/**
	 * Fixing this value keeps previously serialized forms readable as long as it is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 6825684484683956067L;
    private List<PersonInfoEntity> deparments;
    private List<PersonInfoEntity> userTitles;

	public List<PersonInfoEntity> getDeparments() {
		return deparments;
	}

	public List<PersonInfoEntity> getUserTitles() {
		return userTitles;
	}

	public void setDeparments(List<PersonInfoEntity> deparments) {
		this.deparments = deparments;
	}

	public void setUserTitles(List<PersonInfoEntity> userTitles) {
		this.userTitles = userTitles;
	}
}
