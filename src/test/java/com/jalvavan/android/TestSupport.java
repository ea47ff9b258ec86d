package com.jalvavan.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.callback.LoginRequest2;

import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Shared by the tests: the shop's server stand-in, and waiting for its replies on the main looper. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the server once per JVM and gives each test the seed state. */
	public static void freshServer() {
		ShopServer.start();
		ShopServer.reset();
	}

	/** Logs a user in through the app's own login request, as the login screen does. */
	public static void logIn(String phone, String password) {
		Context app = RuntimeEnvironment.getApplication();
		LoginRequest2 login = new LoginRequest2(app);
		login.login(phone, password);
		login.execute(null);
		waitFor("the login", () -> UserStore.isLoggedIn(app));
	}

	/** Runs the main looper until the condition holds; replies arrive from worker threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the given time pass on the main looper (delayed posts, countdowns). */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The picture a SimpleDraweeView was given: its controller's image request. */
	public static Uri imageUri(View view) throws Exception {
		Object controller = ((SimpleDraweeView) view).getController();
		Field supplier = controller.getClass().getDeclaredField("mDataSourceSupplier");
		supplier.setAccessible(true);
		Object s = supplier.get(controller);
		Field request = s.getClass().getDeclaredField("val$imageRequest");
		request.setAccessible(true);
		return ((ImageRequest) request.get(s)).getSourceUri();
	}
}
