// Stand-in for the Bmob cloud store SDK: a query over one table of the local store.
package org.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filters a table by equality conditions (all must hold) and optionally sorts it by a numeric
 * field, largest first.
 */
public class BmobQuery {

	private final String tableName;
	private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();
	private String orderKey;

	public BmobQuery(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Keeps rows whose field equals the value. Numbers compare by numeric value; anything else
	 * must be equal and of the same type, so the string "3" does not match the number 3.
	 */
	public void whereEqualTo(String key, Object value) {
		conditions.put(key, BmobObject.toJson(value));
	}

	/** Sorts by a numeric field, largest first; rows without a number there come last. */
	public void orderByDescending(String key) {
		orderKey = key;
	}

	/** Runs the query. A table that does not exist yet gives an empty list. */
	public ArrayList<BmobObject> find() throws BmobException {
		JSONArray rows;
		synchronized (Bmob.LOCK) {
			rows = Bmob.readTable(tableName);
		}
		ArrayList<JSONObject> matches = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (matches(row)) {
				matches.add(row);
			}
		}
		if (orderKey != null) {
			Collections.sort(matches, (a, b) -> compareDescending(a.opt(orderKey), b.opt(orderKey)));
		}
		ArrayList<BmobObject> result = new ArrayList<BmobObject>(matches.size());
		for (JSONObject row : matches) {
			result.add(new BmobObject(tableName, row));
		}
		return result;
	}

	private boolean matches(JSONObject row) {
		for (Map.Entry<String, Object> condition : conditions.entrySet()) {
			Object actual = row.opt(condition.getKey());
			if (actual == JSONObject.NULL) {
				actual = null;
			}
			if (!valueEquals(actual, condition.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static boolean valueEquals(Object actual, Object expected) {
		if (actual instanceof Number && expected instanceof Number) {
			Number a = (Number) actual;
			Number b = (Number) expected;
			if (isIntegral(a) && isIntegral(b)) {
				return a.longValue() == b.longValue();
			}
			return a.doubleValue() == b.doubleValue();
		}
		if (actual instanceof JSONObject && expected instanceof JSONObject) {
			return actual.toString().equals(expected.toString());
		}
		return actual == null ? expected == null : actual.equals(expected);
	}

	private static int compareDescending(Object a, Object b) {
		boolean aNumber = a instanceof Number;
		boolean bNumber = b instanceof Number;
		if (!aNumber || !bNumber) {
			return aNumber == bNumber ? 0 : (aNumber ? -1 : 1);
		}
		Number x = (Number) a;
		Number y = (Number) b;
		if (isIntegral(x) && isIntegral(y)) {
			return Long.compare(y.longValue(), x.longValue());
		}
		return Double.compare(y.doubleValue(), x.doubleValue());
	}

	private static boolean isIntegral(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}
}
