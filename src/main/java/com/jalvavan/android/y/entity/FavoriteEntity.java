package com.jalvavan.android.y.entity;

import java.util.List;

/**
 * The current state of the cart's prizes, as sent back for the piIds asked about.
 */
public class FavoriteEntity extends CommonEntity {
    private List<Prize> prizeList;

    public List<Prize> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(List<Prize> prizeList) {
        this.prizeList = prizeList;
    }
}
