package com.jalvavan.android.app.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class UserDataDismissListener implements PopupWindow.OnDismissListener {

    private final UserDataActivity activity;

    UserDataDismissListener(UserDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // This restores window alpha to 1 when the popup closes. Changing params alone has no
        // effect without setAttributes.
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 1f;
        this.activity.getWindow().setAttributes(params);
    }

}
