/*
 * Checkout screen for the shopping list. It reads the list total from the intent and the balance
 * from UserStore, works out the shortfall, and preselects a recharge amount that covers it. On
 * pay, a positive selection is recharged through Alipay or WeChat Pay, and with nothing selected
 * and no shortfall the prizes are bought straight from the balance. The selection lives in
 * mCurAmount. selectAmount and refreshSelectedAmount keep it in step with the preset buttons, the
 * free-amount input and the payment mask.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.MenuStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.callback.UserInfoRequest;
import com.jalvavan.android.app.callback.WxPayRequest;
import com.jalvavan.android.app.pay.AlipayHelper;
import com.jalvavan.android.app.pay.WxPayHelper;
import com.jalvavan.android.util.AmountParser;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.entity.MenuStoreEntity;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.entity.WxPayEntity;
import com.jalvavan.android.y.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购物单结算 <br>
 * 用余额支付购物单全部奖品, 余额不足时先用支付宝或微信充值差额
 */
public class JieSuanActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // 购物单总金额的key
    public static final String MONEY_EXTRA = "money";

    static Logger logger = Logger.create(JieSuanActivity.class.getSimpleName());

    private MarqueeTextView advertView;
    private RadioButton weixinCheck;
    private RadioButton zhifubaoCheck;
    private View maskView;
    private TextView amountText;
    private TextView remainBalanceText;
    private TextView rechargeMoneyText;
    private TextView otherAmountView;
    private EditText otherAmountInput;

    // 购物单总金额
    private int total;
    // 用户余额
    private int balance;
    // 还需充值的差额
    private int shortfall;
    // 选中的充值金额
    private int mCurAmount;

    /**
     * Filled in ascending amount order; updateBalanceText relies on that order to pick the
     * smallest preset that covers the shortfall.
     */
    private List<AmountButton> amountButtons = new ArrayList<AmountButton>();

    /**
     * Handed to AlipayHelper.pay for that payment's messages.
     */
    private Handler payHandler = new JieSuanPayHandler(this);

    /**
     * Registered for action_weixinpay_finish in registerPayReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver wxPayReceiver = new JieSuanWxPayReceiver(this);

    /**
     * Looks its view up when built, so instances can only be made after setContentView.
     */
    private class AmountButton {
        int amount;
        TextView view;

        AmountButton(int id, int amount) {
            this.amount = amount;
            this.view = (TextView) findViewById(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jie_suan);
        new TitleBar(this).setTitle("结算").setLeftIcon(R.drawable.ic_back).setLeftClickListener(this);
        // initViews must run first because showAdvert and loadFromIntent write to the views it
        // finds; loadFromIntent then picks a default amount through updateBalanceText.
        initViews();
        showAdvert();
        loadFromIntent();
        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxPayReceiver);
    }

    private void initViews() {
        amountButtons.add(new AmountButton(R.id.tv_recharge_10_yuan, 10));
        amountButtons.add(new AmountButton(R.id.tv_recharge_20_yuan, 20));
        amountButtons.add(new AmountButton(R.id.tv_recharge_30_yuan, 30));
        amountButtons.add(new AmountButton(R.id.tv_recharge_50_yuan, 50));
        amountButtons.add(new AmountButton(R.id.tv_recharge_100_yuan, 100));
        amountButtons.add(new AmountButton(R.id.tv_recharge_200_yuan, 200));
        amountButtons.add(new AmountButton(R.id.tv_recharge_500_yuan, 500));
        // Preset clicks fall into onClick's default branch, which matches the clicked view against
        // this list.
        for (AmountButton amountButton : amountButtons) {
            amountButton.view.setOnClickListener(this);
        }
        otherAmountView = (TextView) findViewById(R.id.tv_recharge_other_yuan);
        otherAmountView.setOnClickListener(this);
        otherAmountInput = (EditText) findViewById(R.id.et_recharge_other_yuan);
        otherAmountInput.addTextChangedListener(new OtherAmountWatcher());

        amountText = (TextView) findViewById(R.id.tv_amount);
        remainBalanceText = (TextView) findViewById(R.id.tv_remainbalance);
        rechargeMoneyText = (TextView) findViewById(R.id.tv_recharge_money);
        advertView = (MarqueeTextView) findViewById(R.id.tv_recharge_advert);
        maskView = findViewById(R.id.pay_mask_panel);
        zhifubaoCheck = (RadioButton) findViewById(R.id.ck_zhifubao);
        weixinCheck = (RadioButton) findViewById(R.id.ck_weixin);
        Button payButton = (Button) findViewById(R.id.bt_jiesuan_pay);

        advertView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        zhifubaoCheck.setOnCheckedChangeListener(this);
        weixinCheck.setOnCheckedChangeListener(this);
        payButton.setOnClickListener(this);
    }

    private void loadFromIntent() {
        total = AmountParser.parse(getIntent().getStringExtra(MONEY_EXTRA));
        amountText.setText("" + total);
        // The balance is whatever UserStore last stored; it is not fetched here.
        balance = AmountParser.parse(UserStore.getRemain(this));
        updateBalanceText();
    }

    /**
     * 显示充值广告
     */
    private void showAdvert() {
        MenuStoreEntity rechargeAdv = null;
        // The first menu whose id is "2" supplies the advert link; the advert text itself is
        // fixed.
        for (MenuStoreEntity menu : MenuStore.getMenus(this)) {
            if ("2".equals(menu.getId())) {
                rechargeAdv = menu;
                break;
            }
        }
        if (rechargeAdv != null) {
            advertView.setText("充值有惊喜, 即日起,一块夺宝老用户当日累计充值50元以上,即有可能获赠最高充值数量3倍的夺宝币奖励, 请点击查看详情!");
            advertView.setVisibility(View.VISIBLE);
            // openAdvert reads the URL back from this tag and opens only when the tag is a String.
            advertView.setTag(rechargeAdv.getUrl());
        } else {
            advertView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新余额和需要充值的差额, 差额不足时选中最小的够用金额
     */
    private void updateBalanceText() {
        // Example: balance 30 and total 75 give remain -45, so the shortfall is 45; a balance of
        // 80 gives a shortfall of 0.
        int remain = balance - total;
        if (remain >= 0) {
            remainBalanceText.setText(String.format("(余额 %d)", balance));
            shortfall = 0;
        } else {
            shortfall = -remain;
            remainBalanceText.setText(String.format("(余额%d, 还需支付%d)", balance, shortfall));
        }

        // A selection that already covers the shortfall is kept, and with no shortfall nothing is
        // forced. Otherwise the first preset at least as large wins, so a shortfall of 45 picks
        // 50. If no preset is large enough, say a shortfall of 620, minFit stays 620 and
        // selectAmount opens the free input showing 620.
        if (mCurAmount < shortfall) {
            int minFit = shortfall;
            for (AmountButton amountButton : amountButtons) {
                if (amountButton.amount >= shortfall) {
                    minFit = amountButton.amount;
                    break;
                }
            }
            selectAmount(minFit);
        }
        refreshSelectedAmount();
    }

    /**
     * 选中充值金额, 不是预设金额时显示其他金额输入框
     */
    private void selectAmount(int amount) {
        // The argument doubles as a mode. -1 clears the selection, 0 opens an empty free input, a
        // preset value highlights that button, and any other positive value opens the free input
        // filled with it.
        mCurAmount = amount;
        boolean found = false;
        for (AmountButton amountButton : amountButtons) {
            // The amount > 0 guard keeps 0 and -1 from highlighting any button.
            boolean selected = amount > 0 && amountButton.amount == amount;
            amountButton.view.setBackgroundResource(selected ? R.drawable.shape_recharge_money_select
                    : R.drawable.shape_recharge_money_unselect);
            found |= selected;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (found || amount == -1) {
            otherAmountView.setVisibility(View.VISIBLE);
            otherAmountInput.setVisibility(View.GONE);
            otherAmountInput.setFocusable(false);
            imm.hideSoftInputFromWindow(otherAmountInput.getWindowToken(), 0);
            if (amount == -1) {
                // -1 is only a signal; the stored selection becomes 0.
                mCurAmount = 0;
            }
        } else {
            otherAmountView.setVisibility(View.GONE);
            otherAmountInput.setVisibility(View.VISIBLE);
            // With 0 the text is not set, so earlier text stays in the field.
            if (amount != 0) {
                otherAmountInput.setText("" + amount);
            }
            otherAmountInput.setHintTextColor(Color.WHITE);
            otherAmountInput.setFocusable(true);
            otherAmountInput.setFocusableInTouchMode(true);
            otherAmountInput.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 刷新充值金额, 支付方式遮罩
     */
    private void refreshSelectedAmount() {
        rechargeMoneyText.setText(mCurAmount + "");
        // Clicks on the mask reach onClick but match no case, so it only absorbs taps while the
        // selection is 0 or less.
        maskView.setVisibility(mCurAmount > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bt_jiesuan_pay:
            pay();
            break;
        case R.id.titlebar_iv_left:
            finish();
            break;
        case R.id.tv_recharge_advert:
            openAdvert();
            break;
        case R.id.tv_recharge_other_yuan:
            // The selection stays 0 until the input's text changes.
            selectAmount(0);
            refreshSelectedAmount();
            break;
        default:
            for (AmountButton amountButton : amountButtons) {
                if (amountButton.view == view) {
                    // 再次点击已选中的金额取消选中
                    boolean selected = mCurAmount == amountButton.amount
                            && otherAmountInput.getVisibility() != View.VISIBLE;
                    // Example: with 50 selected and the free input hidden, tapping 50 passes -1
                    // and clears the selection; tapping 100 selects 100.
                    selectAmount(selected ? -1 : amountButton.amount);
                    refreshSelectedAmount();
                }
            }
            break;
        }
    }

    private void openAdvert() {
        Object tag = advertView.getTag();
        // Without a String tag, as when no advert menu was found, the tap does nothing.
        if (tag instanceof String) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", (String) tag);
            intent.putExtra("showclose", false);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two radio buttons are kept exclusive by hand. Unchecking the other one calls back
        // here with isChecked false, which changes nothing.
        if (isChecked && buttonView.getId() == R.id.ck_zhifubao) {
            weixinCheck.setChecked(false);
        } else if (isChecked && buttonView.getId() == R.id.ck_weixin) {
            zhifubaoCheck.setChecked(false);
        }
    }

    /**
     * 支付逻辑: 余额不足时先充值差额, 否则直接用余额购买
     */
    private void pay() {
        // Example: a shortfall of 45 with 30 selected shows the toast, and 50 selected recharges
        // 50. A shortfall of 0 with nothing selected buys at once. If WeChat is not checked,
        // including when neither button is checked, Alipay is used.
        if (mCurAmount < shortfall) {
            ToastUtils.show(this, "充值金额不足, 请重新选择!", Toast.LENGTH_LONG);
        } else if (mCurAmount > 0) {
            if (weixinCheck.isChecked()) {
                payByWeixin();
            } else {
                AlipayHelper.pay(UserStore.getUserId(this), "", "", mCurAmount + "", this, payHandler);
            }
        } else {
            exchangePrizes();
        }
    }

    private void payByWeixin() {
        // onWxPayFinish hides this dialog on cancel or error; on success exchangePrizes shows the
        // dialog again with its own message.
        showLoading("启动支付...");
        WxPayRequest wxRequest = new WxPayRequest(this);
        wxRequest.fillAmount(mCurAmount);
        wxRequest.execute(new JieSuanWxPayListener(this));
    }

    final void callWxPay(WxPayEntity entity) {
        WxPayHelper wxPayHelper = new WxPayHelper(this);
        wxPayHelper.register();
        wxPayHelper.pay(entity);
    }

    final void onWxPayFinish(int errCode, String errMsg) {
        logger.debug("onWxPayFinish : " + errCode + ", " + errMsg);
        // Code 0 goes on to buy, -2 only closes the dialog with no message, and any other code
        // shows an error toast first.
        if (errCode == 0) {
            onPaySuccess();
        } else if (errCode == -2) {
            hideLoading();
        } else {
            ToastUtils.show(this, "支付错误!", Toast.LENGTH_SHORT);
            hideLoading();
        }
    }

    /**
     * 充值成功后用余额购买
     */
    final void onPaySuccess() {
        exchangePrizes();
    }

    /**
     * 购买购物单中的全部奖品, prizeInfo 为 "piId a 份数", 多个以逗号分隔
     */
    private void exchangePrizes() {
        // All stored prizes are bought in one request. Example: piId 7 with bet 3 and piId 9 with
        // bet 1 give prizeInfo "7a3,9a1"; an empty list sends an empty string.
        List<Prize> prizes = PrizeDao.findAll();
        List<String> items = new ArrayList<String>();
        for (Prize prize : prizes) {
            items.add(prize.getPiId() + "a" + prize.getBet());
        }
        showLoading("正在购买...");
        com.lidroid.xutils.HttpUtils client = new com.lidroid.xutils.HttpUtils();
        client.configCurrentHttpCacheExpiry(0L);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
        pairs.add(new BasicNameValuePair("prizeInfo", TextUtils.join(",", items)));
        params.addBodyParameter(pairs);
        // JieSuanPayCallback handles the response; nothing in this method hides the purchase
        // dialog.
        client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                "https://api.example/yi/prize/exchange", params,
                new JieSuanPayCallback(this));
    }

    final void refreshUserInfo() {
        showLoading("正在更新余额数据...");
        new UserInfoRequest(this).execute(new JieSuanBizListener(this));
    }

    /**
     * 通知首页刷新购物单角标和列表
     */
    final void refreshPrizeList() {
        Intent intent = new Intent("action_shopcart_change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 清除已选的充值金额
     */
    final void resetPayState() {
        // -1 clears the highlight, hides the free input and sets the selection to 0, so the mask
        // shows again.
        selectAmount(-1);
        refreshSelectedAmount();
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_weixinpay_finish");
        registerReceiver(wxPayReceiver, filter);
    }

    /**
     * 其他充值金额输入监听
     */
    private class OtherAmountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only text changes while the free input is visible change the selection. Example:
            // typing 120 sets mCurAmount to 120 and hides the mask.
            if (otherAmountInput.getVisibility() == View.VISIBLE) {
                mCurAmount = AmountParser.parse(s.toString());
                refreshSelectedAmount();
            }
        }
    }
}
