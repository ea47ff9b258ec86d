/*
 * Handles the response to MineFragment's tips POST. It clears the fragment's in-flight flag on
 * both failure and success, parses the JSON body into a TipEntity, and forwards it to handleTips
 * only when its result field equals 1.
 */
package com.jalvavan.android.app.web;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.y.entity.TipEntity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class TipsRequestCallback extends RequestCallBack<String> {
    final MineFragment fragment;

    TipsRequestCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        MineFragment.logger.info(msg);
        fragment.tipsRequested = false;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // The flag is cleared before parsing, so a malformed body cannot block later requests.
        fragment.tipsRequested = false;
        MineFragment.logger.info(responseInfo.result);
        // Parse errors and exceptions thrown by handleTips are caught and printed, and the screen
        // stays unchanged.
        try {
            TipEntity entity = JSON.parseObject(responseInfo.result, TipEntity.class);
            if (entity != null) {
                if (entity.getResult() == 1) {
                    fragment.handleTips(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
