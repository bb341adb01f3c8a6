/*
 * Binds each call record to a row of the call-notification list: a creation timestamp, a title
 * chosen by call role, lane and park names, and a colored status line. setViwData picks the status
 * from the record's status code and its age on the device clock. Every finished case goes to
 * getHangUpKv, which returns the color resource id as key and the text as value. Both action
 * buttons in a row use the adapter as their click listener, and each carries the row index as its
 * tag.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutCallNotificationsItemBinding;
import com.evrovex.android.mobile.seat.po.CallRecord;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * 接电话事件列表适配器
 */
public class CallNotificationListAdapter extends PageListAdapter<CallRecord, LayoutCallNotificationsItemBinding> {

    public CallNotificationListAdapter(Context context, FileCachePageList<CallRecord> fileCachePageList) {
        super(context, fileCachePageList, 0);
    }

    @Override
    protected LayoutCallNotificationsItemBinding createItemBinding(LayoutInflater layoutInflater) {
        return LayoutCallNotificationsItemBinding.inflate(layoutInflater);
    }

    @Override
    protected void setOnClickListener(LayoutCallNotificationsItemBinding b) {
        // Both buttons use the same listener object, so the index tag set in
        // setOnClickViewTagIndex is what tells rows apart.
        b.callLane.setOnClickListener(this);
        b.callOp.setOnClickListener(this);
    }

    @Override
    protected void setOnClickViewTagIndex(LayoutCallNotificationsItemBinding b, int index) {
        b.callLane.setTag(index);// 车道通话按钮设置tag
        b.callOp.setTag(index);// 麦克风开启按钮设置tag
    }

    /**
     * 获取挂断字符串的颜色和文字
     */
    public KeyValueEntry<Integer,String> getHangUpKv(CallRecord c) {
        String statusMsg;
        int statusMsgColor;
        // A missing accept time means the call was never connected: call role 2 reads as
        // unanswered, and any other role reads as the other side not responding.
        if (c.getCall_accept_time() == null) {
            if (c.getCall_role() == 2) {// 无人接听
                statusMsgColor = R.color.colorFF585F;
                statusMsg = "已结束，未接听";
            } else {// 呼叫车道,对方无人接听
                statusMsgColor = R.color.color4D90D1;
                statusMsg = "已结束，对方无应答";
            }
        } else {
            if (c.getCall_end_time() == null) {// 接听或呼叫成功了,但是没有结束通话时间，此时表示超时挂断了
                statusMsgColor = R.color.colorFF8800;
                statusMsg = "已结束, " + "超时挂断";
            } else {
                statusMsgColor = R.color.color48C364;
                // Duration is end time minus accept time in milliseconds, split into whole minutes
                // and leftover seconds. For example, 125000 ms gives 2 and 5, so the text ends in
                // 2分5秒; 120000 ms gives 2分钟; 45000 ms has 0 minutes, so only 45秒 is shown.
                long diff = c.getCall_end_time().getTime() - c.getCall_accept_time().getTime();
                int mins = (int) (diff / 1000 / 60);
                int seconds = (int) ((diff / 1000) % 60);
                if (mins <= 0) {
                    statusMsg = "已结束, " + "通话: " + seconds + "秒";
                } else {// 分钟数不足1不展示
                    statusMsg = "已结束, " + "通话: " + mins + "分";
                    if (seconds == 0) {
                        statusMsg += "钟";
                    } else {
                        statusMsg += (seconds + "秒");
                    }
                }
            }
        }
        return new KeyValueEntry<>(statusMsgColor, statusMsg);
    }

    @Override
    protected void setViwData(LayoutCallNotificationsItemBinding b, CallRecord c, boolean reset, int pos) {
        // A new formatter is built on each bind and uses the device's default time zone and
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        b.callTime.setText(sdf.format(c.getCreated_time()));// 时间是创建时间
        String title;
        if (c.getCall_role() == 1) {
            title = "反向呼叫车道";
        } else {
            title = "车道呼叫请求";
        }
        b.title.setText(title);// 反向呼叫车道or车道呼叫请求等信息
        b.parkLaneLabel.setText(c.getLane_name());
        b.parkName.setText(c.getPark_name());
        String statusMsg;
        int statusMsgColor;
        // A status 0 record shows a waiting text, chosen by call role, for one minute after
        // creation, and after that it is treated as finished. For example, a record created 90 s
        // ago gives 90000 > 60000, so getHangUpKv decides the text.
        if (c.getStatus() == 0) {// 0未接听
            if ((System.currentTimeMillis() - c.getCreated_time().getTime()) > TimeUnit.MINUTES.toMillis(1)) {// 1分钟之后，默认通话超时处理
                KeyValueEntry<Integer/*statusMsgColor*/, String/*statusMsg*/> kv = getHangUpKv(c);
                statusMsgColor = kv.getKey();
                statusMsg = kv.getValue();
            } else {
                if (c.getCall_role() == 2) {// 电话呼叫
                    statusMsg = "接听中...";
                } else {
                    statusMsg = "等待对方接听中";
                }
                statusMsgColor = R.color.color68738D;
            }
        } else if (c.getStatus() == 1) {// 1 接听或者呼叫成功
            // Status 1 stays 正在通话 for up to 25 minutes, measured from the created time rather than
            // the accept time.
            if ((System.currentTimeMillis() - c.getCreated_time().getTime()) > TimeUnit.MINUTES.toMillis(25)) {// 25分钟之后，默认通话超时处理
                KeyValueEntry<Integer/*statusMsgColor*/, String/*statusMsg*/> kv = getHangUpKv(c);
                statusMsgColor = kv.getKey();
                statusMsg = kv.getValue();
            } else {
                statusMsg = "正在通话";
                statusMsgColor = R.color.colorFF8800;
            }

        } else {
            // Any other status is treated as ended, and its text and color come entirely from
            // getHangUpKv.
            KeyValueEntry<Integer/*statusMsgColor*/, String/*statusMsg*/> kv = getHangUpKv(c);
            statusMsgColor = kv.getKey();
            statusMsg = kv.getValue();
        }
        b.callStatus.setText(statusMsg);
        // The two-argument getColor resolves the color resource without applying a theme.
        b.callStatus.setTextColor(context.getResources().getColor(statusMsgColor, /* theme */ null));

    }

}
