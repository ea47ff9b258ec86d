/*
 * Dismisses the congratulation dialog when its close view is tapped; the dismissal then fires the
 * dialog's dismiss listener, which refreshes the win badge.
 */
package com.jalvavan.android.app.web;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final MineFragment fragment;
    final AlertDialog dialog;

    CloseDialogListener(MineFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
