/*
 * A Serializable holder for a list of AppStartDataItem under bglist, which stays null until it is
 * set.
 */
package com.jalvavan.android.y.entity;

import java.io.Serializable;
import java.util.List;

public class AppStartData implements Serializable {

    private List<AppStartDataItem> bglist;

    public List<AppStartDataItem> getBglist() {
        return bglist;
    }

    public void setBglist(List<AppStartDataItem> bglist) {
        this.bglist = bglist;
    }
}
