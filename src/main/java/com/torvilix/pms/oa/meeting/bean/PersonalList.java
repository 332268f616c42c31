/*
 * Serializable holder for one meeting row in a list: id, name, period, begin and end days and
 * times, state, creator, creation time and room name. Every method is a plain getter or setter
 * with no checks or conversion. Its field set matches RoomListAllDetail's exactly, so values can
 * be copied field by field between the two without any type change.
 */
package com.torvilix.pms.oa.meeting.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is a String, Date or int, and all of these serialize by default, so the whole object
 * can be written out.
 */
public class PersonalList implements Serializable {
   private String id;//id编码
    private String meetName;//会议名称
    private String meetPeriod;//时间段
    /**
     * Days are held as Date, while the matching time points are separate Strings; nothing here
     * merges a day with its time.
     */
    private Date meetBeginDay;
    private Date meetEndDay;
    private String meetBeginTime;
    private String meetEndTime;
    /**
     * Primitive int, so it reads 0 until set; the state codes are not defined in this class.
     */
    private int meetState;//会议状态
    private String createUserId;//创建人id
    private String createUserName;//创建人
    /**
     * Stays a Date, unlike the String day fields of RoomListAll.
     */
    private Date createDateTime;//创建时间
    private String roomName;//房间名称
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public String getMeetName() {
        return meetName;
    }

    public void setMeetBeginDay(Date meetBeginDay) {
        this.meetBeginDay = meetBeginDay;
    }

    public Date getMeetBeginDay() {
        return meetBeginDay;
    }

    public void setMeetEndDay(Date meetEndDay) {
        this.meetEndDay = meetEndDay;
    }

    public Date getMeetEndDay() {
        return meetEndDay;
    }

    public void setMeetBeginTime(String meetBeginTime) {
        this.meetBeginTime = meetBeginTime;
    }

    public String getMeetBeginTime() {
        return meetBeginTime;
    }

    public void setMeetEndTime(String meetEndTime) {
        this.meetEndTime = meetEndTime;
    }

    public String getMeetEndTime() {
        return meetEndTime;
    }

    public void setMeetPeriod(String meetPeriod) {
        this.meetPeriod = meetPeriod;
    }

    public String getMeetPeriod() {
        return meetPeriod;
    }

    public void setMeetState(int meetState) {
        this.meetState = meetState;
    }

    public int getMeetState() {
        return meetState;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }


}
