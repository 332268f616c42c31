/*
 * Mutable holder for one meeting's detail: name, state, creator, room, share address and creation
 * time, plus its span. The span is held twice, as Date days and as String time points and a String
 * period, and the class does not tie these together. Fields are declared among the accessors in no
 * set order, which Java permits, and every method is a plain getter or setter with no checks.
 */
package com.torvilix.pms.oa.meeting.bean;

import java.util.Date;

public class PersonalDetail {
   /**
    * Only the day is in this Date; the time of day is kept separately in meetBeginTime as text,
    * and nothing here combines the two.
    */
   private Date meetBeginDay;
   private Date meetEndDay;//会议结束时间（精确日期）
    public Date getMeetBeginDay() {
        return meetBeginDay;
    }

    public void setMeetBeginDay(Date meetBeginDay) {
        this.meetBeginDay = meetBeginDay;
    }
    public Date getMeetEndDay() {
        return meetEndDay;
    }

    public void setMeetEndDay(Date meetEndDay) {
        this.meetEndDay = meetEndDay;
    }
    private String createUserId;//创建人Id
    /**
     * Primitive int, so it reads 0 until set; the meaning of each state code is not defined here.
     */
    private int meetState;//状态
    private String meetName;//会议名称
    private String createUserName;//创建人
    private String id;//明细表id
    private String meetEndTime;//会议结束时间（时间点）
    private String meetBeginTime;//会议开始时间（时间点）
    /**
     * A single String; any list inside it stays as text and is not split or parsed by this class.
     */
    private String meetPeriod;//会议时间段（列表）
    private String roomName;//房间
    private Date createDateTime;//创建时间
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Declared after its accessors; Java lets methods refer to a field declared later in the class
     * body.
     */
    private String shareUrl;//会议地址


    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
    public int getMeetState() {
        return meetState;
    }

    public void setMeetState(int meetState) {
        this.meetState = meetState;
    }

    public String getMeetName() {
        return meetName;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeetEndTime() {
        return meetEndTime;
    }

    public void setMeetEndTime(String meetEndTime) {
        this.meetEndTime = meetEndTime;
    }

    public String getMeetBeginTime() {
        return meetBeginTime;
    }

    public void setMeetBeginTime(String meetBeginTime) {
        this.meetBeginTime = meetBeginTime;
    }

    public String getMeetPeriod() {
        return meetPeriod;
    }

    public void setMeetPeriod(String meetPeriod) {
        this.meetPeriod = meetPeriod;
    }


    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

}
