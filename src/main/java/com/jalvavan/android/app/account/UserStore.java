/*
 * Holds the user's profile and two login flags in the "user" preferences file. saveUser and
 * clearUser each write all profile fields in one commit. getUser and getLoginBean read the fields
 * back, with "" or 0 as defaults. Single-field setters and getters cover the name, nickname,
 * idCode and the flags. UserLogout relies on clearUser leaving both flags alone and resets them
 * itself.
 */
package com.jalvavan.android.app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvavan.android.y.entity.LoginBean;
import com.jalvavan.android.y.entity.UserBean;

/**
 * 用于保存用户信息
 */
public class UserStore {
    private final static String prefsName="user";
    private final static String idCodeKey="idCode";
    private final static String userNameKey="userName";
    private final static String userIdKey="userId";
    private final static String nicknameKey="nickname";
    private final static String headurlKey="headurl";
    private final static String remainKey="remain";
    private final static String remainScoreKey="remainScore";
    private final static String totalScoreKey="totalScore";
    private static final String loginKey="login";
    /**
     * The stored key text is used exactly as spelled here; changing it would leave flags saved
     * under the old text unread.
     */
    private static final String thirdLoginKey = "isThridLogin";

    /**
     * One editor and one commit cover all eight profile fields, so they change together. The login
     * flags are not part of this write.
     */
    public static void saveUser(Context context,UserBean userBean){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putString(idCodeKey,userBean.getIdCode());
        editor.putString(userNameKey,userBean.getUserName());
        editor.putString(userIdKey,userBean.getUserId());
        editor.putString(nicknameKey,userBean.getNickname());
        editor.putString(headurlKey,userBean.getHeadurl());
        editor.putString(remainKey,userBean.getRemain());
        editor.putInt(remainScoreKey,userBean.getRemainScore());
        editor.putInt(totalScoreKey,userBean.getTotalScore());
        editor.commit();
    }

    /**
     * Missing entries come back as "" or 0, so a UserBean is always returned, even when nothing
     * was ever saved.
     */
    public static UserBean getUser(Context context){
        UserBean userBean = new UserBean();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        userBean.setIdCode(prefs.getString(idCodeKey,""));
        userBean.setUserName(prefs.getString(userNameKey,""));
        userBean.setUserId(prefs.getString(userIdKey,""));
        userBean.setNickname(prefs.getString(nicknameKey, ""));
        userBean.setHeadurl(prefs.getString(headurlKey,""));
        userBean.setRemain(prefs.getString(remainKey,""));
        userBean.setRemainScore(prefs.getInt(remainScoreKey,0));
        userBean.setTotalScore(prefs.getInt(totalScoreKey,0));
        return userBean;
    }

    /**
     * Writes "" and 0 instead of removing the keys, so getUser afterwards returns the same values
     * as for a user never saved.
     */
    public static void clearUser(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putString(idCodeKey,"");
        editor.putString(userNameKey,"");
        editor.putString(userIdKey,"");
        editor.putString(nicknameKey,"");
        editor.putString(headurlKey,"");
        editor.putString(remainKey,"");
        editor.putInt(remainScoreKey, 0);
        editor.putInt(totalScoreKey,0);
        editor.commit();
    }

    /**
     * Stored apart from the profile; isLoggedIn does not read this flag.
     */
    public static void setLogin(Context context,boolean isLogin){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putBoolean(loginKey, isLogin);
        editor.commit();
    }
    public static void setThirdLogin(Context context,boolean isThirdLogin){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putBoolean(thirdLoginKey, isThirdLogin);
        editor.commit();
    }
    /**
     * UserLogout calls this after clearUser to put back the name it kept.
     */
    public static void setUserName(Context context,String userName){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putString(userNameKey,userName);
        editor.commit();
    }
    public static void setNickname(Context context,String nickname){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putString(nicknameKey,nickname);
        editor.commit();
    }

    /**
     * Combines getUser with the two flags, each defaulting to false when never set.
     */
    public static LoginBean getLoginBean(Context context){
        SharedPreferences prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        UserBean userBean = getUser(context);
        LoginBean loginBean = new LoginBean();
        loginBean.setUser(userBean);
        loginBean.setIsLogin(prefs.getBoolean(loginKey,false));
        loginBean.setIsThirdLogin(prefs.getBoolean(thirdLoginKey,false));
        return loginBean;
    }

    public static String getUserName(Context context){
        return getStoredString(context,userNameKey);
    }

    public static String getNickname(Context context){
        return getStoredString(context, nicknameKey);
    }
    /**
     * Logged in here means a non-empty stored idCode, independent of the flag set by setLogin.
     * After clearUser this returns false.
     */
    public static boolean isLoggedIn(Context context){
        String idCode = getIdCode(context);
        return !TextUtils.isEmpty(idCode);
    }

    public static String getIdCode(Context context) {
        return getStoredString(context,idCodeKey);
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isThirdLogin(Context context) {
        return getStoredBoolean(context,thirdLoginKey);
    }

    public static String getRemain(Context context) {
        return getStoredString(context,remainKey);
    }

    public static String getUserId(Context context) {
        return getStoredString(context,userIdKey);
    }

    /**
     * This helper and getStoredBoolean below open the same "user" file as the public methods.
     */
    private static String getStoredString(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key,"");
    }
    private static boolean getStoredBoolean(Context context,String key){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key,false);
    }
}
