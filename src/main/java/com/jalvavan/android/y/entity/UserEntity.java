/*
 * Extends CommonEntity with failTimes, kept as a String, and a UserBean user; both use plain
 * getters and setters with no checks.
 */
package com.jalvavan.android.y.entity;

public class UserEntity extends CommonEntity {
    private String failTimes;
    private UserBean user;

    public String getFailTimes() {
        return failTimes;
    }

    public void setFailTimes(String failTimes) {
        this.failTimes = failTimes;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
