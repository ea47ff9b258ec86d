/*
 * Builds the home screen. When the network is available it sends four POST requests, each answered
 * by its own callback class that receives this fragment: top prizes, a 4-row prize list, an 8-row
 * hot list and 3 winners. Pull-to-refresh clears the loaded flags, cancels the item countdown and
 * sends the same requests again. A banner pager steps on handler message 1 every 3000 ms, with
 * indicator dots kept in step by updateDots. ItemCountDownTimer writes an hh:mm:ss:cc countdown
 * into one visible grid cell, and startFlyAnimation moves a product image across a full-window
 * overlay toward the list tab.
 */
package com.jalvavan.android.y.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.RechargeActivity;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.y.ShaiDanActivity;
import com.jalvavan.android.y.adapter.GoodsListAdapter;
import com.jalvavan.android.y.adapter.HomeViewPagerAdapter;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.util.NetworkUtils;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.view.MarqueeTextView;
import com.jalvavan.android.y.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ScrollViewContainFragment extends Fragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
	private LinearLayout rechargeLayout;
	private LinearLayout ruleLayout;
	private LinearLayout shaiDanLayout;
	private LinearLayout activityLayout;
	private LinearLayout dotLayout;
	private RelativeLayout newPrizeLayout;
	private RelativeLayout todayHotLayout;

	private ClientApplication app;

	ViewPager viewPager;

	List<HashMap<String, String>> bannerList;
	HomeViewPagerAdapter bannerAdapter;
	PullToRefreshScrollView scrollView;

	MyGridView kaijiangGrid;
	MyGridView hotGrid;

	MarqueeTextView infoText;
	View progressLayout;

	private View notNetLayout;
	private Button retryButton;

	/**
	 * onRefresh sets all three flags back to false before reloading; nothing in this class sets
	 * them to true.
	 */
	boolean loadedPrizes = false;
	boolean loadedWinners = false;
	boolean loadedTop = false;

	ViewGroup overlayView;

	/**
	 * Duration in milliseconds shared by the rotate, scale and translate parts of the fly
	 * animation.
	 */
	private int animDuration = 500;

	int currentIndex = 0;

	/**
	 * Read by startFlyAnimation to decide whether the overlay must be cleared before a new flight;
	 * onLowMemory sets it to false.
	 */
	boolean animating = false;

	/**
	 * Cancelled and set to null in onRefresh, onDestroyView and onDestroy so no tick writes into a
	 * grid that is being reloaded or is gone.
	 */
	ItemCountDownTimer countDown;

	private CountDownTimer timer;

	private int pendingIndex;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_scrollview_contain, null);
		initViews(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears any image still flying, so it does not stay drawn over the window while the
		// fragment is paused.
		if (overlayView != null) {
			overlayView.removeAllViews();
		}
	}

	private void initViews(View view) {

		app = (ClientApplication) getActivity().getApplication();

		findViews(view);
		bannerList = new ArrayList<HashMap<String, String>>();

		// When offline, the no-network layout stays visible and nothing loads; the retry button
		// repeats this same check.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			notNetLayout.setVisibility(View.GONE);
			loadAllData();
		}
	}

	/**
	 * Message 1 on this handler drives banner paging, and updateBanner and the destroy callbacks
	 * remove it by that code.
	 */
	Handler handler = new HomeHandler(this);

	/**
	 * The four requests go out without waiting for one another, so their callbacks may run in any
	 * order.
	 */
	private void loadAllData() {
		loadTop();
		loadKaijiang();
		loadHot();
		loadWinners();
	}

	/**
	 * Unlike the other loaders, this one keeps the default HttpUtils cache expiry.
	 */
	private void loadWinners() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("size", 3 + ""));
		params.addBodyParameter(valuePairs);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/yi/prize/winnerlist",
				params, new WinnerListCallback(this));
	}

	private void loadKaijiang() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();// 请求参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("orderId", 5 + ""));
		valuePairs.add(new BasicNameValuePair("rows", 4 + ""));
		params.addBodyParameter(valuePairs);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/yi/prize/list", params,
				new KaijiangListCallback(this));
	}

	private void loadHot() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();// 请求参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("hot", 1 + ""));
		valuePairs.add(new BasicNameValuePair("rows", 8 + ""));
		valuePairs.add(new BasicNameValuePair("status", 0 + ""));
		params.addBodyParameter(valuePairs);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/yi/prize/list", params,
				new HotListCallback(this));
	}

	/**
	 * Sends no body parameters; the whole result comes from TopPrizeCallback.
	 */
	private void loadTop() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/yi/prize/top",
				new TopPrizeCallback(this));
	}

	private void findViews(View view) {
		rechargeLayout = (LinearLayout) view.findViewById(R.id.layout_home_recharge);
		ruleLayout = (LinearLayout) view
				.findViewById(R.id.layout_home_rule);
		shaiDanLayout = (LinearLayout) view
				.findViewById(R.id.layout_home_shaidan);
		activityLayout = (LinearLayout) view
				.findViewById(R.id.layout_home_activity);
		rechargeLayout.setOnClickListener(this);
		ruleLayout.setOnClickListener(this);
		shaiDanLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.viewpager_home);
		dotLayout = (LinearLayout) view
				.findViewById(R.id.layout_home_dot);
		kaijiangGrid = (MyGridView) view
				.findViewById(R.id.gridview_home_kaijiang);

		hotGrid = (MyGridView) view
				.findViewById(R.id.gridview_home_hot);

		newPrizeLayout = (RelativeLayout) view
				.findViewById(R.id.layout_home_new_kaijiang);
		newPrizeLayout.setOnClickListener(this);
		todayHotLayout = (RelativeLayout) view
				.findViewById(R.id.layout_home_today_hot);
		todayHotLayout.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_scrollview_home);
		scrollView.setOnRefreshListener(this);

		infoText = (MarqueeTextView) view.findViewById(R.id.tv_home_info_huojiang);

		progressLayout = view
				.findViewById(R.id.home_layout_progress);

		notNetLayout = view.findViewById(R.id.layout_not_net);
		retryButton = (Button) notNetLayout
				.findViewById(R.id.bt_layout_not_net);
		retryButton.setOnClickListener(this);

	}

	/**
	 * bannerAdapter and bannerList must be filled first. Dots are rebuilt before updateDots reads
	 * them, and message 1 is removed before being sent so repeated calls keep a single 3000 ms
	 * paging cycle instead of stacking several.
	 */
	void updateBanner() {

		buildDots();

		viewPager.setAdapter(bannerAdapter);
		// 设置当前显示的页,这里设为第一页
		viewPager.setCurrentItem(0);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1,
				3000);

		updateDots();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_home_recharge:
			// A user who is not logged in goes to the login screen instead of recharge.
			if (UserStore.isLoggedIn(getActivity())) {
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_home_rule:
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", "http://api.shop.example/yi/sys/duobaorule.html");
			startActivity(intent);
			break;
		case R.id.layout_home_shaidan:
			Intent intent2 = new Intent(getActivity(), ShaiDanActivity.class);
			intent2.putExtra("title", "商品晒单");
			startActivity(intent2);
			break;
		// Checking a radio button in the host activity switches its tab, so the host layout must
		// contain these button ids.
		case R.id.layout_home_activity:
			((RadioButton) getActivity().findViewById(R.id.radioButton_allgoods))
					.setChecked(true);
			break;
		case R.id.layout_home_new_kaijiang:
			((RadioButton) getActivity().findViewById(R.id.radioButton_new))
					.setChecked(true);
			break;
		case R.id.layout_home_today_hot:
			((RadioButton) getActivity().findViewById(R.id.radioButton_allgoods))
					.setChecked(true);
			break;

		case R.id.bt_layout_not_net:

			// Retry does nothing while the network is still unavailable, leaving the no-network
			// layout on screen.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				notNetLayout.setVisibility(View.GONE);
				loadAllData();
			}

			break;
		default:
			break;
		}

	}

	void initBannerListener() {
		viewPager.setOnPageChangeListener(new BannerPageChangeListener(this));
	}

	/**
	 * Creates one 8×8 px dot for each banner, with a 10 px left margin on every dot except the
	 * first; three banners give margins 0, 10, 10. A detached fragment adds no dots, and any
	 * exception is swallowed.
	 */
	private void buildDots() {
		if (dotLayout.getChildCount() > 0) {
			dotLayout.removeAllViews();
		}
		for (int i = 0; i < bannerList.size(); i++) {
			try {
				if (getActivity() != null) {
					View dotView = new View(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							8, 8);
					if (i != 0)
						lp.leftMargin = 10;
					dotView.setLayoutParams(lp);
					dotView.setBackgroundResource(R.drawable.selector_dot);
					dotLayout.addView(dotView);

				}
			} catch (Exception e) {
			}

		}
	}

	void updateDots() {
		int index;
		// Example: current item 7 with 3 banners selects dot 1. bannerList must not be empty,
		// since the modulo by its size would throw on zero.
		index = (viewPager.getCurrentItem()) % bannerList.size();
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setEnabled(i == index);
		}
	}

	/**
	 * If a flight is in progress, its overlay content is cleared and a new flight starts; on that
	 * path animating ends up true even if the restart throws.
	 */
	public void startFlyAnimation(Drawable drawable, int[] startPosition) {

		if (!animating) {
			flyToCart(drawable, startPosition);
		} else {
			try {
				overlayView.removeAllViews();
				animating = false;
				flyToCart(drawable, startPosition);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			} finally {
				animating = true;
			}
		}

	}

	/**
	 * Adds a new transparent full-size FrameLayout to the window's decor view, so the image can
	 * travel above the whole screen; each call adds another frame.
	 */
	private ViewGroup addOverlay() {
		final ViewGroup viewGroup = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		final FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		frameLayout.setBackgroundResource(android.R.color.transparent);
		viewGroup.addView(frameLayout);
		return frameLayout;
	}

	/**
	 * Puts the view in a 90 dp square whose margins are the given x and y, so the coordinate is
	 * taken relative to the full-window overlay.
	 */
	private View placeView(ViewGroup parent, View view, int[] coordinate) {
		int x = coordinate[0];
		int y = coordinate[1];
		parent.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				dpToPx(getActivity(), 90),
				dpToPx(getActivity(), 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Rounds to the nearest pixel: 90 dp at density 2.0 gives 180.5, cast to 180, and at density
	 * 1.5 gives 135.5, cast to 135.
	 */
	private int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void flyToCart(Drawable drawable, int[] startPosition) {
		overlayView = null;
		overlayView = addOverlay();
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0f, 1.5f, 0f,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.1f);
		mScaleAnimation.setDuration(animDuration);
		mScaleAnimation.setFillAfter(true);
		ImageView mView = new ImageView(getActivity());
		mView.setImageDrawable(drawable);
		final View view = placeView(overlayView, mView, startPosition);

		int[] endPosition = new int[2];
		getActivity().findViewById(R.id.radioButton_list)
				.getLocationInWindow(endPosition);
		// The target is the horizontal centre of the list tab. With a start of (100, 400), a tab
		// at (300, 1200) and a width of 120, deltaX is 300 − 100 + 60 = 260 and deltaY is 800.
		int deltaX = endPosition[0] - startPosition[0]
				+ getActivity().findViewById(R.id.radioButton_list).getWidth()
				/ 2;
		int deltaY = endPosition[1] - startPosition[1];
		Animation mTranslateAnimation = new TranslateAnimation(0, deltaX, 0,
				deltaY);

		RotateAnimation mRotateAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setDuration(animDuration);
		mTranslateAnimation.setDuration(animDuration);

		// The true argument shares one interpolator across the set, and fillAfter keeps the
		// shrunken end state until the overlay is cleared.
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		mAnimationSet.setAnimationListener(new FlyAnimationListener(this));
		view.startAnimation(mAnimationSet);

	}

	@Override
	public void onLowMemory() {
		animating = true;
		try {
			// overlayView is null until the first flight, and the catch covers that case.
			overlayView.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		animating = false;
		super.onLowMemory();
	}

	void updateNoticeCount() {
		List<Prize> noticeList = PrizeDao.findAll();
		// The badge changes only when stored records exist; an empty or null result leaves the
		// previous badge text as it is.
		if (noticeList != null && noticeList.size() > 0) {
			MainActivity.cartBadge.setText(noticeList.size() + "");
			MainActivity.cartBadge.show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops the countdown and banner paging so neither touches views that are being destroyed.
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
		handler.removeMessages(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the onDestroyView cleanup, so the timers stop even on a path that skips that
		// callback.
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
		handler.removeMessages(1);
	}

	/**
	 * position is an adapter position in kaijiangGrid. Subtracting the first visible position
	 * gives the child index, and a cell scrolled above (negative index) or below (null child) is
	 * skipped.
	 */
	class ItemCountDownTimer extends CountDownTimer {

		int position;

		public ItemCountDownTimer(long millisInFuture, long countDownInterval,
				int position) {
			super(millisInFuture, countDownInterval);
			this.position = position;
		}

		@Override
		public void onFinish() {

			int first = kaijiangGrid.getFirstVisiblePosition();
			int index = position - first;
			if (index >= 0) {
				View view = kaijiangGrid.getChildAt(index);
				if (view != null) {
					GoodsListAdapter.GoodsViewHolder tag = (GoodsListAdapter.GoodsViewHolder) view.getTag();
					tag.countdownText.setText("正在开奖");
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			String hours = "00";

			String second = "00";
			String minute = "00";
			String ms = "00";

			// Integer division on the long happens before floor. For example, 3,723,450 ms gives
			// centis 45, 3723 s giving "03", 62 min giving "02" and 1 h giving "01", which shows
			// as "01:02:03:45".
			double centis = Math.floor(millisUntilFinished % 1000 / 10);

			if (centis > 0) {
				ms = formatTwoDigits(centis);
			}
			double miao = Math.floor(millisUntilFinished / 1000);
			if (miao > 0) {
				second = formatTwoDigits(miao % 60);
			}
			double mm = Math.floor((millisUntilFinished / 60000));
			if (mm > 0) {
				minute = formatTwoDigits(mm % 60);
			}
			double hh = Math.floor((millisUntilFinished / 3600000));
			if (hh > 0) {
				// Hours wrap at 24, so whole days drop out of the text.
				hours = formatTwoDigits(hh % 24);
			}

			int first = kaijiangGrid.getFirstVisiblePosition();
			int index = position - first;
			if (index >= 0) {
				View view = kaijiangGrid.getChildAt(index);
				if (view != null) {
					GoodsListAdapter.GoodsViewHolder tag = (GoodsListAdapter.GoodsViewHolder) view.getTag();
					tag.countdownText.setText(formatCountdown("0", hours, minute, second, ms));
				}
			}

		}

	}

	/**
	 * Truncates toward zero. Zero or negative values give "00", 5 gives "05", 45 gives "45", and
	 * values of 100 or more keep all their digits.
	 */
	private String formatTwoDigits(double number) {
		String result = "00";
		int m = (int) number;
		if (m > 0) {
			result = m + "";
			if (m <= 9) {
				result = "0" + m;
			}
		}
		return result;
	}

	/**
	 * The day argument is not used, so the output always has four fields.
	 */
	private String formatCountdown(String day, String hour, String minute,
			String second, String millisecond) {
		return hour + ":" + minute + ":" + second + ":" + millisecond;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadedTop = false;
		loadedWinners = false;
		loadedPrizes = false;
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
		// 更新标签上次更新时间
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		loadAllData();
	}

}
