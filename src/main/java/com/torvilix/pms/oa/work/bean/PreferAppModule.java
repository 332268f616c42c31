/*
 * Serializable pairing of an application code with its display name, with no validation.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

/**
 * 常用应用
 */
public class PreferAppModule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String moduleCode;// 应用编码，见AppModuleEnum
	private String moduleName;// 应用名称

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
}
