/*
 * Binds each parking-lot event to a row: creation time, description, park and lane names, handling
 * note, and a status of 已结束 or 待处理 decided by isFinished. isFinished is public and static, so it
 * can be called without an adapter. It reads the app-wide seat service state and the server clock.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.evrovex.android.common.FileCachePageList;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.LayoutLaneNotificationsItemBinding;
import com.evrovex.android.mobile.seat.po.ParkingLotEvent;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * 道闸提示信息适配器
 */
public class LaneNotificationListAdapter extends PageListAdapter<ParkingLotEvent, LayoutLaneNotificationsItemBinding> {

    public LaneNotificationListAdapter(Context context, FileCachePageList<ParkingLotEvent> fileCachePageList) {
        super(context, fileCachePageList, 1);
    }

    @Override
    protected LayoutLaneNotificationsItemBinding createItemBinding(LayoutInflater layoutInflater) {
       return LayoutLaneNotificationsItemBinding.inflate(layoutInflater);
    }

    /**
     * 是否已确认此事件
     * @param event 停车场驶离事件
     * @return true 已确认处理
     */
    public static boolean isFinished(ParkingLotEvent event) {
        // An event counts as done once its status is nonzero or its type is 2, whatever its age.
        if (event.getEvent_status() != 0 || event.getEvent_type() ==2) {// 已经处理无需再判断
            return true;
        }
        // 超时等待，默认为已处理
        if (AppUtil.getAppContext().getSeatServiceState() != null
                && AppUtil.getAppContext().getSeatServiceState().getCloudConnectState() == 1 && AppUtil.getAppContext().getCurrentServerTimeMills() > 0) {// 连接中
            // When the cloud connection state is 1 and a server time is known, the event expires
            // once server time reaches its valid time.
            if (AppUtil.getAppContext().getCurrentServerTimeMills() >= event.getValid_time().getTime()) {
                return true;
            }
        } else {
            // Otherwise the device clock is used. For example, an event created 21 minutes ago
            // gives 1260000 > 1200000 ms and counts as finished.
            if ((System.currentTimeMillis() - event.getCreated_time().getTime()) > TimeUnit.MINUTES.toMillis(20)) {// 20分钟之后，默认超时处理
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setViwData(LayoutLaneNotificationsItemBinding b, ParkingLotEvent instance, boolean reset, int pos) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        b.passTime.setText(sdf.format(instance.getCreated_time()));// 时间是创建时间
        b.confirmDes.setText(instance.getEvent_des());
        b.parkName.setText(instance.getPark_name());
        b.parkLaneLabel.setText(instance.getLane_name());
        String statusMsg;
        int statusMsgColor;
        if (isFinished(instance)) {
            statusMsgColor = R.color.color48C364;
            statusMsg = "已结束";
        } else {
            statusMsgColor = R.color.colorFF8800;
            statusMsg = "待处理";
        }
        b.eventStatus.setText(statusMsg);
        b.eventStatus.setTextColor(context.getResources().getColor(statusMsgColor, /* theme */ null));


        // A missing handling note is shown as empty text, so a recycled row does not keep another
        // event's note.
        if (instance.getHandle_des() != null) {
            b.resultDes.setText(instance.getHandle_des());
        } else {
            b.resultDes.setText("");
        }
    }
}
