/*
 * Runs the screen for buying shares of one prize, whose record id arrives in the PI_ID_EXTRA
 * intent extra. onCreate binds the views, then starts an asynchronous prize request whose callback
 * is built with this activity; updatePrizeView fills in the prize, the share count and the user's
 * stored balance. The fields amount, balance, shortfall, purchaseBase, remainCount and mCurAmount
 * are shared by every handler: each change to the share count goes through updateBalanceText,
 * which works out how much the balance falls short and raises the recharge choice to cover it.
 * pay() either tops up through WeChat Pay or Alipay, or posts the exchange directly. A WeChat
 * success leads through onPayResult to the same exchange, and the broadcast receiver for that
 * result lives from onCreate to onDestroy.
 */
package com.jalvavan.android.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.app.callback.WxPayRequest;
import com.jalvavan.android.y.entity.MenuStoreEntity;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.entity.WxPayEntity;
import com.jalvavan.android.app.pay.AlipayHelper;
import com.jalvavan.android.app.pay.WxPayHelper;
import com.jalvavan.android.app.account.MenuStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.util.AmountParser;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.y.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 混合支付页面 <br>
 * 支持余额, 支付宝, 微信支付
 */
public class PaySingleActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // 奖品记录id的key
    public static final String PI_ID_EXTRA = "piId";

    static Logger log = Logger.create(PaySingleActivity.class.getSimpleName());

    // 充值链接广告, 滚动公告栏
    private MarqueeTextView advertView;

    // 微信是否选中
    private RadioButton weixinCheck;

    // 支付宝是否选中
    private RadioButton zhifubaoCheck;

    // 点击支付的总控制
    private Button payButton;

    // 还需要支付的总额
    private int shortfall;

    // 用户余额
    private int balance;

    // 最少可购买数量(奖品)
    private int purchaseBase;

    // 最大可购买数量是所有未支付部分
    private int remainCount;

    /**
     * Free-form recharge amount field; it is shown only when the chosen recharge matches no preset
     * button.
     */
    private EditText mEtOther;

    /**
     * Covers the payment-method area while mCurAmount is 0. Its clicks fall to unselectBtAndEt,
     * where no button id matches, so they change nothing and only absorb taps.
     */
    private View maskView;

    /**
     * Recharge amount currently chosen, either from a preset button or typed into mEtOther. A
     * value of 0 means no top-up, and pay() then exchanges straight from the balance.
     */
    private int mCurAmount;

    // 购买份数
    private int amount;

    private SimpleDraweeView prizeCover;

    private TextView prizeName;

    private ProgressBar progressBar;

    private TextView needTotal;

    private TextView needRemain;

    private EditText amountEdit;

    private Button reduceButton;

    private Button addButton;

    private TextView remainBalanceText;

    /**
     * Kept in ascending order of amount; updateBalanceText relies on this when it picks the first
     * button that covers the shortfall.
     */
    List<AmountButton> amountButtons = new ArrayList<AmountButton>();

    // 当前界面的奖品
    Prize prize;

    private View.OnKeyListener keyListener = new PaySingleKeyListener(this);

    /**
     * Passed to AlipayHelper.pay as the handler for that payment.
     */
    private Handler payHandler = new PaySingleHandler(this);
    
    /**
     * Passed to WxPayRequest.execute in payByWeixin.
     */
    private ResultListener wxPayCallback = new WxPayCallback(this);

    /**
     * Registered for the action_weixinpay_finish broadcast from onCreate until onDestroy.
     */
    private BroadcastReceiver resultReceiver = new WxPayResultReceiver(this);
    
    private TextView mTvRechargeMoney;
    
    private TextView mTvRechargeOtherYuan;

    /**
     * Pairs a preset recharge view with its value. The selected flag lets a second tap on an
     * already highlighted button switch it off.
     */
    private class AmountButton {
        public int id;
        public TextView view;
        public int amount;
        public boolean selected;

        /**
         * Looks the view up at once, so it must be built after setContentView.
         */
        public AmountButton(Activity activity, int id, int amount) {
            this.id = id;
            this.amount = amount;
            this.view = (TextView) activity.findViewById(id);
        }
    }

    /**
     * When the share-count field loses focus, the typed value is clamped and rounded by
     * normalizeAmount.
     */
    private class FocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                log.info("onFocusChange : true");
            } else {
                log.info("onFocusChange : false");
                normalizeAmount();
            }
        }
    }

    /**
     * setContentView must come before initViews, which looks up every view. The views must exist
     * before loadFromIntent starts the prize request whose callback fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_single);
        initViews();
        initTitleBar();
        loadFromIntent();
        registerPayReceiver();
    }

    /**
     * Pairs with registerPayReceiver in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
    }

    /**
     * The left icon's clicks reach onClick under titlebar_iv_left, which finishes the activity.
     */
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("支付")
                .setLeftIcon(R.drawable.ic_back)
                .setLeftClickListener(this);
    }

    /**
     * Values are added in ascending order, which the first-fit search in updateBalanceText needs.
     */
    private void initAmountOptions() {
        amountButtons.add(new AmountButton(this, R.id.tv_recharge_10_yuan, 10));
        amountButtons.add(new AmountButton(this, R.id.tv_recharge_20_yuan, 20));
        amountButtons.add(new AmountButton(this, R.id.tv_recharge_30_yuan, 30));
        amountButtons.add(new AmountButton(this, R.id.tv_recharge_50_yuan, 50));
        amountButtons.add(new AmountButton(this, R.id.tv_recharge_100_yuan,
                100));
        amountButtons.add(new AmountButton(this, R.id.tv_recharge_200_yuan,
                200));
        amountButtons.add(new AmountButton(this, R.id.tv_recharge_500_yuan,
                500));
    	mTvRechargeOtherYuan = (TextView) findViewById(R.id.tv_recharge_other_yuan);
        mEtOther = (EditText) findViewById(R.id.et_recharge_other_yuan);
        // Every edit of the custom field rewrites mCurAmount through AmountTextWatcher.
        mEtOther.addTextChangedListener(new AmountTextWatcher());
    }

    private void initViews() {
    	initAmountOptions();
        for (AmountButton amountButton : amountButtons) {
            amountButton.view.setOnClickListener(this);
        }
        // A tap on the "other" label reaches unselectBtAndEt's other branch, which sets mCurAmount
        // to 0 and opens the input field.
        mTvRechargeOtherYuan.setOnClickListener(this);

        prizeCover = (SimpleDraweeView) findViewById(R.id.iv_prize_cover);
        prizeName = (TextView) findViewById(R.id.tv_prize_name);
        progressBar = (ProgressBar) findViewById(R.id.pb_prize_progress);
        needTotal = (TextView) findViewById(R.id.tv_need_total);
        needRemain = (TextView) findViewById(R.id.tv_need_remain);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        reduceButton = (Button) findViewById(R.id.bt_amount_reduce);
        addButton = (Button) findViewById(R.id.bt_amount_add);
        remainBalanceText = (TextView) findViewById(R.id.tv_remainbalance);
        mTvRechargeMoney = (TextView) findViewById(R.id.tv_recharge_money);
        advertView = (MarqueeTextView) findViewById(R.id.tv_recharge_advert);
        maskView = findViewById(R.id.pay_mask_panel);
        zhifubaoCheck = (RadioButton) findViewById(R.id.ck_zhifubao);
        weixinCheck = (RadioButton) findViewById(R.id.ck_weixin);
        payButton = (Button) findViewById(R.id.bt_pay);

        // 设置广告, maskView, 支付方式点击事件
        advertView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        zhifubaoCheck.setOnCheckedChangeListener(this);
        weixinCheck.setOnCheckedChangeListener(this);

        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Losing focus is what triggers rounding of a typed share count.
        amountEdit.setOnFocusChangeListener(new FocusListener());
        amountEdit.setOnKeyListener(keyListener);
    }

    /**
     * 按下输入框以外的区域, 收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the focused text field hides the keyboard and clears focus. When that
        // field is the share count, clearing focus runs normalizeAmount through FocusListener. The
        // event still goes on to super, so the tapped view also gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && (v instanceof EditText)) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideKeyboard(v); // 隐藏键盘
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏键盘
     * @param view
     */
    private void hideKeyboard(View view) {
        // Any failure here is only printed, so a missing input service cannot break touch
        // handling.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从Intent中加载用户选中的奖品Id
     */
    private void loadFromIntent() {
        // If the extra is missing or empty, no prize is loaded and prize stays null. pay() then
        // does nothing unless a recharge is chosen.
        Intent intent = getIntent();
        if (intent != null) {
            String piId = intent.getStringExtra(PI_ID_EXTRA);
            if (!TextUtils.isEmpty(piId)) {
                showAdvert();
                loadPrize(piId);
            }
        }
    }

    /**
     * 显示充值广告
     */
    private void showAdvert() {
        // Searches the stored menus for the entry whose id is "2". Its URL is stored in the view's
        // tag, where openAdvert reads it back; without that entry the banner is hidden.
        List<MenuStoreEntity> menuList = MenuStore.getMenus(this);
        MenuStoreEntity rechargeAdv = null;
        for (MenuStoreEntity menuStoreEntity : menuList) {
            if ("2".equals(menuStoreEntity.getId())) {
                rechargeAdv = menuStoreEntity;
                break;
            }
        }
        if (rechargeAdv != null) {
            advertView
                    .setText("充值有惊喜, 即日起,一块夺宝老用户当日累计充值50元以上,即有可能获赠最高充值数量3倍的夺宝币奖励, 请点击查看详情!");
            advertView.setVisibility(View.VISIBLE);
            advertView.setTag(rechargeAdv.getUrl());
        } else {
            advertView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取奖品详情
     * 
     * @param piId
     *            奖品记录id
     */
    private void loadPrize(String piId) {
        // The loading dialog shown here is left to the request's callback to close.
        showLoading("正在获取数据…");

        com.jalvavan.android.app.callback.PrizeDetailRequest prizeRequest = new com.jalvavan.android.app.callback.PrizeDetailRequest(
                this);
        prizeRequest.fillPiId(piId);
        prizeRequest.execute(new PaySinglePrizeCallback(this));
    }

    /**
     * 当成功获取到奖品信息之后更新UI
     */
    final void updatePrizeView() {
        // Does nothing until prize is set. Example: need 1000 and purchased 400 give remainCount
        // 600; a purchase base of 0 gives step 5 from calcStep, so the count starts at 5.
        if (prize != null) {
            // 获取奖品缩略图
            List<String> picList = prize.getPicList();
            if (picList != null && picList.size() > 0) {
                String picUrl = picList.get(0);
                Uri uri = Uri.parse(picUrl);
                log.debug(uri.toString());
                prizeCover.setImageURI(uri);
            }

            // 设置奖品名字
            prizeName.setText(prize.getName());

            // 获取一共多少份, 已经去了多少份, 剩下多少份
            int totalCount = prize.getNeed();
            int finish = prize.getPurchased();
            remainCount = totalCount - finish;

            needTotal.setText("" + totalCount);
            needRemain.setText("" + remainCount);

            progressBar.setMax(totalCount);
            progressBar.setProgress(finish);

            // 设置最低购买数量
            purchaseBase = prize.getPurchaseBase();

            // 计算当前购买步数
            int step = calcStep(totalCount, purchaseBase);
            // The start count never exceeds what is left. Example: step 5 with 3 shares remaining
            // starts at 3.
            amount = step;
            if (amount > remainCount) {
                amount = remainCount;
            }

            amountEdit.setText("" + amount);

            // 获取用户余额
            String yuncoinStr = UserStore.getRemain(this);
            // Balance comes from the locally stored user data, not from the prize response.
            balance = AmountParser.parse(yuncoinStr);

            // 刷新更新UI
            updateBalanceText();
        }
    }

    /**
     * 计算最小单位
     * 
     * @param totalCount
     *            奖品总数
     * @param base
     *            基数
     * @return 最小单位
     */
    private int calcStep(int totalCount, int base) {
        // A base above 1 is used as the step. Otherwise the step depends on the total: 499 gives
        // 1, 500 and 2999 give 5, and 3000 gives 10. The result only sets the starting count;
        // increaseAmount and reduceAmount move by purchaseBase.
        int step = 1;
        if (base <= 1) {
            if (totalCount < 500) {
                step = 1;
            } else if (totalCount >= 500 && totalCount < 3000) {
                step = 5;
            } else {
                step = 10;
            }
        } else {
            step = base;
        }
        return step;
    }

    /**
     * 取消所有充值金额的选中状态, 收起其他金额输入框
     */
    private void unselectMore() {
        // Resets every preset and closes the custom field, leaving mCurAmount to the caller.
        for (AmountButton amountButton : amountButtons) {
            amountButton.selected = false;
            amountButton.view.setBackgroundResource(
                    R.drawable.shape_recharge_money_unselect);
        }
        mTvRechargeOtherYuan.setVisibility(View.VISIBLE);
        mEtOther.setVisibility(View.GONE);
        mEtOther.setFocusable(false);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtOther.getWindowToken(), 0);// 隐藏键盘
    }

    /**
     * Highlights the button whose value equals amount. If none matches, including for 0, it opens
     * the custom field instead. Writing a nonzero value into that field fires AmountTextWatcher,
     * so mCurAmount is updated as a side effect. Example: 37 matches no preset, so the field shows
     * 37 and mCurAmount becomes 37.
     */
    private void selectAmount(int amount) {
        boolean found = false;
        for (AmountButton amountButton : amountButtons) {
            if (amountButton.amount == amount) {
                amountButton.selected = true;
                amountButton.view
                        .setBackgroundResource(
                                R.drawable.shape_recharge_money_select);
                found = true;
            } else {
                amountButton.selected = false;
                amountButton.view.setBackgroundResource(
                        R.drawable.shape_recharge_money_unselect);
            }
        }

        // 选中了预设金额
        if (found) {
        	mTvRechargeOtherYuan.setVisibility(View.VISIBLE);
            mEtOther.setVisibility(View.GONE);
            mEtOther.setFocusable(false);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtOther.getWindowToken(), 0);// 隐藏键盘
        } else {
        	mTvRechargeOtherYuan.setVisibility(View.GONE);
            mEtOther.setVisibility(View.VISIBLE);
            if (amount != 0) {
                mEtOther.setText("" + amount);
            }
            mEtOther.setHintTextColor(Color.WHITE);
            mEtOther.setFocusable(true);
            mEtOther.setFocusableInTouchMode(true);
            mEtOther.requestFocus();
            InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the keyboard so the user can type into the newly focused custom field.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 弹出键盘
        }
    }

    /**
     * 点击充值金额按钮时切换选中状态
     */
    private boolean unselectBtAndEt(int id) {
        // A tap on a highlighted preset switches it off, sets mCurAmount to 0 and shows the mask
        // again. A tap on an unhighlighted preset selects its value. The "other" label opens the
        // empty custom field. Any other id, such as the mask, matches nothing and returns false
        // with nothing changed.
        boolean hasSelect = false;
        if (id != R.id.tv_recharge_other_yuan) {
            for (AmountButton amountButton : amountButtons) {
                if (id == amountButton.id) {
                    if (amountButton.selected) {
                        hasSelect = false;
                        mCurAmount = 0;
                        unselectMore();
                        refreshSelectedAmount();
                        return hasSelect;
                    } else {
                        hasSelect = true;
                        mCurAmount = amountButton.amount;
                    }
                }
            }
        } else {
            hasSelect = true;
            mCurAmount = 0;
        }

        if (hasSelect) {
            selectAmount(mCurAmount);
            refreshSelectedAmount();
        }

        return hasSelect;
    }

    /**
     * 刷新充值金额, 支付方式遮罩
     */
    private void refreshSelectedAmount() {
    	// The payment methods are uncovered only for a positive recharge.
    	mTvRechargeMoney.setText(mCurAmount + "");
        if (mCurAmount > 0) {
            maskView.setVisibility(View.GONE);
        }else{
        	maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新总金额和需要选择的金额
     */
    private void updateBalanceText() {
        // Example: a balance of 30 and 45 shares give a shortfall of 15. If mCurAmount is below
        // that, the first preset at or above 15, which is 20, is selected. A shortfall of 700
        // exceeds every preset, so 700 itself goes into the custom field.
        String text;

        int remain = balance - amount;

        if (remain >= 0) {
            text = String.format("(余额 %d)", balance);
            shortfall = 0;

        } else {
            remain = Math.abs(remain);
            text = String.format("(余额%d, 还需支付%d)", balance, remain);
            shortfall = remain;
        }

        remainBalanceText.setText(text);

        // Only ever raises the recharge; a choice already at or above the shortfall is kept as it
        // is.
        if (mCurAmount < shortfall) {
            int minFit = -1;
            for (AmountButton amountBt : amountButtons) {
                if (amountBt.amount >= shortfall) {
                    minFit = amountBt.amount;
                    break;
                }
            }

            if (minFit == -1) {
                minFit = shortfall;
            }

            selectAmount(minFit);
            mCurAmount = minFit;
        }

        refreshSelectedAmount();
    }

    /**
     * 增加购买数量
     */
    private void increaseAmount() {
        // 增加数量不能超过未支付总数
        int newStep = amount + purchaseBase;
        // Example: count 10, base 5 and 12 remaining give 15, which is over 12, so the count stays
        // at 10 and nothing refreshes.
        if (newStep <= remainCount) {
            amount = newStep;
            refreshAmountEdit();
            updateBalanceText();
        }
    }

    /**
     * 减少购买数量
     */
    private void reduceAmount() {

        // 减小数量最多减小到最小购买量
        int newStep = amount - purchaseBase;
        // The count never drops below purchaseBase. Example with base 5: 12 becomes 7, and 7
        // becomes 5 rather than 2.
        if (newStep >= purchaseBase) {
            amount = newStep;
        } else {
            amount = purchaseBase;
        }
        refreshAmountEdit();
        updateBalanceText();
    }

    /**
     * 更新购买数量数字
     */
    private void refreshAmountEdit() {
        amountEdit.setText("" + amount);
    }

    /**
     * 输入购买数量来进行处理使符合规定
     */
    private void normalizeAmount() {
        // Clamps to remainCount first and then to purchaseBase, so when fewer than the base remain
        // the value is first raised and then cut back by the final clamp. Example: 3 remaining and
        // base 5 give 5, then 3.
        String amountStr = amountEdit.getText().toString();
        int enterAmount = AmountParser.parse(amountStr);

        // 输入数量从novalidamount -> maxamount -> step整倍数
        int normalizedAmount = enterAmount;
        if (normalizedAmount > remainCount) {
            normalizedAmount = remainCount;
        }
        if (normalizedAmount < purchaseBase) {
            normalizedAmount = purchaseBase;
        }

        // 规定数量是否符合整数倍; a base of 0 (before the prize loads) counts as 1, as in calcStep
        int base = Math.max(purchaseBase, 1);
        int q = normalizedAmount / base;
        int r = normalizedAmount % base;

        // Rounds to the nearest multiple, with halves going up. Example with base 5: the threshold
        // is (5+1)/2 = 3, so 12 (remainder 2) becomes 10 and 13 (remainder 3) becomes 15.
        if (r != 0) {
            if (r < (base + 1) / 2) {
                amount = q * base;
            } else {
                amount = (q + 1) * base;
            }
        } else {
            amount = base * q;
        }
        // Rounding never goes past what is left, as in updatePrizeView
        if (amount > remainCount) {
            // Example: 598 left with base 5; 598 rounds up to 600, which is then cut back to 598.
            amount = remainCount;
        }

        refreshAmountEdit();
        updateBalanceText();
    }

    @Override
    public void onClick(View view) {
        // The default branch handles the preset buttons, the "other" label and the mask, all of
        // which share this listener.
        switch (view.getId()) {
        case R.id.bt_amount_reduce:
            reduceAmount();
            break;
        case R.id.bt_pay:
            pay();
            break;
        case R.id.bt_amount_add:
            increaseAmount();
            break;
        case R.id.titlebar_iv_left:
            finish();
            break;
        case R.id.tv_recharge_advert:
            openAdvert();
            break;
        default:
            unselectBtAndEt(view.getId());
            break;
        }
    }

    /**
     * 打开充值广告链接
     */
    private void openAdvert() {
        // The tag is a String only when showAdvert found the recharge menu entry; otherwise the
        // click does nothing.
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two payment choices exclusive. Unchecking the other button calls back here
        // with false, which changes nothing, so there is no loop.
        switch (buttonView.getId()) {
        case R.id.ck_zhifubao:
            if (isChecked) {
                weixinCheck.setChecked(false);
            }
            break;
        case R.id.ck_weixin:
            if (isChecked) {
                zhifubaoCheck.setChecked(false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 支付逻辑
     */
    void pay() {
        // A recharge below the shortfall is refused with a toast. Any positive recharge is paid
        // through WeChat when that is checked, otherwise through Alipay, including when neither is
        // checked. With no recharge and no shortfall, the shares are bought from the balance, but
        // only once the prize has loaded.
        if (mCurAmount < shortfall) {
            ToastUtils.show(this, "充值金额不足, 请重新选择!", Toast.LENGTH_LONG);
        } else if (mCurAmount > 0) {
            if (weixinCheck.isChecked()) {
                payByWeixin();
            } else {
                payByAlipay();
            }
        } else if (prize != null){
        	exchangePrize();
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        // The recharge is passed as a decimal string, together with empty url and multiplying
        // arguments.
        if (mCurAmount > 0) {
            String userid = UserStore.getUserId(this);
            String rechargeMoney = mCurAmount + "";
            String url = "";
            String multiplying = "";
            AlipayHelper.pay(userid, url, multiplying, rechargeMoney, this,
                    payHandler);
        }
    }
    
    final void exchangePrize() {
        // Encodes the purchase as prize record id, the letter "a", then the share count; for
        // example id 123 with 15 shares gives "123a15".
        String prizeInfo = prize.getPiId() + "a" + amount;
        showLoading("正在购买...");
        com.lidroid.xutils.HttpUtils client = new com.lidroid.xutils.HttpUtils();

        // Expiry 0 keeps this POST from being answered from the client's HTTP cache.
        client.configCurrentHttpCacheExpiry(0L);

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // The body carries the user's idCode and the encoded prizeInfo as form pairs.
        List pairs = new ArrayList();
        pairs.add(new BasicNameValuePair("idCode", UserStore
                .getIdCode(PaySingleActivity.this)));
        pairs.add(new BasicNameValuePair("prizeInfo", prizeInfo));
        params.addBodyParameter(pairs);
        client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                "https://api.example/yi/prize/exchange", params,
                new PaySingleBuyCallback(this));
    }
    
    final void refreshBalance() {
        // The loading dialog is left to PaySingleBizListener to close.
        showLoading("正在更新余额数据...");
        new com.jalvavan.android.app.callback.UserInfoRequest(
                PaySingleActivity.this)
                .execute(new PaySingleBizListener(
                        PaySingleActivity.this));
    }
    
    final void sendLoginEvent() {
        // LocalBroadcastManager delivers this only to receivers inside the same process.
        Intent i = new Intent("action_login_event");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }
    
    /**
     * 微信支付
     */
    private void payByWeixin() {
        if (mCurAmount > 0) {
            // The loading dialog stays up while the order is requested; onPayResult hides it on
            // failure or cancel, or hands over to exchangePrize.
            showLoading("启动支付...");
            WxPayRequest wxRequest = new WxPayRequest(this);
            wxRequest.fillAmount(mCurAmount);
            wxRequest.execute(wxPayCallback);
        }
    }
    
    void startWxPay(WxPayEntity entity) {
        // A new helper is made for each payment, and register is called before pay.
        WxPayHelper wxPayHelper = new WxPayHelper(PaySingleActivity.this);
        wxPayHelper.register();
        wxPayHelper.pay(entity);
    }

    /**
     * Code 0 goes straight on to the exchange, which shows its own loading text. Code -2 just
     * closes the dialog without a message, and every other code shows an error toast.
     */
    void onPayResult(int errCode, String errStr) {
        if (errCode == 0) {
            exchangePrize();
        } else if (errCode == -2) {
            hideLoading();
        } else {
            ToastUtils.show(this, "支付错误!", Toast.LENGTH_SHORT);
            hideLoading();
        }
    }
    
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_weixinpay_finish");
        // Registered with the context rather than LocalBroadcastManager, so the result must arrive
        // as a system broadcast carrying this action.
        registerReceiver(resultReceiver, filter);
    }

    private void unregisterPayReceiver() {
        unregisterReceiver(resultReceiver);
    }
    
    /**
     * 其他充值金额输入监听
     *
     */
    public class AmountTextWatcher implements TextWatcher {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // Runs on each edit, including text written by selectAmount, so mCurAmount always
                // follows the field's parsed value and the mask is refreshed to match.
                mCurAmount = AmountParser.parse(s.toString());
                refreshSelectedAmount();
            }
        }
    }

    /**
     * 空实现的TextWatcher
     *
     */
    public class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !"".equals(s.toString())) {
            }
        }
    }
}
