/*
 * Shows the latest-draw grid of prizes, requested from the prize list endpoint ten rows per page.
 * Views are bound first, and page 1 is requested only when the network is up. Otherwise the
 * no-network panel stays as the layout inflates it, and its retry button repeats the same check.
 * Replies go to NewPrizeCallBack, pull events go to NewRefreshListener and taps go to
 * NewItemClickListener, each given this fragment, and appendPrizes grows the list the adapter
 * shares. ItemCountDownTimer writes a live countdown into one visible cell, and reload and
 * onDestroy cancel the single countDownTimer field.
 */
package com.jalvavan.android.y.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.adapter.PrizeGridAdapter;
import com.jalvavan.android.y.adapter.PrizeGridAdapter.ViewHolder;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.util.NetworkUtils;
import com.jalvavan.android.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//最新揭晓
public class NewFragment extends Fragment implements View.OnClickListener {

	PullToRefreshGridView refreshGrid;
	private GridView gridView;
	List<Prize> prizes;
	CountDownTimer countDownTimer;
	PrizeGridAdapter prizeAdapter;
	View progressView;
	private Button retryButton;
	private View notNetLayout;
	/**
	 * Neither page nor pageCount is changed in this file; loadPage takes its page as a parameter
	 * that shadows this field.
	 */
	int page = 1;
	int pageCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_y_new, null);
		TitleBar actionBar = new TitleBar(view);
		actionBar.setTitle("最新揭晓");
		initViews(view);
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			notNetLayout.setVisibility(View.GONE);
			loadPage(1);
		} 
		return view;
	}

	void loadPage(final int page) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("orderId", "5"));
		postData.add(new BasicNameValuePair("page", page + ""));
		postData.add(new BasicNameValuePair("rows", "10"));
		params.addBodyParameter(postData);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/yi/prize/list", params,
				new NewPrizeCallBack(this, page));
	}

	private void initViews(View view) {
		// The same list object goes to the adapter, so appendPrizes only has to add to it and
		// notify.
		prizes = new ArrayList<Prize>();
		progressView = view.findViewById(R.id.home_layout_progress);
		notNetLayout = view.findViewById(R.id.layout_not_net);
		retryButton = (Button)notNetLayout.findViewById(R.id.bt_layout_not_net);
		retryButton.setOnClickListener(this);
		prizeAdapter = new PrizeGridAdapter(getActivity(), prizes);

		refreshGrid = (PullToRefreshGridView) view
				.findViewById(R.id.pull_gridview_frag_new);

		gridView = refreshGrid.getRefreshableView();
		gridView.setAdapter(prizeAdapter);
		refreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) arguments pick only the end loading layout, so these labels apply to
		// pull-up paging while the pull-down header keeps the library's text.
		ILoadingLayout loadingLayout = refreshGrid
				.getLoadingLayoutProxy(false, true);
		loadingLayout.setPullLabel("上拉加载...");
		loadingLayout.setRefreshingLabel("正在加载...");
		loadingLayout.setReleaseLabel("放开以加载...");
		refreshGrid
				.setOnRefreshListener(new NewRefreshListener(this));
		gridView.setOnItemClickListener(new NewItemClickListener(this));
	}

	protected void appendPrizes(List<Prize> newPrizes) {

		prizes.addAll(newPrizes);

		prizeAdapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so its ticks no longer touch the grid once the fragment is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	// counts down the draw time shown on the grid item at the given position
	class ItemCountDownTimer extends CountDownTimer {

		int position;

		public ItemCountDownTimer(long millisInFuture, long countDownInterval,
				int position) {
			super(millisInFuture, countDownInterval);
			this.position = position;
		}

		@Override
		public void onFinish() {
			// Turns the adapter position into a child index. A cell scrolled above the top gives a
			// negative index and one past the last visible child gives null; in both cases nothing
			// is written.
			int firstPosition = gridView.getFirstVisiblePosition();
			int wantedPosition = this.position - firstPosition;

			if (wantedPosition >= 0) {
				View wantedChild = gridView.getChildAt(wantedPosition);
				if (wantedChild != null) {
					ViewHolder holder = (ViewHolder) wantedChild.getTag();
					holder.countdownText.setText("正在开奖");
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			String countDay = "0";
			String countHour = "00";
			String countMinute = "00";
			String countSecond = "00";
			String countCentisecond = "00";

			// millisUntilFinished is a long, so each division truncates before Math.floor. For
			// example, 3,725,430 ms gives 430 / 10 = 43 centiseconds, 3725 % 60 = 5 seconds, 62 %
			// 60 = 2 minutes and 1 hour.
			double countCS = Math.floor(millisUntilFinished % 1000 / 10);
			if (countCS > 0) {

				countCentisecond = formatTwoDigits(countCS);
			}

			// Each part stays "00" while its whole-unit count is zero, and hours are taken modulo
			// 24 because no day count is worked out.
			double countSD = Math.floor(millisUntilFinished / 1000);
			if (countSD > 0) {
				double countS = Math
						.floor(millisUntilFinished / 1000 % 60);

				countSecond = formatTwoDigits(countS);
			}
			double countMD = Math.floor(millisUntilFinished / 60000);
			if (countMD > 0) {
				double countM = Math.floor(millisUntilFinished
						/ 60000 % 60);

				countMinute = formatTwoDigits(countM);
			}

			double countHD = Math.floor(millisUntilFinished / 3600000);
			if (countHD > 0) {
				double countH = Math.floor(millisUntilFinished
						/ 3600000 % 24);

				countHour = formatTwoDigits(countH);
			}

			// Uses the same position-to-child mapping as onFinish, so a cell off screen is skipped
			// on that tick and updated again once it is visible.
			int firstPosition = gridView.getFirstVisiblePosition();
			int wantedPosition = this.position - firstPosition;

			if (wantedPosition >= 0) {
				View wantedChild = gridView.getChildAt(wantedPosition);
				if (wantedChild != null) {
					ViewHolder holder = (ViewHolder) wantedChild.getTag();

					holder.countdownText.setText(formatCountdown(countDay,
							countHour, countMinute, countSecond,
							countCentisecond));
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_layout_not_net:
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				notNetLayout.setVisibility(View.GONE);
				loadPage(1);
			} 
			break;
		}
	}

	/**
	 * Pads to two digits: 0 or less gives "00", 1 to 9 gets a leading zero (5 becomes "05"), and
	 * 10 or more is printed as is (43 stays "43").
	 */
	private String formatTwoDigits(double number) {
		int count = (int) number;
		String count02 = "00";
		if (count > 0) {
			count02 = count + "";
			if (count <= 9) {
				count02 = "0" + count;
			}
		}
		return count02;
	}

	private String formatCountdown(String countDay, String countHour,
			String countMinute, String countSecond, String countCentisecond) {

		// The text is hours:minutes:seconds:centiseconds; the example above prints "01:02:05:43".
		return countHour + ":" + countMinute + ":" + countSecond + ":"
				+ countCentisecond;
	}

	/**
	 * Cancels any running countdown before asking again for page 1, so the old timer stops writing
	 * into the grid.
	 */
	public void reload() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		loadPage(1);
	}

}
