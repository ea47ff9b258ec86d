/*
 * Lets the signed-in user pick a top-up amount and pay it through AlipayHelper. Seven preset
 * amount views and one "other" view form a single-choice group. selectAmount stores the chosen
 * value in amount and highlights only that view. Choosing "other" swaps its label for a free-entry
 * field. On submit, a visible free-entry field overrides amount with the parsed number; otherwise
 * the last preset is sent. The handler passed to the payment call is a RechargeHandler built with
 * this activity.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.app.pay.AlipayHelper;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends Activity implements View.OnClickListener {

	/**
	 * Amount stored when the "other" option is tapped; the real value is parsed from the input
	 * only at submit time.
	 */
	protected static final int defaultAmount = 0;

	private TextView tenYuanView;
	private TextView twentyYuanView;
	private TextView thirtyYuanView;
	private TextView fiftyYuanView;
	private TextView hundredYuanView;
	private TextView twoHundredYuanView;
	private TextView fiveHundredYuanView;

	private TextView otherYuanView;

	private EditText otherAmountInput;
	
	private TextView usernameView;
	private SimpleDraweeView userHead;
	private TextView duobaoCoinView;
	private Button rechargeButton;
	
	/**
	 * The eight selectable views, filled in loadUserInfo; selectAmount walks this list to set each
	 * background.
	 */
	private List<TextView> amountViews;
	
	private ClientApplication app;
	
	/**
	 * Starts at 10, the first preset, so submitting without tapping any amount sends 10.
	 */
	private int amount = 10;

	private Handler handler = new RechargeHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		new TitleBar(this).setTitle("充值").setLeftIcon(R.drawable.ic_back)
				.setOnClickListener(this);

		// initViews must run first, because loadUserInfo reads the view fields into amountViews
		// and writes to the header views.
		initViews();
		loadUserInfo();

	}

	private void loadUserInfo() {
		
		// Built after initViews so each entry is a found view rather than a null field.
		amountViews = new ArrayList<TextView>();
		amountViews.add(tenYuanView);
		amountViews.add(twentyYuanView);
		amountViews.add(thirtyYuanView);
		amountViews.add(fiftyYuanView);
		amountViews.add(hundredYuanView);
		amountViews.add(twoHundredYuanView);
		amountViews.add(fiveHundredYuanView);
		amountViews.add(otherYuanView);
		
		app = (ClientApplication) getApplication();
		
		// Avatar, name and coin balance come from the locally stored user via UserStore, not from
		// a network call.
		Uri uri = Uri.parse(UserStore.getUser(this).getHeadurl());
		userHead.setImageURI(uri);
		usernameView.setText(UserStore.getUserName(this));
		duobaoCoinView.setText(UserStore.getRemain(this));
	}

	private void initViews() {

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

		otherYuanView = (TextView) findViewById(R.id.tv_recharge_other_yuan);
		otherYuanView.setOnClickListener(this);

		otherAmountInput = (EditText) findViewById(R.id.et_recharge_other_yuan);

		rechargeButton = (Button) findViewById(R.id.bt_recharge);
		rechargeButton.setOnClickListener(this);
		
		userHead = (SimpleDraweeView) findViewById(R.id.iv_recharge_userhead);
		usernameView = (TextView) findViewById(R.id.tv_recharge_username);
		duobaoCoinView = (TextView) findViewById(R.id.tv_recharge_duobao_coin);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge_10_yuan:

			// Each preset tap records its value and then hides and clears the free-entry field, so
			// submitRecharge uses the preset.
			selectAmount(tenYuanView, amountViews, 10);
			resetOtherInput();
			break;

		case R.id.tv_recharge_20_yuan:

			selectAmount(twentyYuanView, amountViews, 20);
			resetOtherInput();
			break;

		case R.id.tv_recharge_30_yuan:

			selectAmount(thirtyYuanView, amountViews, 30);
			resetOtherInput();
			break;

		case R.id.tv_recharge_50_yuan:

			selectAmount(fiftyYuanView, amountViews, 50);
			resetOtherInput();
			break;

		case R.id.tv_recharge_100_yuan:

			selectAmount(hundredYuanView, amountViews, 100);
			resetOtherInput();

			break;

		case R.id.tv_recharge_200_yuan:

			selectAmount(twoHundredYuanView, amountViews, 200);
			resetOtherInput();

			break;

		case R.id.tv_recharge_500_yuan:

			selectAmount(fiveHundredYuanView, amountViews, 500);
			resetOtherInput();

			break;

		case R.id.tv_recharge_other_yuan:

			// swap the "other" label for a free amount input and open the keyboard
			selectAmount(otherYuanView, amountViews, defaultAmount);
			otherYuanView.setVisibility(View.GONE);
			otherAmountInput.setVisibility(View.VISIBLE);
			otherAmountInput.setHintTextColor(0xffffffff);
			// Focus is enabled again here because resetOtherInput turns it off; requestFocus has
			// no effect on a non-focusable view.
			otherAmountInput.setFocusable(true);
			otherAmountInput.setFocusableInTouchMode(true);
			otherAmountInput.requestFocus();

			InputMethodManager inputMethodManager = (InputMethodManager) otherAmountInput.getContext().getSystemService(
                       Activity.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
			// resetOtherInput does when a preset is tapped.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

			break;

		case R.id.bt_recharge:
			
			submitRecharge();
			
			break;
		case R.id.titlebar_iv_left:

			finish();
			break;

		default:
			break;
		}
	}
	
	private void submitRecharge() {
		
		// Visibility decides the mode: the field is VISIBLE only after tapping "other" and GONE
		// after any preset tap.
		if(otherAmountInput.getVisibility() == View.VISIBLE) {
			try {
				// Example: " 25 " trims to 25. Empty text or "2.5" throws NumberFormatException,
				// which shows a toast and returns before any payment call.
				amount = Integer.parseInt(otherAmountInput.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtils.show(this, "请输入金额", Toast.LENGTH_SHORT);
				return;
			}
		}

		// The amount is passed as its decimal string, so 50 becomes "50", together with the stored
		// user id.
		AlipayHelper.pay(UserStore.getUserId(this), "", "", amount+"", this, handler);
		
	}

	private void selectAmount(TextView currentView,
			List<TextView> views, int selectedAmount) {

		// Only the view equal to currentView gets the selected shape and all others the unselected
		// one, so exactly one highlight remains.
		amount = selectedAmount;
		
		for (TextView tv : views) {
			if (tv.equals(currentView)) {
				tv.setBackgroundResource(R.drawable.shape_recharge_money_select);
			} else {
				tv.setBackgroundResource(R.drawable.shape_recharge_money_unselect);
			}
		}
	}

	
	private void resetOtherInput() {
		// Undoes the "other" mode: the label comes back, the field is hidden, made non-focusable
		// and cleared, and the keyboard is closed.
		otherYuanView.setVisibility(View.VISIBLE);
		otherAmountInput.setVisibility(View.GONE);
		otherAmountInput.setFocusable(false);
		// Clearing the text means a later switch back to "other" starts from an empty field.
		otherAmountInput.setText("");
		
		InputMethodManager inputMethodManager = (InputMethodManager) otherAmountInput.getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(otherAmountInput.getWindowToken(), 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
