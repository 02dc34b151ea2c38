/*
 * Stand-in for the dashcam that the app's amba/ and blackbox/ code talks to: JSON commands on 127.0.0.1:7878,
 * raw file bytes on 127.0.0.1:8787, and the answer to the app's discovery datagram (UDP 127.0.0.255:8778,
 * answered over TCP to the loopback address and port named in the datagram). A second device runs on another
 * loopback address (e.g. 127.0.0.2) with the same ports; all running devices answer the one discovery datagram.
 * It keeps its own recordings, setup.cfg, Wi-Fi name, stored hotspots, phone id and uploaded files, and changes them
 * as the commands say.
 */
package standin.dashcam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dashcam {
    public static final String DEFAULT_MODEL = "F800PRO";
    public static final String DEFAULT_UUID = "DASHCAM-UUID-0001";
    public static final int COMMAND_PORT = 7878;
    public static final int DATA_PORT = 8787;
    public static final int DISCOVERY_PORT = 8778;
    /** Recording sizes: front files go past the app's 1 MiB in-memory limit (saved to a file), rear files stay below it. */
    public static final int FRONT_SIZE = 1200000;
    public static final int REAR_SIZE = 300000;

    static final String HOST = "127.0.0.1";
    /** Running devices; they share one datagram socket, since only one socket bound to 127.0.0.255:8778 gets a datagram. */
    private static final List<Dashcam> DISCOVERABLE = new CopyOnWriteArrayList<>();
    private static DatagramSocket discovery;
    static final String CFG_PATH = "/tmp/SD0/SETTING/setup.cfg";
    static final String TMP_CFG_PATH = "/tmp/FL0/__tmp_setup.cfg";
    static final String LIST_PATH = "/tmp/FL0/list.txt";
    static final String HOTSPOT_PATH = "/tmp/FL0/wifi_hotspot.txt";
    static final String PHONE_ID_PATH = "/tmp/FL0/phone_id.txt";
    static final String SD_ROOT = "/tmp/SD0/";
    static final int CFG_SIZE = 520;

    /** Folder and file-name prefixes per list type code (AmbaFile.Type.getIntValue); 5 and 6 are not lists. */
    private static final String[] FOLDERS = {"cont_rec", "evt_rec", "manual_rec", "parking_rec", "motion_timelapse_rec", null, null, "dualsave_rec"};
    private static final String[][] PREFIXES = {{"REC"}, {"EVT"}, {"MAN"}, {"PAK"}, {"MOT", "TIM"}, null, null, {"DSEVT"}};
    private static final int DUALSAVE = 7;
    private static final int TOTAL_KB = 31250000;
    /** How long the GPS receiver searches again after gps_reset. */
    private static final long GPS_RESET_MS = 2000;
    private static final int[] ADAS_OFFSETS = {444, 448, 452, 468, 472, 476, 480};
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss");

    public static final class Hotspot {
        public final String ssid;
        public final String password;
        public final String phoneId;

        Hotspot(String ssid, String password, String phoneId) {
            this.ssid = ssid;
            this.password = password;
            this.phoneId = phoneId;
        }
    }

    private final String model;
    private final String uuid;
    private final String host;
    private final Map<String, List<String>> recordings = new LinkedHashMap<>();
    private final Map<Integer, List<String>> listed = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<Hotspot> hotspots = new ArrayList<>();
    private final List<JSONObject> commands = new ArrayList<>();
    private byte[] setupCfg;
    private String wifiName;
    private String wifiPassword = "12345678";
    private int currentHotspot = 1;
    private String phoneId = "";
    private int listType = -1;
    private boolean listRear;
    private boolean recording = true;
    private boolean micOn = true;
    private boolean previewFront = true;
    private boolean rearConnected = true;
    private LocalDateTime clockBase = LocalDateTime.now();
    private long clockSetAt = System.currentTimeMillis();
    private int lastToken;
    private volatile int dataRate;
    private volatile boolean uploadsRefused;
    private volatile int commandChunk;
    private boolean gpsFix = true;
    private long gpsSearchingUntil;

    final List<Session> sessions = new CopyOnWriteArrayList<>();
    volatile Session dataOwner;
    private volatile boolean running;
    private ServerSocket commandServer;
    private ServerSocket dataServer;
    private final List<Thread> threads = new ArrayList<>();

    public Dashcam() {
        this(DEFAULT_MODEL, DEFAULT_UUID);
    }

    public Dashcam(String model, String uuid) {
        this(model, uuid, HOST);
    }

    /** A device on another loopback address, e.g. a second dashcam on 127.0.0.2. */
    public Dashcam(String model, String uuid, String host) {
        this.model = model;
        this.uuid = uuid;
        this.host = host;
        wifiName = "Dashcam_" + model;
        setupCfg = defaultSetup();
        hotspots.add(new Hotspot("AndroidAP", "12345678", ""));
        for (int type = 0; type < FOLDERS.length; type++) {
            if (FOLDERS[type] == null) {
                continue;
            }
            List<String> names = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                String prefix = PREFIXES[type][i % PREFIXES[type].length];
                String stamp = LocalDateTime.of(2024, 1, type + 1, 10, i, 0).format(STAMP);
                names.add(prefix + "_" + stamp + "_F.MP4");
                names.add(prefix + "_" + stamp + "_R.MP4");
            }
            recordings.put(FOLDERS[type], names);
        }
    }

    public void start() throws IOException {
        running = true;
        try {
            commandServer = listen(host, COMMAND_PORT);
            dataServer = listen(host, DATA_PORT);
            synchronized (DISCOVERABLE) {
                if (discovery == null) {
                    DatagramSocket socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.255"), DISCOVERY_PORT));
                    discovery = socket;
                    Thread thread = new Thread(() -> discover(socket), "dashcam-discovery");
                    thread.setDaemon(true);
                    thread.start();
                }
                DISCOVERABLE.add(this);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        spawn("dashcam-command", () -> {
            while (running) {
                Socket socket = commandServer.accept();
                Session session = new Session(this, socket);
                sessions.add(session);
                spawn("dashcam-session", session::run);
            }
        });
        spawn("dashcam-data", () -> {
            while (running) {
                Socket socket = dataServer.accept();
                Session owner = dataOwner;
                if (owner == null && !sessions.isEmpty()) {
                    owner = sessions.get(sessions.size() - 1);
                }
                if (owner == null) {
                    socket.close();
                } else {
                    owner.attach(new DataLink(owner, socket));
                }
            }
        });
    }

    public void stop() {
        running = false;
        close(commandServer);
        close(dataServer);
        synchronized (DISCOVERABLE) {
            if (DISCOVERABLE.remove(this) && DISCOVERABLE.isEmpty()) {
                discovery.close();
                discovery = null;
            }
        }
        for (Session session : sessions) {
            session.close();
        }
        List<Thread> all;
        synchronized (threads) {
            all = new ArrayList<>(threads);
            threads.clear();
        }
        for (Thread thread : all) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Sends a notification (msg_id 7), e.g. "rear_cam_discon" or "shutdown", to every connected app. */
    public void sendNotification(String type) {
        if ("rear_cam_discon".equals(type)) {
            synchronized (this) {
                rearConnected = false;
                previewFront = true;
            }
        }
        for (Session session : sessions) {
            session.write(json("msg_id", 7, "type", type));
        }
    }

    /** Paces the data socket to this many bytes a second, as the dashcam's Wi-Fi would; 0 sends at once. */
    public void setDataRate(int bytesPerSecond) {
        dataRate = bytesPerSecond;
    }

    int dataRate() {
        return dataRate;
    }

    /** While on, the dashcam answers every upload with put_file_fail, as it does when the file arrives damaged. */
    public void refuseUploads(boolean refused) {
        uploadsRefused = refused;
    }

    boolean uploadsRefused() {
        return uploadsRefused;
    }

    /** Sends each command-socket message in pieces of this many bytes, as a slow Wi-Fi link splits it; 0 sends it whole. */
    public void setCommandChunk(int bytes) {
        commandChunk = bytes;
    }

    int commandChunk() {
        return commandChunk;
    }

    public synchronized List<String> fileNames(String folder) {
        List<String> names = recordings.get(folder);
        return names == null ? new ArrayList<>() : new ArrayList<>(names);
    }

    public synchronized byte[] setupCfg() {
        return setupCfg.clone();
    }

    public synchronized String wifiName() {
        return wifiName;
    }

    public synchronized String wifiPassword() {
        return wifiPassword;
    }

    /** Whether the dashcam's GPS receiver can get a fix (sees the sky). */
    public synchronized void setGpsFix(boolean fix) {
        gpsFix = fix;
    }

    /** The password of the dashcam's own Wi-Fi as set on the dashcam itself (empty: the factory state). */
    public synchronized void setWifiPassword(String password) {
        wifiPassword = password;
    }

    public synchronized List<Hotspot> hotspots() {
        return new ArrayList<>(hotspots);
    }

    /** 1-based index of the hotspot the dashcam uses (ap_info), 0 when none is stored. */
    public synchronized int currentHotspot() {
        return currentHotspot;
    }

    public synchronized String phoneId() {
        return phoneId;
    }

    public synchronized Map<String, byte[]> uploadedFiles() {
        return new LinkedHashMap<>(uploads);
    }

    /** Every request received on 7878 except the keep-alive ticks (2051), oldest first. */
    public synchronized List<JSONObject> commands() {
        return new ArrayList<>(commands);
    }

    /** The "param" of every received request with this msg_id, oldest first. */
    public synchronized List<String> params(int msgId) {
        List<String> params = new ArrayList<>();
        for (JSONObject command : commands) {
            if (command.optInt("msg_id") == msgId) {
                params.add(command.optString("param"));
            }
        }
        return params;
    }

    synchronized void record(JSONObject request) {
        if (request.optInt("msg_id") != 2051) {
            commands.add(request);
        }
    }

    synchronized int newToken() {
        return ++lastToken;
    }

    /** The reply to every request except 257, 1285, 1286 and 1287, which the session answers itself. */
    synchronized JSONObject answer(int msgId, String param) {
        switch (msgId) {
            case 258:
            case 261:
            case 2051:
            case 2053:
            case 2056:
                return reply(msgId, 0);
            case 513:
            case 2054:
                recording = true;
                return reply(msgId, 0);
            case 514:
            case 2055:
                recording = false;
                return reply(msgId, 0);
            case 1026:
                return mediaInfo(param);
            case 2049:
                return setStatus(param);
            case 2050:
                return status(param);
            case 2052:
                return reply(msgId, 0, "param", json("model", model, "uuid", uuid));
            default:
                return reply(msgId, -23);
        }
    }

    private JSONObject setStatus(String param) {
        int semi = param.indexOf(';');
        String name = semi < 0 ? param : param.substring(0, semi);
        String[] args = semi < 0 ? new String[0] : param.substring(semi + 1).split(",", -1);
        int rval = 0;
        switch (name) {
            case CFG_PATH:
            case "fwup":
                break;
            case "gps_reset":
                gpsSearchingUntil = System.currentTimeMillis() + GPS_RESET_MS;
                break;
            case "cfg_init":
                setupCfg = defaultSetup();
                break;
            case "cfg_set":
                byte[] uploaded = uploads.get(TMP_CFG_PATH);
                if (uploaded == null || uploaded.length < CFG_SIZE) {
                    rval = -12;
                } else {
                    setupCfg = uploaded.clone();
                }
                break;
            case "adas_reset":
                byte[] defaults = defaultSetup();
                for (int offset : ADAS_OFFSETS) {
                    System.arraycopy(defaults, offset, setupCfg, offset, 4);
                }
                break;
            case "format":
                for (int type = 0; type < DUALSAVE; type++) {
                    if (FOLDERS[type] != null) {
                        recordings.get(FOLDERS[type]).clear();
                    }
                }
                listed.clear();
                break;
            case "ds_copy":
                List<String> events = recordings.get(FOLDERS[1]);
                for (String file : recordings.get(FOLDERS[DUALSAVE])) {
                    String copy = file.substring(2);
                    if (!events.contains(copy)) {
                        events.add(copy);
                    }
                }
                break;
            case "ds_del":
                recordings.get(FOLDERS[DUALSAVE]).clear();
                listed.remove(DUALSAVE);
                break;
            case "voice_rec":
                micOn = "on".equals(args[0]);
                break;
            case "set_time":
                int[] t = new int[6];
                for (int i = 0; i < 6; i++) {
                    t[i] = Integer.parseInt(args[i].trim());
                }
                clockBase = LocalDateTime.of(t[0], t[1], t[2], t[3], t[4], t[5]);
                clockSetAt = System.currentTimeMillis();
                break;
            case "preview_front":
            case "preview_rear":
                previewFront = name.equals("preview_front") || !rearConnected;
                break;
            case "delfile_index":
                rval = deleteFile(Integer.parseInt(args[0].trim())) ? 0 : -26;
                break;
            case "wifi_set":
                wifiPassword = args[1];
                wifiName = args[0];
                break;
            case "hotspot_add":
                int existing = findHotspot(args[0]);
                if (existing < 0) {
                    hotspots.add(new Hotspot(args[0], args[1], ""));
                    if (currentHotspot == 0) {
                        currentHotspot = 1;
                    }
                } else {
                    hotspots.set(existing, new Hotspot(args[0], args[1], hotspots.get(existing).phoneId));
                }
                break;
            case "hotspot_del":
                int gone = findHotspot(args[0]);
                if (gone < 0) {
                    rval = -25;
                } else {
                    hotspots.remove(gone);
                    if (currentHotspot > gone + 1 || currentHotspot > hotspots.size()) {
                        currentHotspot--;
                    }
                }
                break;
            case "hotspot_rename":
                int renamed = Integer.parseInt(args[0].trim()) - 1;
                if (renamed < 0 || renamed >= hotspots.size()) {
                    rval = -25;
                } else {
                    hotspots.set(renamed, new Hotspot(args[1], args[2], hotspots.get(renamed).phoneId));
                }
                break;
            case "hotspot_index":
                int index = Integer.parseInt(args[0].trim());
                if (index < 1 || index > hotspots.size()) {
                    rval = -25;
                } else {
                    currentHotspot = index;
                }
                break;
            case "phone_id_set":
                phoneId = args[3];
                int entry = args[0].trim().matches("\\d+") ? Integer.parseInt(args[0].trim()) - 1 : -1;
                if (entry < 0 || entry >= hotspots.size()) {
                    entry = findHotspot(args[1]);
                }
                if (entry >= 0) {
                    Hotspot h = hotspots.get(entry);
                    hotspots.set(entry, new Hotspot(h.ssid, h.password, args[3]));
                }
                break;
            default:
                rval = -23;
        }
        return reply(2049, rval, "type", name);
    }

    private JSONObject status(String param) {
        int semi = param.indexOf(';');
        String name = semi < 0 ? param : param.substring(0, semi);
        JSONObject p;
        switch (name) {
            case "device":
                p = json("liveview_url", "rtsp://" + host + "/live", "micom_ver", 3, "channel_num", rearConnected ? 2 : 1,
                        "preview_ch", previewFront ? "preview_front" : "preview_rear");
                break;
            case "space":
                p = json("free", TOTAL_KB - usedKb(), "total", TOTAL_KB);
                break;
            case "system":
                p = json("normal", "on", "rec_status", recording ? "recording" : "stopped", "sdcard", "inserted", "rtsp", "on",
                        "lang", new JSONArray(Arrays.asList("zh", "en")));
                break;
            case "gps":
                p = json("conn", gpsConn(), "time", clock(), "speed", "0", "altitude", "50", "hdop", "0.9", "sens", "strong");
                break;
            case "wifi_info":
                p = json("ssid", wifiName, "password", wifiPassword);
                break;
            case "liveview":
                p = json("mic", micOn ? "on" : "off", "rec_status", recording ? "recording" : "stopped", "gps", gpsConn(),
                        "speed", "0", "voltage", "12.6", "date_time", clock());
                break;
            case "ap_info":
                Hotspot h = currentHotspot == 0 ? new Hotspot("", "", phoneId) : hotspots.get(currentHotspot - 1);
                p = json("ssid", h.ssid, "password", h.password, "index", String.valueOf(currentHotspot), "phone_id", h.phoneId);
                break;
            case "hotspot_info":
            case "phone_id_info":
                p = json("list_cnt", hotspots.size());
                break;
            case "filelist":
                int key = Integer.parseInt(param.substring(semi + 1).trim());
                listType = key >> 8;
                listRear = (key & 1) != 0;
                p = json("list_cnt", listing().size());
                break;
            default:
                return reply(2050, 0, "type", "unknown", "param", -1);
        }
        return reply(2050, 0, "type", name, "param", p);
    }

    private JSONObject mediaInfo(String path) {
        String[] parts = recordingPath(path);
        if (parts == null) {
            return reply(1026, -26);
        }
        String name = parts[1];
        String stamp = name.substring(name.indexOf('_') + 1, name.length() - 6);
        return reply(1026, 0, "date", LocalDateTime.parse(stamp, STAMP).format(CLOCK), "filename", name, "type", "video",
                "size", front(name) ? FRONT_SIZE : REAR_SIZE, "duration", 60, "resolution", front(name) ? "1920x1080" : "1280x720");
    }

    /** Content of a file the app may fetch with GET_FILE, or null when there is no such file. */
    synchronized byte[] fileContent(String path) {
        switch (path) {
            case CFG_PATH:
                return setupCfg.clone();
            case LIST_PATH:
                StringBuilder list = new StringBuilder();
                List<String> names = listing();
                for (String name : names) {
                    list.append("D:\\").append(FOLDERS[listType]).append('\\').append(name).append('\n');
                }
                if (listType >= 0) {
                    listed.put(listType, names);
                }
                return list.toString().getBytes(StandardCharsets.UTF_8);
            case HOTSPOT_PATH:
            case PHONE_ID_PATH:
                StringBuilder text = new StringBuilder();
                for (Hotspot h : hotspots) {
                    text.append("ESSID=").append(h.ssid).append(",PASSWORD=").append(h.password);
                    if (path.equals(PHONE_ID_PATH)) {
                        text.append(",ID=").append(h.phoneId);
                    }
                    text.append('\n');
                }
                return text.toString().getBytes(StandardCharsets.UTF_8);
            default:
                byte[] uploaded = uploads.get(path);
                if (uploaded != null) {
                    return uploaded.clone();
                }
                String[] parts = recordingPath(path);
                return parts == null ? null : recordingBytes(parts[1]);
        }
    }

    synchronized void storeUpload(String path, byte[] data) {
        uploads.put(path, data);
    }

    /** Names in the listed type's folder, rear files only when the request asked for them. */
    private List<String> listing() {
        List<String> names = new ArrayList<>();
        if (listType < 0 || listType >= FOLDERS.length || FOLDERS[listType] == null) {
            listType = -1;
            return names;
        }
        for (String name : recordings.get(FOLDERS[listType])) {
            if (listRear || front(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** delfile_index: (type << 12) | 1-based index into the list.txt last served for that type; the other channel goes too. */
    private boolean deleteFile(int key) {
        int type = key >> 12;
        int index = key & 0xFFF;
        if (type >= FOLDERS.length || FOLDERS[type] == null) {
            return false;
        }
        List<String> names = listed.containsKey(type) ? listed.get(type) : recordings.get(FOLDERS[type]);
        if (index < 1 || index > names.size()) {
            return false;
        }
        String name = names.get(index - 1);
        int dot = name.lastIndexOf('.');
        String pair = name.substring(0, dot - 1) + (front(name) ? 'R' : 'F') + name.substring(dot);
        List<String> folder = recordings.get(FOLDERS[type]);
        boolean removed = folder.remove(name);
        folder.remove(pair);
        return removed;
    }

    private String[] recordingPath(String path) {
        if (!path.startsWith(SD_ROOT)) {
            return null;
        }
        String[] parts = path.substring(SD_ROOT.length()).split("/");
        List<String> names = parts.length == 2 ? recordings.get(parts[0]) : null;
        return names != null && names.contains(parts[1]) ? parts : null;
    }

    private int findHotspot(String ssid) {
        for (int i = 0; i < hotspots.size(); i++) {
            if (hotspots.get(i).ssid.equals(ssid)) {
                return i;
            }
        }
        return -1;
    }

    private int usedKb() {
        long bytes = 0;
        for (List<String> names : recordings.values()) {
            for (String name : names) {
                bytes += front(name) ? FRONT_SIZE : REAR_SIZE;
            }
        }
        for (byte[] data : uploads.values()) {
            bytes += data.length;
        }
        return (int) (bytes / 1024);
    }

    private String gpsConn() {
        return gpsFix && System.currentTimeMillis() >= gpsSearchingUntil ? "connected" : "connecting";
    }

    private String clock() {
        return clockBase.plusNanos((System.currentTimeMillis() - clockSetAt) * 1000000L).format(CLOCK);
    }

    private byte[] defaultSetup() {
        byte[] cfg = new byte[CFG_SIZE];
        putInt(cfg, 4, 1);
        putString(cfg, 8, 16, model);
        putString(cfg, 24, 16, uuid);
        putString(cfg, 40, 10, "1.02.05");
        putInt(cfg, 52, 3);
        putInt(cfg, 64, 1);
        putInt(cfg, 76, 3);
        putInt(cfg, 88, 1);
        putInt(cfg, 100, 1);
        putInt(cfg, 104, 3);
        putInt(cfg, 108, 1);
        putInt(cfg, 112, 3);
        putInt(cfg, 212, 1);
        putInt(cfg, 224, 1 << 24);
        putString(cfg, 228, 128, "/tmp/SD0/SETTING/");
        putString(cfg, 356, 16, "3");
        putInt(cfg, 372, 480);
        putString(cfg, 380, 32, "Asia/Shanghai");
        putInt(cfg, 428, 0);
        putInt(cfg, 444, 30);
        putInt(cfg, 448, 70);
        putInt(cfg, 452, 1);
        putInt(cfg, 460, 1);
        putInt(cfg, 468, 1);
        putInt(cfg, 472, 1);
        putInt(cfg, 476, 1);
        putInt(cfg, 480, 60);
        putInt(cfg, 504, 1);
        return cfg;
    }

    private static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putString(byte[] data, int offset, int length, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, length - 1));
    }

    static boolean front(String name) {
        return name.charAt(name.lastIndexOf('.') - 1) == 'F';
    }

    /** The bytes of the recording with this file name. */
    public static byte[] recordingBytes(String name) {
        byte[] data = new byte[front(name) ? FRONT_SIZE : REAR_SIZE];
        byte[] seed = name.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (seed[i % seed.length] + i / seed.length);
        }
        return data;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject reply(int msgId, int rval, Object... more) {
        JSONObject reply = json(more);
        try {
            reply.put("rval", rval).put("msg_id", msgId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return reply;
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** Hands each discovery datagram to every running device, until the last one stops and closes the socket. */
    private static void discover(DatagramSocket socket) {
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String ip;
                int port;
                try {
                    JSONObject request = new JSONObject(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
                    ip = request.getString("ip");
                    port = Integer.parseInt(request.getString("port"));
                } catch (JSONException | NumberFormatException e) {
                    continue;
                }
                if (!packet.getAddress().isLoopbackAddress() || !ip.matches("127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                    continue;
                }
                for (Dashcam device : DISCOVERABLE) {
                    device.announce(ip, port);
                }
            }
        } catch (IOException e) {
            // socket closed by the last stop()
        }
    }

    /**
     * Answers a discovery datagram by connecting to the loopback ip:port it names and sending uuid, model and ip. The app
     * starts its listener and its broadcast at once, so a refused connection is tried again for up to two seconds.
     */
    private void announce(String ip, int port) {
        byte[] identity = json("uuid", uuid, "model", model, "ip", host).toString().getBytes(StandardCharsets.UTF_8);
        spawn("dashcam-announce", () -> {
            for (int attempt = 1; ; attempt++) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), 1000);
                    socket.setSoTimeout(2000);
                    OutputStream out = socket.getOutputStream();
                    out.write(identity);
                    out.flush();
                    InputStream in = socket.getInputStream();
                    while (in.read(new byte[1024]) > 0) {
                        // the app's acknowledgement; the app closes afterwards
                    }
                    return;
                } catch (java.net.ConnectException refused) {
                    if (attempt == 20 || !running) {
                        throw refused;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
    }

    interface Task {
        void run() throws IOException;
    }

    void spawn(String name, Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // socket closed by stop() or by the peer
            }
        }, name);
        thread.setDaemon(true);
        synchronized (threads) {
            threads.removeIf(t -> !t.isAlive());
            threads.add(thread);
        }
        thread.start();
    }

    private static ServerSocket listen(String host, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        return server;
    }

    static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
