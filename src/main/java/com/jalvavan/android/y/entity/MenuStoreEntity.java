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
            // A null field in e makes new String throw. The exception is printed, and that field
            // and the ones after it keep their previous values.
            this.id = new String(e.id);
            this.name = new String(e.name);
            this.icon = new String(e.icon);
            this.url = new String(e.url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
