/*
 * Adds an access token, an expiry value and a validity time to the return code and message of
 * AppBizResult, all three kept as strings.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

public class CloudSeatToken extends AppBizResult {

    public CloudSeatToken() {
    }

    public CloudSeatToken(String returnCode, String returnMsg) {
        super(returnCode, returnMsg);
    }

    private String access_token;

    /**
     * expire_secs is text, so a caller needing a number must parse it, e.g. Long.parseLong("7200")
     * gives 7200, and must handle NumberFormatException for null or non-numeric input.
     */
    private String expire_secs;

    private String valid_time;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpire_secs() {
        return expire_secs;
    }

    public void setExpire_secs(String expire_secs) {
        this.expire_secs = expire_secs;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }
}
