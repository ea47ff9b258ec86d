/*
 * Shows a single prize photo post. onCreate sets the title bar, then adds a
 * ShaidanDetailScrollViewFragment into the scroll view container. The post id sId and the isMine
 * flag from the starting intent are passed as fragment arguments, and the fragment builds the
 * content from them.
 */
package com.jalvavan.android.y;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.fragment.ShaidanDetailScrollViewFragment;

public class ShaidanDetailsActivity extends FragmentActivity implements OnClickListener {
	
	private ScrollView scrollView;
	private View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaidan_details);

		new TitleBar(this).setTitle("晒单详情")
				.setLeftIcon(R.drawable.ic_back).setLeftClickListener(this);

		initViews();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ShaidanDetailScrollViewFragment detailFragment = new ShaidanDetailScrollViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sId", getIntent().getStringExtra("sId"));
		// isMine defaults to false when the caller leaves it out.
		bundle.putBoolean("isMine", getIntent().getBooleanExtra("isMine", false));
		detailFragment.setArguments(bundle);
		// The fragment is placed inside the scroll view container, so its content scrolls as a
		// whole.
		transaction.add(R.id.scrollview_shaidan_details, detailFragment).commit();
	}

	private void initViews() {
		scrollView = (ScrollView)findViewById(R.id.scrollview_shaidan_details);
		progressView = findViewById(R.id.home_layout_progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_iv_left:
			finish();
			break;
		}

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
