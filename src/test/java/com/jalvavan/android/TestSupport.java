package com.jalvavan.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
}
