/*
 * Callback contract that receives the LoginUser when its properties change.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.mobile.seat.pojo.LoginUser;

/**
 * <pre>
 *  Description：登录用户属性变更监听器
 * </pre>
 */
public interface LoginUserPropertiesChangeListener {

    void onChanged(LoginUser loginUser);
}
