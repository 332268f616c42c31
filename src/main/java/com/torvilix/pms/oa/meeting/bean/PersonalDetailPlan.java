/*
 * Mutable holder for one planned booking slot: the day, the time-period text and its index, the
 * plan state, the booking id and the room id. Every method is a plain getter or setter with no
 * checks, and the fields are declared at the end, after the methods that use them.
 */
package com.torvilix.pms.oa.meeting.bean;

import java.util.Date;

public class PersonalDetailPlan {
    private String timePeriod;//计划时间段
    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    /**
     * Primitive int defaulting to 0, so this class cannot tell an unset index from index 0.
     */
    private int planScheduleIndex;//计划时间段索引
    public void setPlanScheduleIndex(int planScheduleIndex) {
        this.planScheduleIndex = planScheduleIndex;
    }
    public int getPlanScheduleIndex() {
        return planScheduleIndex;
    }

    /**
     *计划状态
     * @param planState
     */
    public void setPlanState(int planState) {
        this.planState = planState;
    }
    public int getPlanState() {
        return planState;
    }

    /**
     *预定ID
     * @param subscribeId
     */
    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }
    public String getSubscribeId() {
        return subscribeId;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    /**
     *计划时间
     * @param planDay
     */
    public void setPlanDay(Date planDay) {
        this.planDay = planDay;
    }
    public Date getPlanDay() {
        return planDay;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
    public String getRoomId() {
        return roomId;
    }

    /**
     * Also an int defaulting to 0 until setPlanState is called.
     */
    private int planState;//计划状态
    private String subscribeId;//预定ID
    private String id;
    /**
     * A Date here, while RoomListAll keeps its planDay as a String.
     */
    private Date planDay;//计划时间
    private String roomId;//房间
}
