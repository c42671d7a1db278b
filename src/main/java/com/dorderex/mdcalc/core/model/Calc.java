/*
 * Holds one calculator catalogue entry, and is Serializable so it can travel as an Intent extra,
 * as CaseTest does with "calc". belongedCaseId and value carry a result that was saved into a
 * case.
 */
package com.dorderex.mdcalc.core.model;

import java.io.Serializable;

/**
 * 计算器目录中的一项；value 为保存到病例中的计算结果(JSON)
 */
public class Calc implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int parentId;
	private String title;
	private boolean leaf;
	/**
	 * -1 until set; no id from the AUTOINCREMENT case key can have that value.
	 */
	private int belongedCaseId = -1;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public int getBelongedCaseId() {
		return belongedCaseId;
	}

	public void setBelongedCaseId(int belongedCaseId) {
		this.belongedCaseId = belongedCaseId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
