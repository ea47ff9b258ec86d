/*
 * Runs after the congratulation dialog closes by any route and pushes the latest new-win count
 * onto the win-record row's badge.
 */
package com.jalvavan.android.app.web;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MineFragment fragment;

    DialogDismissListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.updateWinBadge();
    }
}
