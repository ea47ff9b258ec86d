/*
 * Sets up Fresco's main disk cache in the app's image cache folder, and offers clearing and size
 * reporting for that cache. init must run first, because the other methods go through Fresco's
 * static pipeline, which exists only after Fresco.initialize.
 */
package com.jalvavan.android.util;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

/**
 * 进行图片加载缓存策略的设置。
 */
public class FrescoCache {
    public static void init(Context context){
        File cacheDir = ImageCacheDir.getCacheDir(context);
        // The cache lives in <cache dir>/imgCache, where the cache dir comes from
        // ImageCacheDir.getCacheDir. It is capped at 40 MB normally, 10 MB when disk space is low
        // and 2 MB when it is very low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(cacheDir)
                .setBaseDirectoryName(ImageCacheDir.imgCacheDirName)
                //这些数据可以根据项目来随时调整
                .setMaxCacheSize(40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                .build();

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig).build();

        Fresco.initialize(context,imagePipelineConfig);
    }

    /**
     * Empties the disk cache first, then the pipeline's caches, which include the in-memory ones.
     */
    public static void clearCache(){
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().clearAll();
        Fresco.getImagePipeline().clearCaches();
    }
    /**
     * Size of the main disk cache in bytes.
     */
    public static long getCacheSize(){
        return  Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize();
    }
    /**
     * Formatted with SizeFormatter, so 1536 bytes reads "1.50 KB".
     */
    public static String getCacheSizeText(){
        return SizeFormatter.formatSize(getCacheSize());
    }
}
