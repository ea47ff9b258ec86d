/*
 * Shows one record's codes in an alert dialog. The codes come from the answer's codeList, and the
 * record's lucky time is added when it is known. Nothing is shown for an error result, a failed
 * request or a fragment that has no activity.
 */
package com.jalvavan.android.y.fragment;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** A user's codes of a record (/yi/center/codelist), shown in a dialog with the record's lucky time. */
class CodeListCallBack extends RequestCallBack<String> {
	private final Fragment fragment;
	private final String luckyTime;
	private final String title;

	/**
	 * Uses the default title "我的夺宝号码".
	 */
	CodeListCallBack(DuoBaoRecordAllFragment fragment, String luckyTime) {
		this(fragment, luckyTime, "我的夺宝号码");
	}

	CodeListCallBack(Fragment fragment, String luckyTime, String title) {
		this.fragment = fragment;
		this.luckyTime = luckyTime;
		this.title = title;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject answer = JSON.parseObject(responseInfo.result);
		// getActivity() is null once the fragment is detached, and a dialog needs an activity
		// context.
		if (answer.getIntValue("result") != 1 || fragment.getActivity() == null) {
			return;
		}
		// The comma-separated codes become space-separated, so "101,102" shows as "夺宝号码：101 102".
		String message = "夺宝号码：" + answer.getString("codeList").replace(",", " ");
		// The lucky time line is added only when luckyTime is neither null nor empty.
		if (!TextUtils.isEmpty(luckyTime)) {
			message += "\n揭晓时间：" + luckyTime;
		}
		new AlertDialog.Builder(fragment.getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * A failed request is dropped without any message.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
