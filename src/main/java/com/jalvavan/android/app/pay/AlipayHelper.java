/*
 * pay builds an order string from the settings PayRequest stored, signs it with SHA1WithRSA using
 * the PKCS8 private key, and appends the sign and sign_type fields. The Alipay PayTask then runs
 * on a new thread, not on the caller's thread. Its raw result string reaches the given handler as
 * a message with what 0, where PayResult can parse it.
 */
package com.jalvavan.android.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.y.entity.AliPayNameEntity;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付：订单信息由服务器下发的配置拼成，在后台线程调用支付，结果以 what=0 发给handler
 */
public class AlipayHelper {
    private static Logger logger = Logger.create(AlipayHelper.class.getSimpleName());
    // 商户私钥，pkcs8格式
    private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    public static void pay(String userId, String url, String multiplying, String amount,
            final Activity activity, final Handler handler) {
        String orderInfo = getOrderInfo(activity, userId, url, multiplying, amount);
        String sign = sign(orderInfo);
        final String payInfo;
        // If sign returns null, payInfo is the order string without sign fields.
        if (sign != null) {
            payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        } else {
            payInfo = orderInfo;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                // The message is handled on the handler's own thread, so the caller should build
                // the handler on the thread that needs the result.
                handler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    private static String getOrderInfo(Activity activity, String userId, String url,
            String multiplying, String amount) {
        // With no stored config, a new AliPayNameEntity supplies partner, seller and notify url
        // through its getters.
        AliPayNameEntity config = SettingStore.getAlipayConfig(activity);
        if (config == null) {
            config = new AliPayNameEntity();
        }
        // Every value is wrapped in double quotes and joined with '&'. sign covers exactly this
        // finished string, so any field must be added here, before signing.
        String orderInfo = "partner=\"" + config.getPartner() + "\"";
        orderInfo += "&seller_id=\"" + config.getSeller() + "\"";
        orderInfo += "&out_trade_no=\"" + getOutTradeNo(userId) + "\"";
        orderInfo += "&subject=\"" + SettingStore.getAlipaySubject(activity) + "\"";
        orderInfo += "&body=\"" + SettingStore.getAlipayContent(activity) + "\"";
        orderInfo += "&total_fee=\"" + amount + "\"";
        orderInfo += "&notify_url=\"" + config.getNotifyUrl() + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        // extra_common_param is added only when multiplying is non-empty, and an empty url falls
        // back to a fixed return_url.
        if (!TextUtils.isEmpty(multiplying)) {
            orderInfo += "&extra_common_param=\"" + multiplying + "\"";
        }
        orderInfo += "&return_url=\"" + (TextUtils.isEmpty(url) ? "m.alipay.com" : url) + "\"";
        return orderInfo;
    }

    /**
     * 用户id加时间和随机数
     */
    private static String getOutTradeNo(String userId) {
        // The time part is ten digits (month, day, hour, minute, second) and the random suffix is
        // 0 to 999 with no padding. For example, userId 42, time digits T and random 7 give
        // "42_T7".
        String time = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        return userId + "_" + time + new Random().nextInt(1000);
    }

    private static String sign(String content) {
        try {
            // Base64 is this package's own class, whose decode returns null on malformed input.
            // The resulting exception is caught below, and sign returns null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // The signature is URL-encoded because base64 output can contain '+', '/' and '=',
            // which would clash inside this query-style string.
            return URLEncoder.encode(Base64.encode(signature.sign()), "UTF-8");
        } catch (Exception e) {
            logger.warn("sign failed : " + e.getMessage());
            return null;
        }
    }
}
