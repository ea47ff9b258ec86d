/*
 * Caches server settings as separate string entries in the "settingstore" preferences file, with
 * one getter and setter pair per key. Every getter returns "" for a key that was never written.
 * putValue writes any key into the same file. getAlipayConfig reads the JSON text stored under the
 * public alipayConfigKey and parses it into an AliPayNameEntity through getStoredObject.
 */
package com.jalvavan.android.app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.y.entity.AliPayNameEntity;

/**
 * 保存服务器设置的缓存的地方
 */
public class SettingStore {
    private final static String prefsName="settingstore";
    private final static String urlKey="url";
    private final static String timeKey="time";
    private final static String localBgKey="localbg";
    private final static String alipaySubjectKey="alipay_subject";
    private final static String alipayContentKey="alipay_content";
    /**
     * Public so callers can pass it to putValue; getAlipayConfig parses whatever JSON was stored
     * under this key.
     */
    public final static String alipayConfigKey="alipay_config";
    private static String getStoredString(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key,"");
    }
    private static void putStoredString(Context context,String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        // commit blocks until the write is done, and its success flag is dropped.
        editor.commit();
    }

    public static String getUrl(Context context){
       return getStoredString(context,urlKey);
    }
    public static void setUrl(Context context,String url){
        putStoredString(context,urlKey,url);
    }


    public static String getTime(Context context){
        return getStoredString(context,timeKey);
    }
    public static void setTime(Context context,String time){
        putStoredString(context,timeKey,time);
    }


    public static String getLocalBg(Context context){
        return getStoredString(context,localBgKey);
    }
    public static void setLocalBg(Context context, String url){
        putStoredString(context,localBgKey,url);
    }

    public static String getAlipaySubject(Context context){
        return getStoredString(context,alipaySubjectKey);
    }
    public static void setAlipaySubject(Context context,String subject){
        putStoredString(context,alipaySubjectKey,subject);
    }

    public static String getAlipayContent(Context context){
        return getStoredString(context,alipayContentKey);
    }
    public static void setAlipayContent(Context context,String content){
        putStoredString(context,alipayContentKey,content);
    }

    /**
     * Writes to the same preferences file as the named setters, so passing one of their key
     * strings, such as "url", overwrites that setting.
     */
    public static void putValue(Context context, String key, String value){
        putStoredString(context,key,value);
    }

    /**
     * Returns null when nothing is stored under alipayConfigKey or when the text is not valid JSON
     * for AliPayNameEntity.
     */
    public static AliPayNameEntity getAlipayConfig(Context context) {
        return getStoredObject(context,alipayConfigKey,AliPayNameEntity.class);
    }

    /**
     * Parse failures are printed and swallowed, so a caller can't tell bad JSON from a missing
     * entry: both give null.
     */
    private static <T extends Object> T getStoredObject(Context context, String key, Class<T> tClass){
        T bean = null;
        String beanJsonStr= SettingStore.getStoredString(context,key);
        if(!TextUtils.isEmpty(beanJsonStr)){
            try {
                bean = JSON.parseObject(beanJsonStr,tClass);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bean;
    }
}
