/*
 * Shows a pull-to-refresh grid of prizes behind a network check. On creation it sets the title and
 * builds the views; if the network is up, it hides the offline layout and requests the category
 * list, and otherwise the retry button repeats that step. Prize pages are fetched by loadPrizes
 * and appended by addPrizes to the prizes list that the grid adapter reads directly. Separately,
 * flyToCart animates an image from its on-screen spot to the cart tab on a full-screen overlay,
 * and refreshCartBadge sets the cart count badge from the stored prizes.
 */
package com.jalvavan.android.y.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.adapter.PrizeGridAdapter;
import com.jalvavan.android.y.entity.GoodsSort;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.util.NetworkUtils;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AllGoodsFragment extends Fragment implements OnClickListener
{
	ListView listView;	
	PullToRefreshGridView pullToRefresh;
	private GridView gridView;
	private PrizeGridAdapter prizeAdapter;
	private View footerView;
	com.jalvavan.android.y.adapter.GoodsSortAdapter sortAdapter;
	ArrayList<GoodsSort> sorts;
	int	page = 1;
	View progressView;
	private View notNetLayout;
	private Button retryButton;
	int totalCount;	
	List<Prize> prizes;
		
	
	int selectedIndex;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootview = inflater.inflate(R.layout.fragment_allgoods, null);
		TitleBar titleBar = new TitleBar(rootview);
		titleBar.setTitle("全部商品");

		initViews(rootview);
		// Categories are requested only when the network is reachable; otherwise the offline
		// layout stays visible until the retry button finds a connection.
		if (NetworkUtils.isNetworkAvailable(getActivity()))
		{
			notNetLayout.setVisibility(View.GONE);
			loadCategories();
		}
		return rootview;
	}

	@SuppressLint("NewApi")
	private void loadCategories() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://shop.example/yi/prize/catlist", new CategoryListCallBack(this));
	}

	protected void loadPrizes(int catId, int page) {
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero sends every page request to the server instead of serving it from
		// the HTTP cache.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("catId", catId+""));
		// Each request fixes status to "0" and asks for 10 rows, and the page number also goes to
		// the callback so the callback knows which page answered.
		list.add(new BasicNameValuePair("status", "0"));
		list.add(new BasicNameValuePair("page", page+""));
		list.add(new BasicNameValuePair("rows", "10"));
		params.addBodyParameter(list);
		httpUtils.send(HttpMethod.POST, "http://shop.example/yi/prize/list", params,new CategoryPrizeListCallBack(this,page));
	}

	protected void addPrizes(List<Prize> prizes) {
		// Pages are appended, not replaced, so anything that restarts from page 1 must clear this
		// list first. The adapter holds this same list object, so a notify is enough to redraw the
		// grid.
		this.prizes.addAll(prizes);
		prizeAdapter.notifyDataSetChanged();
	}

	private void initViews(View rootView)
	{
		progressView = rootView.findViewById(R.id.home_layout_progress);
		notNetLayout = rootView.findViewById(R.id.layout_not_net);
		retryButton = (Button) notNetLayout.findViewById(R.id.bt_layout_not_net);
		retryButton.setOnClickListener(this);
		
		footerView = View.inflate(getActivity(), R.layout.footview_loading, null);
		
		// The list is created before the adapter because the adapter is built around this exact
		// instance, which addPrizes later fills.
		prizes = new ArrayList<Prize>();
		prizeAdapter = new PrizeGridAdapter(getActivity(), prizes);
		prizeAdapter.setItemListener(new PrizeAdapterListener(this));
		
		listView = (ListView) rootView.findViewById(R.id.listview_frag_allgoods);
		
		pullToRefresh = (PullToRefreshGridView) rootView.findViewById(R.id.pull_gridview_frag_allgoods);
		gridView = pullToRefresh.getRefreshableView();
		gridView.setAdapter(prizeAdapter);
		
		// BOTH enables pulling down at the top and pulling up at the bottom, and only the bottom
		// (end) labels are customised below.
		pullToRefresh.setMode(Mode.BOTH);
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("正在刷新...");
		endLabels.setReleaseLabel("放开以加载...");
		
		pullToRefresh.setOnRefreshListener(new GoodsRefreshListener(this));
		
		gridView.setOnItemClickListener(new GoodsItemClickListener(this));
		
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (animLayer != null)
			animLayer.removeAllViews();
	}

	private int animDuration = 500;
	int catIndex = 0;

	/**
	 * Starts the animation at once when the layer is free. When the layer is marked in use, it
	 * first clears the old overlay's views and only prints any failure; in that branch the flag
	 * ends up true either way.
	 */
	void flyToCart(Drawable drawable, int[] startLocation)
	{
		if (!layerInUse)
		{
			startFlyAnimation(drawable, startLocation);
		}
		else
		{
			try
			{
				animLayer.removeAllViews();
				layerInUse = false;
				startFlyAnimation(drawable, startLocation);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				layerInUse = true;
			}
		}
	}

	ViewGroup animLayer;
	boolean layerInUse = false;

	// Adds a transparent full-screen layer to the window's decor view for the animation
	private ViewGroup createOverlayLayer()
	{

		ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		FrameLayout overlay = new FrameLayout(getActivity());
		overlay.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		overlay.setBackgroundResource(android.R.color.transparent);
		decorView.addView(overlay);
		return overlay;
	}

	private View placeView(ViewGroup animLayer, View viewToAnimate, int[] location)
	{
		int x = location[0];
		int y = location[1];
		animLayer.addView(viewToAnimate);
		// Uses a fixed 90dp square placed by margins at the given window coordinates; at density
		// 2.0 that is 180 px per side.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpToPx(getActivity(), 90), dpToPx(getActivity(), 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		viewToAnimate.setPadding(5, 5, 5, 5);
		viewToAnimate.setLayoutParams(lp);
		return viewToAnimate;
	}

	private int dpToPx(Context context, float dp)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 90dp at density 1.5 is
		// 135.0+0.5, which gives 135, and at 2.75 it is 247.5+0.5, which gives 248.
		return (int) (dp * density + 0.5f);
	}

	private void startFlyAnimation(Drawable drawable, int[] startLocation)
	{
		animLayer = null;
		// Each run attaches a fresh overlay to the decor view, so the flying image draws above the
		// whole activity, including the tab bar.
		animLayer = this.createOverlayLayer();

		// Shrinks from full size to nothing, pivoting near the top-left corner at 10% of the
		// view's own width and height.
		ScaleAnimation scale = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		scale.setDuration(animDuration);
		scale.setFillAfter(true);

		ImageView view = new ImageView(getActivity());
		view.setImageDrawable(drawable);

		View viewToAnimate = this.placeView(animLayer, view, startLocation);

		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		View endView = getActivity().findViewById(R.id.radioButton_list);
		endView.getLocationInWindow(endLocation);

		// 计算位移
		int deltaX = endLocation[0] - startLocation[0] + (endView.getWidth() / 2);// 动画位移的X坐标
		int deltaY = endLocation[1] - startLocation[1];

		// The X offset aims at the middle of the cart button. For a start of (100, 800) and a 120
		// px wide button at (540, 1700), deltaX = 540-100+60 = 500 and deltaY = 1700-800 = 900.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);// 真实位移
		RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(animDuration);
		translateAnimation.setDuration(animDuration);
		// Passing true makes rotation, scale and translation share one interpolator, and fillAfter
		// keeps the image at its end state after the 500 ms run.
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		set.addAnimation(rotateAnimation);
		set.addAnimation(scale);
		set.addAnimation(translateAnimation);

		set.setAnimationListener(new FlyAnimationListener(AllGoodsFragment.this));
		viewToAnimate.startAnimation(set);
	}

	Handler handler = new AllGoodsHandler(this);

	@Override
	public void onLowMemory()
	{
		// The flag is held while the overlay is cleared and reset in finally. If no overlay has
		// been created yet, the call throws on the null layer and the exception is only printed.
		layerInUse = true;
		try
		{
			animLayer.removeAllViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			layerInUse = false;
		}
		super.onLowMemory();
	}

	final void refreshCartBadge()
	{
		final List<Prize> prizeList = PrizeDao.findAll();
		// A null or empty list leaves the badge unchanged; three stored prizes would show "3".
		if (prizeList != null && prizeList.size() > 0)
		{
			MainActivity.cartBadge.setText(prizeList.size() + "");
			MainActivity.cartBadge.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the offline layout's retry button is handled here; it repeats the network check and
		// category load that onCreateView performs.
		switch (v.getId()) {
		case R.id.bt_layout_not_net:
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				notNetLayout.setVisibility(View.GONE);
				loadCategories();
			}
			break;

		default:
			break;
		}
	}
}
