/*
 * Application entry that installs a process-wide crash handler and then initializes Bmob. On an
 * uncaught exception, the singleton handler builds a report of package, version, network and
 * Android release plus the stack traces of the throwable and its causes. In debug mode it writes
 * the report to external storage. It then logs the report, passes it to AnalyticsAgent, waits
 * three seconds and ends the process.
 */
package com.rendafen.toolbox.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.Debug;
import com.delisr.analytics.AnalyticsAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

import org.data.Bmob;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is installed before Bmob setup, so a crash during that setup is also caught.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// 初始化
		Bmob.initialize(getApplicationContext(), "YOUR_BMOB_APP_ID");

	}

	/**
	 * Created eagerly when the class loads; init must run before any crash, because every step of
	 * uncaughtException reads package data through context.
	 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler {

		private static CrashHandler INSTANCE = new CrashHandler();
		private Thread.UncaughtExceptionHandler defaultHandler;
		private Context context;

		public void init(Context context) {
			this.context = context;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		public static CrashHandler getInstance() {
			return INSTANCE;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {

			final String crashInfo = collectCrashInfo(throwable);

			// 调试模式保存日志文件
			if (Debug.isDebug(context)) {
				saveCrashInfo(crashInfo);
			}

			// log
			Log.e(context.getPackageName(), crashInfo);

			// 上传崩溃日志
			AnalyticsAgent.reportError(context, crashInfo);
			try {
				// The three-second pause runs on the crashing thread and leaves time for whatever
				// reportError started before System.exit(1) ends the process with status 1.
				Thread.sleep(3000);
			}
			catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// 退出程序
			System.exit(1);
		}

		/**
		 * Builds CRLF-separated lines of package name, version name and code, network availability
		 * and Android release. It then appends printStackTrace output for the throwable and for
		 * each cause down the chain; with two nested causes, printStackTrace is called three
		 * times.
		 */
		private String collectCrashInfo(Throwable throwable) {
			StringBuilder builder = new StringBuilder();
			String packageName = context.getPackageName();

			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(packageName, 0);
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			builder.append("package name=");
			builder.append(packageName);
			builder.append("\r\n");
			builder.append("version name=");
			builder.append(packageInfo.versionName);
			builder.append("\r\n");
			builder.append("version code=");
			builder.append(packageInfo.versionCode);
			builder.append("\r\n");
			builder.append("network=");
			builder.append(AndroidUtils.isNetworkAvailable(context));
			builder.append("\r\n");
			builder.append("android version=");
			builder.append(Build.VERSION.RELEASE);
			builder.append("\r\n");

			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);

			throwable.printStackTrace(printWriter);

			Throwable cause = throwable.getCause();

			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			// Closing the PrintWriter flushes its text into the StringWriter before toString reads
			// it.
			printWriter.close();

			String result = writer.toString();

			builder.append(result);

			return builder.toString();
		}

		/**
		 * Writes only when external storage is mounted; otherwise the report is not saved. The
		 * file goes under /crash and is named from the package name, the locale date with ':'
		 * replaced by '-', and the millisecond time, joined by '-' and ending in .log.
		 */
		private void saveCrashInfo(String crashInfo) {
			FileOutputStream fos = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crash";
				long time = System.currentTimeMillis();
				String date = new Date().toLocaleString().replace(':', '-');
				String fileName = context.getPackageName() + "-" + date + "-" + time + ".log";

				File file = new File(path);
				if (!file.exists()) {
					// mkdirs also creates missing parents; its result is not checked, so a failure
					// shows up as the FileNotFoundException caught below.
					file.mkdirs();
				}
				try {
					fos = new FileOutputStream(path + "/" + fileName);
					fos.write(crashInfo.getBytes());
					fos.flush();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				finally {
					if (fos != null) {
						try {
							fos.close();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

	}

}
