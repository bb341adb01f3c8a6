/*
 * Plays the bundled ringtone resource a set number of times through one shared MediaPlayer, with
 * playback work posted to a Handler on the main looper. startRingTone and stopRingTone only
 * enqueue messages, and newStart, start, replay, postStop and stop run inside those messages in
 * posting order. Each new playback or stop takes a fresh play id from a counter. Every queued step
 * and completion callback compares the id it captured with the current one, so the steps of a
 * superseded playback do nothing. A resource id of -1 marks the idle state, and destroy releases
 * the player and closes the cached asset descriptors.
 */
package com.evrovex.android.mobile.seat.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.evrovex.android.common.LogUtil;
import com.evrovex.android.mobile.seat.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CallRingTone {

    private Context mContext;
    private Handler mHandler;
    private final MediaPlayer mMediaPlayer;
    /**
     * Source of play ids: each newStart and stopRingTone increments it and copies the result into
     * playIdValue, which is the id that queued steps must match to still act.
     */
    private AtomicInteger playIdSeq = new AtomicInteger(0);
    private volatile int playIdValue;
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * System.nanoTime() of the latest newStart; startRingTone uses it for its 45-second restart
     * check.
     */
    private volatile long invokeStartTime;

    // 当前播放的响铃文件对应的resourceId
    private volatile int mCallingBellResourceId;

    /**
     * Reset to 0 by newStart and set by the first start call that reaches MediaPlayer.start, so
     * the replays of one playback keep the first timestamp.
     */
    private volatile long startPlayingTime;

    public CallRingTone(Context context) {

        this.mContext = context.getApplicationContext();
        this.mHandler = new Handler(Looper.getMainLooper());
        mMediaPlayer = new MediaPlayer();
        mCallingBellResourceId = -1;
    }

    /**
     * Holds at most one open descriptor per raw resource id, reused across plays; the map's own
     * monitor guards it, and destroy closes every entry.
     */
    private Map<Integer, AssetFileDescriptor> fileCacheMap = new HashMap<>();

    // guard by fileCacheMap
    private AssetFileDescriptor getAssetFileDescriptor(int resId) {
        synchronized (fileCacheMap) {
            if (destroyed.get())
                return null;

            AssetFileDescriptor assetFileDescriptor = fileCacheMap.get(resId);
            if (assetFileDescriptor != null) {
                // A cached descriptor is returned only while its FileDescriptor is non-null and
                // valid; otherwise the code falls through to close it and open a new one.
                if (assetFileDescriptor.getFileDescriptor() != null) {
                    if (assetFileDescriptor.getFileDescriptor().valid()) {
                        return assetFileDescriptor;
                    }
                }
                // clear cache and recreate
                fileCacheMap.remove(resId);
                try {
                    assetFileDescriptor.close();
                } catch (Throwable throwable) {
                    // ignore
                }
            }

            AssetFileDescriptor assetFd;
            try {
                // Any exception while opening yields null, which start treats as a failed
                // playback.
                assetFd = mContext.getResources().openRawResourceFd(resId);
            } catch (Throwable e) {
                return null;
            }
            if (assetFd == null) {
                return null;
            }
            fileCacheMap.put(resId, assetFd);
            return assetFd;
        }
    }

    public void destroy() {
        // compareAndSet lets the teardown run once, even if destroy is called repeatedly or from
        // several threads.
        if (destroyed.compareAndSet(false, true)) {
            stopRingTone();
            // This is queued after the stop message from stopRingTone on the same queue, so the
            // player is stopped before it is released.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMediaPlayer.release();
                }
            });

            // This runs at once on the caller's thread, ahead of the posted release; later
            // getAssetFileDescriptor calls see destroyed and return null instead of refilling the
            // map.
            synchronized (fileCacheMap) {
                Iterator<Map.Entry<Integer, AssetFileDescriptor>> iterator = fileCacheMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, AssetFileDescriptor> entry = iterator.next();
                    iterator.remove();

                    try {
                        entry.getValue().close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    public boolean isPlaying() {
        if (destroyed.get())
            return false;
        // Reports the logical state: true from newStart until stop or a failed start clears the
        // resource id, whatever the MediaPlayer itself reports.
        return getResId() != -1;
    }

    /**
     * 返回本次响铃开始播放时的 System.nanoTime() 值
     *
     * @return 开始播放的纳秒时间, 尚未开始播放时为0
     */
    public long getStartPlayingCpuTime() {
        return startPlayingTime;
    }

    /**
     * 开始响铃
     *
     * @param force 是否强制重新开始播放铃声
     */
    public void startRingTone(final boolean force) {
        if (destroyed.get())
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int resId = R.raw.ringtone;
                // Without force, a request is dropped while the same ringtone is still sounding
                // and less than 45 seconds have passed since the last newStart; for example, a
                // call at 30 s is ignored and one at 50 s restarts it.
                if (!force
                        && CallRingTone.this.getResId() == resId && mMediaPlayer.isPlaying()) {
                    if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - invokeStartTime) < 45) {
                        return;
                    }
                }

                // The call passes no timed stop and two plays, so the tone sounds twice and is
                // then stopped through the completion listener.
                newStart(resId, 0, 2);
            }
        });
    }

    /**
     * 停止振铃
     */
    public void stopRingTone() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Bumping the id first invalidates every pending replay, delayed stop and
                // completion callback of the current playback, and lets the following stop pass
                // its own id check.
                playIdValue = playIdSeq.incrementAndGet();
                CallRingTone.this.stop(playIdValue);
            }
        });
    }

    /**
     * 开始播放一段新的铃声. <br/>
     * 本方法将停止之前的铃声播放,然后按照 {@code times}的值重复播放,播放完毕后自动停止. playId 由内部逻辑生成.
     *
     * @param times 播放次数
     */
    private void newStart(final int resourceId, final long timeDelay, final int times) {
        if (resourceId == -1)
            return;
        if (times < 1)
            return;
        // playIdValue is assigned before start runs, so start's id check passes for this call
        // while any older queued steps now fail it.
        final int playId = playIdValue = playIdSeq.incrementAndGet();
        invokeStartTime = System.nanoTime();
        startPlayingTime = 0;

        mCallingBellResourceId = resourceId;
        start(resourceId, timeDelay < 0 ? 0 : timeDelay, times, playId);
    }

    private void restPlayStatus(int playId) {
        // Only the current playback may clear the state, so a late failure or end of a superseded
        // playback cannot mark a newer one idle.
        if (playId == playIdValue) {
            mCallingBellResourceId = -1;
        }
    }

    private void start(final int resId, final long delay, final int times, final int playId) {
        if (playId != playIdValue) {
            // 本次播放被取消
            return;
        }
        int curResId = getResId();
        if (-1 == curResId)
            return;
        // Returns early when the state has been cleared or switched to another resource since this
        // step was queued.
        if (curResId != resId)
            return;

        // times counts the remaining plays, including this one; zero or less ends the playback.
        if (times < 1) {
            restPlayStatus(playId);
            return;
        }

        if (destroyed.get())
            return;

        try {
            final int resourceId = resId;
            // 获取文件描述符
            AssetFileDescriptor assetFd = getAssetFileDescriptor(resourceId);
            if (assetFd == null) {
                restPlayStatus(playId);
                return;
            }

            // Before each play the player is stopped, detached from the old listener and reset, so
            // that a new data source can be set and the old completion callback cannot act on the
            // new play.
            if (mMediaPlayer.isPlaying()) {
                // 停止当前播放
                mMediaPlayer.stop();
            }

            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.reset();
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            // The offset and length select the resource's bytes within the file that the cached
            // descriptor points into.
            mMediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完毕,重复播放
                    if (playId == playIdValue) {
                        // Example with times 2: the first completion gives lessTimes 1 and replays
                        // once; the second gives 0 and posts a stop that clears the state.
                        final int lessTimes = times - 1;
                        if (lessTimes < 1) {
                            postStop(playId);
                        } else {
                            replay(resourceId, lessTimes, playId);
                        }
                    }
                }
            });
            // prepare is synchronous, so start follows only once the source is ready; errors from
            // either go to the catch below.
            mMediaPlayer.prepare();
            mMediaPlayer.start();

            // A positive delay caps the playback length by posting a stop for this play id; the
            // ringtone path and replay both pass 0.
            if (delay > 0) {
                // 延时停止播放
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stop(playId);
                    }
                }, delay);
            }
            if (this.startPlayingTime == 0) {
                this.startPlayingTime = System.nanoTime();
            }
        } catch (Throwable e) {
            // Any failure while setting up or starting marks this playback idle and logs the
            // error.
            restPlayStatus(playId);
            LogUtil.getLog().error(e.getMessage(), e);
        }
    }

    private void replay(final int resourceId, final int times, final int playId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stop issued before this message runs changes the id, and the re-check in start
                // then cancels the repeat.
                start(resourceId, 0, times, playId);
            }
        });
    }

    // NOTE:状态数据更新必须在主线程
    private int getResId() {
        return mCallingBellResourceId;
    }

    private void postStop(final int playId) {
        if (destroyed.get()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stop(playId);
            }
        });
    }

    /**
     * 停止当前播放
     */
    private void stop(int playId) {
        if (-1 == getResId())
            return;
        if (playId != playIdValue)
            return;
        // Errors from the player are swallowed so that the state below is still cleared.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            // ignore
        }

        mCallingBellResourceId = -1;
    }

}
