package com.evrovex.android.common.transfer;

/**
 * 服务器应用响应接口
 */
public interface ServiceResponse extends DataFrame {
}
