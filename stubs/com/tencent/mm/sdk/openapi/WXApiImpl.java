// Stand-in for the old WeChat SDK (not served by any registry): answers a PayReq as WeChat does, by starting
// the app's "<registered package>.wxapi.WXPayEntryActivity" (the one the manifest declares) with the response in
// the intent; handleIntent reads it back.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {
	private static final String EXTRA_TYPE = "wx_command_type";
	private static final String EXTRA_ERR_CODE = "wx_err_code";
	private static final String EXTRA_ERR_STR = "wx_err_str";
	private static final String EXTRA_TRANSACTION = "wx_transaction";
	private static final String EXTRA_PREPAY_ID = "wx_prepay_id";

	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		// In this stub the answer comes from WXAPIFactory's test value, and the entry activity is
		// started directly with no WeChat app involved; the real SDK hands the request to WeChat
		// and gets the result back from it.
		int errCode = WXAPIFactory.takePayAnswer();
		Log.d("WXApi", "pay " + appId + " prepayId " + ((PayReq) req).prepayId + " -> " + errCode);
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), entryActivity());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
		context.startActivity(intent);
		return true;
	}

	/** The declared activity that WeChat answers: a "wxapi.WXPayEntryActivity" in any package of the app. */
	private String entryActivity() {
		try {
			for (android.content.pm.ActivityInfo info : context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (info.name.endsWith(".wxapi.WXPayEntryActivity")) {
					return info.name;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("WXApi", e);
		}
		return context.getPackageName() + ".wxapi.WXPayEntryActivity";
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Only pay responses built by sendReq are recognised here, and any other intent gives
		// false; the real SDK also reads other request and response types.
		if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WXAPIFactory.PAY_CANCELLED);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
		handler.onResp(resp);
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
