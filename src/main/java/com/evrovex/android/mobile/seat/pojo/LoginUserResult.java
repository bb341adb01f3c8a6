/*
 * A business result that also carries the logged-in seat user. The status code and message go to
 * AppBizResult, and the user stays null unless the three-argument constructor or the setter
 * supplies it.
 */
package com.evrovex.android.mobile.seat.pojo;

import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;

public class LoginUserResult extends AppBizResult {
    private SeatLoginUser seatLoginUser;

    public LoginUserResult() {
    }

    public LoginUserResult(String retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public LoginUserResult(String retCode, String retMsg, SeatLoginUser seatLoginUser) {
        this(retCode, retMsg);
        this.seatLoginUser = seatLoginUser;
    }

    public SeatLoginUser getSeatLoginUser() {
        return seatLoginUser;
    }

    public void setSeatLoginUser(SeatLoginUser seatLoginUser) {
        this.seatLoginUser = seatLoginUser;
    }
}
