package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 业务处理结果: return_code is "SUCCESS" when the business call succeeded, and return_msg
 * explains a failure. Subclasses may write the fields directly.
 */
public class AppBizResult {

    protected String return_code;
    protected String return_msg;

    public AppBizResult() {
    }

    public AppBizResult(String return_code, String return_msg) {
        this.return_code = return_code;
        this.return_msg = return_msg;
    }

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }
}
