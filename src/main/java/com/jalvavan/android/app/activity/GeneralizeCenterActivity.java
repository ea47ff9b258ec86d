/*
 * Promotion screen whose share button starts both a share flow and a score flow. One
 * GeneralizeCenterShareCallback serves both helpers, so the start and finish events of each drive
 * the same loading dialog. Activity results are passed to each helper in turn.
 */
package com.jalvavan.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.callback.ShareLauncher;
import com.jalvavan.android.app.callback.ShareScoreManager;
import com.jalvavan.android.util.Logger;

/**
 * 推广中心: 分享邀请, 分享得积分
 */
public class GeneralizeCenterActivity extends BaseActivity implements View.OnClickListener {

	static Logger logger = Logger.create(GeneralizeCenterActivity.class.getSimpleName());

	private ShareLauncher shareLauncher;
	private ShareScoreManager scoreManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generalize_center);
		findViewById(R.id.iv_generalize_center_back).setOnClickListener(this);
		findViewById(R.id.bt_generalize_center_share).setOnClickListener(this);
		GeneralizeCenterShareCallback callback = new GeneralizeCenterShareCallback(this);
		shareLauncher = new ShareLauncher(this, callback);
		// The post listener is a separate ShareResultListener, not the shared callback.
		shareLauncher.setPostListener(new ShareResultListener(this));
		scoreManager = new ShareScoreManager(this, callback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_generalize_center_back:
			finish();
			break;
		case R.id.bt_generalize_center_share:
			shareLauncher.startShare();
			// The score flow starts right after startShare returns, on the same click.
			scoreManager.startScoreFlow();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both helpers, the share helper first.
		shareLauncher.onActivityResult(requestCode, resultCode, data);
		scoreManager.onActivityResult(requestCode, resultCode, data);
	}
}
