/*
 * When a popup closes, sets the given activity's window alpha back to 1. The attributes are
 * written back with setAttributes, since editing the returned object alone does not update the
 * window.
 */
package com.jalvavan.android.app.activity;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class UserDataDismissListener implements PopupWindow.OnDismissListener {

    private final Activity activity;

    public UserDataDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 1f;
        this.activity.getWindow().setAttributes(params);
    }

}
