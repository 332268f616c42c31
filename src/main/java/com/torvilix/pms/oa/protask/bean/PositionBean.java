/*
 * A plain serializable holder; both indexes are 0 until assigned.
 */
package com.torvilix.pms.oa.protask.bean;

import java.io.Serializable;

/**
 * 里程碑分组列表中的位置（分组下标、子项下标）
 */
public class PositionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int childId;
	public int groupId;
}
