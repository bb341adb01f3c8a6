/*
 * Plays a live H.264 stream fetched over HTTP onto the view's own Surface. The view tracks the
 * Surface lifecycle and a play request. Whenever a Surface, a request and a URL all exist, it
 * creates an HttpH264Media, which downloads the stream on a pool thread or a new thread and splits
 * the bytes at 00 00 00 01 start codes. Once SPS and PPS have been seen and an IDR unit arrives, a
 * VideoDecoder starts. It feeds MediaCodec from a bounded queue on one thread and renders decoded
 * frames to the Surface on another. Progress and failures are reported through OnPlayListener,
 * tagged with each stream's id.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrovex.android.common.http.HttpResponse;
import com.evrovex.android.common.http.HttpResponseDataCallback;
import com.evrovex.android.common.http.HttpUtil;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.H264SPSParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CameraVideoView extends SurfaceView {
    /**
     * Set on first registration so the holder callback is added once; each constructor calls
     * addHolderCallback.
     */
    private boolean isAddCallback;
    private HttpH264Media media;
    private OnPlayListener onPlayListener;
    private String url;
    /**
     * True from play() until stopPlay(), including while no surface exists yet; surfaceCreated
     * reads it to start deferred playback.
     */
    private volatile boolean startPlay;
    /**
     * Null before the surface is created and after it is destroyed; it is written only while the
     * view's monitor is held.
     */
    private Surface surface;

    public CameraVideoView(Context context) {
        super(context);
        addHolderCallback();
    }

    public CameraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHolderCallback();
    }

    public CameraVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addHolderCallback();
    }

    public CameraVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addHolderCallback();
    }

    private void addHolderCallback() {
        if (!isAddCallback) {
            isAddCallback = true;
            getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Locks the view so the surface and media checks cannot interleave with play()
                    // or stopPlay(), which synchronize on the same object.
                    synchronized (CameraVideoView.this) {
                        surface = holder.getSurface();
                        if (startPlay) {
                            if (url != null && url.length() > 0) {
                                // Starts a stream only if none exists or the previous one has
                                // ended; a running stream is left alone.
                                if (media == null || !media.isPlaying()) {
                                    // The view size is passed through; when either value is zero
                                    // or less, VideoDecoder takes dimensions from the SPS instead.
                                    media = new HttpH264Media(url, surface, onPlayListener, getWidth(), getHeight());
                                    media.startPlay();
                                }
                            }
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // stopPlay also clears startPlay, so after the surface is recreated playback
                    // resumes only if play() is called again.
                    synchronized (CameraVideoView.this) {
                        surface = null;
                        stopPlay();
                    }
                }
            });
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public OnPlayListener getOnPlayListener() {
        return onPlayListener;
    }

    /**
     * 必须在{@link #play()}前调用
     *
     * @param url 地址
     */
    public void setUrl(String url) {
        if (url == null || url.length() == 0) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) return;

        // Only stores the URL; a running stream keeps playing until play() is called, which then
        // compares the URLs.
        this.url = url;
    }

    /**
     * If the same URL is already playing, nothing happens; a different URL stops the old stream
     * first. Without a surface, the request is only recorded, and surfaceCreated starts it later.
     */
    public synchronized void play() {
        if (url == null || url.length() == 0) return;

        if (media != null && media.isPlaying()) {
            if (url.equals(media.url)) return;
            media.stopPlay();
            media = null;
        }

        startPlay = true;

        // Reads the field once into a local so the null check and the use see the same surface.
        Surface surface = this.surface;
        if (surface != null) {

            media = new HttpH264Media(url, surface, onPlayListener, getWidth(), getHeight());
            media.startPlay();
        }
    }

    /**
     * Also called from surfaceDestroyed with the monitor already held; Java monitors are
     * reentrant, so this does not block.
     */
    public synchronized void stopPlay() {
        if (media != null) {
            media.stopPlay();
            media = null;
        }
        startPlay = false;
    }

    /**
     * Reports the request flag, not the decoder state. It is true while waiting for a surface and
     * stays true after a stream ends by itself, since HttpH264Media never clears it.
     */
    public boolean isPlaying() {
        return startPlay;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Ids start at 1 because the counter is incremented before its first use, so 0 means there is
     * no stream object.
     */
    public long getMediaId() {
        return media != null ? media.playId : 0L;
    }

    /**
     * Several callbacks come from threads created here, such as the download thread and the
     * decoder output thread; each receives the id of the stream that produced it.
     */
    public static interface OnPlayListener {
        /**
         * 视频链接成功 但是未获取视频内容 发送sps pps
         *
         * @param id
         */
        void onPrepare(long id);

        /**
         * 视频收到第一帧
         *
         * @param id
         */
        void onFirstFrame(long id);

        /**
         * 视频播放停止
         *
         * @param id
         */
        void onStop(long id);

        /**
         * 视频连接成功
         *
         * @param id
         */
        void onConnectSuccess(long id);

        /**
         * 视频连接错误，发生错误会自动停止播放
         *
         * @param id
         * @param throwable 错误内容
         */
        void onError(long id, Throwable throwable);

        /**
         * 视频正在连接
         *
         * @param id
         */
        void onConnecting(long id);
    }

    /**
     * One stream session. startPlay launches run(), which performs the HTTP request with this
     * object as its data callback. callback() reassembles NAL units, starts the decoder and feeds
     * it. The view creates a new instance for every start.
     */
    private static class HttpH264Media implements Runnable, HttpResponseDataCallback<Object> {
        /**
         * The four-byte start code that separates NAL units in the stream.
         */
        private static final byte[] h264Head = new byte[]{0, 0, 0, 1};
        /**
         * Static, so every session gets a distinct, increasing id.
         */
        private static AtomicLong playIds = new AtomicLong(0L);
        /**
         * Until the first start code is found, other bytes are skipped instead of cached, so data
         * before it never reaches the decoder.
         */
        private boolean waitFirstHead = true;
        String url;
        Surface surface;
        OnPlayListener listener;
        volatile boolean playing;
        long playId;
        int width;
        int height;

        public HttpH264Media(String url, Surface surface, OnPlayListener listener, int width, int height) {
            this.url = url;
            this.surface = surface;
            this.listener = listener;
            playId = playIds.incrementAndGet();
            this.width = width;
            this.height = height;
        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * Double-checked on the volatile flag, so concurrent callers launch run() at most once.
         */
        public long startPlay() {
            if (playing) {
                return playId;
            }
            synchronized (this) {
                if (playing) {
                    return playId;
                }
                playing = true;
            }
            try {
                // If the pool cannot be obtained or rejects the task, a dedicated thread runs the
                // session instead.
                AppUtil.getAppContext().getWorkThreadPool().submit(this);
            } catch (Throwable e) {
                new Thread(this).start();
            }
            return playId;
        }

        /**
         * The same double check means onStop is reported once per session, even though run() also
         * calls stopPlay in its finally block.
         */
        public void stopPlay() {
            if (!playing) {
                return;
            }
            synchronized (this) {
                if (!playing) {
                    return;
                }
                playing = false;
            }
            // Stopping the decoder also ends its input and output threads.
            if (videoDecoder != null) {
                videoDecoder.stop();
            }
            if (listener != null) {
                listener.onStop(playId);
            }
        }

        @Override
        public void run() {
            try {
                if (listener != null) {
                    listener.onConnecting(playId);
                }
                // The status goes to onHeaders and body bytes go to callback(); when this call
                // returns or throws, the finally block ends the session.
                HttpUtil.doRequest(url, null, null, null, null, this, 10000, 10000);
            } catch (Throwable e) {
                AppLog.getLog().error("play media :" + url + ", error! " + e);
                if (listener != null) {
                    listener.onError(playId, e);
                }
            } finally {
                stopPlay();
            }
        }

        /**
         * Counts the start-code bytes matched so far: WAIT_0 expects the first 00, and WAIT_3
         * expects the final 01.
         */
        private int state = 0;
        private static final int WAIT_0 = 0;
        private static final int WAIT_1 = 1;
        private static final int WAIT_2 = 2;
        private static final int WAIT_3 = 3;
        byte currentByte;
        /**
         * Type of the last extracted unit; it is computed only before the decoder exists.
         */
        int nulType;
        VideoDecoder videoDecoder;

        @Override
        public boolean callback(byte[] nalea, int off, int len) {
            if (!playing) return false;

            // The 1 MiB buffer is allocated lazily and reused; a single unit plus its start code
            // must fit in it.
            if (cache == null) {
                cache = new byte[1024 * 1024];
            }
            // One past the last byte of this chunk within nalea.
            end = off + len;

            while (off < end) {
                if (!playing) return false;

                // Reaching the end of the buffer means a unit grew past 1 MiB without another
                // start code, so the session stops with an error.
                if (cacheIndex >= cache.length) {
                    if (listener != null) {
                        listener.onError(playId, new IOException("视频帧数据过大"));
                    }
                    stopPlay();
                    return false;
                }

                currentByte = nalea[off];
                switch (state) {
                    case WAIT_0: {

                        // During the initial search only matching bytes are stored, so cache
                        // begins exactly with the start code.
                        if (waitFirstHead) {
                            if (currentByte == h264Head[0]) {
                                cache[cacheIndex++] = currentByte;
                                state = WAIT_1;
                            }
                        } else {
                            // After the first start code, every byte belongs to the current unit
                            // and is stored; a match only advances the state.
                            cache[cacheIndex++] = currentByte;
                            if (currentByte == h264Head[0]) {
                                state = WAIT_1;
                            } else {
                                state = WAIT_0;
                            }
                        }
                        break;
                    }
                    case WAIT_1: {
                        if (waitFirstHead) {
                            if (currentByte == h264Head[1]) {
                                cache[cacheIndex++] = currentByte;
                                state = WAIT_2;
                            } else {
                                // A mismatch during the initial search discards the partial match
                                // by resetting cacheIndex.
                                state = WAIT_0;
                                cacheIndex = 0;
                            }
                        } else {
                            cache[cacheIndex++] = currentByte;
                            if (currentByte == h264Head[1]) {
                                state = WAIT_2;
                            } else {
                                // A mismatched byte here is nonzero, so it cannot begin a new
                                // start code, and the search restarts at WAIT_0.
                                state = WAIT_0;
                            }
                        }
                        break;
                    }
                    case WAIT_2: {
                        if (waitFirstHead) {
                            if (currentByte == h264Head[2]) {
                                cache[cacheIndex++] = currentByte;
                                state = WAIT_3;
                            } else {
                                state = WAIT_0;
                                cacheIndex = 0;
                            }
                        } else {
                            cache[cacheIndex++] = currentByte;
                            if (currentByte == h264Head[2]) {
                                state = WAIT_3;
                            } else {
                                state = WAIT_0;
                            }
                        }
                        break;
                    }
                    case WAIT_3: {
                        if (waitFirstHead) {
                            // The first full start code stays in cache[0..3] as the prefix of the
                            // first unit.
                            if (currentByte == h264Head[3]) {
                                cache[cacheIndex++] = currentByte;
                                state = WAIT_0;
                                waitFirstHead = false;
                            }
                            break;
                        }
                        cache[cacheIndex++] = currentByte;

                        // Example: cache holds 00 00 00 01 67 … 00 00 00 01. frameData then gets
                        // everything except the trailing four bytes, which is the previous start
                        // code plus its unit.
                        if (currentByte == h264Head[3]) {
                            //检测到2个NALU
                            frameData = new byte[cacheIndex - h264Head.length];
                            System.arraycopy(cache, 0, frameData, 0, frameData.length);
                            // The trailing start code matches cache[0..3], so keeping four bytes
                            // makes it the prefix of the next unit without copying.
                            cacheIndex = h264Head.length;

                            // Skips a bare start code with no unit bytes, which two start codes in
                            // a row would produce.
                            if (frameData.length > 4) {
                                if (videoDecoder == null) {
                                    // The low five bits of the byte after the start code give the
                                    // unit type: 0x67 & 31 = 7 (SPS), 0x68 gives 8 (PPS), and 0x65
                                    // gives 5 (IDR).
                                    nulType = frameData[h264Head.length] & 31;
                                    // Before decoding starts, the latest SPS and PPS are kept, and
                                    // every other type, including non-IDR slices, is dropped.
                                    if (nulType == SPS) {
                                        sps = frameData;
                                    } else if (nulType == PPS) {
                                        pps = frameData;
                                    } else if (nulType == IDR) {
                                        // Decoding starts only at an IDR unit with both parameter
                                        // sets known, so the first frame the codec gets can be
                                        // decoded on its own.
                                        if (sps != null && pps != null) {
                                            if (!startVideoDecoder(sps, pps)) {
                                                if (listener != null) {
                                                    listener.onError(playId, new IOException("启动解码失败"));
                                                }
                                                stopPlay();
                                                return false;
                                            }
                                            if (listener != null) {
                                                listener.onPrepare(playId);
                                            }
                                            // The parameter sets are queued ahead of the IDR unit,
                                            // so the codec receives them in stream order.
                                            videoDecoder.pushData(sps);
                                            videoDecoder.pushData(pps);
                                            videoDecoder.pushData(frameData);
                                        }
                                    }

                                } else {
                                    // If the decoder has stopped itself, for example after a codec
                                    // error, the whole session stops too.
                                    if (!videoDecoder.isRunning()) {
                                        stopPlay();
                                        return false;
                                    } else {
                                        videoDecoder.pushData(frameData);
                                    }
                                }
                            }
                        }
                        // A 00 in WAIT_3 means the last three bytes were all 00, so the scanner
                        // keeps waiting for 01; any other byte restarts the search.
                        state = currentByte == h264Head[2] ? WAIT_3 : WAIT_0;
                        break;
                    }
                }

                off++;
            }
            return true;
        }

        private byte[] sps;
        private byte[] pps;

        /**
         * Replaces a running decoder. Refuses to start once the session has stopped or when either
         * parameter set is missing or empty.
         */
        private synchronized boolean startVideoDecoder(byte[] sps, byte[] pps) {
            if (videoDecoder != null && videoDecoder.isRunning()) {
                videoDecoder.stop();
            }
            if (!playing) return false;
            if (sps == null || sps.length == 0 || pps == null || pps.length == 0) return false;

            // The decoder is stored in the field before start runs, and start's result is returned
            // unchanged.
            int bingo = (videoDecoder = new VideoDecoder(listener, playId)).start(sps, pps, surface, width, height) ? 1 : 0;

            return bingo == 1;
        }

        byte[] frameData;

        /**
         * Only status 200 counts as connected; any other status reports an error carrying the code
         * and returns false.
         */
        @Override
        public boolean onHeaders(HttpResponse response) {
            if (response.getResponseCode() == 200) {
                if (listener != null) {
                    listener.onConnectSuccess(playId);
                }
                return true;
            }
            if (listener != null) {
                listener.onError(playId, new IOException("HTTP ERROR! " + response.getResponseCode()));
            }
            return false;
        }

        @Override
        public void onException(Throwable e) {

        }

        @Override
        public Object onComplete() {
            return this;
        }

        private byte[] cache = null;
        /**
         * Number of valid bytes in cache. It persists across chunks, so a unit may span several
         * callbacks.
         */
        private int cacheIndex = 0;
        int end;
    }

    /**
     * Wraps one MediaCodec AVC decoder that renders to a Surface. pushData only enqueues. start()
     * creates an input thread that moves queued units into codec buffers and an output thread that
     * renders ready frames. Each thread calls stop() when it exits, which tears down both.
     */
    private static class VideoDecoder {
        private static class VideoData {
            private byte[] data;
            private long timeUs;

            public VideoData(byte[] data, long timeUs) {
                this.data = data;
                this.timeUs = timeUs;
            }
        }

        private long mediaId;
        private MediaCodec video_decoder;
        /**
         * Timestamp in microseconds of the first pushed unit; zero means nothing has been pushed
         * yet.
         */
        private long firstDataUs;
        private volatile boolean running;

        public VideoDecoder(OnPlayListener listener, long mediaId) {
            this.mediaId = mediaId;
            this.listener = listener;
        }

        /**
         * Monotonic time in microseconds; for example, 1,500,000,000 ns becomes 1,500,000 µs.
         */
        private long currentUs() {
            return TimeUnit.NANOSECONDS.toMicros(System.nanoTime());
        }

        /**
         * A sentinel with no data. stop() queues it to wake the input thread, which recognises it
         * by identity.
         */
        private final VideoData closeVideoData = new VideoData(null, 0L);
        /**
         * Bounded to 1000 units, so a stalled decoder cannot grow memory without limit.
         */
        private BlockingQueue<VideoData> video_data_Queue = new LinkedBlockingDeque<>(1000);

        public boolean isRunning() {
            return running;
        }

        /**
         * Timestamps are relative to the first unit. Units pushed at 10,000,000 µs and 10,040,000
         * µs become 0 and 40,000 µs.
         */
        public void pushData(byte[] data) {
            if (data == null || data.length == 0) return;
            long us = currentUs();
            if (firstDataUs == 0L) {
                firstDataUs = us;
            }
            VideoData vd = new VideoData(data, us - firstDataUs);
            // offer never blocks; when 1000 units are waiting, the new one is dropped and a
            // warning is logged.
            if (!video_data_Queue.offer(vd)) {
                AppLog.getLog().warn("视频缓冲数据已满，这将丢弃视频数据!");
            }
        }

        /**
         * Returns true at once if already running. On a setup failure it returns false, and the
         * codec is released or was never created.
         */
        public synchronized boolean start(byte[] sps, byte[] pps, Surface surface, int width, int height) {
            if (running) return true;

            try {
                video_decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            } catch (Exception e) {
                AppLog.getLog().warn("MediaCodec create error!" + e.getMessage());
                return false;
            }


            if (video_decoder == null) {
                return false;
            }

            // A width or height of zero or less, such as a view not yet laid out, triggers reading
            // the dimensions from the SPS.
            if (width <= 0 || height <= 0) {
                try {
                    // The parser receives the SPS without its four-byte start code.
                    byte[] spspps = new byte[sps.length - HttpH264Media.h264Head.length];
                    System.arraycopy(sps, HttpH264Media.h264Head.length, spspps, 0, spspps.length);

                    H264SPSParser.SpsFrame data = H264SPSParser.parse(spspps);
                    // Sizes are counted in 16-pixel macroblocks: a minus-one value of 79 gives
                    // (79+1)*16 = 1280, and 44 gives 720.
                    width = (data.getPic_width_in_mbs_minus_1() + 1) * 16;
                    height = (data.getPic_height_in_map_units_minus_1() + 1) * 16;
                } catch (Exception e) {
                    AppLog.getLog().error("解析sps中的视频流长度与宽度异常! ", e);
                }
                // If parsing throws or yields no usable size, 1280×720 is assumed.
                if (width <= 0 || height <= 0) {
                    width = 1280;
                    height = 720;
                }
            }
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // csd-0 and csd-1 are MediaCodec's codec-specific data keys; for AVC they carry the
            // SPS and PPS, here still with their start codes.
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));

            try {
                // Configuring with the surface makes the codec render output directly to it, with
                // no crypto and no flags.
                video_decoder.configure(mediaFormat, surface, null, 0);
                video_decoder.start();
            } catch (Exception e) {
                AppLog.getLog().warn("MediaCodec start error!" + e.getMessage());
                video_decoder.release();
                video_decoder = null;
                return false;
            }

            // Set before the threads start, because both loops exit as soon as running is false.
            running = true;

            decodeInputThread = new Thread(new Runnable() {
                // Copies as much of data from offset as fits. With 100,000 bytes left and 65,536
                // free in the buffer, it copies 65,536 and returns that count.
                private int putDataToBuffer(ByteBuffer buffer, byte[] data, int offset) {
                    int size = data.length - offset;
                    if (buffer.remaining() < size) {
                        size = buffer.remaining();
                    }

                    buffer.put(data, offset, size);

                    return size;
                }

                @Override
                public void run() {
                    try {
                        while (running) {
                            try {
                                // The one-second poll lets the loop recheck running even when no
                                // data arrives.
                                VideoData vd = video_data_Queue.poll(1L, TimeUnit.SECONDS);
                                if (vd == null) continue;
                                if (!running) break;

                                if (vd == closeVideoData) {
                                    break;
                                }

                                if (vd.data == null || vd.data.length == 0) {
                                    continue;
                                }

                                // Read into a local because stop() may null the field from another
                                // thread.
                                MediaCodec _decoder = video_decoder;
                                if (_decoder == null) {
                                    break;
                                }

                                int index;
                                int offset = 0;

                                while (running) {
                                    // Waits up to one second for an input buffer; a negative index
                                    // just retries while running.
                                    index = _decoder.dequeueInputBuffer(1000000L);
                                    if (index >= 0) {
                                        if (!running) break;
                                        ByteBuffer buffer = _decoder.getInputBuffer(index);
                                        buffer.clear();

                                        int size = putDataToBuffer(buffer, vd.data, offset);

                                        // A unit larger than one input buffer is queued in pieces
                                        // that all share its timestamp.
                                        _decoder.queueInputBuffer(index, 0, size, vd.timeUs, 0);

                                        offset += size;
                                        if (offset >= vd.data.length) {
                                            break;
                                        }
                                    }
                                }
                                if (!running) break;
                            } catch (Throwable e) {
                                AppLog.getLog().error("decode input error! " + e);
                                break;
                            }
                        }
                    } finally {
                        // Leaving the loop for any reason stops the whole decoder, which also ends
                        // the output thread.
                        stop();
                    }
                }
            });
            decodeInputThread.start();

            decodeOutputThread = new Thread(new Runnable() {
                // Belongs to this thread's runnable, so onFirstFrame fires once per decoder.
                private boolean firstFrame = true;

                @Override
                public void run() {
                    try {
                        while (running) {

                            MediaCodec _decoder = video_decoder;
                            if (_decoder == null) {
                                return;
                            }

                            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                            int index;
                            // Waits up to one second for a decoded frame; negative results such as
                            // timeouts or format changes fall through to the outer loop.
                            index = _decoder.dequeueOutputBuffer(info, 1000000L);

                            while (index >= 0 && running) {
                                // Passing true renders the buffer to the configured surface before
                                // releasing it.
                                _decoder.releaseOutputBuffer(index, true);
                                if (firstFrame) {
                                    firstFrame = false;
                                    if (listener != null) {
                                        listener.onFirstFrame(mediaId);
                                    }
                                }
                                if (!running) break;
                                // Drains any further ready frames without waiting.
                                index = _decoder.dequeueOutputBuffer(info, 0L);
                            }
                        }
                    } catch (Throwable e) {
                        // MediaCodec throws IllegalStateException when used after stop() has
                        // stopped or released it, which is the normal shutdown path, so only other
                        // errors are logged.
                        if (!(e instanceof IllegalStateException))
                            AppLog.getLog().error("decode output error! " + e);
                    } finally {
                        stop();
                    }
                }
            });
            decodeOutputThread.start();

            return running;
        }

        private Thread decodeInputThread;
        private Thread decodeOutputThread;
        private OnPlayListener listener;

        /**
         * Double-checked on running, so the teardown runs once, even though both threads and
         * HttpH264Media can call it.
         */
        public void stop() {
            if (!running) return;

            synchronized (this) {
                if (!running) return;
                running = false;
                // Clearing first makes room for the sentinel, and the input thread exits without
                // decoding stale units.
                video_data_Queue.clear();
                video_data_Queue.offer(closeVideoData);
                if (video_decoder != null) {

                    video_decoder.stop();
                    video_decoder.release();
                    video_decoder = null;
                }
                // Interrupting the threads cuts short a blocking queue poll in the input thread.
                if (decodeOutputThread != null) {
                    decodeOutputThread.interrupt();
                }
                if (decodeInputThread != null) {
                    decodeInputThread.interrupt();
                }
            }

        }
    }

    /**
     * IDR
     */
    public static final int IDR = 5;
    /**
     * 31 keeps the low five bits of a NAL header byte, the bits that hold the unit type.
     */
    public static final int NUL_V = 31;
    /**
     * SPS
     */
    public static final int SPS = 7;
    /**
     * NonIDR
     */
    public static final int NonIDR = 1;
    /**
     * PPS
     */
    public static final int PPS = 8;
    /**
     * SEI
     */
    public static final int SEI = 6;
    /**
     * AccessUnitDelimiter
     */
    public static final int AccessUnitDelimiter = 9;
}
