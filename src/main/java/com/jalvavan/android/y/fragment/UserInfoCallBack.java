/*
 * Applies the user-info answer to the mine tab. Result 1 saves the user and fills the nickname,
 * remain and head image views. Result 2 logs out and swaps the logged-in layout for the login
 * text. Other results and failures change nothing.
 */
package com.jalvavan.android.y.fragment;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jalvavan.android.app.account.UserLogout;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.entity.UserBean;
import com.jalvavan.android.y.entity.UserEntity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** The user's info (/yi/user/info) on the mine tab: kept and shown; an expired login is cleared and the login text shown. */
class UserInfoCallBack extends RequestCallBack<String> {
	private final MineFragment fragment;

	UserInfoCallBack(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The context comes from a view rather than getActivity, and it serves both saveUser and
		// logout.
		Context context = fragment.loginText.getContext();
		UserEntity entity = JSON.parseObject(responseInfo.result, UserEntity.class);
		if (entity.getResult() == 1) {
			UserBean user = entity.getUser();
			UserStore.saveUser(context, user);
			fragment.nicknameView.setText(user.getNickname());
			fragment.remainView.setText(user.getRemain());
			fragment.headView.setImageURI(Uri.parse(user.getHeadurl()));
		} else if (entity.getResult() == 2) {
			UserLogout.logout(context);
			fragment.loggedInLayout.setVisibility(View.GONE);
			fragment.loginText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
