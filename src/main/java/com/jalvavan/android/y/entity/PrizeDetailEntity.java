/*
 * Wraps a single Prize together with the result code and error text it inherits from CommonEntity.
 */
package com.jalvavan.android.y.entity;

public class PrizeDetailEntity extends CommonEntity {
    private Prize prize;

    public Prize getPrize() {
        return prize;
    }

    public void setPrize(Prize prize) {
        this.prize = prize;
    }
}
