package com.evrovex.android.mobile.seat.pojo;

import java.util.Date;

/**
 * 服务进程发给主进程的消息. body holds the payload as a JSON string; noResp 1 means the main
 * process sends no handle result back. The id and title together identify the message.
 */
public class Message {
    private String id;
    private String title;
    private String body;
    private Date time;
    private int noResp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getNoResp() {
        return noResp;
    }

    public void setNoResp(int noResp) {
        this.noResp = noResp;
    }
}
