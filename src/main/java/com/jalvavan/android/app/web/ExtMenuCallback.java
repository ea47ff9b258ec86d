/*
 * Receives the result of the server menu request and hands the menu list to MineFragment, which
 * rebuilds its rows from it.
 */
package com.jalvavan.android.app.web;

import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.y.entity.ExtMenuEntity;

class ExtMenuCallback implements ResultListener {
    final MineFragment fragment;

    ExtMenuCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 回调函数。
     *
     * @param resultCode 结果码
     * @param value      结果值
     */
    @Override
    public void onResult(int resultCode, Object value) {
        // Only a success code carrying an ExtMenuEntity updates the list; any other result leaves
        // the current rows as they are, and status updates are ignored.
        if (resultCode == CODE_OK && value instanceof ExtMenuEntity) {
            ExtMenuEntity extMenuEntity = (ExtMenuEntity) value;
            fragment.applyExtMenus(extMenuEntity.getData());
        }
    }

    /**
     * 状态回调函数。
     *
     * @param status 状态码
     */
    @Override
    public void onStatus(int status) {

    }
}
