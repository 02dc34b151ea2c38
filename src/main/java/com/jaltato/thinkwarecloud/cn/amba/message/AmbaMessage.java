/*
 * Builds outgoing command messages as a map holding msg_id, the shared session token and an
 * optional param and type, then serialises that map to UTF-8 JSON bytes. The token is copied at
 * construction, so setToken must run before messages are created; setToken also caches the tick
 * message. A sender calls markSendTime, isExpired then compares the elapsed time with 10 seconds,
 * and runResponseBlock stores the reply and passes it to the callback. AmbaJsonMessage uses the
 * protected constructor and overrides getInt and getString, so the shared getters and toString
 * read its JSON instead.
 */
package com.jaltato.thinkwarecloud.cn.amba.message;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AmbaMessage {
  public static final String KEY_MSG_ID = "msg_id";
  public static final String KEY_TOKEN = "token";
  public static final String KEY_PARAM = "param";
  public static final String KEY_TYPE = "type";
  public static final String KEY_RETVAL = "rval";

  /**
   * Ten seconds, compared against the time since markSendTime.
   */
  private static final int EXPIRY_TIMEOUT_MS = 10000;
  private static final String TAG = AmbaMessage.class.getSimpleName();

  /**
   * Static, so one token and one tick message are shared by every message.
   */
  protected static byte[] s_tickMessageBytes;
  protected static int s_token;

  /**
   * Stays null until markSendTime, so that call must come before isExpired on any message that
   * expires.
   */
  protected Date sentOn = null;
  protected AmbaJsonMessage response = null;
  private AmbaResponseBlock responseBlock = null;

  private boolean expires = true;
  protected boolean extendsTimeout = true;
  /**
   * Left null by the no-argument constructor; the subclass keeps its data in JSON instead.
   */
  private HashMap<String, Object> properties;

  protected AmbaMessage() {
    this.properties = null;
  }

  /**
   * The token is read now, so a later setToken does not change messages that already exist.
   */
  public AmbaMessage(int msgId) {
    HashMap<String, Object> props = new HashMap<>();
    props.put(KEY_MSG_ID, msgId);
    props.put(KEY_TOKEN, s_token);
    this.properties = props;
  }

  /**
   * The param is stored as a String, so getIntParam on such a message returns 0 because the
   * Integer cast fails.
   */
  public AmbaMessage(int msgId, String param) {
    HashMap<String, Object> props = new HashMap<>();
    props.put(KEY_MSG_ID, msgId);
    props.put(KEY_TOKEN, s_token);
    props.put(KEY_PARAM, param);
    this.properties = props;
  }

  public AmbaMessage(int msgId, String param, String type) {
    HashMap<String, Object> props = new HashMap<>();
    props.put(KEY_MSG_ID, msgId);
    props.put(KEY_TOKEN, s_token);
    props.put(KEY_PARAM, param);
    props.put(KEY_TYPE, type);
    this.properties = props;
  }

  public static byte[] getTickMessageBytes() {
    return s_tickMessageBytes;
  }

  /**
   * The token is assigned before the tick message is built, so the cached bytes carry the new
   * token. A token of 0 or below clears the cache, and getTickMessageBytes then returns null.
   */
  public static void setToken(int token) {
    AmbaMessage.s_token = token;
    if (token > 0) {
      s_tickMessageBytes = (new AmbaMessage(AmbaConstant.AMBA_TW_ALIVE_TICK)).toJsonData();
    } else {
      s_tickMessageBytes = null;
    }
  }

  /**
   * putAll overwrites existing keys, so this can replace msg_id, token or param.
   */
  public void addProperties(HashMap<String, Object> newProperties) {
    this.properties.putAll(newProperties);
  }

  public boolean doesExtendTimeout() {
    return extendsTimeout;
  }

  public int getId() {
    return getInt(KEY_MSG_ID);
  }

  /**
   * A missing key or a non-Integer value throws inside the try, so the method returns 0.
   */
  public int getInt(String key) {
    try {
      return ((Integer) properties.get(key)).intValue();
    } catch (Exception e) {
      return 0;
    }
  }

  public int getIntParam() {
    return getInt(KEY_PARAM);
  }

  /**
   * Labels are written out in decimal; ids not listed, such as AMBA_PWD (0x504), fall through to
   * "MsgId(1284)".
   */
  protected String getMessageName() {
    int msgId = getId();
    if (msgId == AmbaConstant.AMBA_NOTIFICATION) {
      return "AMBA_NOTIFICATION(7)";
    } else if (msgId == AmbaConstant.AMBA_START_SESSION) {
      return "AMBA_START_SESSION(257)";
    } else if (msgId == AmbaConstant.AMBA_STOP_SESSION) {
      return "AMBA_STOP_SESSION(258)";
    } else if (msgId == AmbaConstant.AMBA_RESETVF) {
      return "AMBA_RESETVF(259)";
    } else if (msgId == AmbaConstant.AMBA_STOP_VF) {
      return "AMBA_STOP_VF(260)";
    } else if (msgId == AmbaConstant.AMBA_RECORD_START) {
      return "AMBA_RECORD_START(513)";
    } else if (msgId == AmbaConstant.AMBA_RECORD_STOP) {
      return "AMBA_RECORD_STOP(514)";
    } else if (msgId == AmbaConstant.AMBA_GET_MEDIAINFO) {
      return "AMBA_GET_MEDIAINFO(1026)";
    } else if (msgId == AmbaConstant.AMBA_WIFI_RESTART) {
      return "AMBA_WIFI_RESTART(1537)";
    } else if (msgId == AmbaConstant.AMBA_SET_WIFI_SETTING) {
      return "AMBA_SET_WIFI_SETTING(1538)";
    } else if (msgId == AmbaConstant.AMBA_GET_WIFI_SETTING) {
      return "AMBA_GET_WIFI_SETTING(1539)";
    } else if (msgId == AmbaConstant.AMBA_LS) {
      return "AMBA_LS(1282)";
    } else if (msgId == AmbaConstant.AMBA_CD) {
      return "AMBA_CD(1283)";
    } else if (msgId == AmbaConstant.AMBA_GET_FILE) {
      return "AMBA_GET_FILE(1285)";
    } else if (msgId == AmbaConstant.AMBA_PUT_FILE) {
      return "AMBA_PUT_FILE(1286)";
    } else if (msgId == AmbaConstant.AMBA_CANCEL_FILE_XFER) {
      return "AMBA_CANCEL_FILE_XFER(1287)";
    } else if (msgId == AmbaConstant.AMBA_BURNIN_FW) {
      return "AMBA_BURNIN_FW(8)";
    } else if (msgId == AmbaConstant.AMBA_TW_SET_STATUS) {
      return "AMBA_TW_SET_STATUS(2049)";
    } else if (msgId == AmbaConstant.AMBA_TW_GET_STATUS) {
      return "AMBA_TW_GET_STATUS(2050)";
    } else if (msgId == AmbaConstant.AMBA_TW_ALIVE_TICK) {
      return "AMBA_TW_ALIVE_TICK(2051)";
    } else if (msgId == AmbaConstant.AMBA_TW_APP_CONNECT) {
      return "AMBA_TW_APP_CONNECT(2052)";
    } else if (msgId == AmbaConstant.AMBA_TW_APP_DISCONNECT) {
      return "AMBA_TW_APP_DISCONNECT(2053)";
    } else if (msgId == AmbaConstant.AMBA_TW_APP_SWITCH_TO_MAIN) {
      return "AMBA_TW_APP_SWITCH_TO_MAIN(2054)";
    } else if (msgId == AmbaConstant.AMBA_TW_APP_SWITCH_TO_SUB) {
      return "AMBA_TW_APP_SWITCH_TO_SUB(2055)";
    } else if (msgId == AmbaConstant.AMBA_TW_WIFI_RESTART) {
      return "AMBA_TW_WIFI_RESTART(2056)";
    } else if (msgId == 261) {
      return "AMBA_SET_CLNT_INFO(261)";
    }
    return "MsgId(" + msgId + ")";
  }

  public int getRetVal() {
    return getInt(KEY_RETVAL);
  }

  /**
   * Null and non-String values both become "", which lets toString call isEmpty without a null
   * check.
   */
  public String getString(String key) {
    try {
      String value = (String) properties.get(key);
      return (value != null) ? value : "";
    } catch (Exception e) {
      return "";
    }
  }

  public String getStringParam() {
    return getString(KEY_PARAM);
  }

  public String getType() {
    return getString(KEY_TYPE);
  }

  /**
   * A message sent 12,000 ms ago gives 12000 > 10000 and so counts as expired; after
   * setExpiration(false) it never expires.
   */
  public boolean isExpired() {
    if (!this.expires) {
      return false;
    }
    return ((int) (new Date().getTime() - this.sentOn.getTime()) > EXPIRY_TIMEOUT_MS);
  }

  public void markSendTime() {
    this.sentOn = new Date();
  }

  /**
   * Stores the received response and passes it to the response block, if one is set.
   * @param response received.
   */
  public void runResponseBlock(AmbaJsonMessage response) {
    // The response is stored before the null check, so it is kept even when no callback is set.
    this.response = response;

    if (responseBlock == null) {
      Logger.v(TAG, "Response block is null for response: " + response);
      return;
    }

    Logger.v(TAG, "Running response block for: " + response);
    responseBlock.onResponse(response);
  }

  public void setExpiration(boolean expires) {
    this.expires = expires;
  }

  public void setExtendsTimeout(boolean extendsTimeout) {
    this.extendsTimeout = extendsTimeout;
  }

  public void setResponseBlock(AmbaResponseBlock responseBlock) {
    this.responseBlock = responseBlock;
  }

  /**
   * Java platforms always support UTF-8, so the "{}" fallback is reached only if getBytes throws.
   */
  public final byte[] toJsonData() {
    JSONObject jsonObj = new JSONObject(this.properties);
    try {
      return jsonObj.toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return new byte []{'{', '}'};
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append(getMessageName());
    int rval = getRetVal();
    sb.append(" rval:").append(rval);

    String param = getStringParam();
    if (!param.isEmpty()) {
      sb.append(" param:").append(param);
    }

    String type = getType();
    if (!type.isEmpty()) {
      sb.append(" type:").append(type);
    }

    if (!doesExtendTimeout()) {
      sb.append(" Not extending timeout");
    }

    return sb.toString();
  }

  /**
   * Callback that runResponseBlock invokes with the camera's reply.
   */
  public interface AmbaResponseBlock {
    void onResponse(AmbaJsonMessage jsonMessage);
  }
}
