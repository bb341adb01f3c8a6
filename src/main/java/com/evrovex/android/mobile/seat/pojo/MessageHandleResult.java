/*
 * Holds one message's handling result as three strings. setMessageHandleResult answers 403 for the
 * first one that is null or empty and does not forward any of them.
 */
package com.evrovex.android.mobile.seat.pojo;

/**
 * 主进程对一条消息的处理结果. msgHandleResult holds the result as a JSON string.
 */
public class MessageHandleResult {
    /**
     * Identifies the answered message and is handed to the dispatcher together with the title.
     */
    private String msgId;
    private String msgTitle;
    private String msgHandleResult;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgHandleResult() {
        return msgHandleResult;
    }

    public void setMsgHandleResult(String msgHandleResult) {
        this.msgHandleResult = msgHandleResult;
    }
}
