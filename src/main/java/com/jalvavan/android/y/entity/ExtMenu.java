/*
 * Holds one extra menu entry as four plain strings: id, name, icon and url. The getters and
 * setters hold no logic, so a field set directly reads the same as one set through them.
 */
package com.jalvavan.android.y.entity;

/**
 * Fields are package-visible so MenuStoreEntity can copy them directly.
 */
public class ExtMenu extends BaseEntity {
    String id;
    String name;
    String icon;
    String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
