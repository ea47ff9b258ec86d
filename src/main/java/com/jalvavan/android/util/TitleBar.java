/*
 * Wraps the rl_titlebar view of a screen so its title, left and right icons and left and right
 * texts can be set through chained calls. Empty text or a non-positive resource id hides the
 * matching view. The click setters attach to whichever control on a side is visible at call time,
 * so content must be set before listeners. One constructor searches an Activity, the other any
 * root view.
 */
package com.jalvavan.android.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.android.app.R;

public class TitleBar {
	private View rootView;
	private TextView titleText;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView leftText;
	private TextView rightText;

	public TitleBar(Activity activity) {
		// Throws NullPointerException if the activity's layout has no rl_titlebar.
		rootView = activity.findViewById(R.id.rl_titlebar);
		titleText = (TextView) rootView.findViewById(R.id.titlebar_tv);
		leftIcon = (ImageView) rootView.findViewById(R.id.titlebar_iv_left);
		rightIcon = (ImageView) rootView.findViewById(R.id.titlebar_iv_right);
		leftText = (TextView) rootView.findViewById(R.id.titlebar_tv_left);
		rightText = (TextView) rootView.findViewById(R.id.titlebar_tv_right);
	}

	public TitleBar(View rootView) {
		// Here the passed view is replaced by the rl_titlebar found inside it.
		this.rootView = rootView.findViewById(R.id.rl_titlebar);
		titleText = (TextView) this.rootView.findViewById(R.id.titlebar_tv);
		leftIcon = (ImageView) this.rootView.findViewById(R.id.titlebar_iv_left);
		rightIcon = (ImageView) this.rootView.findViewById(R.id.titlebar_iv_right);
		leftText = (TextView) this.rootView.findViewById(R.id.titlebar_tv_left);
		rightText = (TextView) this.rootView.findViewById(R.id.titlebar_tv_right);
	}

	public TitleBar setBackgroundColor(int color) {
		rootView.setBackgroundColor(color);
		return this;
	}

	public TitleBar setBackgroundResource(int resid) {
		rootView.setBackgroundResource(resid);
		return this;
	}

	public TitleBar setTitle(String title) {
		titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		titleText.setText(title);
		return this;
	}

	public TitleBar setLeftIcon(int resId) {
		leftIcon.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		leftIcon.setImageResource(resId);
		return this;
	}

	public TitleBar setLeftText(String title, int color) {
		leftText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		leftText.setText(title);
		// The color is applied even when the text is hidden.
		leftText.setTextColor(color);
		return this;
	}

	public TitleBar setLeftClickListener(View.OnClickListener listener) {
		// The icon takes priority: if both icon and text are visible, only the icon gets the
		// listener, and if neither is visible, none does.
		if (leftIcon.getVisibility() == View.VISIBLE)
			leftIcon.setOnClickListener(listener);
		else if (leftText.getVisibility() == View.VISIBLE)
			leftText.setOnClickListener(listener);
		return this;
	}

	public TitleBar setRightIcon(int resId) {
		rightIcon.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		rightIcon.setImageResource(resId);
		return this;
	}

	public TitleBar setRightText(String title, int color) {
		rightText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		rightText.setText(title);
		rightText.setTextColor(color);
		return this;
	}

	public TitleBar setRightClickListener(View.OnClickListener listener) {
		if (rightIcon.getVisibility() == View.VISIBLE)
			rightIcon.setOnClickListener(listener);
		else if (rightText.getVisibility() == View.VISIBLE)
			rightText.setOnClickListener(listener);
		return this;
	}

	/** The listener on the visible controls of both sides. */
	public TitleBar setOnClickListener(View.OnClickListener listener) {
		// Each side follows its own icon-before-text choice.
		return setLeftClickListener(listener).setRightClickListener(listener);
	}

	/**
	 * Returns the rl_titlebar view, not the view given to the constructor.
	 */
	public View getRootView() {
		return rootView;
	}
}
