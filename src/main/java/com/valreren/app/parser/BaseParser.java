/*
 * Base for the API response parsers. parser() decodes the JSON with Gson into nested maps and
 * reads status.code, status.message and data.code. Only when status.code is 200 does it call the
 * parseContent, parseMetadata and parseData hooks, in that order. Subclasses override the hooks
 * they need and keep their results in their own fields. The static helpers read typed values from
 * Gson maps or from Android Cursor rows.
 */
package com.valreren.app.parser;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;
import java.util.Map;

public class BaseParser {

	/**
	 * Shared by every parser instance and by the static helpers.
	 */
	protected static Gson gson = new Gson();

	protected String json;
	protected Map map;
	public Status status = new Status();
	public Data statusData = new BaseParser.Data();

	public BaseParser(String json) {
		super();
		this.json = json;
	}

	public void parser() {

		// Untyped Gson decoding turns each JSON object into a LinkedTreeMap and each number into a
		// Double, which is why the helpers cast this way.
		map = gson.fromJson(json, Map.class);

		Object stat = map.get("status");
		// Rounds the decoded Double, so 200.0 becomes 200.
		status.code = (int) Math.round((Double) getValue(stat, "code"));
		status.message = (String) getValue(stat, "message");

		Object _data = map.get("data");
		if (_data != null) {
			try {
				// A missing data.code unboxes a null Double and throws NullPointerException, which
				// is caught to leave the code null.
				statusData.code = (int) Math.round((Double) getValue(_data, "code"));
			} catch (NullPointerException e) {
				this.statusData.code = null;
			}

		}

		// For any other status code the subclass results keep their initial values.
		if (status.code == 200) {
			parseContent(map.get("content"));			
			parseMetadata(map.get("metadata"));	
			parseData(map.get("data"));	
		}

	}

	/* ------ PARSERS ----- */

	protected void parseContent(Object message) {
		return;
	}

	protected void parseMetadata(Object message) {

	}

	protected void parseData(Object message) {

	}
	
	/* ------ GETTERS ------ */

	public static String getValueJson(Map map, String key) {
		/* Generamos el json */
		String jsonString = gson.toJson(getValue(map, key));
		// Re-serializes a nested value so it can be stored as a string; a missing key gives the
		// text null.
		return jsonString;
	}

	public static String getValueJson(Cursor cursor, String key) {
		// The column is expected to already hold JSON text, so it is returned as stored.
		String value = getString(cursor, key);
		return value;
	}

	public static String getString(Cursor cursor, String key) {
		String value = cursor.getString(cursor.getColumnIndex(key));
		return value;
	}
	
	public static Boolean getBoolean(Cursor cursor, String key) {
		String value = getString(cursor, key);
		// Only "true", in any letter case, gives true; null or any other text gives false.
		return Boolean.parseBoolean(value);
	}

	public static Boolean getBoolean(LinkedTreeMap<String, Object> map,
			String key) {
		Boolean bool = (Boolean) BaseParser.getValue(map, key);
		// A missing key gives false rather than null.
		return bool == null ? false : bool;
	}

	public static Object getValue(Object map, String key) {

		// map must be an object decoded by Gson, since it is cast to LinkedTreeMap.
		return ((LinkedTreeMap<String, Object>) map).get(key);

	}

	public static Integer getIntValue(Cursor cursor, String key) {
		String value = getString(cursor, key);
		if (value == null)
			return null;
		else
			return new Integer(value);
	}

	public static Integer getIntValue(Object map, String key) {

		Object obj = getValue(map, key);
		if (obj == null) {
			return null;
		} else {

			if (obj instanceof String) {
				// Accepts numbers sent as strings, so "12" gives 12; otherwise a Double such as
				// 3.6 rounds to 4.
				return new Integer((String) obj);
			} else {
				return (int) Math.round((Double) obj);
			}
		}
	}

	public static Date getDateValue(LinkedTreeMap<String, Object> map,
			String key) {

		Object value = getValue(map, key);

		if (value == null) {
			return null;
		} else {
			// value is in seconds
			Long ms = Math.round((Double) value * 1000);
			// The JSON value is in seconds, so 1.5 becomes 1500 ms.
			Date date = new Date(ms);
			return date;
		}

	}

	public static Date getDateValue(Cursor cursor, String key) {

		// Unlike the map version, the column is read as milliseconds, not seconds.
		Date date = new Date(cursor.getLong(cursor.getColumnIndex(key)));
		return date;

	}

	public static Boolean normalizeData(Boolean value) {
		return value == null ? false : value;
	}

	/**
	 * Holds the optional data.code, which stays null when data or its code is missing.
	 */
	public class Data {
		public Integer code;
	}

}
