// Stand-in for the Bmob cloud store SDK: one row of a table in the local store.
package org.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * A row: named fields holding strings, numbers, booleans or files. Getters are type-strict, so a
 * field holding the string "3" gives 0 from getInt.
 */
public class BmobObject {

	static final String OBJECT_ID = "objectId";

	private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String tableName;
	private final JSONObject data;
	private String objectId;

	public BmobObject(String tableName) {
		this(tableName, new JSONObject());
	}

	/** Wraps a row read from a table file. */
	BmobObject(String tableName, JSONObject row) {
		this.tableName = tableName;
		this.data = row;
		Object id = row.opt(OBJECT_ID);
		this.objectId = id instanceof String ? (String) id : null;
	}

	/**
	 * Sets a field to a String, number, Boolean or BmobFile; null removes the field. The objectId
	 * field is set by save only.
	 */
	public void put(String key, Object value) {
		if (OBJECT_ID.equals(key)) {
			throw new IllegalArgumentException("objectId is assigned by save");
		}
		try {
			data.put(key, toJson(value));
		} catch (JSONException e) {
			throw new IllegalArgumentException("Cannot store " + key + "=" + value, e);
		}
	}

	/** The id given by save, or read with the row; null for a row not saved yet. */
	public String getObjectId() {
		return objectId;
	}

	/** The string value, or null when absent or not a string. */
	public String getString(String key) {
		Object value = data.opt(key);
		return value instanceof String ? (String) value : null;
	}

	/** The numeric value as an int, or 0 when absent or not a number. */
	public int getInt(String key) {
		Object value = data.opt(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** The numeric value as a long, or 0 when absent or not a number. */
	public long getLong(String key) {
		Object value = data.opt(key);
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	/** The file in this field; throws when the field is absent or not a file. */
	public BmobFile getBmobFile(String key) throws BmobException {
		BmobFile file = BmobFile.fromJson(data.opt(key));
		if (file == null) {
			throw new BmobException("Field " + key + " holds no file");
		}
		return file;
	}

	/** Appends this row to its table under a new unique objectId. */
	public void save() throws BmobException {
		synchronized (Bmob.LOCK) {
			JSONArray rows = Bmob.readTable(tableName);
			String id = newId(rows);
			JSONObject row;
			try {
				row = new JSONObject(data.toString());
				row.put(OBJECT_ID, id);
			} catch (JSONException e) {
				throw new BmobException("Cannot serialize row", e);
			}
			rows.put(row);
			Bmob.writeTable(tableName, rows);
			try {
				data.put(OBJECT_ID, id);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			objectId = id;
		}
	}

	/** Field value as kept in the row (file references become JSON objects). */
	static Object toJson(Object value) {
		if (value instanceof BmobFile) {
			return ((BmobFile) value).toJson();
		}
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
	}

	/** A random 10-character id not yet used in the given rows. */
	private static String newId(JSONArray rows) {
		while (true) {
			StringBuilder id = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
			}
			String candidate = id.toString();
			boolean used = false;
			for (int i = 0; i < rows.length() && !used; i++) {
				used = candidate.equals(rows.optJSONObject(i).opt(OBJECT_ID));
			}
			if (!used) {
				return candidate;
			}
		}
	}
}
