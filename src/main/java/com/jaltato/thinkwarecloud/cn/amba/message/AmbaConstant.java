/*
 * Shared constants for talking to the camera over TCP: file paths on the device, two port numbers,
 * connect and operation timeouts, the numeric ids sent as msg_id, notification names and status
 * keywords. AmbaMessage puts the ids into each outgoing message and turns them back into readable
 * labels for logging. AmbaMessage.setToken uses AMBA_TW_ALIVE_TICK to build its cached tick
 * message. The ids are grouped in hex blocks, such as 0x1xx and 0x8xx.
 */
package com.jaltato.thinkwarecloud.cn.amba.message;

public class AmbaConstant {

  /**
   * The path to the standard config file.
   */
  public static final String CONFIG_PATH_FOR_READ = "/tmp/SD0/SETTING/setup.cfg";

  /**
   * The path to the config file used for writing new configs.
   */
  public static final String CONFIG_PATH_FOR_WRITE = "/tmp/FL0/__tmp_setup.cfg";

  public static final String PHONE_ID_LIST_PATH = "/tmp/FL0/phone_id.txt";
  public static final String HOTSPOT_LIST_PATH = "/tmp/FL0/wifi_hotspot.txt";

  /**
   * The path to the filelist.txt file.
   */
  public static final String FILELIST_PATH = "/tmp/FL0/list.txt";
  /**
   * Unlike the other paths this one ends with a separator, so it names a directory rather than a
   * file.
   */
  public static final String FIRMWARE_UPLOAD_SETTING_PATH = "/tmp/SD0/SETTING/";

  /**
   * Multiplier used when downloading files to ensure that we have enough space left that the
   * camera shouldn't have any problems.
   */
  public static final int DOWNLOADER_FREE_SPACE_MULTIPLIER = 5;

  /**
   * Threshold for whether to download big files to device storage or memory.
   */
  public static final int MEMORY_DOWNLOAD_THRESHOULD = 1024 * 1024; //1MB

  public static final String CLIENT_TYPE = "TCP";

  /**
   * 3000 ms is three seconds.
   */
  public static final int CONNECT_TIMEOUT_MSEC = 3000;

  /**
   * These are exact JSON key names, so "bytes sent" must keep its inner space to match.
   */
  public static final String PARAM_BYTES_SENT = "bytes sent";
  public static final String PARAM_CHECKSUM = "md5sum";
  public static final String RES_DOWNLOAD_KEY_SIZE = "size";
  public static final String PARAM_LIST_COUNT = "list_cnt";
  public static final String PARAM_RESETVF_NONE_FORCE = "none_force";

  /**
   * Commands and data use separate ports, 7878 and 8787.
   */
  public static final int AMBA_COMMAND_PORT = 7878;
  public static final int AMBA_DATA_PORT = 8787;

  /**
   * Each id goes into a message's msg_id through the AmbaMessage constructors, and
   * AmbaMessage.getMessageName prints it in decimal, so 0x101 appears as 257.
   */
  public static final int AMBA_START_SESSION = 0x101;
  public static final int AMBA_STOP_SESSION = 0x102;
  public static final int AMBA_RESETVF = 0x103;
  public static final int AMBA_STOP_VF = 0x104;
  public static final int AMBA_SET_CLNT_INFO = 0x105;

  public static final int AMBA_RECORD_START = 0x201;
  public static final int AMBA_RECORD_STOP = 0x202;

  public static final int AMBA_GET_MEDIAINFO = 0x402;

  public static final int AMBA_WIFI_RESTART = 0x601;
  public static final int AMBA_SET_WIFI_SETTING = 0x602;
  public static final int AMBA_GET_WIFI_SETTING = 0x603;

  public static final int AMBA_LS = 0x502;
  public static final int AMBA_CD = 0x503;
  public static final int AMBA_PWD = 0x504;
  public static final int AMBA_GET_FILE = 0x505;
  public static final int AMBA_PUT_FILE = 0x506;
  public static final int AMBA_CANCEL_FILE_XFER = 0x507;

  /**
   * This id sits outside the 0x1xx to 0x8xx blocks and is printed by getMessageName as 8.
   */
  public static final int AMBA_BURNIN_FW = 0x008;


  /**
   * The 0x801 to 0x808 block; AMBA_TW_ALIVE_TICK is the id AmbaMessage.setToken uses to pre-build
   * the tick bytes.
   */
  public static final int AMBA_TW_SET_STATUS = 0x801;
  public static final int AMBA_TW_GET_STATUS = 0x802;
  public static final int AMBA_TW_ALIVE_TICK = 0x803;
  public static final int AMBA_TW_APP_CONNECT = 0x804;
  public static final int AMBA_TW_APP_DISCONNECT = 0x805;
  public static final int AMBA_TW_APP_SWITCH_TO_MAIN = 0x806;
  public static final int AMBA_TW_APP_SWITCH_TO_SUB = 0x807;
  public static final int AMBA_TW_WIFI_RESTART = 0x808;

  /**
   * The value 7 is the first id getMessageName checks.
   */
  public static final int AMBA_NOTIFICATION = 7;

  /**
   * Notification names are plain words joined by underscores and carry no ';'.
   */
  public static final String NOTIFICATION_SHUTDOWN = "shutdown";
  public static final String NOTIFICATION_WIFI_OFF = "wifi_off";
  public static final String NOTIFICATION_REAR_CAM_DISCONNECTION = "rear_cam_discon";
  public static final String NOTIFICATION_FILE_COMPLETE = "get_file_complete";
  public static final String NOTIFICATION_PUT_FILE_COMPLETE = "put_file_complete";
  public static final String NOTIFICATION_PUT_FILE_FAIL = "put_file_fail";
  public static final String NOTIFICATION_GET_FILE_FAIL  = "get_file_fail";


  /**
   * Several of these end in ';' (STATUS_CONFIG_SET, STATUS_WIFI_PREFIX, STATUS_FILELIST_PREFIX,
   * STATUS_DELFILE_PREFIX, STATUS_SET_TIME). Others already hold a full keyword;value pair such as
   * "wifi_mode;ap" or "rtsp;off", so any code that compares against them has to keep the
   * semicolon.
   */
  public static final String STATUS_HOTSPOT_ADD = "hotspot_add";
  public static final String STATUS_CONFIG_SET = "cfg_set;";
  public static final String STATUS_CONFIG_INIT = "cfg_init";
  public static final String STATUS_CHANNEL_REAR = "preview_rear";
  public static final String STATUS_CHANNEL_FRONT = "preview_front";
  public static final String STATUS_HOTSPOT_DEL = "hotspot_del";
  public static final String STATUS_HOTSPOT_RENAME = "hotspot_rename";
  public static final String STATUS_PHONE_ID_GET = "phone_id_info";
  public static final String STATUS_PHOEN_ID_SET = "phone_id_set";
  public static final String STATUS_WIFI_PREFIX = "wifi_set;";
  public static final String STATUS_HOTSPOT_INFO = "hotspot_info";
  public static final String STATUS_FILELIST_PREFIX = "filelist;";
  public static final String STATUS_DELFILE_PREFIX = "delfile_index;";
  public static final String STATUS_LIVEVIEW = "liveview";
  public static final String STATUS_COPY_DUALSAVE = "ds_copy";
  public static final String STATUS_SET_TIME = "set_time;";
  public static final String STATUS_FORMAT = "format";
  public static final String STATUS_WIFI_INFO = "wifi_info";
  public static final String STATUS_DELETE_DUALSAVE = "ds_del";
  public static final String STATUS_GPS = "gps";
  public static final String STATUS_DEVICE = "device";
  public static final String STATUS_BURN_FW = "fwup";
  public static final String STATUS_SPACE = "space";
  public static final String STATUS_GPS_RESET = "gps_reset";
  public static final String STATUS_SYSTEM = "system";
  public static final String STATUS_WIFI_MODE_AP = "wifi_mode;ap";
  public static final String STATUS_WIFI_MODE_STA = "wifi_mode;sta";
  public static final String STATUS_VOICE_REC_ON = "voice_rec;on";
  public static final String STATUS_VOICE_REC_OFF = "voice_rec;off";
  public static final String STATUS_ADAS_RESET = "adas_reset";
  public static final String STATUS_RTSP_ON = "rtsp;on";
  public static final String STATUS_RTSP_OFF = "rtsp;off";
  public static final String STATUS_AP_INFO = "ap_info";
  public static final String STATUS_HOTSPOT_INDEX = "hotspot_index";
  public static final String STATUS_HOTSPOT_ALL_DEL = "hotspot_all_del";


  public static final int TIMEOUT_MINUTES_NORMAL = 2;
  public static final int TIMEOUT_MINUTES_MEDIUM = 5;
  /**
   * Derived from TIMEOUT_MINUTES_NORMAL, so it is 2 * 5 = 10 minutes, and changing NORMAL also
   * changes LONG.
   */
  public static final int TIMEOUT_MINUTES_LONG = TIMEOUT_MINUTES_NORMAL * 5;


}
