/*
 * Wraps a JSON object received from the camera so callers can read top-level fields and fields
 * inside "param" without handling JSONException. Every getter catches failures and returns a
 * default instead: 0, "" or null. When "param" arrives as an array of objects, the param getters
 * first merge it into one object in place, so later reads find an object.
 */
package com.jaltato.thinkwarecloud.cn.amba.message;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a message backed by a JSON object.
 */
public class AmbaJsonMessage extends AmbaMessage {
  /**
   * Held by reference and changed in place by flattenParamArray.
   */
  private final JSONObject json;

  public AmbaJsonMessage(JSONObject json) {
    super();
    this.json = json;
  }

  /**
   * Combines a JSON param array into a single param object.
   */
  private void flattenParamArray() throws JSONException {
    JSONObject combinedParams = new JSONObject();

    JSONArray paramArray = json.getJSONArray(KEY_PARAM);
    int len = paramArray.length();
    for (int i = 0; i < len; ++i) {
      JSONObject tmp = paramArray.getJSONObject(i);
      for (Iterator<?> iterator = tmp.keys(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        Object obj = tmp.get(key);
        combinedParams.put(key, obj);
      }
    }
    // Replacing the array under the same key means the merge runs at most once; later calls see a
    // JSONObject and skip it.
    json.put(KEY_PARAM, combinedParams);
  }

  @Override
  public int getInt(String key) {
    try {
      return json.getInt(key);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Accepts "param" as an object or an array. A missing "param", a string "param" (the cast fails)
   * or a missing key all return 0.
   */
  public int getIntParam(String key) {
    try {
      JSONObject params;

      Object obj = json.get(KEY_PARAM);
      if (obj instanceof JSONArray) {
        flattenParamArray();
        params = json.getJSONObject(KEY_PARAM);
      } else {
        params = (JSONObject) obj;
      }
      return params.getInt(key);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Returns null while "param" is missing, a plain value or still an unmerged array, because
   * getJSONObject rejects anything but an object.
   */
  public JSONObject getJsonParam() {
    try {
      return json.getJSONObject(KEY_PARAM);
    } catch (Exception e) {
      return null;
    }
  }

  public String getJsonString() {
    return json.toString();
  }

  @Override
  public String getString(String key) {
    // A failed lookup gives "" here, but getStringParam returns null, so callers must treat the
    // two getters differently.
    try {
      return json.getString(key);
    } catch (Exception e) {
      return "";
    }
  }

  public String getStringParam(String key) {
    try {
      JSONObject params;
      Object obj = json.get(KEY_PARAM);

      if (obj instanceof JSONArray) {
        flattenParamArray();
        params = json.getJSONObject(KEY_PARAM);
      } else {
        params = (JSONObject) obj;
      }
      return params.getString(key);
    } catch (Exception e) {
      return null;
    }
  }
}
