/*
 * Keeps a menu list as one JSON array string under a single key in the "menustore" preferences
 * file. saveMenus serializes the whole list and overwrites what was stored before. getMenus parses
 * it back and never returns null: it gives an empty list when nothing is stored or when the text
 * can't be parsed.
 */
package com.jalvavan.android.app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.y.entity.MenuStoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存菜单数据的存储类
 */
public class MenuStore {
    private final static String prefsName="menustore";
    private final static String totalDataKey = "totaldata";
    /**
     * Returns "" when the key has never been written, which getMenus treats as no data.
     */
    private static String getStoredString(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key,"");
    }
    private static void putStoredString(Context context,String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }


    /**
     * Two paths lead to an empty list. Empty stored text skips parsing, and a parse exception is
     * caught and falls through to the null check below.
     */
    public static List<MenuStoreEntity> getMenus(Context context) {
        List<MenuStoreEntity> menuEntityList = null;
        try {
            String menusJsonStr = getStoredString(context, totalDataKey);

            if (!TextUtils.isEmpty(menusJsonStr)) {
                menuEntityList = JSON.parseArray(menusJsonStr, MenuStoreEntity.class);
            }

            if (menuEntityList != null) {
                return menuEntityList;
            } else {
                return new ArrayList<>();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(null == menuEntityList){
            menuEntityList = new ArrayList<>();
        }
        return menuEntityList;
    }

    public static void saveMenus(Context context, List<MenuStoreEntity> menuEntityList) {
        try {
            // The list replaces the stored array as a whole; nothing is merged with earlier data.
            String jsonStr = JSON.toJSONString(menuEntityList);
            putStoredString(context, totalDataKey, jsonStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
