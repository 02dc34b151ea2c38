/*
 * Converts lists of string maps, or a single map, to JSON text with org.json. For single maps it
 * also flattens values that were themselves JSON text, so they appear as nested objects or arrays
 * instead of quoted strings.
 */
package com.jaltato.thinkwarecloud.cn.util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	private static final String TAG = JsonUtil.class.getSimpleName();

	public static String arrayToJsonString(ArrayList<Map<String, String>> objs) {
		Logger.d(TAG, "arrayToJsonString(" + objs + ")");
		JSONArray jarray = new JSONArray(objs);
		String result = jarray.toString();
		Logger.d(TAG, "result = " + result);
		return result;
	}

	public static String mapToJsonString(Map<String, String> obj) {
		Logger.d(TAG, "mapToJsonString(" + obj + ")");
		JSONObject json = new JSONObject(obj);
		String result = json.toString();
		result = replaceJsonchar(result);

		Logger.d(TAG, "result = " + result);
		return result;
	}

	public static String replaceJsonchar(String input) {
		String jsonLines = input;
		// The two-character escape \n is removed before all other backslashes, otherwise its n
		// would remain in the text.
		jsonLines = jsonLines.replace("\\n", "");
		jsonLines = jsonLines.replace("\\", "");
		// Example: {"a":"{\"b\":1}"} becomes {"a":{"b":1}}. Any value text with a backslash, or a
		// quote beside a brace or bracket, is changed in the same way.
		jsonLines = jsonLines.replace("\"{", "{");
		jsonLines = jsonLines.replace("}\"", "}");
		jsonLines = jsonLines.replace("\"[", "[");
		jsonLines = jsonLines.replace("]\"", "]");
		return jsonLines;
	}
}
