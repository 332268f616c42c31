/*
 * Serializable holder of one material name, which is null until set.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 里程碑交付材料
 */
public class ProMilestoneMaterial implements Serializable {
	private static final long serialVersionUID = 1L;
	private String materialName;
	public String getMaterialName() {
		return materialName;
	}
	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
}
