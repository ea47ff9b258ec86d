package com.jalvavan.android.app.activity;

import android.content.DialogInterface;

class UserDataCancelListener implements DialogInterface.OnClickListener {

    private final UserDataActivity activity;

    UserDataCancelListener(UserDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no other state changes.
        dialog.dismiss();
    }

}
