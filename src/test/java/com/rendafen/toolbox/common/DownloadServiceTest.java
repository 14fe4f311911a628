/*
 * Runs DownloadService against a local HTTP server to check both outcomes of a download. A
 * reachable APK is written under the cache directory and handed to the installer; a missing path
 * produces a failure broadcast and leaves no file. setUp serves fixed bytes at /app.apk on a free
 * port, and start builds a task and passes it to the service's onStart. The result arrives later,
 * so both tests poll by draining the main looper and sleeping 50 ms, up to 100 tries, about 5
 * seconds.
 */
package com.rendafen.toolbox.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rendafen.toolbox.common.bean.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private Application app;
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			byte[] body = "apk-bytes".getBytes();
			// The declared length matches the 9-byte body, so the service reads exactly
			// "apk-bytes".
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private DownloadTask start(String path, int doneAction) {
		DownloadTask task = new DownloadTask();
		task.setName("app");
		task.setUrl(base + path);
		// The directory ends in a slash because the file path is formed by plain concatenation
		// with the file name, as the assertions do.
		task.setFilePath(app.getCacheDir().getAbsolutePath() + "/dl/");
		task.setFileName("app.apk");
		task.setDoneAction(doneAction);
		task.setCallbackAction("test.DOWNLOAD_DONE");
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		service.onStart(new Intent().putExtra("download_task", task), 1);
		return task;
	}

	private Intent waitForStartedActivity() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			// Each call removes the intent it returns. After 100 empty tries the method returns
			// null and assertNotNull fails.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void successfulDownloadIsSavedAndOpenedForInstall() throws Exception {
		DownloadTask task = start("/app.apk", 1);

		Intent install = waitForStartedActivity();

		assertNotNull(install);
		// The install intent must carry the standard APK MIME type and point at the downloaded
		// file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(task.getFilePath() + task.getFileName());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		assertEquals("apk-bytes", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void failedDownloadCallsBackWithFailure() throws Exception {
		final DownloadTask[] received = new DownloadTask[1];
		// The receiver is registered before the download starts, so the callback broadcast on
		// test.DOWNLOAD_DONE cannot be missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received[0] = (DownloadTask) intent.getSerializableExtra("download_task");
			}
		}, new IntentFilter("test.DOWNLOAD_DONE"));

		start("/missing.apk", 2);
		for (int i = 0; i < 100 && received[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}

		assertNotNull(received[0]);
		// A failed task comes back with what set to -1, and no partial file may remain at its
		// path.
		assertEquals(-1, received[0].getWhat());
		assertTrue(!new File(received[0].getFilePath() + received[0].getFileName()).exists());
	}
}
