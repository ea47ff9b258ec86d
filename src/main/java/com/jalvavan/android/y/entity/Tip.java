/*
 * A bean with two String fields, tipType and newNum, the count also kept as a String; it is
 * serializable through BaseEntity.
 */
package com.jalvavan.android.y.entity;

public class Tip extends BaseEntity {
    private String tipType;
    private String newNum;

    public String getTipType() {

        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public String getNewNum() {
        return newNum;
    }

    public void setNewNum(String newNum) {
        this.newNum = newNum;
    }
}
