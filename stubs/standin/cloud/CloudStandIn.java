/*
 * Stand-in for the app's cloud server (the JSON messages that network/controller/RequestHelper posts to
 * http://<RequestHelper.serverUrl>/<message>) and for the outside hosts the app reaches directly: the firmware
 * portal and its firmware zips (firmware/FirmwareManager), the safe-drive data host, the manual list
 * (fragment/ManualDownloadFrag), the shock videos named by record.recordlist, the terms pages and the user's
 * mailbox (confirmation links, temporary passwords). Listens on 127.0.0.1 only; the vendor host names arrive as
 * proxy-form requests (http.proxyHost/http.proxyPort = this server) and are answered here, never forwarded.
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CloudStandIn {

	private static final String FIRMWARE_HOST = "www.firmware-portal.example";
	private static final String SAFE_DRIVE_HOST = "download2.vendor.example";
	private static final String MANUAL_HOST = "manual.vendor.example";
	private static final String SESSION_HEADER = "X-Session-Id";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static final String[][] SIGN_UP_TERMS = {{"service", "Terms of Service"}, {"privacy", "Privacy Policy"}};
	private static final String[][] LOCATION_TERMS = {{"01", "Cloud Service Terms"}, {"02", "Driver Terms"},
			{"03", "Location-Based Service Terms"}};
	private static final String[] DRIVE_LOG_FIELDS = {"dateTime", "deviceMode", "eventType", "shockPosition", "lat",
			"lng", "azimuth", "speed", "batt", "gPeak", "suddenStop", "quickTurn", "overSpeed", "driveMode"};
	private static final Set<String> SESSION_MESSAGES = new HashSet<>(Arrays.asList("change.password",
			"account.leaveaccountexe", "account.get", "account.lang.set", "account.notification.set",
			"blackbox.create", "blackbox.list", "blackbox.detail", "blackbox.modify", "blackbox.delete",
			"drivelog.list", "geofence.create", "geofence.list", "geofence.delete", "geofence.monitoring.modify",
			"push.get", "push.set", "record.recordlist", "record.deleterecordlist"));

	private static class Account {
		final String email;
		String password;
		final String nickname;
		boolean confirmed;
		boolean tempPassword;
		String lang = "";
		String emailReceiveYn = "N";
		String notificationYn = "N";
		String pushRegId = "";
		String geofenceNotiYn = "Y";
		String emergencyNotiYn = "Y";
		final String created = now();
		String updated = created;
		final Map<String, Blackbox> blackboxes = new LinkedHashMap<>();

		Account(String email, String password, String nickname) {
			this.email = email;
			this.password = password;
			this.nickname = nickname;
		}
	}

	private static class Blackbox {
		final String uuid;
		String model;
		String nickname;
		String communicationYn;
		String geofenceYn = "N";
		final String created = now();
		String updated = created;
		final List<JSONObject> geofences = new ArrayList<>();

		Blackbox(String uuid) {
			this.uuid = uuid;
		}
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;
		String session;
		String contentRange;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private int port;
	private String latestVersion = "1.0.0";
	private boolean outOfService;
	private int nextId = 1;
	private final Map<String, String> salts = new HashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final Set<String> leftSessions = new HashSet<>();
	private final Map<String, String> confirmCodes = new HashMap<>();
	private final Map<String, List<String>> mailbox = new HashMap<>();
	private final Set<String> locationAgreements = new HashSet<>();
	private final Map<String, List<JSONObject>> driveLogs = new HashMap<>();
	private final Map<String, List<JSONObject>> shockRecords = new HashMap<>();
	private final Map<String, String> firmwareVersions = new HashMap<>();
	private final Map<String, Map<String, String>> manuals = new TreeMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	public CloudStandIn() {
		for (String[][] terms : new String[][][] {SIGN_UP_TERMS, LOCATION_TERMS}) {
			for (String[] term : terms) {
				files.put("/terms/" + term[0] + ".html", ("<html><body><h1>" + term[1] + "</h1></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			}
		}
		files.put("www.vendor.example/privacy.html", "<html><body><h1>Privacy Policy</h1></body></html>".getBytes(StandardCharsets.UTF_8));
	}

	// ---- public API for the start and the tests ----

	public synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cloud-standin");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		port = server.getAddress().getPort();
		return port;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** While on, the server answers every message with its unknown-error code, 100. */
	public synchronized void outOfService(boolean on) {
		outOfService = on;
	}

	public synchronized void addAccount(String email, String password, String nickname, boolean confirmed) {
		Account a = new Account(email, password, nickname);
		a.confirmed = confirmed;
		accounts.put(email, a);
	}

	public synchronized boolean isConfirmed(String email) {
		Account a = accounts.get(email);
		return a != null && a.confirmed;
	}

	/** Current password of the account, null when there is no such account. */
	public synchronized String password(String email) {
		Account a = accounts.get(email);
		return a == null ? null : a.password;
	}

	/** E-mail of the account that the session belongs to, null when the session is unknown. */
	public synchronized String sessionEmail(String sid) {
		Account a = sessions.get(sid);
		return a == null ? null : a.email;
	}

	/** Language that account.lang.set last stored for the account, null when there is no such account. */
	public synchronized String lang(String email) {
		Account a = accounts.get(email);
		return a == null ? null : a.lang;
	}

	/** The account's push settings as push.get reports them, geofenceNotiYn/emergencyNotiYn ("Y/N", say). */
	public synchronized String pushSettings(String email) {
		Account a = accounts.get(email);
		return a.geofenceNotiYn + "/" + a.emergencyNotiYn;
	}

	/** The push channel that the account's phone registered last ("" for none). */
	public synchronized String pushRegId(String email) {
		return accounts.get(email).pushRegId;
	}

	/** Mails sent to the address (confirmation links, temporary passwords), oldest first. */
	public synchronized List<String> mails(String email) {
		return new ArrayList<>(mailbox.getOrDefault(email, new ArrayList<>()));
	}

	/** Drops every session: the next init carrying one answers 130 (token expired). */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	public synchronized void addBlackbox(String email, String uuid, String model, String nickname) {
		Blackbox b = new Blackbox(uuid);
		b.model = model;
		b.nickname = base64(nickname);
		b.communicationYn = "F800PRO".equals(model) ? "Y" : "N";
		accounts.get(email).blackboxes.put(uuid, b);
	}

	public synchronized List<String> blackboxUuids(String email) {
		return new ArrayList<>(accounts.get(email).blackboxes.keySet());
	}

	public synchronized JSONArray geofences(String uuid) {
		Blackbox b = findBlackbox(uuid);
		return new JSONArray(b == null ? new ArrayList<>() : b.geofences);
	}

	/** Adds a geofence to the dashcam: name as plain text, radius in metres, notificationType "1", "2" or "0". */
	public synchronized void addGeofence(String uuid, String name, String lat, String lng, String radius, String notificationType) {
		addGeofence(findBlackbox(uuid), base64(name), lat, lng, radius, notificationType);
	}

	public synchronized boolean geofenceMonitoring(String uuid) {
		return findBlackbox(uuid).geofenceYn.equals("Y");
	}

	public synchronized boolean locationTermsAgreed(String uuid, String phoneId) {
		return locationAgreements.contains(uuid + "/" + phoneId);
	}

	/** Adds a drive log of the dashcam; fields as drivelog.list sends them, missing ones "0", dateTime now. */
	public synchronized void addDriveLog(String uuid, Map<String, String> fields) {
		JSONObject log = new JSONObject();
		for (String f : DRIVE_LOG_FIELDS) {
			put(log, f, fields.getOrDefault(f, f.equals("dateTime") ? now() : "0"));
		}
		driveLogs.computeIfAbsent(uuid, k -> new ArrayList<>()).add(log);
	}

	/** Adds an uploaded shock video of the dashcam and returns its recordId. */
	public synchronized String addShockRecord(String uuid, String fileName, byte[] data) {
		String id = String.valueOf(nextId++);
		JSONObject rec = new JSONObject();
		put(rec, "recordId", id);
		put(rec, "recordFileStatus", "Y");
		put(rec, "recordFileName", fileName);
		put(rec, "recordFilePath", "/record/" + id);
		put(rec, "createdDt", now());
		put(rec, "sendDt", now());
		shockRecords.computeIfAbsent(uuid, k -> new ArrayList<>()).add(rec);
		files.put("/record/" + id + "/" + fileName, data);
		return id;
	}

	public synchronized List<String> shockRecordIds(String uuid) {
		List<String> ids = new ArrayList<>();
		for (JSONObject rec : shockRecords.getOrDefault(uuid, new ArrayList<>())) {
			ids.add(rec.optString("recordId"));
		}
		return ids;
	}

	/**
	 * Publishes a firmware: GetFirmVer for the model answers the version and a zip of the files, whose entries carry
	 * their sizes in the local headers (the app totals them for the upgrade's progress). Returns the zip.
	 */
	public synchronized byte[] setFirmware(String model, String version, Map<String, byte[]> firmwareFiles) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (Map.Entry<String, byte[]> f : new TreeMap<>(firmwareFiles).entrySet()) {
				ZipEntry entry = new ZipEntry(f.getKey());
				CRC32 crc = new CRC32();
				crc.update(f.getValue());
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(f.getValue().length);
				entry.setCrc(crc.getValue());
				out.putNextEntry(entry);
				out.write(f.getValue());
				out.closeEntry();
			}
		}
		firmwareVersions.put(model, version);
		files.put(firmwarePath(model, version), zip.toByteArray());
		return zip.toByteArray();
	}

	public synchronized void setSafeDriveData(int localId, byte[] data) {
		files.put(SAFE_DRIVE_HOST + "/dashcam/driveinfo/" + localId + "/smartguidepoint.dx2", data);
	}

	public synchronized void putManual(String model, String language, byte[] data) {
		String path = "/manual/" + model + "/" + language + "/manual.pdf";
		manuals.computeIfAbsent(model, k -> new TreeMap<>()).put(language, path);
		files.put(path, data);
	}

	public synchronized void setLatestAppVersion(String version) {
		latestVersion = version;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			}
			byte[] in = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				reply = route(ex, host, uri, new String(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		if (reply.session != null) {
			ex.getResponseHeaders().set(SESSION_HEADER, reply.session);
		}
		if (reply.contentRange != null) {
			ex.getResponseHeaders().set("Content-Range", reply.contentRange);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Reply route(HttpExchange ex, String host, URI uri, String body) {
		String path = uri.getPath();
		boolean own = host.equals("127.0.0.1") || host.equals("localhost");
		if (own && ex.getRequestMethod().equals("POST")) {
			String sid = ex.getRequestHeaders().getFirst(SESSION_HEADER);
			return message(path.substring(1), sid == null ? "" : sid, body);
		}
		if (host.equals(FIRMWARE_HOST) && path.endsWith("/GetFirmVer.asp")) {
			return json(firmwareVersion(query(uri, "ModelNm")));
		}
		if (host.equals(MANUAL_HOST) && path.equals("/manual/list")) {
			return json(manualList());
		}
		if (own && path.equals("/mail")) {
			return new Reply(200, "text/plain; charset=utf-8",
					String.join("\n\n", mails(query(uri, "to"))).getBytes(StandardCharsets.UTF_8));
		}
		if (own && path.equals("/confirm")) {
			String email = confirmCodes.remove(query(uri, "code"));
			if (email == null || !accounts.containsKey(email)) {
				return new Reply(404, "text/plain", new byte[0]);
			}
			accounts.get(email).confirmed = true;
			return new Reply(200, "text/html; charset=utf-8",
					("<html><body>" + email + " is confirmed.</body></html>").getBytes(StandardCharsets.UTF_8));
		}
		byte[] data = files.get(own ? path : host + path);
		if (data == null) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		String type = URLConnection.guessContentTypeFromName(path);
		type = type == null ? "application/octet-stream" : type;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m == null || !m.matches()) {
			return new Reply(200, type, data);
		}
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
		if (from > to) {
			Reply r = new Reply(416, "text/plain", new byte[0]);
			r.contentRange = "bytes */" + data.length;
			return r;
		}
		Reply r = new Reply(206, type, Arrays.copyOfRange(data, from, to + 1));
		r.contentRange = "bytes " + from + "-" + to + "/" + data.length;
		return r;
	}

	private JSONObject firmwareVersion(String modelNm) {
		String model = modelNm == null ? "" : modelNm.replaceFirst("_[^_]*$", "");
		String version = firmwareVersions.get(model);
		JSONObject r = new JSONObject();
		put(r, "RCode", version == null ? 0 : 1);
		if (version != null) {
			put(r, "FirmVer", version);
			put(r, "FirmUrl", base() + firmwarePath(model, version));
		}
		return r;
	}

	private JSONObject manualList() {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Map<String, String>> model : manuals.entrySet()) {
			for (Map.Entry<String, String> lang : model.getValue().entrySet()) {
				JSONObject m = new JSONObject();
				put(m, "modelNm", model.getKey());
				put(m, "language", lang.getKey());
				put(m, "downPath", base() + lang.getValue());
				list.put(m);
			}
		}
		JSONObject r = new JSONObject();
		put(r, "result", "1");
		put(r, "fileDownList", list);
		return r;
	}

	// ---- cloud messages ----

	private Reply message(String msg, String sid, String text) {
		Account a = sessions.get(sid);
		JSONObject r = new JSONObject();
		String session = a == null ? null : sid;
		String code;
		try {
			JSONObject b = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
			if (outOfService) {
				code = "100";
			} else if (SESSION_MESSAGES.contains(msg) && a == null) {
				code = sid.isEmpty() ? "120" : "130";
			} else {
				String[] out = {session};
				code = run(msg, b, a, sid, r, out);
				if (code == null) {
					return new Reply(404, "text/plain", new byte[0]);
				}
				session = out[0];
			}
		} catch (JSONException e) {
			code = "110";
		}
		if (msg.equals("geofence.list") && !r.has("geofenceYn")) {
			put(r, "geofenceYn", "N");
		}
		put(r, "resultCd", code);
		put(r, "resultType", code.equals("000") ? "S" : "F");
		Reply reply = json(r);
		reply.session = session;
		return reply;
	}

	/** Acts on one message; returns the resultCd (null for an unknown message); out[0] is the session to answer. */
	private String run(String msg, JSONObject b, Account a, String sid, JSONObject r, String[] out) throws JSONException {
		Blackbox bb = a == null ? null : a.blackboxes.get(b.optString("uuid"));
		switch (msg) {
			case "init": {
				boolean left = leftSessions.remove(sid);
				if (!sid.isEmpty() && a == null && !left) {
					return "130";
				}
				String key = randomText(8, "0123456789abcdef");
				String salt = randomText(16, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
				salts.put(key, salt);
				r.put("version", latestVersion).put("key", key).put("salt", salt).put("accountLeaveYn", left ? "Y" : "N");
				return "000";
			}
			case "sign.up": {
				String email = decrypt(b, "email");
				String password = decrypt(b, "password");
				String nickname = decrypt(b, "nickName");
				if (email == null || password == null || nickname == null) {
					return "260";
				}
				if (accounts.containsKey(email)) {
					return "210";
				}
				String bad = checkPassword(password);
				if (bad != null) {
					return bad;
				}
				Account n = new Account(email, password, nickname);
				n.lang = b.optString("lang");
				n.emailReceiveYn = b.optString("emailReceiveYn", "N");
				accounts.put(email, n);
				sendConfirmMail(email);
				return "000";
			}
			case "sign.in": {
				String email = decrypt(b, "email");
				String password = decrypt(b, "password");
				if (email == null || password == null) {
					return "260";
				}
				Account acc = accounts.get(email);
				if (acc == null) {
					return "230";
				}
				if (!acc.password.equals(password)) {
					return "232";
				}
				if (!acc.confirmed) {
					return "220";
				}
				sessions.remove(sid);
				out[0] = randomText(32, "0123456789abcdef");
				sessions.put(out[0], acc);
				r.put("tempPasswordLoginYn", acc.tempPassword ? "Y" : "N").put("blackboxes", blackboxes(acc));
				return "000";
			}
			case "auth.email": {
				String email = decrypt(b, "email");
				if (email == null) {
					return "260";
				}
				if (!accounts.containsKey(email)) {
					return "230";
				}
				sendConfirmMail(email);
				return "000";
			}
			case "rest.password": {
				String email = decrypt(b, "email");
				if (email == null) {
					return "260";
				}
				Account acc = accounts.get(email);
				if (acc == null) {
					return "230";
				}
				if (!acc.confirmed) {
					return "220";
				}
				acc.password = randomText(10, "abcdefghijkmnpqrstuvwxyz23456789");
				acc.tempPassword = true;
				mail(email, "Your temporary password: " + acc.password);
				return "000";
			}
			case "sign.out":
				sessions.remove(sid);
				out[0] = null;
				return "000";
			case "change.password": {
				String current = decrypt(b, "password");
				String password = decrypt(b, "newPassword");
				if (current == null || password == null) {
					return "260";
				}
				if (!a.password.equals(current)) {
					return "232";
				}
				String bad = checkPassword(password);
				if (bad != null) {
					return bad;
				}
				a.password = password;
				a.tempPassword = false;
				a.updated = now();
				return "000";
			}
			case "account.leaveaccountexe":
				accounts.remove(a.email);
				for (Map.Entry<String, Account> s : new ArrayList<>(sessions.entrySet())) {
					if (s.getValue() == a) {
						sessions.remove(s.getKey());
						leftSessions.add(s.getKey());
					}
				}
				out[0] = null;
				return "000";
			case "account.get":
				r.put("account", new JSONObject().put("notificationYn", a.notificationYn).put("lang", a.lang)
						.put("created", a.created).put("updated", a.updated));
				return "000";
			case "account.lang.set":
				a.lang = b.optString("lang", a.lang);
				a.updated = now();
				return "000";
			case "account.notification.set":
				a.pushRegId = b.optString("pushRegId");
				a.notificationYn = a.pushRegId.isEmpty() ? "N" : "Y";
				a.updated = now();
				return "000";
			case "blackbox.create": {
				String uuid = b.optString("uuid");
				if (uuid.isEmpty()) {
					return "110";
				}
				Blackbox owned = findBlackbox(uuid);
				if (owned != null && owned != bb) {
					return "310";
				}
				if (bb == null) {
					bb = new Blackbox(uuid);
					bb.nickname = b.optString("nickname");
					a.blackboxes.put(uuid, bb);
				}
				bb.model = b.optString("model");
				bb.communicationYn = b.optString("communicationYn", "N");
				bb.updated = now();
				return "000";
			}
			case "blackbox.list":
				r.put("blackboxes", blackboxes(a));
				return "000";
			case "push.get":
				r.put("blackboxCnt", String.valueOf(a.blackboxes.size())).put("pushSetting",
						new JSONObject().put("geofenceNotiYn", a.geofenceNotiYn).put("emergencyNotiYn", a.emergencyNotiYn));
				return "000";
			case "push.set": {
				JSONArray settings = b.getJSONArray("pushSettings");
				for (int i = 0; i < settings.length(); i++) {
					JSONObject s = settings.getJSONObject(i);
					if (s.optString("type").equals("1")) {
						a.geofenceNotiYn = s.optString("useYn", a.geofenceNotiYn);
					} else if (s.optString("type").equals("2")) {
						a.emergencyNotiYn = s.optString("useYn", a.emergencyNotiYn);
					}
				}
				return "000";
			}
			case "drivelog.list": {
				JSONArray uuids = b.optJSONArray("uuids");
				List<Blackbox> list = new ArrayList<>();
				if (uuids == null || uuids.length() == 0) {
					list.addAll(a.blackboxes.values());
				} else {
					for (int i = 0; i < uuids.length(); i++) {
						if (a.blackboxes.containsKey(uuids.getString(i))) {
							list.add(a.blackboxes.get(uuids.getString(i)));
						}
					}
				}
				int limit = b.optString("limit").matches("\\d+") ? Integer.parseInt(b.optString("limit")) : 1;
				JSONArray arr = new JSONArray();
				for (Blackbox x : list) {
					List<JSONObject> logs = new ArrayList<>(driveLogs.getOrDefault(x.uuid, new ArrayList<>()));
					logs.sort((l, m) -> m.optString("dateTime").compareTo(l.optString("dateTime")));
					arr.put(new JSONObject().put("uuid", x.uuid).put("nickname", x.nickname)
							.put("drivelogs", new JSONArray(logs.subList(0, Math.min(limit, logs.size())))));
				}
				r.put("blackboxes", arr);
				return "000";
			}
			case "terms":
				r.put("terms", termsList(SIGN_UP_TERMS, "AgreeTitle", "AgreeURL"));
				return "000";
			case "location.getlocagreeinfo":
				if (!locationAgreements.contains(b.optString("uuid") + "/" + b.optString("phoneId"))) {
					return "703";
				}
				r.put("locTermsAgreeYn", "Y");
				return "000";
			case "location.getloctermslist":
				r.put("locTermsList", termsList(LOCATION_TERMS, "termsTitle", "termsUrl"));
				return "000";
			case "location.registlocterms":
				if (b.optString("uuid").isEmpty()) {
					return "110";
				}
				locationAgreements.add(b.optString("uuid") + "/" + b.optString("phoneId"));
				return "000";
			case "latest.version":
				r.put("version", latestVersion);
				return "000";
			case "record.deleterecordlist": {
				JSONArray ids = b.getJSONArray("recordIdList");
				for (int i = 0; i < ids.length(); i++) {
					String id = ids.getJSONObject(i).optString("recordId");
					for (String uuid : a.blackboxes.keySet()) {
						for (JSONObject rec : new ArrayList<>(shockRecords.getOrDefault(uuid, new ArrayList<>()))) {
							if (rec.getString("recordId").equals(id)) {
								shockRecords.get(uuid).remove(rec);
								files.remove("/record/" + id + "/" + rec.getString("recordFileName"));
							}
						}
					}
				}
				return "000";
			}
			default:
				break;
		}
		if (!SESSION_MESSAGES.contains(msg)) {
			return null;
		}
		if (bb == null) {
			if (msg.equals("geofence.list")) {
				r.put("geofenceYn", "N");
			}
			return "110";
		}
		switch (msg) {
			case "blackbox.detail":
				r.put("blackbox", blackbox(bb));
				return "000";
			case "blackbox.modify":
				bb.nickname = b.optString("nickname");
				bb.updated = now();
				return "000";
			case "blackbox.delete": {
				String email = decrypt(b, "email");
				String password = decrypt(b, "password");
				if (email == null || password == null) {
					return "260";
				}
				if (!email.equals(a.email) || !password.equals(a.password)) {
					return "232";
				}
				a.blackboxes.remove(bb.uuid);
				return "000";
			}
			case "geofence.create":
				addGeofence(bb, b.optString("name"), b.optString("lat"), b.optString("lng"), b.optString("radius"),
						b.optString("notificationType"));
				return "000";
			case "geofence.list":
				r.put("geofenceYn", bb.geofenceYn).put("geofences", new JSONArray(bb.geofences));
				return "000";
			case "geofence.delete":
				return bb.geofences.removeIf(g -> g.optString("geofenceId").equals(b.optString("geofenceId"))) ? "000" : "110";
			case "geofence.monitoring.modify":
				bb.geofenceYn = b.optString("useYn", bb.geofenceYn);
				bb.updated = now();
				return "000";
			case "record.recordlist": {
				JSONArray arr = new JSONArray();
				for (JSONObject rec : shockRecords.getOrDefault(bb.uuid, new ArrayList<>())) {
					String url = base() + "/record/" + rec.getString("recordId") + "/" + rec.getString("recordFileName");
					arr.put(new JSONObject(rec.toString()).put("recordPlayUrl", url).put("recordDownUrl", url));
				}
				r.put("recordUploadList", arr);
				return "000";
			}
			default:
				return null;
		}
	}

	// ---- helpers ----

	private void addGeofence(Blackbox bb, String name, String lat, String lng, String radius, String notificationType) {
		bb.geofences.add(new JSONObject(new LinkedHashMap<>(Map.of("geofenceId", String.valueOf(nextId++), "uuid", bb.uuid,
				"name", name, "lat", lat, "lng", lng, "radius", radius, "notificationType", notificationType, "created", now()))));
	}

	private JSONArray blackboxes(Account a) throws JSONException {
		JSONArray arr = new JSONArray();
		for (Blackbox b : a.blackboxes.values()) {
			arr.put(blackbox(b));
		}
		return arr;
	}

	private static JSONObject blackbox(Blackbox b) throws JSONException {
		return new JSONObject().put("uuid", b.uuid).put("nickname", b.nickname).put("model", b.model)
				.put("geofenceYn", b.geofenceYn).put("communicationYn", b.communicationYn)
				.put("created", b.created).put("updated", b.updated);
	}

	private Blackbox findBlackbox(String uuid) {
		for (Account acc : accounts.values()) {
			if (acc.blackboxes.containsKey(uuid)) {
				return acc.blackboxes.get(uuid);
			}
		}
		return null;
	}

	private JSONArray termsList(String[][] terms, String titleKey, String urlKey) throws JSONException {
		JSONArray arr = new JSONArray();
		for (String[] term : terms) {
			JSONObject t = new JSONObject().put(titleKey, term[1]).put(urlKey, base() + "/terms/" + term[0] + ".html");
			if (terms == LOCATION_TERMS) {
				t.put("termsCode", term[0]).put("version", "1");
			}
			arr.put(t);
		}
		return arr;
	}

	/** AES/ECB/PKCS5 with the salt handed out for the message's "key" (see util/AES128); null when it fails. */
	private String decrypt(JSONObject b, String field) {
		String salt = salts.get(b.optString("key"));
		if (salt == null || !b.has(field)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(salt.getBytes(StandardCharsets.UTF_8), 16), "AES"));
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(b.getString(field)));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String checkPassword(String password) {
		if (!password.matches("[\\x21-\\x7e]*")) {
			return "203";
		}
		return password.length() < 8 || password.length() > 12 ? "204" : null;
	}

	private void sendConfirmMail(String email) {
		String code = randomText(24, "0123456789abcdef");
		confirmCodes.put(code, email);
		mail(email, "Confirm your e-mail address: " + base() + "/confirm?code=" + code);
	}

	private void mail(String email, String text) {
		mailbox.computeIfAbsent(email, k -> new ArrayList<>()).add(text);
	}

	private String randomText(int length, String chars) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private String base() {
		return "http://127.0.0.1:" + port;
	}

	private static String firmwarePath(String model, String version) {
		return "/firmware/" + model + "/" + model.toLowerCase() + "_v" + version + ".zip";
	}

	private static String query(URI uri, String name) {
		String q = uri.getRawQuery();
		if (q != null) {
			for (String p : q.split("&")) {
				if (p.startsWith(name + "=")) {
					return URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static Reply json(JSONObject o) {
		return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
