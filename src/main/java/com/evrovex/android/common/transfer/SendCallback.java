package com.evrovex.android.common.transfer;

/**
 * desc: 数据异步发送回调
 */
public interface SendCallback {

    /**
     * 发送数据异常
     */
    void onSendException(Throwable cause);

    /**
     * 数据发送出去
     */
    void onSendComplete();

}
