package com.jalvavan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.SplashActivity;
import com.jalvavan.android.app.pay.FragmentController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): runs the launcher under Robolectric with the shop's server stand-in, lets the
 * splash's 1.5 s pass and prints the screen and tab it reached. Not part of the test suite; run with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String[] TABS = { "home", "all goods", "new", "cart", "mine" };

	@Test
	public void start() {
		TestSupport.freshServer();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.pass(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("the splash started no screen");
		}
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		TestSupport.pass(100);
		String tag = FragmentController.getInstance().getCurrentTag();
		int index = tag.length() == 4 ? tag.charAt(3) - '1' : -1;
		System.out.println("splash finished: " + splash.isFinishing());
		System.out.println("screen: " + main.get().getClass().getSimpleName() + ", tab: "
				+ (index >= 0 && index < TABS.length ? TABS[index] : tag));
	}
}
