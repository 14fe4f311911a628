/*
 * Downloads a URL with an HttpURLConnection GET and streams the response body into a file, so the
 * whole body is never held in memory.
 */
package com.rendafen.toolbox.common.utils;

import com.rendafen.toolbox.common.exception.ServerErrorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求工具
 */
public class UrlConnectionUtils {

	/** GET请求并把响应保存到文件，非2xx的响应抛出ServerErrorException */
	public static File requestGet2File(String url, String filePath) throws IOException, ServerErrorException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With 30-second connect and read timeouts, a stalled server raises SocketTimeoutException
		// instead of blocking forever.
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		try {
			int responseCode = connection.getResponseCode();
			// Any status outside 200 to 299, for example 304 or 404, is rejected before a file is
			// created.
			if (responseCode < 200 || responseCode >= 300) {
				throw new ServerErrorException("response code " + responseCode + " for " + url);
			}
			File file = new File(filePath);
			// Creates missing parent directories. filePath must have a parent directory, because
			// getParentFile() returns null for a bare file name.
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int read;
				while ((read = in.read(buf)) > 0) {
					out.write(buf, 0, read);
				}
			} finally {
				in.close();
				out.close();
			}
			return file;
		} finally {
			// disconnect runs on every path, including the non-2xx exception and I/O failures.
			connection.disconnect();
		}
	}
}
