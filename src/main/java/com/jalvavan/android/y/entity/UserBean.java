/*
 * Holds a user's identifying strings and score figures as plain properties; LoginBean keeps one as
 * its stored user. No field is checked or derived here, so every value is exactly what was set.
 */
package com.jalvavan.android.y.entity;

public class UserBean extends BaseEntity {
    private String idCode;
    private String userName;
    private String userId;
    private String nickname;
    private String headurl;
    /**
     * A String, unlike remainScore and totalScore, so a caller has to parse it before doing any
     * arithmetic.
     */
    private String remain;
    /**
     * Two separate ints with no rule here tying one to the other.
     */
    private int remainScore;
    private int totalScore;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public int getRemainScore() {
        return remainScore;
    }

    public void setRemainScore(int remainScore) {
        this.remainScore = remainScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
