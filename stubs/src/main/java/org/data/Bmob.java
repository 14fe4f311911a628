// Stand-in for the Bmob cloud store SDK: keeps each table as a local JSON file
// (<filesDir>/bmob/<table>.json, a JSON array of row objects) instead of a remote service.
package org.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Entry point of the local table store. Must be initialized before any query or save.
 */
public class Bmob {

	/** Guards every read and write of the table files. */
	static final Object LOCK = new Object();

	/** Table names become file names, so only plain names are allowed. */
	private static final Pattern TABLE_NAME = Pattern.compile("[A-Za-z0-9_]+");

	private static volatile Context appContext;

	private Bmob() {
	}

	/**
	 * Remembers the application context so tables can be found under its files dir. The app id
	 * is not needed by the local store.
	 */
	public static void initialize(Context context, String appId) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}

	/** Reads all rows of a table; a missing table file gives an empty array. Call under LOCK. */
	static JSONArray readTable(String table) throws BmobException {
		File file = tableFile(table);
		if (!file.exists()) {
			return new JSONArray();
		}
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			JSONArray rows = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
			for (int i = 0; i < rows.length(); i++) {
				if (!(rows.get(i) instanceof JSONObject)) {
					throw new BmobException("Corrupt table " + table + ": row " + i + " is not an object");
				}
			}
			return rows;
		} catch (IOException e) {
			throw new BmobException("Cannot read table " + table, e);
		} catch (JSONException e) {
			throw new BmobException("Corrupt table " + table, e);
		}
	}

	/** Replaces a table file with the given rows, via a temp file and rename. Call under LOCK. */
	static void writeTable(String table, JSONArray rows) throws BmobException {
		File file = tableFile(table);
		File dir = file.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new BmobException("Cannot create " + dir);
		}
		File tmp = new File(dir, file.getName() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(rows.toString().getBytes(StandardCharsets.UTF_8));
			out.getFD().sync();
		} catch (IOException e) {
			tmp.delete();
			throw new BmobException("Cannot write table " + table, e);
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new BmobException("Cannot replace table " + table);
		}
	}

	private static File tableFile(String table) throws BmobException {
		Context context = appContext;
		if (context == null) {
			throw new BmobException("Bmob.initialize was not called");
		}
		if (table == null || !TABLE_NAME.matcher(table).matches()) {
			throw new BmobException("Invalid table name: " + table);
		}
		return new File(new File(context.getFilesDir(), "bmob"), table + ".json");
	}
}
