/*
 * Measures file or folder sizes and renders them as numbers or text. getSizeIn and getSizeText
 * read plain files through fileSize and sum folders recursively through dirSize. getSizeIn then
 * converts the total to a chosen unit with convertSize, and getSizeText picks the unit with
 * formatSize. Any exception while measuring leaves the total at 0.
 */
package com.jalvavan.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SizeFormatter {
    /**
     * Unit codes for getSizeIn; any other value yields 0.
     */
    public static final int unitB = 1;
    public static final int unitKB = 2;
    public static final int unitMB = 3;
    public static final int unitGB = 4;

    /**
     * 取得固定的单位的文件大小，
     */
    public static double getSizeIn(String filePath, int UNIT) {
        // A missing path gives 0. For example, a 1536-byte file with unitKB returns 1.5.
        long totalSize = 0;
        try {
            File file = new File(filePath);
            if (file.isDirectory()){
                totalSize = dirSize(file);
            }
            else if (file.exists()){
                totalSize = fileSize(file);
            }

        }catch (Exception e ) {
            e.printStackTrace();
        }
        return convertSize(totalSize,UNIT);
    }
    /**
     * 取得合适量级的文字表达的大小
     *
     */
    public static String getSizeText(String filePath){
        // A missing path reads "0 B".
        long totalSize = 0;
        try {
            File file = new File(filePath);
            if (file.exists()){
                if (file.isDirectory()){
                    totalSize = dirSize(file);
                }
                else{
                    totalSize = fileSize(file);
                }
            }
        }catch (Exception e ) {
            e.printStackTrace();
        }
        return formatSize(totalSize);
    }

    /**
     * 单个文件的大小
     */
    private static  long fileSize(File file) throws Exception {
        // The stream's channel gives the file length as a long, also past 2 GB.
        long size = 0;

        // A missing file is created empty here as a side effect, and it counts as 0.
        if (file.exists()) {
            FileInputStream fis;
            fis = new FileInputStream(file);
            try {
                size = fis.getChannel().size();
            } finally {
                fis.close();
            }
        }
        else {
            file.createNewFile();

        }
        return size;
    }
    /**
     * 文件夹的大小
     */
    private static long dirSize(File dir) throws Exception {
        long dirSize = 0;
        // listFiles returns null for an unreadable folder. The resulting exception reaches the
        // caller's catch, and the whole total stays 0.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirSize += dirSize(files[i]);
            } else {
                dirSize += fileSize(files[i]);
            }
        }
        return dirSize;
    }
    /**
     * 定义大小的格式
     */
    public static String formatSize(long size) {
        // Picks the unit that keeps the value at 1 or above, up to GB, with two decimals. For
        // example, 512 gives "512.00 B", 1536 gives "1.50 KB" and 3 * 1024 * 1024 gives "3.00 MB".
        // Zero and negative sizes give "0 B".
        String unit = "B";
        String formatedSize;
        // Uses the default locale, so the decimal separator may be a comma; this text is meant for
        // display only.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size>0){
            if (size < 1024){
                formatedSize = df.format((double)size);
                unit = "B";
            }
            else if(size < 1024*1024){
                formatedSize = df.format((double)size/1024);
                unit = "KB";
            }
            else if(size < 1024*1024*1024){
                formatedSize = df.format((double)size/(1024*1024));
                unit = "MB";
            }
            else{
                formatedSize = df.format((double)size/(1024*1024*1024));
                unit = "GB";
            }
            return formatedSize+" "+unit;
        }

        return "0 B";

    }
    /**
     * 带单位换算的大小
     */
    private static double convertSize(long size, int UNIT) {
        //保留两位小数点，用点作小数点，Double.valueOf才能读回
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Small results round to zero. For example, 1536 bytes in unitMB is about 0.00146, which
        // formats as ".00" and reads back as 0.0.
        double convertedSize = 0;
        switch (UNIT) {
            case unitB:{
                convertedSize = Double.valueOf(df.format(size));
                break;
            }
            case unitKB:{
                convertedSize = Double.valueOf(df.format((double)size/1024));
                break;
            }
            case unitMB:{
                convertedSize = Double.valueOf(df.format((double)size/(1024*1024)));
                break;
            }
            case unitGB:{
                convertedSize = Double.valueOf(df.format((double)size/(1024*1024*1024)));
                break;
            }

        }
        return convertedSize;
    }


}
