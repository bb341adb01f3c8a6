/*
 * Write-only request bean that pairs a phone number with the SMS code sent to it.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 短信验证码登录请求
 */
public class SmsLoginRequestVo {
    private String phone;
    private String sms_code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}
