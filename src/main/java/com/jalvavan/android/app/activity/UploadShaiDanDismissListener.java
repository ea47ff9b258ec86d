/*
 * When a popup closes, sets the activity window's alpha back to 1. The attributes are written back
 * with setAttributes, since editing the returned object alone does not update the window.
 */
package com.jalvavan.android.app.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class UploadShaiDanDismissListener implements PopupWindow.OnDismissListener {

    private final UploadShaiDanActivity activity;

    UploadShaiDanDismissListener(UploadShaiDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 1f;
        this.activity.getWindow().setAttributes(params);
    }

}
