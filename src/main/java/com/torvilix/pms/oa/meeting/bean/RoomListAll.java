/*
 * Serializable holder for a meeting row joined with a room's planned slot. It has the same meeting
 * fields as RoomListAllDetail, but keeps the begin and end days as Strings rather than Dates, and
 * adds planDay, timePeriod and roomId, also as Strings. Every method is a plain getter or setter,
 * so any formatting or parsing between the String days here and the Date days in the other beans
 * has to happen outside this class.
 */
package com.torvilix.pms.oa.meeting.bean;

import java.io.Serializable;
import java.util.Date;

public class RoomListAll implements Serializable {
   private String id;//id编码
    private String meetName;//会议名称
    private String meetPeriod;//时间段
    /**
     * A String here, while PersonalList and RoomListAllDetail hold the same value as a Date;
     * copying between them needs a format or parse step.
     */
    private String meetBeginDay;
    private String meetEndDay;
    private String meetBeginTime;
    private String meetEndTime;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int meetState;//会议状态
    private String createUserId;//创建人id
    private String createUserName;//创建人
    /**
     * The only Date field in this class; all the other day values are text.
     */
    private Date createDateTime;//创建时间
    private String roomName;//房间名称
    /**
     * Text form of a plan day, whereas PersonalDetailPlan stores planDay as a Date.
     */
    private String planDay;

    public String getPlanDay() {
        return planDay;
    }

    public void setPlanDay(String planDay) {
        this.planDay = planDay;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    /**
     * timePeriod and roomId are declared after their accessors, which Java allows.
     */
    private String timePeriod;
    private String roomId;
    public void setMeetBeginDay(String meetBeginDay) {
        this.meetBeginDay = meetBeginDay;
    }

    public String getMeetBeginDay() {
        return meetBeginDay;
    }

    public void setMeetEndDay(String meetEndDay) {
        this.meetEndDay = meetEndDay;
    }

    public String getMeetEndDay() {
        return meetEndDay;
    }
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserId() {
        return createUserId;
    }
    public void setMeetState(int meetState) {
        this.meetState = meetState;
    }

    public int getMeetState() {
        return meetState;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public String getMeetName() {
        return meetName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }


    public void setMeetEndTime(String meetEndTime) {
        this.meetEndTime = meetEndTime;
    }

    public String getMeetEndTime() {
        return meetEndTime;
    }

    public void setMeetBeginTime(String meetBeginTime) {
        this.meetBeginTime = meetBeginTime;
    }

    public String getMeetBeginTime() {
        return meetBeginTime;
    }

    public void setMeetPeriod(String meetPeriod) {
        this.meetPeriod = meetPeriod;
    }

    public String getMeetPeriod() {
        return meetPeriod;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }
}
