/*
 * Dialog button handler whose click only dismisses the dialog, so nothing else happens on that
 * choice.
 */
package com.jalvavan.android.app.activity;

import android.app.Activity;
import android.content.DialogInterface;

public class UserDataCancelListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public UserDataCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
