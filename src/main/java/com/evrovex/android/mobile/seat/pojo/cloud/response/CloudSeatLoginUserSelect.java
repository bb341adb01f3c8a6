/*
 * Wraps a list of CloudSeatLoginOption entries together with the return code and message held by
 * AppBizResult.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

public class CloudSeatLoginUserSelect extends AppBizResult {

    public CloudSeatLoginUserSelect() {
    }

    public CloudSeatLoginUserSelect(String returnCode, String returnMsg) {
        super(returnCode, returnMsg);
    }

    /**
     * Chains through the two-argument constructor for the codes, then keeps the given list
     * reference itself rather than a copy, so later changes to that list show through the getter.
     */
    public CloudSeatLoginUserSelect(String returnCode, String returnMsg, List<CloudSeatLoginOption> loginUserList) {
        this(returnCode, returnMsg);
        this.loginUserList = loginUserList;
    }

    private List<CloudSeatLoginOption> loginUserList;

    public List<CloudSeatLoginOption> getLoginUserList() {
        return loginUserList;
    }

    public void setLoginUserList(List<CloudSeatLoginOption> loginUserList) {
        this.loginUserList = loginUserList;
    }
}
