/*
 * Declares the scene-specific business rules that a call engine hands off to. It answers whether a
 * call is one-to-one and gives the accept and waiting timeouts for each role. It also runs the
 * asynchronous steps that apply for a room, answer an inviter and call a target list, each of
 * which returns an OperationFuture of AppBizResult.
 */
package com.evrovex.android.mobile.seat.call;

import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;

import java.util.List;

public interface CallBusinessService {



    public boolean isSingleCall();

    public int getAcceptMaxTimeout(CallDefine.Role role);

    public int getWaitingMaxTimeout(CallDefine.Role role);


    public OperationFuture<AppBizResult> applyRoom(final CallModel model, CallEngine callEngine);

    public OperationFuture<AppBizResult> answerCall(final CallModel model, CallUser inviter, CallEngine callEngine);

    public OperationFuture<AppBizResult> call(CallModel channelModel, List<? extends CallUser> targetList, CallEngine callEngine);



}
