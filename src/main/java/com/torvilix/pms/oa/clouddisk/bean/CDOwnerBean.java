/*
 * Declares no fields beyond a fixed serialization id.
 */
package com.torvilix.pms.oa.clouddisk.bean;

import java.io.Serializable;

/**
 * 云盘目录所属人
 */
public class CDOwnerBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
