/*
 * Pairs a stored UserBean with two booleans that say whether a login and a third-party login are
 * in effect. Plain getters and setters, with no rule tying the flags to each other or to the user.
 */
package com.jalvavan.android.y.entity;

/**
 * The stored user together with the login and third-party login flags.
 */
public class LoginBean extends BaseEntity {
    private UserBean user;
    private boolean isLogin;
    private boolean isThirdLogin;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean getIsThirdLogin() {
        return isThirdLogin;
    }

    public void setIsThirdLogin(boolean isThirdLogin) {
        this.isThirdLogin = isThirdLogin;
    }
}
