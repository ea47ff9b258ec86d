/*
 * Carries title, content, url and icon strings along with the result code and error inherited from
 * CommonEntity, and has no logic of its own.
 */
package com.jalvavan.android.y.entity;

public class ShareEntity extends CommonEntity {
    private String title;
    private String content;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
