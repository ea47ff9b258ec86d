/*
 * Hosts one web page in a LoggingFragment that is looked up by tag. The URL and the close-icon
 * flag are read from Intent extras before the views are built, because the title bar setup depends
 * on showClose. The fragment is then found or created and wired to a WebActivityCallback, and only
 * after that is it given the URL. The back icon finishes the page, while the close icon opens
 * MainActivity and then finishes.
 */
package com.jalvavan.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.jalvavan.android.app.R;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.app.web.LoggingFragment;

/**
 * 显示网页的页面.
 */
public class WebActivity extends com.jalvavan.android.app.activity.BaseActivity implements View.OnClickListener {

	private static Logger log = Logger.create(WebActivity.class.getSimpleName());

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_SHOW_CLOSE = "showclose";

	private String url;
	/**
	 * Defaults to true here and also when the extra is absent.
	 */
	private boolean showClose = true;

	private TitleBar titleBar;
	private LoggingFragment webFragment;
	private static final String fragmentTag = "tag_web";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		log.debug("onCreate savedInstanceState : " + savedInstanceState);
		readIntentExtras();
		initViews();
		loadInitialUrl();
	}

	private void readIntentExtras() {
		Intent i = getIntent();
		if (i != null) {
			url = i.getStringExtra(EXTRA_URL);
			showClose = i.getBooleanExtra(EXTRA_SHOW_CLOSE, true);
		}
		log.info("url: " + url);
	}

	private void initViews() {
		initTitleBar();
		initFragment();
	}

	/**  初始化titlebar */
	private void initTitleBar() {
		// A layout without rl_titlebar gets no TitleBar and leaves titleBar null, which
		// updateTitle checks for.
		View titleBarView = findViewById(R.id.rl_titlebar);
		if (titleBarView != null) {
			TitleBar bar = new TitleBar(this).setTitle("").setLeftIcon(R.drawable.ic_back).setLeftClickListener(this);
			if (showClose) {
				bar.setRightIcon(R.drawable.ic_title_close).setRightClickListener(this);
			}
			titleBar = bar;
		}
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// After recreation the fragment manager restores the fragment under the same tag, so it is
		// reused and shown rather than a second copy being added.
		Fragment f = fm.findFragmentByTag(fragmentTag);
		if (f == null) {
			f = createFragment(R.layout.fragment_web);
			ft.add(R.id.fmcontainer, f, fragmentTag);
			log.debug("===Fragment create new === " + f);
		} else {
			ft.show(f);
			log.debug("===Fragment already exist === " + f);
		}
		// The fragment object is kept and configured right away, without waiting for this
		// asynchronous commit to attach it.
		ft.commit();
		webFragment = (LoggingFragment) f;
		// Set on every onCreate, even for a restored fragment, so the callback always refers to
		// the current activity instance.
		webFragment.setWebCallback(new WebActivityCallback(this));
	}

	private Fragment createFragment(final int layoutId) {
		Fragment f = new LoggingFragment();
		Bundle args = new Bundle();
		// Passed as an argument, which the fragment manager keeps when it recreates the fragment.
		args.putInt("layout_id", layoutId);
		f.setArguments(args);
		return f;
	}

	// 比较安全的设置title的方法
	void updateTitle(final String title) {
		if (titleBar != null) {
			titleBar.setTitle(title);
		}
	}

	/**  加载初始的url */
	private void loadInitialUrl() {
		log.debug("===initData=== " + this);
		// A missing or empty extra loads nothing; otherwise the URL is loaded again on every
		// onCreate, including after recreation.
		if (!TextUtils.isEmpty(url)) {
			webFragment.loadUrl(url);
		}
	}

	// === override methods ===
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// === actions ===
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_iv_right:
			// Close leaves the web page for MainActivity instead of just going back.
			startActivity(new Intent(WebActivity.this, MainActivity.class));
			finish();
			break;
		default:
			// do nothing
			break;
		}
	}

	/**
	 * 处理从其他Activity的状态返回
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		log.debug("onActivityResult,  resultCode:" + requestCode + ", requestCode : 0x" + Integer.toHexString(requestCode));
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log.debug("onResume.");
	}

	@Override
	protected void onStart() {
		super.onStart();
		log.debug("onStart.");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log.debug("onDestroy.");
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		log.debug("onSaveInstanceState.");
	}

}
