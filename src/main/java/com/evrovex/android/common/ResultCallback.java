/*
 * Callback contract with one method that receives a delivered result and one that signals a
 * timeout.
 */
package com.evrovex.android.common;

/**
 * 异步回调
 *
 */
public interface ResultCallback<R> {

    void onResult(R result);

    void onTimeout();

}
