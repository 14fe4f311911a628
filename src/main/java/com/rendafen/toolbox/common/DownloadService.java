/*
 * Started service that downloads each DownloadTask on its own thread and reports the outcome to
 * DownloadBroadcastReceiver. onStart adds the task to runningDownloadTasks and starts a
 * DownloadTaskThread, or shows a toast if an equal task is already in the set. The thread streams
 * the URL into a .tmp file, renames it, broadcasts success or failure, and calls taskFinished.
 * Both set methods are synchronized on the service, which stops itself when the set becomes empty.
 */
package com.rendafen.toolbox.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.rendafen.toolbox.common.bean.DownloadTask;
import com.rendafen.toolbox.common.utils.LogUtils;
import com.rendafen.toolbox.common.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载任务服务
 */
public class DownloadService extends Service {

	// 当前正在下载的任务，主线程添加、下载线程移除，都在服务对象的锁内
	private Set<DownloadTask> runningDownloadTasks = new HashSet<DownloadTask>();

	/**
	 * Binding returns null; callers use startService with the task in the "download_task" extra.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.i("intent:" + intent);
		if (null != intent) {
			DownloadTask downloadTask = (DownloadTask) intent.getSerializableExtra("download_task");
			if (null != downloadTask) {
				boolean noExists = runningDownloadTasks.add(downloadTask);
				if (noExists) {
					new DownloadTaskThread(downloadTask).start();
				}
				else {
					Toast.makeText(getApplicationContext(), downloadTask.getName() + getString(R.string.downloading), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Runs on the download thread. The shared lock keeps this remove-and-check from interleaving
	 * with the add in onStart, so stopSelf is called only when no task is left.
	 */
	private synchronized void taskFinished(DownloadTask downloadTask) {
		runningDownloadTasks.remove(downloadTask);
		if (runningDownloadTasks.size() == 0) {
			stopSelf();
		}
	}

	/**
	 * 文件下载线程
	 */
	private class DownloadTaskThread extends Thread {

		private DownloadTask downloadTask;

		public DownloadTaskThread(DownloadTask downloadTask) {
			this.downloadTask = downloadTask;
		}

		@Override
		public void run() {
			Context context = getApplicationContext();
			// The "downloading" notice uses the task's hashCode as its id, so the cancel calls
			// below and the receiver's failure notice target the same entry.
			if (downloadTask.isNotificationEnable()) {
				Intent notificationIntent = new Intent();
				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
				NotificationUtils.notifiy(context, downloadTask.hashCode(), R.drawable.ic_notification, title, downloadTask.getName() + context.getString(R.string.downloading),
						contentIntent, Notification.FLAG_AUTO_CANCEL, null);
			}
			HttpURLConnection connection = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(downloadTask.getUrl());
				connection = (HttpURLConnection) url.openConnection();
				// Connect and read timeouts are 45 seconds each; a timeout raises an IOException
				// and takes the failure path.
				connection.setConnectTimeout(45 * 1000);
				connection.setReadTimeout(45 * 1000);
				connection.setRequestProperty("User-Agent", "NetFox");

				// The code is only logged; for an HTTP error status getInputStream throws
				// IOException, which leads to the failure broadcast.
				int responseCode = connection.getResponseCode();

				LogUtils.i("responseCode:" + responseCode);

				// 获取文件大小
				int fileLength = -1;

				// Keys are read from index 1 because index 0 is the status line, whose key is
				// null. The loop stops at the first null key or at Content-Length in any case.
				// fileLength stays -1 without the header and is only logged.
				for (int i = 1; ; i++) {
					String fieldKey = connection.getHeaderFieldKey(i);
					if (null == fieldKey) {
						break;
					}
					if (fieldKey.equalsIgnoreCase("content-length")) {
						fileLength = Integer.parseInt(connection.getHeaderField(fieldKey));
						break;
					}
				}

				LogUtils.i("file length:" + fileLength);
				in = connection.getInputStream();
				byte[] buf = new byte[1024];
				int hasReaded = 0;

				// The body goes to a .tmp file first, so the destination name appears only after
				// the whole body is written: a.apk is streamed into a.apk.tmp and then renamed.
				String tmpFilePath = downloadTask.getFilePath() + downloadTask.getFileName() + ".tmp";
				File tmpFile = new File(tmpFilePath);
				tmpFile.getParentFile().mkdirs();

				out = new FileOutputStream(tmpFile);
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((hasReaded = in.read(buf)) > 0) {
					out.write(buf, 0, hasReaded);
				}
				in.close();
				out.flush();
				out.close();

				File destinationFile = new File(downloadTask.getFilePath() + downloadTask.getFileName());

				tmpFile.renameTo(destinationFile);

				// 删除状态栏
				NotificationUtils.cancel(getApplicationContext(), downloadTask.hashCode());
				// 发送下载成功广播
				Intent successIntent = new Intent(getApplicationContext(), DownloadBroadcastReceiver.class);
				// Explicit-component intent, so the result goes to DownloadBroadcastReceiver,
				// carrying the task for it to read.
				successIntent.setAction(DownloadBroadcastReceiver.ACTION_DOWNLOAD_SUCCESS);
				successIntent.putExtra("download_task", downloadTask);
				sendBroadcast(successIntent);
			} catch (MalformedURLException e) {
				// Failure path: the progress notice is cancelled, then a failure broadcast carries
				// the task; the receiver may post a failure notice under the same id.
				e.printStackTrace();
				// 删除状态栏
				NotificationUtils.cancel(getApplicationContext(), downloadTask.hashCode());
				// 发送下载失败广播
				Intent failureIntent = new Intent(getApplicationContext(), DownloadBroadcastReceiver.class);
				failureIntent.setAction(DownloadBroadcastReceiver.ACTION_DOWNLOAD_FAILURE);
				failureIntent.putExtra("download_task", downloadTask);
				sendBroadcast(failureIntent);
			} catch (IOException e) {
				e.printStackTrace();
				// 删除状态栏
				NotificationUtils.cancel(getApplicationContext(), downloadTask.hashCode());
				// 发送下载失败广播
				Intent failureIntent = new Intent(getApplicationContext(), DownloadBroadcastReceiver.class);
				failureIntent.setAction(DownloadBroadcastReceiver.ACTION_DOWNLOAD_FAILURE);
				failureIntent.putExtra("download_task", downloadTask);
				sendBroadcast(failureIntent);
			} finally {
				// 出错时也关闭文件、输入流和连接
				try {
					// Closes the streams again here, so the error paths that skipped the closes
					// above still release them.
					if (null != out) {
						out.close();
					}
					if (null != in) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (null != connection) {
					connection.disconnect();
				}
			}
			// Runs after finally on success and on the caught IO failures, freeing the task so it
			// can be started again and letting the service stop when none remain.
			taskFinished(downloadTask);
		}

	}

}
