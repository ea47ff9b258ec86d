/*
 * Wraps a list of Tip items together with the result code and error text inherited from
 * CommonEntity.
 */
package com.jalvavan.android.y.entity;

import java.util.List;

public class TipEntity extends CommonEntity {
    private List<Tip> tipList;

    public List<Tip> getTipList() {
        return tipList;
    }

    public void setTipList(List<Tip> tipList) {
        this.tipList = tipList;
    }
}
