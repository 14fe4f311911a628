/*
 * Base class for the Robolectric screen tests. It gives each test a fresh application and helpers
 * to seed store rows through BmobLogicTest, to wait for background work, and to read what the
 * shadows recorded: notifications, started services and started activities. The helpers that read
 * started intents consume them, so each call returns the next one in start order.
 */
package com.rendafen.toolbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rendafen.toolbox.common.logic.BmobLogicTest;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Shared setup of the screen tests: the Document file, store rows, waiting for background threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSetup {
	Application app;

	@Before
	public void createDocument() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Creates an empty Document file in the app's data directory, beside files/, before each
		// test. createNewFile leaves an existing file as it is.
		new File(app.getFilesDir().getParent(), "Document").createNewFile();
	}

	SharedPreferences config() {
		return app.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	static void row(String table, Object... kv) throws Exception {
		BmobLogicTest.saveRow(table, kv);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times at 50 ms intervals, about five seconds in all, and runs pending
		// main-looper tasks between checks so that results posted back to the main thread are
		// delivered. The assert fails if the condition is still false at the end.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	String service() {
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	static Intent next(Activity a) {
		// Runs posted main-thread work first, so a click that posts its startActivity is recorded
		// before the shadow is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivity();
	}

	static String started(Activity a) {
		return next(a).getComponent().getClassName();
	}
}
