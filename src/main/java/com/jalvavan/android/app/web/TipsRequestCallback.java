package com.jalvavan.android.app.web;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.y.entity.TipEntity;

class TipsRequestCallback extends com.b.a.e.a.d<String> {
    final MineFragment fragment;

    TipsRequestCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.b.a.d.c_2 error, String msg) {
        fragment.logger.info(msg);
        fragment.tipsRequested = false;
    }

    @Override
    public void a(com.b.a.e.e<String> responseInfo) {
        // Cleared before parsing, so a malformed body still allows the next request. Parse errors
        // are caught and printed, and only result 1 reaches the fragment.
        fragment.tipsRequested = false;
        fragment.logger.info(responseInfo.a);
        try {
            TipEntity entity = JSON.parseObject(responseInfo.a, TipEntity.class);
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
