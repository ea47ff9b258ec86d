/*
 * Confirms a head image change. The click dismisses the dialog, then asks UserDataActivity to
 * upload the name and file captured when the listener was built.
 */
package com.jalvavan.android.app.activity;

import android.content.DialogInterface;

import java.io.File;

class UserDataConfirmListener implements DialogInterface.OnClickListener {

    private final UserDataActivity activity;
    private final String name;
    private final File file;

    UserDataConfirmListener(UserDataActivity activity, String name, File file) {
        this.activity = activity;
        this.name = name;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.uploadHeadImage(this.name, this.file);
    }

}
