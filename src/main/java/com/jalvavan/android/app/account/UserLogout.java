/*
 * Clears the saved user on logout, keeping the login name only for accounts whose third-party flag
 * is not set.
 */
package com.jalvavan.android.app.account;

import android.content.Context;

/**
 * 退出登陆的时候，要做清除用户信息的操作
 */
public class UserLogout {
    public static void logout(Context context){
        //清除用户信息，非第三方登录时保留用户名
        boolean isThirdLogin = UserStore.isThirdLogin(context);
        String userName = "";
        // The name must be read before clearUser, which blanks it. For third-party logins it stays
        // "", so the stored name ends up empty.
        if(!isThirdLogin){
            userName = UserStore.getUserName(context);
        }

        UserStore.clearUser(context);
        UserStore.setUserName(context, userName);
        // clearUser does not touch the two login flags, so they are reset here.
        UserStore.setLogin(context, false);
        UserStore.setThirdLogin(context, false);
    }


}
