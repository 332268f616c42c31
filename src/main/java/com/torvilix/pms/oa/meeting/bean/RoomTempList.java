/*
 * Holder for one room's schedule on one day: the day, the room's code and id, and two lists, one
 * of period indexes and one of period labels. The setters store the given lists by reference, and
 * toString prints every field for logging or debugging.
 */
package com.torvilix.pms.oa.meeting.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RoomTempList implements Serializable {
     /**
      * Stored and returned as the same list reference, so outside changes to that list show here
      * too.
      */
     private List<Integer> scheduleIndex;//时间段索引
    /**
     * Nothing in this class checks that this list has the same length as scheduleIndex.
     */
    private List<String> schedulePeriod;//时间段
    private Date scheduleDay;//场地日期
    private String roomCode;//房间ID编码
    private String roomId;//房间ID

    public void setScheduleIndex(List<Integer> scheduleIndex) {
        this.scheduleIndex = scheduleIndex;
    }

    public List<Integer> getScheduleIndex() {
        return scheduleIndex;
    }

    public void setScheduleDay(Date scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public Date getScheduleDay() {
        return scheduleDay;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setSchedulePeriod(List<String> schedulePeriod) {
        this.schedulePeriod = schedulePeriod;
    }

    public List<String> getSchedulePeriod() {
        return schedulePeriod;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, e.g. [1, 2], the Date through Date.toString, and
        // roomCode and roomId inside single quotes; a null field prints as null.
        return "RoomTempList{" +
                "scheduleIndex=" + scheduleIndex +
                ", scheduleDay=" + scheduleDay +
                ", roomCode='" + roomCode + '\'' +
                ", roomId='" + roomId + '\'' +
                ", schedulePeriod=" + schedulePeriod +
                '}';
    }
}
