/*
 * Wraps a list of ParkingSeatEventMessage objects in messageList; the list is stored and returned
 * as given and stays null until set.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.message;

import java.util.List;

/**
 * 台席事件消息列表
 */
public class ParkingSeatEventMessageList {
    private List<ParkingSeatEventMessage> messageList;

    public List<ParkingSeatEventMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<ParkingSeatEventMessage> messageList) {
        this.messageList = messageList;
    }
}
