/*
 * Receives WeChat payment results and rebroadcasts them inside the app. Each intent, whether at
 * creation or re-delivered, goes to the WeChat API, which calls onReq or onResp. A pay response is
 * sent as an "action_weixinpay_finish" broadcast carrying the error code and message. The activity
 * then finishes on any response.
 */
package com.landaren.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalvavan.android.util.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI wxApi;
  private static Logger LOG = Logger.create(WXPayEntryActivity.class.getSimpleName());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    wxApi.handleIntent(getIntent(), this);
    LOG.info("onCreate.");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent current for the re-delivered intent.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
    LOG.debug("onReq, errCode = " + req);
  }

  @Override
  public void onResp(BaseResp resp) {
    LOG.debug("onResp : " + resp);
    LOG.debug("onResp, errCode = " + resp.errCode);

    // 5: WeChat pay response
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      // Receivers listen for this action; result_code carries the WeChat errCode.
      Intent it = new Intent("action_weixinpay_finish");
      it.putExtra("result_code", resp.errCode);
      it.putExtra("err_msg", resp.errStr);
      sendBroadcast(it);
    }
    finish();
  }
}
