/*
 * Turns web-page links under one app URL prefix into native actions, chosen by the last path
 * segment. These are adding a prize to the local cart, switching the main tab, and opening single
 * pay, photo upload or the promotion center. Query parameters supply the data for each action. Any
 * URL with the prefix is reported as handled, even with an unknown action or a detached fragment,
 * so the caller does not load it.
 */
package com.jalvavan.android.app.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.jalvavan.android.app.activity.GeneralizeCenterActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.app.activity.UploadShaiDanActivity;
import com.jalvavan.android.app.web.WebFragment;
import com.jalvavan.android.util.AmountParser;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.util.UrlQueryParser;
import com.jalvavan.android.y.entity.Prize;

import java.util.Map;

/**
 * 网页里的购物车、切换tab、支付、晒单、邀请链接
 */
public class AddToCartHandler implements UrlHandler {
	static Logger logger = Logger.create(AddToCartHandler.class.getSimpleName());
	private static final String APP_URL = "http://shop.example/yi/app/";

	final WebFragment fragment;

	public AddToCartHandler(WebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleUrl(String url) {
		// Returning false, including for null, leaves loading to the caller.
		if (url == null || !url.startsWith(APP_URL)) {
			return false;
		}
		Activity activity = fragment.getActivity();
		if (activity == null) {
			// A detached fragment still claims the URL, so nothing loads and nothing else happens.
			return true;
		}
		logger.info("handleUrl : " + url);
		// Example: APP_URL + "addcart?piId=5&need=100" gives action "addcart" and a query map
		// holding piId and need.
		String action = Uri.parse(url).getLastPathSegment();
		Map<String, String> query = UrlQueryParser.parseQuery(url);
		if ("addcart".equals(action)) {
			addToCart(activity, url, query);
		} else if ("tab".equals(action)) {
			switchTab(activity, AmountParser.parse(query.get("type")));
		} else if ("pay".equals(action)) {
			Intent intent = new Intent(activity, PaySingleActivity.class);
			intent.putExtra(PaySingleActivity.PI_ID_EXTRA, query.get("piId"));
			activity.startActivity(intent);
		} else if ("show".equals(action)) {
			Intent intent = new Intent(activity, UploadShaiDanActivity.class);
			intent.putExtra(UploadShaiDanActivity.EXTRA_PI_ID, query.get("piId"));
			activity.startActivity(intent);
		} else if ("invite".equals(action)) {
			activity.startActivity(new Intent(activity, GeneralizeCenterActivity.class));
		}
		return true;
	}

	private void addToCart(Activity activity, String url, Map<String, String> query) {
		Prize prize = new Prize();
		prize.setPiId(query.get("piId"));
		prize.setIssue(query.get("issue"));
		prize.setName(query.get("name"));
		prize.setPic(query.get("pic"));
		prize.setNeed(AmountParser.parse(query.get("need")));
		prize.setPurchased(AmountParser.parse(query.get("purchased")));
		prize.setPurchaseBase(AmountParser.parse(query.get("purchaseBase")));
		// The prize is saved first, then action_shopcart_change is broadcast, and only then is the
		// fragment told about the URL and picture.
		PrizeDao.saveOrAccumulate(prize);

		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_shopcart_change"));
		fragment.onCartAction(url, prize.getPic());
	}

	/**
	 * 1 首页, 2 购物车
	 */
	protected void switchTab(Activity activity, int type) {
		// The tab type goes out as a local broadcast before MainActivity is brought forward;
		// CartTabHandler overrides this method to send only the broadcast.
		Intent tab = new Intent("action_tabchange_event");
		tab.putExtra("tab_type", type);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(tab);
		// 不在主页面时回到主页面
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and closes the
		// screens above it instead of making a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Type 2 sets isList to true; any other type sets it to false.
		intent.putExtra("isList", type == 2);
		activity.startActivity(intent);
	}
}
