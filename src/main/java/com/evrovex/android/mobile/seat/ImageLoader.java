package com.evrovex.android.mobile.seat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.evrovex.android.common.CancelAdvice;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.mobile.seat.service.ServiceUtil;

import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ImageLoader {
    /**
     * Corner radius in dp that the two shortest loadImage overloads pass on for the rounded error
     * image.
     */
    private static int radius;
    
    public static void clear(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadImage(context, imageView, imageUrl, 0, radius);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl, int errorResId) {
        loadImage(context, imageView, imageUrl, errorResId, radius);
    }

    private static RequestListener<Drawable> newResultRequestListener(
            final OperationFutureHandler<Boolean> handler, final ImageView imageView, final Context context) {
        // Cancelling the future clears the ImageView's request. Glide's clear has to run on the
        // main thread, so a call from another thread is posted to the UI thread.
        handler.setCancelAdvice(new CancelAdvice() {
            @Override
            public void cancel(boolean interrupt) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    clear(context, imageView);
                } else {
                    Util.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clear(context, imageView);
                        }
                    });
                }
            }
        });

        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The isDone check lets only the first outcome set the result. The listener
                // returns false, so Glide still places the loaded or error drawable itself.
                if (handler != null && !handler.isDone()) {
                    handler.setResult(false);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (handler != null && !handler.isDone()) {
                    handler.setResult(true);
                }
                return false;
            }
        };
    }

    public static OperationFuture<Boolean> loadImage(String imageUrl, int placeResId,
                                                     int errorResId, final ImageView imageView, final Context context) {
        final OperationFutureHandler<Boolean> handler = ServiceUtil.getServiceContext().createOperationFuture();
        if (imageUrl == null || imageUrl.length() == 0
                || !(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            Glide.with(context).load(errorResId).into(imageView);
            handler.setResult(false);
        } else {
            // Times out after 13,000 ms. The memory cache is skipped, so each call reads from the
            // disk cache or the network. RESOURCE stores the decoded result on disk, not the raw
            // download.
            Glide.with(context).load(imageUrl).timeout(13000)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(placeResId)
                    .error(errorResId)
                    .listener(newResultRequestListener(handler, imageView, context))
                    .into(imageView);
        }
        // The handler is itself the future. It completes later through the listener, or has
        // already completed for a rejected URL.
        return handler;
    }

    /**
     * Same as the overload above, without a placeholder while loading.
     */
    public static OperationFuture<Boolean> loadImage(String imageUrl, int errorResId, final ImageView imageView, final Context context) {
        final OperationFutureHandler<Boolean> handler = ServiceUtil.getServiceContext().createOperationFuture();
        if (imageUrl == null || imageUrl.length() == 0
                || !(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            Glide.with(context).load(errorResId).into(imageView);
            handler.setResult(false);
        } else {
            Glide.with(context).load(imageUrl).timeout(13000)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(errorResId)
                    .listener(newResultRequestListener(handler, imageView, context))
                    .into(imageView);
        }
        return handler;
    }

    // 超时时间不少于5秒
    public static void loadImage(String imageUrl, int errorResId, final ImageView imageView, final Context context, int timeout) {
        // Same URL rule as the overloads above, but no future is returned and no listener is
        // attached.
        if (imageUrl == null || imageUrl.length() == 0
                || !(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            Glide.with(context).load(errorResId).into(imageView);
        } else {
            // Any timeout up to 5000 ms is raised to 5000: 3000 becomes 5000 and 8000 stays 8000.
            if (timeout <= 5 * 1000) {
                timeout = 5 * 1000;
            }
            Glide.with(context).load(imageUrl).timeout(timeout)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(errorResId)
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl, int errorResId, int radius) {
        // Only null or empty URLs are caught here, with no scheme check. The error resource is set
        // directly, and only when the view exists and errorResId is not 0.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageView != null && errorResId != 0) {
                imageView.setImageResource(errorResId);
            }
        } else {
            // Only the error fallback is center-cropped and rounded; a successful load is shown
            // without that transform.
            RequestBuilder<Drawable> transform = loadTransform(context, errorResId, radius);
            Glide.with(context).load(imageUrl).error(transform).into(imageView);
        }
    }

    public static void loadImage(Context context,ImageView imageView,Integer integer){
        Glide.with(context).load(integer).into(imageView);
    }

    /**
     * 请在子线程中调用该方法
     */
    public static Bitmap getImage(Context context, String imageUrl, int targetWidth, int targetHeight) {
        // Returns null for an empty URL and on any failure, so callers must handle null.
        if(TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            // submit requests a Bitmap of the given size, and get blocks up to 10 seconds for it.
            // A timeout or load error is logged and yields null.
            return Glide.with(context).asBitmap().load(imageUrl).submit(targetWidth, targetHeight).get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            AppLog.getLog().error("load image: " + imageUrl + " error! " + e);
        } catch (TimeoutException e) {
            AppLog.getLog().error("load image: " + imageUrl + " error! " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees that it was
            // interrupted.
            Thread.currentThread().interrupt();
        }

        return null;
    }

    public static void loadGifImage(Context context, ImageView imageView, String imageUrl) {
        loadGifImage(context, imageView, imageUrl, 0);
    }

    public static void loadGifImage(Context context, ImageView imageView, String imageUrl, int errorResId) {
        // Same empty-URL rule as the rounded loader. A non-empty URL is decoded as a GIF, with no
        // error fallback set.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageView != null && errorResId != 0) {
                imageView.setImageResource(errorResId);
            }
        } else {
            Glide.with(context).asGif().load(imageUrl)
                    .into(imageView);
        }
    }

    public static void loadGifImage(Context context, ImageView imageView, int drawableId) {
        Glide.with(context).asGif().load(drawableId).into(imageView);
    }

    /**
     * The request loads errorResId, then applies centerCrop followed by the round transform, so
     * the resource is cropped before its corners are rounded.
     */
    private static RequestBuilder<Drawable> loadTransform(Context context, int errorResId, int radius) {
            return Glide.with(context).load(errorResId).apply(new RequestOptions().centerCrop()
                .transform(new GlideRoundTransform(context, radius)));
    }

    public static class GlideRoundTransform extends BitmapTransformation {
        private float radius = 0f;

        public GlideRoundTransform(Context context, int dp) {
            super();
            // Converts dp to pixels with the system display density: 8 dp at density 3.0 gives 24
            // px.
            radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Reuses a bitmap of the same size from Glide's pool when one is free, else allocates
            // a new one.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the source pixels inside the rounded rectangle, which spans the
            // whole bitmap, so only the corners are cut.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
