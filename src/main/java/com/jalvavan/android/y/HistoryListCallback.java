/*
 * Fills the other user's header views from the "user" object of a history-list answer. A result
 * other than 1, or a missing user, leaves the views as they were, and a network failure is
 * ignored.
 */
package com.jalvavan.android.y;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** Another user's page: the head, id and name that /yi/center/historylist gives with that user's records. */
class HistoryListCallback extends RequestCallBack<String> {
	private final OtherUserActivity activity;

	HistoryListCallback(OtherUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject answer = JSON.parseObject(responseInfo.result);
		JSONObject user = answer.getJSONObject("user");
		if (answer.getIntValue("result") != 1 || user == null) {
			return;
		}
		String headurl = user.getString("headurl");
		// An empty or null headurl sets a null URI, which clears the picture instead of parsing an
		// empty string.
		activity.userHead.setImageURI(TextUtils.isEmpty(headurl) ? null : Uri.parse(headurl));
		activity.userIdView.setText(user.getString("userId"));
		activity.usernameView.setText(user.getString("nickname"));
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
