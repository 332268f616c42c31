/*
 * Holds one serializable set of int counters, one per approval business type, plus three group
 * totals for attendance, HR and administration. The per-type field names are the camelCase forms
 * of the attendance, hr and adm constant names in ActBusinessTypeEnum, and no field exists for its
 * two crm constants. Every value comes from a caller through the plain setters, and nothing here
 * adds the per-type counts into the totals.
 */
package com.torvilix.pms.oa.work.bean;

import java.io.Serializable;

public class ActivitiTodoCntMap implements Serializable {
	
	/**
	 * The fixed version id lets streams written before a field was added or removed still
	 * deserialize, with any absent int field read as 0.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every counter is a primitive int starting at 0, so a type no caller ever sets reads as zero,
	 * never null.
	 */
	private int hrJoinApply;
	private int hrLeaveApply;
	private int hrLeaveHandover;
	private int hrPostAdjustment;
	private int hrMacSubsidy;
	private int hrVisitSubsidy;
	private int hrBoleBonus;
	private int admSealApply;
	private int admCardApply;
	private int admPassengerTicket;
	private int admProveApply;
	
	/**
	 * The five attendance counters mirror the five attendance_ constants of ActBusinessTypeEnum in
	 * the same order.
	 */
	private int attendanceSupplement;
	private int attendanceOvertime;
	private int attendanceLeave;
	private int attendanceTravel;
	private int attendanceEgress;
	
	/**
	 * These totals are separate fields that no method here keeps in step with the per-type counts.
	 * For example, setAttendanceLeave(2) followed by setAttendanceTravel(1) still leaves
	 * getAttendanceCnt() at 0 until a caller sets it.
	 */
	private int attendanceCnt;
	private int hrCnt;
	private int admCnt;

	public int getAttendanceSupplement() {
		return attendanceSupplement;
	}

	public void setAttendanceSupplement(int attendanceSupplement) {
		this.attendanceSupplement = attendanceSupplement;
	}

	public int getAttendanceOvertime() {
		return attendanceOvertime;
	}

	public void setAttendanceOvertime(int attendanceOvertime) {
		this.attendanceOvertime = attendanceOvertime;
	}

	public int getAttendanceLeave() {
		return attendanceLeave;
	}

	public void setAttendanceLeave(int attendanceLeave) {
		this.attendanceLeave = attendanceLeave;
	}

	public int getAttendanceTravel() {
		return attendanceTravel;
	}

	public void setAttendanceTravel(int attendanceTravel) {
		this.attendanceTravel = attendanceTravel;
	}

	public int getAttendanceEgress() {
		return attendanceEgress;
	}

	public void setAttendanceEgress(int attendanceEgress) {
		this.attendanceEgress = attendanceEgress;
	}

	public int getHrJoinApply() {
		return hrJoinApply;
	}

	public void setHrJoinApply(int hrJoinApply) {
		this.hrJoinApply = hrJoinApply;
	}

	public int getHrLeaveApply() {
		return hrLeaveApply;
	}

	public void setHrLeaveApply(int hrLeaveApply) {
		this.hrLeaveApply = hrLeaveApply;
	}

	public int getHrLeaveHandover() {
		return hrLeaveHandover;
	}

	public void setHrLeaveHandover(int hrLeaveHandover) {
		this.hrLeaveHandover = hrLeaveHandover;
	}

	public int getHrPostAdjustment() {
		return hrPostAdjustment;
	}

	public void setHrPostAdjustment(int hrPostAdjustment) {
		this.hrPostAdjustment = hrPostAdjustment;
	}

	public int getHrMacSubsidy() {
		return hrMacSubsidy;
	}

	public void setHrMacSubsidy(int hrMacSubsidy) {
		this.hrMacSubsidy = hrMacSubsidy;
	}

	public int getHrVisitSubsidy() {
		return hrVisitSubsidy;
	}

	public void setHrVisitSubsidy(int hrVisitSubsidy) {
		this.hrVisitSubsidy = hrVisitSubsidy;
	}

	public int getHrBoleBonus() {
		return hrBoleBonus;
	}

	public void setHrBoleBonus(int hrBoleBonus) {
		this.hrBoleBonus = hrBoleBonus;
	}

	public int getAdmSealApply() {
		return admSealApply;
	}

	public void setAdmSealApply(int admSealApply) {
		this.admSealApply = admSealApply;
	}

	public int getAdmCardApply() {
		return admCardApply;
	}

	public void setAdmCardApply(int admCardApply) {
		this.admCardApply = admCardApply;
	}

	public int getAdmPassengerTicket() {
		return admPassengerTicket;
	}

	public void setAdmPassengerTicket(int admPassengerTicket) {
		this.admPassengerTicket = admPassengerTicket;
	}

	public int getAdmProveApply() {
		return admProveApply;
	}

	public void setAdmProveApply(int admProveApply) {
		this.admProveApply = admProveApply;
	}

	public int getAttendanceCnt() {
		return attendanceCnt;
	}

	public void setAttendanceCnt(int attendanceCnt) {
		this.attendanceCnt = attendanceCnt;
	}

	public int getHrCnt() {
		return hrCnt;
	}

	public void setHrCnt(int hrCnt) {
		this.hrCnt = hrCnt;
	}

	public int getAdmCnt() {
		return admCnt;
	}

	public void setAdmCnt(int admCnt) {
		this.admCnt = admCnt;
	}


}
