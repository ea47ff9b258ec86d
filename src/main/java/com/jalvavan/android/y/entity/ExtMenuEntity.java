/*
 * Extends CommonEntity with a data list of ExtMenu entries; the setter stores the given list
 * itself, not a copy.
 */
package com.jalvavan.android.y.entity;

import java.util.List;

public class ExtMenuEntity extends CommonEntity {
    private List<ExtMenu> data;

    public List<ExtMenu> getData() {
        return data;
    }

    public void setData(List<ExtMenu> data) {
        this.data = data;
    }
}
