/*
 * Picks the app's cache folder for images and builds file paths inside it. getCacheDir prefers
 * external cache storage and falls back to internal cache. It creates the folder and a .nomedia
 * marker on every call. The create methods build timestamped File paths in that folder or its
 * thumbCache subfolder without creating the files.
 */
package com.jalvavan.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 得到是放置地址的路径
 */
public class ImageCacheDir {

    /**
     * Subfolder name FrescoCache uses for its disk cache.
     */
    public static final String imgCacheDirName = "imgCache";
    public final static String thumbCacheDirName = "thumbCache";

    /**
     * 获取缓存文件目录
     */
    public static File getCacheDir(Context context) {
        File mediaStorageDir = null;
        // External cache is used only when storage is mounted and the folder exists; otherwise the
        // internal cache folder is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            mediaStorageDir = context.getExternalCacheDir();
        }
        if(mediaStorageDir == null || !mediaStorageDir.exists()){
            mediaStorageDir = context.getCacheDir();
        }
        // The result is ignored; mkdirs returns false when the folder already exists.
        mediaStorageDir.mkdirs();

        //每个文件夹如果不要在首页看见的话，最好事先在当前目录里建立一个空的文件
        File file = new File(mediaStorageDir, ".nomedia");
        // The .nomedia file asks media scanners to skip this folder. createNewFile does nothing if
        // the file exists, and an IOException is ignored, so the folder is still returned.
        try {
            file.createNewFile();
        }catch (IOException e){

        }
        return mediaStorageDir;
    }

    /**
     * 返回缩略图下的文件地址
     */
    private static File getThumbDir(Context context){
        File thumbDir = new File(getCacheDir(context),thumbCacheDirName);
        thumbDir.mkdirs();
        return thumbDir;
    }

    /**
     * 缩略图文件的名字
     */
    public static File createThumbFile(Context context) {
        // Two calls within the same millisecond get the same file name.
        File thumbDir = getThumbDir(context);
        String filename = "img_"
                + System.currentTimeMillis() + ".jpg";
        // Only a path is returned; the file comes into being when a caller writes to it.
        return new File(thumbDir, filename);
    }

    /**
     * 缓存目录下的图片文件
     */
    public static File createCacheImageFile(Context context) {
        File cacheDir = getCacheDir(context);
        String filename = "img_"
                + System.currentTimeMillis() + ".jpg";
        return new File(cacheDir, filename);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String filePath){
        // A null path makes the File constructor throw, which is caught and reported as false.
        boolean isExist = false;
        try {
            File file = new File(filePath);
            isExist = file.exists();
        }catch (Exception e){
            e.printStackTrace();
        }
        return isExist;
    }

    public static void deleteFile(File file){
        try {
            // The boolean from delete is dropped, so a failed delete goes unnoticed.
            file.delete(); //删除图片。
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
