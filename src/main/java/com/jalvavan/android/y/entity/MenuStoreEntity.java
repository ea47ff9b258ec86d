package com.jalvavan.android.y.entity;

public class MenuStoreEntity extends ExtMenu {
    private boolean dirty;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void CopyFromExtMenu(ExtMenu e) {
        try {
            // Strings are immutable: each field is copied as it is, a null one as null.
            this.id = e.id;
            this.name = e.name;
            this.icon = e.icon;
            this.url = e.url;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
