/*
 * Write-only request bean carrying the phone number plus an image key and code sent together with
 * it.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 发送登录短信验证码请求
 */
public class SendSmsCodeRequestVo {
    private String phone;
    private String img_key;
    private String img_code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }

    public void setImg_code(String img_code) {
        this.img_code = img_code;
    }
}
