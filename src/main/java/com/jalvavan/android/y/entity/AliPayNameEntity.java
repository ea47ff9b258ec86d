package com.jalvavan.android.y.entity;

/**
 * Alipay account settings sent by the server and kept as JSON in SettingStore.
 */
public class AliPayNameEntity extends BaseEntity {
    private String partner;
    private String seller;
    private String notifyUrl;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
