/*
 * Serializable holder for one meeting room's attributes: code, name, description, projector flag,
 * seat count and state. Each of these fields has a plain getter and setter with no checks.
 */
package com.torvilix.pms.oa.meeting.bean;

import java.io.Serializable;

public class RoomLongList implements Serializable {
   private String roomCode;//ID编码
    private String roomName;//房间名称
    private String roomDesc;//房间描述
    /**
     * Held as a String, not a boolean, and any value is accepted as is.
     */
    private String roomProjectorFlag;//是否有投影
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int roomSeatQuantity;//房间座位数量
    private long id;
    /**
     * A String state; its allowed values are not defined here.
     */
    private String roomState;//房间状态

    public void setRoomState(String roomState) {
        this.roomState = roomState;
    }

    public String getRoomState() {
        return roomState;
    }

    public void setRoomSeatQuantity(int roomSeatQuantity) {
        this.roomSeatQuantity = roomSeatQuantity;
    }

    public int getRoomSeatQuantity() {
        return roomSeatQuantity;
    }

    public void setRoomProjectorFlag(String roomProjectorFlag) {
        this.roomProjectorFlag = roomProjectorFlag;
    }

    public String getRoomProjectorFlag() {
        return roomProjectorFlag;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

}
