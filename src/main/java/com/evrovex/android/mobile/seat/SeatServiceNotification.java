/*
 * Posts high-importance system notifications for incoming lane calls and for lane passes that need
 * manual confirmation, and cancels them. Each notify method creates its channel, builds the text
 * from its two lane strings, opens its activity on tap and posts under a fixed id. A newer
 * notification of the same kind therefore replaces the older one, and the call notification's id
 * is the one cancelAllCallNotification removes.
 */
package com.evrovex.android.mobile.seat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.evrovex.android.mobile.seat.service.ServiceNotification;
import com.evrovex.android.mobile.seat.ui.activity.CallActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneConfirmActivity;

/**
 * 处理服务通知栏消息
 */
public class SeatServiceNotification implements ServiceNotification {
    private Context mContext;

    /**
     * Channel ids should stay stable, because the system keys a channel's user settings by its id.
     */
    public static final String ParkLaneCall_CHANEL_ID = "ParkingLaneCall";
    public static final String ParkLaneCall_CHANEL_NAME = "车场呼叫帮助";

    public static final String ParkLaneConfirm_CHANEL_ID = "ParkingLaneConfirmPass";
    public static final String ParkLaneConfirm_CHANEL_NAME = "车辆通行需要人工确认";

    public SeatServiceNotification(Context context) {
        this.mContext = context;
    }

    @Override
    public void notifyParkLaneCall(String laneName, String laneId, boolean video) {
        Intent intent = new Intent(this.mContext, CallActivity.class);
        // Immutable pending intent with request code 0. The intent has no extras, so the activity
        // gets no lane data from it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager == null) {
            return ;
        }

        // Creating a channel whose id already exists is allowed, so this runs on every
        // notification without harm.
        NotificationChannel channel = new NotificationChannel(ParkLaneCall_CHANEL_ID, ParkLaneCall_CHANEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);

        Notification notification = null;
        NotificationCompat.Builder buidler = new NotificationCompat.Builder(this.mContext, ParkLaneCall_CHANEL_ID);

        // The text is "name, id" when both are set, the name alone when the id is empty, and
        // otherwise the id. For example ("Gate A", "") gives "Gate A" and (null, "7") gives "7".
        // When both are empty no text is set.
        String content = laneName;
        if (content != null && content.length() != 0) {
            if (laneId != null && laneId.length() > 0) {
                content += (", " + laneId);
            }
        } else {
            content = laneId;
        }

        // The title tells video from voice, but the tap opens CallActivity in both cases.
        buidler.setContentTitle(video ? "视频通话请求" : "语音通话请求");
        if (content != null && content.length() > 0) {
            buidler.setContentText(content);
        }
        buidler.setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_mic_mute)
                .setLargeIcon(BitmapFactory.decodeResource(this.mContext.getResources(), R.mipmap.ic_calling_float))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE);

        notification = buidler.build();

        // A fixed id, so each new call replaces the previous call notification.
        // cancelAllCallNotification cancels this same id.
        manager.notify(6321, notification);
    }

    @Override
    public void notifyParkLaneConfirmPass(String laneId, String laneName, String confirmTitle) {
        Intent intent = new Intent(this.mContext, ParkingLaneConfirmActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager == null) {
            return ;
        }

        NotificationChannel channel = new NotificationChannel(ParkLaneConfirm_CHANEL_ID, ParkLaneConfirm_CHANEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);

        Notification notification = null;
        NotificationCompat.Builder buidler = new NotificationCompat.Builder(this.mContext, ParkLaneConfirm_CHANEL_ID);

        // The order is the reverse of calls, id first and then name. For example ("3", "Exit")
        // gives "3, Exit".
        String content = laneId;
        if (content != null && content.length() != 0) {
            if (laneName != null && laneName.length() > 0) {
                content += (", " + laneName);
            }
        } else {
            content = laneName;
        }

        // Uses the channel name as the title when no confirm title is given.
        String title = (confirmTitle == null || confirmTitle.length() == 0) ? ParkLaneConfirm_CHANEL_NAME : confirmTitle;
        buidler.setContentTitle(title);
        if (content != null && content.length() > 0) {
            buidler.setContentText(content);
        }
        buidler.setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.car_n)
                .setLargeIcon(BitmapFactory.decodeResource(this.mContext.getResources(), R.mipmap.car_waiting))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND);

        notification = buidler.build();
        // A separate fixed id, so confirmations replace each other but not the call notification,
        // and cancelAllCallNotification leaves them.
        manager.notify(6322, notification);
    }

    /**
     * Cancels every notification this app posted, of both kinds.
     */
    @Override
    public void clearAllNotification() {
        ((NotificationManager)this.mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    public void cancelNotification(int id) {
        ((NotificationManager)this.mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    @Override
    public void cancelAllCallNotification() {
        ((NotificationManager)this.mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(6321);
    }
}
