/*
 * Name and value pair for one target result. ProChildTaskEditActivity builds one from each task
 * requirement item, copying the result name and the item text.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 项目目标的结果项
 */
public class ProTargetResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String resultName;
	private String resultValue;
	public String getResultName() {
		return resultName;
	}
	public void setResultName(String resultName) {
		this.resultName = resultName;
	}
	public String getResultValue() {
		return resultValue;
	}
	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}
}
