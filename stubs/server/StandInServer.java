/*
 * Stand-in for the app's own server, which can't be had here. It serves, on this machine, what
 * the app asks of it: the SOAP web service (WebService.asmx), the JSON lists under /api/, the
 * version file and APK under /apk/, game APKs and placeholder pictures for any host that the
 * JVM's http.proxyHost/http.proxyPort send to it. It loads data.json beside it and keeps what the
 * app writes while it runs. Start: java -cp target/classes:<gson> server.StandInServer [port]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {

	public static final int DEFAULT_PORT = 18089;
	private static final String NS = "http://tempuri.org/";

	private final HttpServer http;
	private final JsonObject db;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final List<String> feedback = new ArrayList<String>();

	public StandInServer(int port) throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (String t : new String[] { "members", "collections", "history" })
			if (!db.has(t))
				db.add(t, new JsonArray());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
	}

	public StandInServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new StandInServer(port).start();
		System.out.println("stand-in server on 127.0.0.1:" + port);
	}

	// ---- dispatch ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".asmx")) {
				soap(ex);
			} else if (path.startsWith("/api/")) {
				send(ex, 200, "application/json", api(path.substring(5), q).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/apk/version.txt")) {
				send(ex, 200, "text/plain", db.get("version").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".apk")) {
				apk(ex, path);
			} else if (uploads.containsKey(path)) {
				send(ex, 200, "image/jpeg", uploads.get(path));
			} else if (path.matches("(?i).*\\.(jpg|jpeg|png|gif)")) {
				send(ex, 200, "image/png", placeholder(path));
			} else {
				send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// ---- store helpers ----

	private JsonArray table(String name) {
		return db.getAsJsonArray(name);
	}

	private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : table(table))
			if (filter.test(e.getAsJsonObject()))
				out.add(e.getAsJsonObject());
		return out;
	}

	private JsonObject find(String table, String key, int id) {
		List<JsonObject> r = rows(table, o -> o.get(key).getAsInt() == id);
		return r.isEmpty() ? null : r.get(0);
	}

	private int nextId(String table, String key) {
		int max = 1;
		for (JsonElement e : table(table))
			max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		return max + 1;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), page * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static String json(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list)
			a.add(o);
		return a.toString();
	}

	// ---- JSON lists ----

	private synchronized String api(String name, Map<String, String> q) {
		int pageNo = num(q.getOrDefault("page", "0"));
		switch (name) {
		case "BaseInfo": {
			int catalog = num(q.getOrDefault("catalog", "0")), label = num(q.getOrDefault("label", "0"));
			List<JsonObject> r = rows("items", o -> (catalog == 0 || o.get("ColumnID").getAsInt() == catalog)
					&& (label == 0 || ("," + str(o, "LabelIDS") + ",").contains("," + label + ",")));
			r.sort((a, b) -> (str(b, "AddTime") + b.get("InfoID").getAsInt()).compareTo(str(a, "AddTime") + a.get("InfoID").getAsInt()));
			// posters come 18 to a page, as the poster screens count them
			return json(page(r, pageNo, catalog == 3 ? 18 : 20));
		}
		case "SLabel":
			return table("labels").toString();
		case "FilmAlbum": {
			List<JsonObject> r = rows("albums", o -> true);
			return json(page(r, pageNo, num(q.getOrDefault("size", "20"))));
		}
		case "FilmAlbumInfo": {
			JsonObject album = find("albums", "FilmAlbumID", num(q.getOrDefault("id", "0")));
			String ids = album == null ? "" : "," + str(album, "InfoIDS") + ",";
			return json(page(rows("items", o -> ids.contains("," + o.get("InfoID").getAsInt() + ",")), pageNo, 20));
		}
		case "Qask": {
			int catalog = num(q.getOrDefault("catalog", "0")), sender = num(q.getOrDefault("sender", "0"));
			List<JsonObject> questions = rows("qask", o -> o.get("SourceID").getAsInt() == 0
					&& (catalog != 0 || o.get("SenderID").getAsInt() == sender));
			questions.sort((a, b) -> b.get("QASKID").getAsInt() - a.get("QASKID").getAsInt());
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject question : page(questions, pageNo, 20)) {
				out.add(withSender(question));
				int id = question.get("QASKID").getAsInt();
				for (JsonObject reply : rows("qask", o -> o.get("SourceID").getAsInt() == id))
					out.add(withSender(reply));
			}
			return json(out);
		}
		case "QaskSingle": {
			int catalog = num(q.getOrDefault("catalog", "0"));
			List<JsonObject> r = rows("qask", o -> o.get("SourceID").getAsInt() == catalog);
			r.sort((a, b) -> b.get("QASKID").getAsInt() - a.get("QASKID").getAsInt());
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : page(r, pageNo, 20))
				out.add(withSender(o));
			return json(out);
		}
		case "HistoryCollection": {
			int member = num(q.getOrDefault("member", "0"));
			boolean collect = "5".equals(q.get("type"));
			String t = collect ? "collections" : "history", key = collect ? "Collect" : "History";
			List<JsonObject> marks = rows(t, o -> o.get("memberid").getAsInt() == member);
			marks.sort((a, b) -> b.get(key + "ID").getAsInt() - a.get(key + "ID").getAsInt());
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : page(marks, pageNo, 20)) {
				JsonObject item = find("items", "InfoID", m.get("infoID").getAsInt());
				if (item == null)
					continue;
				JsonObject o = item.deepCopy();
				o.addProperty(key + "ID", m.get(key + "ID").getAsInt());
				o.addProperty(key + "Time", m.get("time").getAsString());
				out.add(o);
			}
			return json(out);
		}
		case "CollectionNumber": {
			int uid = num(q.getOrDefault("uid", "0"));
			JsonArray ids = new JsonArray();
			for (JsonObject m : rows("collections", o -> o.get("memberid").getAsInt() == uid))
				ids.add(m.get("infoID").getAsInt());
			return ids.toString();
		}
		case "Ad":
			return table("ads").toString();
		default:
			throw new IllegalArgumentException("unknown list " + name);
		}
	}

	/** A question or reply as the app reads it: the sender's current name and picture. */
	private JsonObject withSender(JsonObject ask) {
		JsonObject o = ask.deepCopy();
		JsonObject m = find("members", "MemberID", o.get("SenderID").getAsInt());
		if (m != null) {
			o.addProperty("NickName", str(m, "NickName"));
			o.addProperty("iconFace", str(m, "HeadPhotoURL"));
		}
		return o;
	}

	// ---- SOAP ----

	private void soap(HttpExchange ex) throws Exception {
		InputStream in = ex.getRequestBody();
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(in);
		Element body = (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element call = null;
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				call = (Element) n;
		Map<String, String> p = new HashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName(), ((Element) n).hasAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")
						? null : n.getTextContent());
		String method = call.getLocalName();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		int code = 200;
		try {
			Object result = invoke(method, p);
			xml.append('<').append(method).append("Response xmlns=\"").append(NS).append("\"><").append(method);
			// an empty list is an empty element; an empty string keeps its end tag
			if (result instanceof List && ((List<?>) result).isEmpty()) {
				xml.append("Result />");
			} else {
				xml.append("Result>");
				write(xml, result);
				xml.append("</").append(method).append("Result>");
			}
			xml.append("</").append(method).append("Response>");
		} catch (IllegalArgumentException e) {
			code = 500;
			xml.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>").append(esc(e.getMessage()))
					.append("</faultstring></soap:Fault>");
		}
		xml.append("</soap:Body></soap:Envelope>");
		send(ex, code, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Writes a value: an object's fields as elements, a list's entries as named elements. */
	private static void write(StringBuilder xml, Object value) {
		if (value instanceof JsonObject) {
			for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) {
				xml.append('<').append(e.getKey()).append('>');
				write(xml, e.getValue().isJsonObject() ? e.getValue() : e.getValue().getAsString());
				xml.append("</").append(e.getKey()).append('>');
			}
		} else if (value instanceof List) {
			for (Object o : (List<?>) value) {
				xml.append("<GameInfo>");
				write(xml, o);
				xml.append("</GameInfo>");
			}
		} else {
			xml.append(esc(String.valueOf(value)));
		}
	}

	private synchronized Object invoke(String method, Map<String, String> p) {
		switch (method) {
		case "Login":
			return login(p);
		case "CheckEmail":
			return rows("members", o -> str(o, "Mail").equalsIgnoreCase(p.getOrDefault("email", ""))).isEmpty() ? "0" : "1";
		case "AddUser": {
			if (!rows("members", o -> str(o, "Mail").equalsIgnoreCase(p.getOrDefault("email", ""))).isEmpty())
				return "Email地址已存在，请更换一个EMAIL！";
			if (!rows("members", o -> str(o, "UserName").equals(p.get("username"))).isEmpty())
				return "用户名已存在！";
			JsonObject m = member(p.get("username"), p.get("password"), p.get("email"), "");
			return str(m, "Identity");
		}
		case "SaveFile": {
			String name = p.getOrDefault("fileName", "");
			byte[] data = Base64.getMimeDecoder().decode(p.getOrDefault("FileByteArray", ""));
			if (name.isEmpty() || data.length == 0
					|| p.get("FileByteArray").length() != num(p.getOrDefault("FileLength", "-1")))
				return "error";
			uploads.put("/upload/" + name, data);
			return "ok";
		}
		case "UpdateUserFaceAndNickName": {
			JsonObject m = find("members", "MemberID", num(p.getOrDefault("uid", "0")));
			if (m == null)
				return "0";
			if (!p.getOrDefault("headphoto", "").isEmpty())
				m.addProperty("HeadPhotoURL", "http://media.portal.example/upload/" + p.get("headphoto"));
			if (!p.getOrDefault("nickname", "").isEmpty())
				m.addProperty("NickName", p.get("nickname"));
			return "1";
		}
		case "SendFeedBack": {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty())
				return "意见内容为空，未提交";
			feedback.add(content);
			return "感谢您的反馈！这是我们收到的第" + feedback.size() + "条意见";
		}
		case "ReadInfo": {
			JsonObject item = item(p.get("infoID"));
			item.addProperty("ReadCount", item.has("ReadCount") ? item.get("ReadCount").getAsInt() + 1 : 1);
			int member = num(p.getOrDefault("memberid", "0"));
			if (member > 0) {
				JsonObject h = new JsonObject();
				h.addProperty("HistoryID", nextId("history", "HistoryID"));
				h.addProperty("memberid", member);
				h.addProperty("infoID", item.get("InfoID").getAsInt());
				h.addProperty("time", now());
				table("history").add(h);
			}
			return item.get("ReadCount").getAsString();
		}
		case "insertZanInfo": {
			JsonObject item = item(p.get("infoID"));
			item.addProperty("GoodTimes", item.get("GoodTimes").getAsInt() + 1);
			return item.get("GoodTimes").getAsString();
		}
		case "InsertCollection": {
			JsonObject item = item(p.get("infoID"));
			int member = num(p.getOrDefault("memberid", "0"));
			if (member <= 0)
				return "0";
			for (JsonObject c : rows("collections", o -> o.get("memberid").getAsInt() == member
					&& o.get("infoID").getAsInt() == item.get("InfoID").getAsInt()))
				return c.get("CollectID").getAsString();
			JsonObject c = new JsonObject();
			c.addProperty("CollectID", nextId("collections", "CollectID"));
			c.addProperty("memberid", member);
			c.addProperty("infoID", item.get("InfoID").getAsInt());
			c.addProperty("time", now());
			table("collections").add(c);
			return c.get("CollectID").getAsString();
		}
		case "DeleteCollection":
			return String.valueOf(remove("collections", p));
		case "DeleteVisitHistory":
			return String.valueOf(remove("history", p));
		case "insertZanQASK": {
			JsonObject ask = find("qask", "QASKID", num(p.getOrDefault("qaskID", "0")));
			if (ask == null)
				throw new IllegalArgumentException("no question " + p.get("qaskID"));
			// the lists show AuditID as a question's like count
			ask.addProperty("AuditID", ask.get("AuditID").getAsInt() + 1);
			return ask.get("AuditID").getAsString();
		}
		case "InsertQASK": {
			String content = p.getOrDefault("content", "");
			JsonObject sender = find("members", "MemberID", num(p.getOrDefault("senderid", "0")));
			if (sender == null || content == null || content.trim().isEmpty())
				return "0";
			JsonObject a = new JsonObject();
			a.addProperty("QASKID", nextId("qask", "QASKID"));
			a.addProperty("SourceID", num(p.getOrDefault("SourceID", "0")));
			a.addProperty("SenderID", sender.get("MemberID").getAsInt());
			a.addProperty("ReplyID", num(p.getOrDefault("replyid", "0")));
			a.addProperty("AuditID", 0);
			a.addProperty("Content", content);
			a.addProperty("AddTmie", now());
			a.addProperty("IS_Editor", "0");
			a.addProperty("NickName", str(sender, "NickName"));
			a.addProperty("iconFace", str(sender, "HeadPhotoURL"));
			table("qask").add(a);
			return a.get("QASKID").getAsString();
		}
		case "GetGameList": {
			List<JsonObject> games = rows("games", o -> true);
			return new ArrayList<Object>(page(games, num(p.getOrDefault("pageNum", "0")), num(p.getOrDefault("pageSize", "30"))));
		}
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	private JsonObject item(String id) {
		JsonObject item = find("items", "InfoID", num(id == null ? "0" : id));
		if (item == null)
			throw new IllegalArgumentException("no item " + id);
		return item;
	}

	private int remove(String table, Map<String, String> p) {
		int member = num(p.getOrDefault("memberid", "0"));
		String ids = "," + p.getOrDefault("infoIDS", "") + ",";
		JsonArray t = table(table);
		int removed = 0;
		for (int i = t.size() - 1; i >= 0; i--) {
			JsonObject o = t.get(i).getAsJsonObject();
			if (o.get("memberid").getAsInt() == member && ids.contains("," + o.get("infoID").getAsInt() + ",")) {
				t.remove(i);
				removed++;
			}
		}
		return removed;
	}

	private JsonObject member(String userName, String password, String mail, String identity) {
		JsonObject m = new JsonObject();
		int id = nextId("members", "MemberID");
		m.addProperty("MemberID", id);
		m.addProperty("UserName", userName == null ? "" : userName);
		m.addProperty("Password", password == null ? "" : password);
		m.addProperty("Identity", identity.isEmpty() ? "drabezo_" + id : identity);
		m.addProperty("HeadPhotoURL", "");
		m.addProperty("IsActivation", identity.isEmpty() ? "0" : "1");
		m.addProperty("IsUsed", "1");
		m.addProperty("LastVisitTime", now());
		m.addProperty("Mail", mail == null ? "" : mail);
		m.addProperty("NickName", userName == null ? "" : userName);
		m.addProperty("registrationTime", now());
		m.addProperty("WhereFrom", identity.isEmpty() ? "drabezo" : "third");
		table("members").add(m);
		return m;
	}

	/** Own accounts log in by name and password; platform accounts by identity, made on first use. */
	private JsonObject login(Map<String, String> p) {
		String identity = p.get("identity") == null ? "" : p.get("identity").trim();
		List<JsonObject> found;
		if (!identity.isEmpty()) {
			found = rows("members", o -> str(o, "Identity").equals(identity));
			if (found.isEmpty())
				found.add(member(p.get("username"), p.get("password"), "", identity));
			if (!p.getOrDefault("usericon", "").isEmpty())
				found.get(0).addProperty("HeadPhotoURL", p.get("usericon"));
		} else {
			found = rows("members", o -> str(o, "UserName").equals(p.get("username"))
					&& str(o, "Password").equals(p.get("password")) && !str(o, "Password").isEmpty());
		}
		if (found.isEmpty()) {
			JsonObject none = new JsonObject();
			for (String k : new String[] { "MemberID", "UserName", "Password", "Identity", "HeadPhotoURL", "IsActivation",
					"IsUsed", "LastVisitTime", "Mail", "NickName", "registrationTime", "WhereFrom" })
				none.addProperty(k, k.equals("MemberID") ? "0" : "");
			return none;
		}
		JsonObject m = found.get(0);
		m.addProperty("LastVisitTime", now());
		return m;
	}

	// ---- files ----

	/**
	 * An APK, made from its name (1 MiB for the game centre's /apps/, else 256 KiB), served whole
	 * or from a Range. Ranged replies come at a modest pace, as over a real network, so that a
	 * download can be paused part-way.
	 */
	private void apk(HttpExchange ex, String path) throws IOException {
		byte[] data = new byte[path.startsWith("/apps/") ? 1024 * 1024 : 256 * 1024];
		for (int i = 0, h = path.hashCode(); i < data.length; i++)
			data[i] = (byte) ((h >>> (i % 4 * 8)) + i / 7);
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			int from = num(r[0]), to = r[1].isEmpty() ? data.length - 1 : Math.min(num(r[1]), data.length - 1);
			byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(206, part.length);
			OutputStream os = ex.getResponseBody();
			try {
				for (int i = 0; i < part.length; i += 8192) {
					os.write(part, i, Math.min(8192, part.length - i));
					os.flush();
					Thread.sleep(50);
				}
			} catch (InterruptedException | IOException e) {
				// the client stopped reading
			}
			os.close();
		} else {
			send(ex, 200, "application/vnd.android.package-archive", data);
		}
	}

	/** A plain one-colour PNG, its colour taken from the path, each channel 0x20 to 0x9F so it shows on white. */
	static byte[] placeholder(String path) throws IOException {
		int w = 120, h = 90, c = path.hashCode();
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (0x20 + (c & 0x7f));
				raw[i + 1] = (byte) (0x20 + (c >> 8 & 0x7f));
				raw[i + 2] = (byte) (0x20 + (c >> 16 & 0x7f));
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
		chunk(png, "IHDR", ihdr.put(new byte[3]).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
