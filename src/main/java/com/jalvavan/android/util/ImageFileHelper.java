/*
 * Copies files and builds timestamped image paths in an image/image_selector folder under the
 * external cache. getImageDir makes sure that folder exists as a directory, and createImageFile
 * names new files inside it. getExternalCacheDir supplies the base path, falling back to a path
 * built under external storage.
 */
package com.jalvavan.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileHelper {

    /**
     * Overwrites newFile and copies through a 1 KB buffer. Returns false when opening or reading
     * fails, including when the original is missing, and true once both streams close without
     * error.
     */
    public static boolean copyFile(File original, File newFile){
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        boolean res = false;

        try {
            bis = new BufferedInputStream(new FileInputStream(original));
            bos = new BufferedOutputStream(new FileOutputStream(newFile, false));

            byte[] buf = new byte[1024];

            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            // The finally block still runs after this return and closes the streams. Its
            // assignment to res does not change the false already being returned.
            return false;
        } finally {
            try {
                if ( bis != null){
                    bis.close();
                }

                if ( bos != null ){
                    bos.close();
                }

                res = true;
            } catch (IOException e1) {
                res = false;
            }
        }

        return res;
    }


    /**
     * The extension must carry its own dot: ".jpg" gives img_<millis>.jpg, while "jpg" gives
     * img_<millis>jpg.
     */
    public static File createImageFile(Context context, String extension){
        return newFileAt(context, "img_" + System.currentTimeMillis(), extension);
    }

    private static File newFileAt(Context context, String filename, String extension) {
        String localPath = getImageDir(context).getPath() + File.separator + filename + extension;
        return new File(localPath);
    }

    /**
     * Get image directory
     */
    public static File getImageDir(Context context) {
        File imgDir = null;
        File exDir = getExternalCacheDir(context);
        if (exDir != null) {
            String cameraPath = exDir.getPath() + "/image/image_selector";
            imgDir = new File(cameraPath);
            // A regular file at this path would block mkdirs, so it is deleted first.
            if (imgDir.exists() && imgDir.isFile()) {
                imgDir.delete();
            }
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }
        } else {
            imgDir = new File("/Android/data/" + context.getPackageName()
                    + "/cache/image");
        }
        return imgDir;
    }

    public static File getExternalCacheDir(Context context) {
        File exDir = context.getExternalCacheDir();
        // The fallback path is only built here, not created.
        if (exDir == null) {
            exDir = new File(Environment.getExternalStorageDirectory().getPath()
                    + ("/Android/data/" + context.getPackageName() +"/cache"));
        }
        return exDir;
    }



}
