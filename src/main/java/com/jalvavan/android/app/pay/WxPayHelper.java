/*
 * Wraps the WeChat SDK API for one activity. register registers APP_ID with WeChat and should be
 * called before pay. pay copies the server-issued prepay fields into a PayReq and sends it.
 */
package com.jalvavan.android.app.pay;

import android.app.Activity;

import com.jalvavan.android.util.Logger;
import com.jalvavan.android.y.entity.WxPayEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WxPayHelper {
    private static Logger logger = Logger.create(WxPayHelper.class.getSimpleName());
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    public WxPayHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
    }

    public void register() {
        api.registerApp(APP_ID);
    }

    public void pay(WxPayEntity entity) {
        PayReq req = new PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.packageValue = entity.getPackageValue();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        // The sign comes unchanged from the server entity and is not computed here, so every
        // copied field must match what the server signed.
        req.sign = entity.getSign();
        logger.info("sendReq : " + req.prepayId);
        api.sendReq(req);
    }
}
