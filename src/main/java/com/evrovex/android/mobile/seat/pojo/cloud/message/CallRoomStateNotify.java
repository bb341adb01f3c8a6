/*
 * Carries one call-state notice for a room, with room_id and user_id identifying it and
 * callNotifyType saying whether the call ended before answer, was answered, or ended after answer.
 * The NOTIFY_TYPE_* constants go into callNotifyType and the HANGUP_* constants into
 * answerHangupType. Both sets are strings, and a value such as "1" means something different in
 * each field. Setters store values as given and getters return them unchanged.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.message;

import com.evrovex.android.mobile.seat.pojo.ValidateField;

/**
 * 通话状态通知
 */
public class CallRoomStateNotify {

    /**
     * 拨打挂断,仅客户端进入视频页面时发出
     */
    public static final String NOTIFY_TYPE_CALL_HANGUP = "0";

    /**
     * 正常接听通话
     */
    public static final String NOTIFY_TYPE_ACCEPT_ANSWER = "1";

    /**
     * 接听后点击挂断,客户端和台席端都需要发出
     */
    public static final String NOTIFY_TYPE_ANSWER_HANGUP = "2";

    /**
     * 对方未接听,拒绝
     */
    public static final String HANGUP_REFUSE = "1";

    /**
     * 对方未接听,超时
     */
    public static final String HANGUP_TIMEOUT = "2";
    /**
     * 状态通知类型:
     * 0,挂断(拨打阶段挂断或未接听通话),仅客户端在开始呼叫时启动视频界面时使用
     * 1,正常接听通话
     * 2,接听后挂断
     */
    @ValidateField
    private String callNotifyType;

    /**
     * 房间号
     */
    @ValidateField
    private String room_id;

    /**
     * 用户id
     */
    @ValidateField
    private String user_id;

    /**
     * 接听人名称,台席名;接听后挂断时发出通知
     */
    private String user_name;

    /**
     * 挂断情况:
     * 1,拒接
     * 2,超时未接听
     */
    private String answerHangupType;

    /**
     * Holds NOTIFY_TYPE_CALL_HANGUP "0", NOTIFY_TYPE_ACCEPT_ANSWER "1" or
     * NOTIFY_TYPE_ANSWER_HANGUP "2", though the setter accepts any string, including null.
     */
    public String getCallNotifyType() {
        return callNotifyType;
    }

    public void setCallNotifyType(String callNotifyType) {
        this.callNotifyType = callNotifyType;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Compare with HANGUP_REFUSE or HANGUP_TIMEOUT, not the NOTIFY_TYPE_* constants: "1" here
     * means refused, while in callNotifyType it means answered.
     */
    public String getAnswerHangupType() {
        return answerHangupType;
    }

    public void setAnswerHangupType(String answerHangupType) {
        this.answerHangupType = answerHangupType;
    }

    @Override
    public String toString() {
        // Quotes every field, so a null prints as 'null' inside quotes and looks the same as the
        // text "null".
        final StringBuffer sb = new StringBuffer("CallRoomStateNotify{");
        sb.append("callNotifyType='").append(callNotifyType).append('\'');
        sb.append(", room_id='").append(room_id).append('\'');
        sb.append(", user_id='").append(user_id).append('\'');
        sb.append(", user_name='").append(user_name).append('\'');
        sb.append(", answerHangupType='").append(answerHangupType).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
