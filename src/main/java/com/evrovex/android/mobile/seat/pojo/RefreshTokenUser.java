/*
 * Pairs a seat user with a CloudSeatToken and adds an exception code and message. The two-argument
 * constructor sets only the user and token and leaves both exception fields null. The no-argument
 * constructor leaves all four fields null.
 */
package com.evrovex.android.mobile.seat.pojo;

import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatToken;

public class RefreshTokenUser {
    private SeatLoginUser seatLoginUser;
    private CloudSeatToken token;

    private String exceptionCode;
    private String exceptionMsg;

    public RefreshTokenUser() {
    }

    public RefreshTokenUser(SeatLoginUser seatLoginUser, CloudSeatToken token) {
        this.seatLoginUser = seatLoginUser;
        this.token = token;
    }

    public SeatLoginUser getSeatLoginUser() {
        return seatLoginUser;
    }

    public void setSeatLoginUser(SeatLoginUser seatLoginUser) {
        this.seatLoginUser = seatLoginUser;
    }

    public CloudSeatToken getToken() {
        return token;
    }

    public void setToken(CloudSeatToken token) {
        this.token = token;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }
}
