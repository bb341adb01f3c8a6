/*
 * Sets up Glide's app-wide caches. It puts a disk cache of 100 MiB in a per-process folder under
 * the app's external cache directory, and raises the memory cache and bitmap pool to 1.2 times the
 * sizes Glide computes for the device. Glide calls applyOptions while it builds its instance. The
 * directory getter runs later, when the disk cache is first opened.
 */
package com.evrovex.android.mobile.seat;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

public class GlideConfiguration extends AppGlideModule {
    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        // The folder is resolved lazily through this getter, so no file work happens when Glide
        // only reads the options.
        DiskLruCacheFactory factory = new DiskLruCacheFactory(new DiskLruCacheFactory.CacheDirectoryGetter() {
            File fileDir;

            @Override
            public File getCacheDirectory() {
                // The getter may be reached from more than one thread, so the check is repeated
                // under the lock; only the first caller builds and assigns the folder.
                if (fileDir == null) {
                    synchronized (this) {
                        if (fileDir == null) {
                            // The process-type suffix gives each process its own folder, so
                            // separate processes do not write into one disk cache.
                            String name = "glidePicCache" + AppUtil.getCurrentProcessType();
                            File file = new File(context.getExternalCacheDir(), name);
                            if (!file.exists() || !file.isDirectory()) {
                                file.mkdirs();
                            }
                            fileDir = file;
                        }
                    }
                }
                return fileDir;
            }
        }, 1024 * 1024 * 100);
        // The size limit is 1024 * 1024 * 100 = 104,857,600 bytes.
        builder.setDiskCache(factory);

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defalutMemorySize = calculator.getMemoryCacheSize();
        int bitmapSize = calculator.getBitmapPoolSize();

        // 增大这两个size
        long newMemorySize = (long) (defalutMemorySize * 1.2);
        long newBitmapSize = (long) (bitmapSize * 1.2);
        MemoryCache memoryCache = new LruResourceCache(newMemorySize);
        BitmapPool bitmapPool = new LruBitmapPool(newBitmapSize);
        builder.setMemoryCache(memoryCache);
        builder.setBitmapPool(bitmapPool);
    }

    // 不解析清单文件中声明的 GlideModule
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading GlideModule entries from the manifest, so only
        // this module's options apply.
        return false;
    }
}
