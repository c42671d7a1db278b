/*
 * Carries one case between screens and the user database. It is Serializable so it can be put into
 * an Intent extra or a Bundle.
 */
package com.dorderex.mdcalc.core.model;

import java.io.Serializable;

/**
 * 病例；新建的病例 id 为 0，性别与诊断为 -1 表示尚未选择
 */
public class Case implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int gender = -1;
	private int diagnosis = -1;
	/** 出生时间，单位秒 */
	private long birthday;
	/**
	 * CaseTest expects a case without saved results to have its result area hidden on the detail
	 * page.
	 */
	private boolean hasCalcValue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(int diagnosis) {
		this.diagnosis = diagnosis;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public boolean getHasCalcValue() {
		return hasCalcValue;
	}

	public void setHasCalcValue(boolean hasCalcValue) {
		this.hasCalcValue = hasCalcValue;
	}
}
