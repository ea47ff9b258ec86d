/*
 * Maps a prize to the ActiveAndroid table "Prize". Model saves and loads only the fields marked
 * @Column; every other field lives only in memory and is filled from server answers. The getters
 * and setters hold no logic, so whatever fills the fields keeps need, remain and purchased
 * consistent with each other.
 */
package com.jalvavan.android.y.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * A prize as the server sends it and as a cart row (bet = the amount put in). picList comes from
 * the detail answer only and is not stored; nor are the fields of a user's record (status "0" under way,
 * "1" drawn and counting down, "2" announced; buyCount, the user's own shares; the winner and lucky time once
 * announced) and timeLeft, the ms until a drawn issue is announced.
 */
@Table(name = "Prize")
public class Prize extends Model {
    /**
     * A plain column, separate from the row id that ActiveAndroid's Model keeps for itself.
     */
    @Column(name = "piId")
    private String piId;
    @Column(name = "issue")
    private String issue;
    @Column(name = "name")
    private String name;
    @Column(name = "pic")
    private String pic;
    @Column(name = "bet")
    private int bet;
    @Column(name = "need")
    private int need;
    /**
     * PrizeGridAdapter shows this value as "剩余 N 人次" for a prize that is neither counting down nor
     * announced.
     */
    @Column(name = "remain")
    private int remain;
    @Column(name = "purchased")
    private int purchased;
    @Column(name = "purchaseBase")
    private int purchaseBase;

    private List<String> picList;
    /**
     * A String, because PrizeGridAdapter tests it with "2".equals(...), which would never match a
     * number.
     */
    private String status;
    /**
     * PrizeAdapter shows it as "参与了N人次" after the pronoun, for example "TA参与了5人次".
     */
    private int buyCount;
    private String winnerId;
    private String winnerName;
    /**
     * PrizeAdapter shows it after "幸运号码："; PrizeGridAdapter shows winnerName instead.
     */
    private String winnerCode;
    private String luckyTime;
    /**
     * In PrizeGridAdapter any value above 0 shows "即将揭晓" before status is looked at, so a value of
     * 0 or less falls through to the status checks.
     */
    private long timeLeft;

    public String getPiId() {
        return piId;
    }

    public void setPiId(String piId) {
        this.piId = piId;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getBet() {
        return bet;
    }

    public void setBet(int bet) {
        this.bet = bet;
    }

    public int getNeed() {
        return need;
    }

    public void setNeed(int need) {
        this.need = need;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public int getPurchaseBase() {
        return purchaseBase;
    }

    public void setPurchaseBase(int purchaseBase) {
        this.purchaseBase = purchaseBase;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(String winnerId) {
        this.winnerId = winnerId;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }

    public String getWinnerCode() {
        return winnerCode;
    }

    public void setWinnerCode(String winnerCode) {
        this.winnerCode = winnerCode;
    }

    public String getLuckyTime() {
        return luckyTime;
    }

    public void setLuckyTime(String luckyTime) {
        this.luckyTime = luckyTime;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }
}
