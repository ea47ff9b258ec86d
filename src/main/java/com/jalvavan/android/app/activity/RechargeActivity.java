/*
 * Lets a signed-in user pick a top-up amount from fixed tiles or type a custom one, choose one of
 * two payment routes, and start payment. onCreate binds the views, shows the stored user's avatar,
 * nickname and balance, shows or hides an advert based on the stored menus, and registers a
 * receiver for the wechat pay finish action. Tapping a tile stores its amount in selectMoney and
 * highlights it. submitRecharge takes that value, or the parsed custom input when the input is
 * visible, and passes it to payByAlipay or payByWeixin. Both routes report back into onPayResult,
 * which on success reloads user data through UserInfoRequest.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.callback.UserInfoRequest;
import com.jalvavan.android.app.callback.WxPayRequest;
import com.jalvavan.android.app.account.MenuStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.MenuStoreEntity;
import com.jalvavan.android.y.entity.UserBean;
import com.jalvavan.android.y.entity.WxPayEntity;
import com.jalvavan.android.app.pay.AlipayHelper;
import com.jalvavan.android.app.pay.WxPayHelper;
import com.jalvavan.android.util.AmountParser;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 * 
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Amount tiles in the order bindUserInfo adds them, including the "other" tile. selectAmount
	 * walks this list to give one tile the selected background and clear the rest. The list stays
	 * null until bindUserInfo runs.
	 */
	private List<TextView> moneyViews;
	/**
	 * Starts at 10, so submitting without touching any tile pays 10. The "other" tile sets it to
	 * 0, and submitRecharge then overwrites it with the parsed input.
	 */
	private int selectMoney = 10;// 默认 十元
	private TextView twentyYuanView;
	private TextView thirtyYuanView;
	private TextView fiftyYuanView;
	private TextView hundredYuanView;
	private TextView twoHundredYuanView;
	private TextView fiveHundredYuanView;
	private TextView otherAmountView;
	private TextView tenYuanView;
	private EditText otherAmountInput;// 其它金额

	private Button historyButton;// 充值记录

	private SimpleDraweeView avatarView;
	private TextView nicknameView;
	private TextView coinView;

	private RadioButton alipayCheck;
	private RadioButton wechatCheck;
	private Button rechargeButton;

	private MarqueeTextView advertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("充值").setLeftIcon(R.drawable.ic_back)
				.setLeftClickListener(this);

		bindViews();
		// Must run after bindViews, because it fills moneyViews with the views that bindViews
		// looks up.
		bindUserInfo();

		setupAdvert();

		// Paired with unregisterPayReceiver in onDestroy, using the receiver instance created at
		// field initialisation.
		registerPayReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterPayReceiver();
	}

	private void bindUserInfo() {
		moneyViews = new ArrayList<>();
		moneyViews.add(tenYuanView);
		moneyViews.add(twentyYuanView);
		moneyViews.add(thirtyYuanView);
		moneyViews.add(fiftyYuanView);
		moneyViews.add(hundredYuanView);
		moneyViews.add(twoHundredYuanView);
		moneyViews.add(fiveHundredYuanView);
		moneyViews.add(otherAmountView);

		// Precondition: UserStore must return a user here, since its getters are called on it
		// directly.
		UserBean user = UserStore.getUser(this);

		// An empty head url leaves the drawee showing its default image.
		if (!TextUtils.isEmpty(user.getHeadurl())) {
			Uri uri = Uri.parse(user.getHeadurl());
			avatarView.setImageURI(uri);
		}
		nicknameView.setText(user.getNickname());
		// The balance is shown exactly as getRemain returns it, with no formatting.
		coinView.setText(user.getRemain());

	}

	/**
	 * Shows the scrolling advert only when the stored menus contain an entry with id "2". The
	 * first match wins, and its url is stored as the view's tag for openAdvert. With no match the
	 * view is hidden.
	 */
	private void setupAdvert() {
		List<MenuStoreEntity> menus = MenuStore.getMenus(this);
		MenuStoreEntity advert = null;

		for (MenuStoreEntity menu : menus) {
			if ("2".equals(menu.getId())) {
				advert = menu;
				break;
			}
		}

		if (advert != null) {
			// The advert text is fixed in code; only the click target comes from the menu entry.
			String advertText = "充值有惊喜, 即日起,一块夺宝老用户当日累计充值50元以上,即有可能获赠最高充值数量3倍的夺宝币奖励, 请点击查看详情!";
			advertView.setText(advertText);
			advertView.setVisibility(View.VISIBLE);
			advertView.setTag(advert.getUrl());
		} else {
			advertView.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view and sets this activity as its click or checked listener. Every other
	 * method assumes these fields are already set.
	 */
	private void bindViews() {
		tenYuanView = (TextView) findViewById(R.id.tv_recharge_10_yuan);
		tenYuanView.setOnClickListener(this);

		twentyYuanView = (TextView) findViewById(R.id.tv_recharge_20_yuan);
		twentyYuanView.setOnClickListener(this);

		thirtyYuanView = (TextView) findViewById(R.id.tv_recharge_30_yuan);
		thirtyYuanView.setOnClickListener(this);

		fiftyYuanView = (TextView) findViewById(R.id.tv_recharge_50_yuan);
		fiftyYuanView.setOnClickListener(this);

		hundredYuanView = (TextView) findViewById(R.id.tv_recharge_100_yuan);
		hundredYuanView.setOnClickListener(this);

		twoHundredYuanView = (TextView) findViewById(R.id.tv_recharge_200_yuan);
		twoHundredYuanView.setOnClickListener(this);

		fiveHundredYuanView = (TextView) findViewById(R.id.tv_recharge_500_yuan);
		fiveHundredYuanView.setOnClickListener(this);

		otherAmountView = (TextView) findViewById(R.id.tv_recharge_other_yuan);
		otherAmountView.setOnClickListener(this);

		otherAmountInput = (EditText) findViewById(R.id.et_recharge_other_yuan);

		historyButton = (Button) findViewById(R.id.btn_recharge_history);
		historyButton.setOnClickListener(this);

		rechargeButton = (Button) findViewById(R.id.bt_recharge);
		rechargeButton.setOnClickListener(this);

		avatarView = (SimpleDraweeView) findViewById(R.id.iv_recharge_userhead);
		nicknameView = (TextView) findViewById(R.id.tv_recharge_username);
		coinView = (TextView) findViewById(R.id.tv_recharge_duobao_coin);

		alipayCheck = (RadioButton) findViewById(R.id.ck_zhifubao);
		wechatCheck = (RadioButton) findViewById(R.id.ck_weixin);

		advertView = (MarqueeTextView) findViewById(R.id.tv_recharge_advert);
		advertView.setOnClickListener(this);
		alipayCheck.setOnCheckedChangeListener(this);
		wechatCheck.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each fixed tile selects its amount and then collapses the custom input. The "other" tile
		// selects 0 and swaps itself out for the input field.
		switch (view.getId()) {
		case R.id.tv_recharge_advert:
			openAdvert();
			break;
		case R.id.tv_recharge_10_yuan:
			selectAmount(tenYuanView, moneyViews, 10);
			resetOtherAmount();
			break;
		case R.id.tv_recharge_20_yuan:
			selectAmount(twentyYuanView, moneyViews, 20);
			resetOtherAmount();
			break;
		case R.id.tv_recharge_30_yuan:
			selectAmount(thirtyYuanView, moneyViews, 30);
			resetOtherAmount();
			break;
		case R.id.tv_recharge_50_yuan:
			selectAmount(fiftyYuanView, moneyViews, 50);
			resetOtherAmount();
			break;
		case R.id.tv_recharge_100_yuan:
			selectAmount(hundredYuanView, moneyViews, 100);
			resetOtherAmount();
			break;
		case R.id.tv_recharge_200_yuan:
			selectAmount(twoHundredYuanView, moneyViews, 200);
			resetOtherAmount();
			break;
		case R.id.tv_recharge_500_yuan:
			selectAmount(fiveHundredYuanView, moneyViews, 500);
			resetOtherAmount();
			break;
		case R.id.tv_recharge_other_yuan:
			// 0 marks "custom". Because the input is now visible, submitRecharge replaces this
			// value with the parsed input.
			selectAmount(otherAmountView, moneyViews, 0);
			otherAmountView.setVisibility(View.GONE);
			otherAmountInput.setVisibility(View.VISIBLE);
			otherAmountInput.setHintTextColor(Color.WHITE);
			// Focus is re-enabled here because resetOtherAmount turns focusable off.
			otherAmountInput.setFocusable(true);
			otherAmountInput.setFocusableInTouchMode(true);
			otherAmountInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) otherAmountInput
					.getContext().getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state, so it brings the keyboard up
			// when it is hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_recharge_history:
			openHistory();
			break;
		case R.id.bt_recharge:
			submitRecharge();
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		}
	}

	/**
	 * Acts only when setupAdvert stored a String tag; otherwise the click does nothing. It opens
	 * WebActivity with that url and showclose set to false.
	 */
	private void openAdvert() {
		Object tag = advertView.getTag();
		if (tag instanceof String) {
			String url = (String) tag;
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("showclose", false);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		switch (view.getId()) {
		case R.id.ck_zhifubao:
			if (isChecked) {
				wechatCheck.setChecked(false);
			}
			break;
		case R.id.ck_weixin:
			if (isChecked) {
				alipayCheck.setChecked(false);
			}
			break;
		}
	}

	private void openHistory() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", "http://y.duobao.example/yi/view/recordrecharge");
		startActivity(intent);
	}

	/**
	 * The visibility of the custom input decides where the amount comes from. For example, "100"
	 * parses to 100 and overwrites selectMoney, while a value that parses to zero or less shows a
	 * toast and returns. If neither payment radio is checked, the method ends without paying.
	 */
	private void submitRecharge() {
		if (otherAmountInput.getVisibility() == View.VISIBLE) {
			String amountValue = otherAmountInput.getText().toString().trim();
			selectMoney = AmountParser.parse(amountValue);
			if (selectMoney <= 0) {
				ToastUtils.show(this, "请输入金额", Toast.LENGTH_SHORT);
				return;
			}
		}

		if (alipayCheck.isChecked()) {
			payByAlipay(selectMoney);
		} else if (wechatCheck.isChecked()) {
			payByWeixin(selectMoney);
		}
	}

	private void payByAlipay(int amount) {
		String userId = UserStore.getUserId(this);
		// The amount is sent as a decimal string (50 becomes "50"), and the result comes back
		// through handler.
		AlipayHelper.pay(userId, "", "", "" + amount, this, handler);
	}

	private void payByWeixin(int amount) {
		// The wechat route first requests an order through WxPayRequest; payCallback receives the
		// reply.
		showLoading("启动支付...");
		WxPayRequest wxPayRequest = new WxPayRequest(this);
		wxPayRequest.fillAmount(amount);
		wxPayRequest.execute(payCallback);
	}

	/**
	 * Package-private so code outside this class can launch payment with an order entity. register
	 * is called before pay.
	 */
	void startWxPay(WxPayEntity payEntity) {
		WxPayHelper wxPayHelper = new WxPayHelper(this);
		wxPayHelper.register();
		wxPayHelper.pay(payEntity);
	}

	/**
	 * Stores money, then gives selectView the selected shape and every other view in the list the
	 * unselected shape, comparing views with equals.
	 */
	private void selectAmount(TextView selectView, List<TextView> allTextViews,
			int money) {
		// 保存已经选中的价格
		selectMoney = money;

		for (TextView v : allTextViews) {
			if (v.equals(selectView)) {
				v.setBackgroundResource(R.drawable.shape_recharge_money_select);
			} else {
				v.setBackgroundResource(R.drawable.shape_recharge_money_unselect);
			}
		}
	}

	/**
	 * Restores the "other" tile, hides and empties the custom input, and hides the keyboard. This
	 * makes submitRecharge use the tile amount instead of any leftover input.
	 */
	private void resetOtherAmount() {
		otherAmountView.setVisibility(View.VISIBLE);
		otherAmountInput.setVisibility(View.GONE);
		otherAmountInput.setFocusable(false);
		otherAmountInput.setText("");
		InputMethodManager imm = (InputMethodManager) otherAmountInput
				.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(otherAmountInput.getWindowToken(), 0);
	}

	/**
	 * Created at field initialisation with this activity. The same instance is used for both
	 * register and unregister.
	 */
	private BroadcastReceiver payReceiver = new WeixinPayFinishReceiver(this);

	private void registerPayReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Registered on the activity context rather than through LocalBroadcastManager, so it
		// receives this action only when it is sent as a global broadcast.
		intentFilter.addAction("action_weixinpay_finish");
		registerReceiver(payReceiver, intentFilter);
	}

	private void unregisterPayReceiver() {
		unregisterReceiver(payReceiver);
	}

	/**
	 * 0 means success: a toast, then refreshUserData, which shows its own loading. -2 only hides
	 * loading, with no message. Any other code shows an error toast and hides loading. The message
	 * argument is not read.
	 */
	void onPayResult(int result, String message) {
		if (result == 0) {
			// 充值成功
			ToastUtils.show(getApplicationContext(), "支付成功",
					Toast.LENGTH_SHORT);

			// 刷新个人信息
			refreshUserData();

		} else if (result == -2) {
			hideLoading();
		} else {
			// 充值错误
			ToastUtils.show(this, "支付错误!", Toast.LENGTH_SHORT);
			hideLoading();
		}

	}

	protected static final int REQUEST_SUCCESS = 0;
	/**
	 * Receives the result of AlipayHelper.pay.
	 */
	private Handler handler = new AlipayResultHandler(this);
	/**
	 * Receives the WxPayRequest reply.
	 */
	private com.jalvavan.android.app.callback.ResultListener payCallback = new RechargeWxPayCallback(
			this);

	/**
	 * Package-private so callbacks can call it. It shows loading and reloads user info, and
	 * RechargeFinishCallback handles the reply.
	 */
	final void refreshUserData() {
		showLoading("正在更新数据...");
		UserInfoRequest userInfoRequest = new UserInfoRequest(this);
		userInfoRequest.execute(new RechargeFinishCallback(this));
	}

	/**
	 * Sends action_login_event with no extras through LocalBroadcastManager, so only receivers in
	 * this process get it.
	 */
	final void sendLoginEvent() {
		Intent intent = new Intent("action_login_event");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
