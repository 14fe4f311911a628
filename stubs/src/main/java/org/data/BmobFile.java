// Stand-in for the Bmob cloud store SDK: a file reference, stored in a row as
// {"__type":"File","url":"..."}.
package org.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reference to a file by URL.
 */
public class BmobFile {

	private static final String TYPE = "File";

	private final String url;

	public BmobFile(String url) {
		this.url = url;
	}

	public String getFileNameUrl() {
		return url;
	}

	/** The form kept in a row. */
	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("__type", TYPE);
			json.put("url", url);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	/** Reads a row value back; null when it is not a file object. */
	static BmobFile fromJson(Object value) {
		if (!(value instanceof JSONObject)) {
			return null;
		}
		JSONObject json = (JSONObject) value;
		Object url = json.opt("url");
		if (!TYPE.equals(json.opt("__type")) || !(url == null || url instanceof String)) {
			return null;
		}
		return new BmobFile((String) url);
	}
}
