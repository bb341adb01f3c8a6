/*
 * Receives one outcome of a sent message: the matching reply, a send failure, or a wait timeout.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.transfer.DataProtocol;

public interface CloudDataResponseCallback {

    public void onResponse(DataProtocol data) throws Exception;

    public void onException(Throwable cause);

    public void onWaitTimeout();
}
