/*
 * Serializable type that carries no state; only its serialVersionUID is declared.
 */
package com.torvilix.pms.oa.project.bean;

import java.io.Serializable;

/**
 * 任务附件
 */
public class ProTaskAttachment implements Serializable {
	private static final long serialVersionUID = 1L;
}
