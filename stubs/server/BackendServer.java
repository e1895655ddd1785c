// Stand-in backend for TCar (not the real server): answers the app's routes from in-memory state seeded
// from data.json, and serves placeholder images and uploads. The app reaches it through the JVM settings
// http.proxyHost=127.0.0.1 and http.proxyPort=PORT, whatever host a URL names.
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * By hand, from the project folder: mvn -q compile && mvn -q exec:java -Dexec.mainClass=server.BackendServer
 * -Dexec.args="PORT [DATA_FOLDER]". Tests use new BackendServer(folder).start(0) and the methods below.
 */
public class BackendServer {
	static final String[] USER = { "user_id", "cname", "mobile", "address", "sex", "region_id", "region_name", "photo" };
	static final String[] CAR = { "license", "brand_id", "brand_name", "class_id", "class_name", "color_id",
			"color_name", "photo", "car_id" };
	static final String[] ORDER = { "indent_id", "code", "wash_status", "create_time", "wash_time", "washer_cname",
			"washer_photo", "star", "comment", "photo_before", "photo_after" };

	/** data.json: reference tables (rows of strings) and sample accounts. */
	static class Data {
		public List<Map<String, String>> provinces, cities, regions, brands, classes, plans, washers;
		public Map<String, List<Map<String, String>>> colors;
		public List<String> gallery;
		public List<Sample> accounts = new ArrayList<>();
	}

	static class Sample {
		public String mobile, password;
		public Map<String, String> info, car, plan;
		public List<Map<String, String>> orders = new ArrayList<>();
	}

	/** A refused request: answered with code 2002 and this message. */
	static class Refuse extends RuntimeException {
		Refuse(String msg) {
			super(msg);
		}
	}

	private final ObjectMapper json = new ObjectMapper();
	private final File dir, uploadDir;
	private final Data data;
	private final List<Map<String, String>> colorRows = new ArrayList<>();
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> cars = new HashMap<>();
	private final List<Map<String, String>> orders = new ArrayList<>();
	private final Map<String, List<Map<String, String>>> messages = new HashMap<>();
	private final Map<String, Map<String, String>> payments = new HashMap<>();
	private final Map<String, String> valid = new HashMap<>();
	private final List<Map<String, String>> suggestions = new ArrayList<>();
	private final List<String> uploads = new ArrayList<>();
	private final Random random = new Random();
	private int seq;
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer(new File(args.length > 1 ? args[1] : "stubs/server"));
		int port = s.start(Integer.parseInt(args[0]));
		System.out.println("TCar stand-in backend on 127.0.0.1:" + port + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	/** Reads dataDir/data.json and loads its sample accounts, cars, plans and orders. */
	public BackendServer(File dataDir) throws IOException {
		dir = dataDir;
		json.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
		data = json.readValue(new File(dir, "data.json"), Data.class);
		for (List<Map<String, String>> l : data.colors.values()) {
			colorRows.addAll(l);
		}
		uploadDir = Files.createTempDirectory("tcar-uploads").toFile();
		uploadDir.deleteOnExit();
		for (Sample s : data.accounts) {
			String uid = addAccount(s.mobile, s.password);
			if (s.info != null) {
				route("user/updateinfo", with(s.info, "user_id", uid));
			}
			if (s.car != null) {
				route("user/addcar", with(s.car, "user_id", uid));
			}
			if (s.plan != null) {
				LocalDate begin = LocalDate.now().minusDays(Long.parseLong(s.plan.get("begun_days_ago")));
				String type = s.plan.get("buy_type");
				setPlan(uid, type, begin.toString(), begin.plusDays(Long.parseLong(type)).toString());
			}
			for (Map<String, String> o : s.orders) {
				String id = addOrder(uid, o.get("wash_status"), o.getOrDefault("photo_before", ""), o.getOrDefault("photo_after", ""));
				if (o.containsKey("star")) {
					route("user/comment", map("indent_id", id, "star", o.get("star"), "comment", o.get("comment")));
				}
			}
		}
	}

	/** Listens on 127.0.0.1:port (0 = a free port) and returns the bound port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		server.stop(0);
	}

	/** Registers a mobile (refused if taken) and returns the new user_id. */
	public synchronized String addAccount(String mobile, String password) {
		if (byMobile(mobile) != null) {
			throw new Refuse("该手机号已注册");
		}
		String uid = next();
		users.put(uid, map("user_id", uid, "mobile", mobile, "password", password, "cname", "", "address", "", "sex", "",
				"region_id", "", "region_name", "", "photo", "", "buy_type", "", "begin_date", "", "end_date", ""));
		message(uid, "欢迎使用TCar洗车服务！");
		return uid;
	}

	/** buyType "30", "90" or "360"; dates yyyy-MM-dd. */
	public synchronized void setPlan(String userId, String buyType, String beginDate, String endDate) {
		user(userId).putAll(map("buy_type", buyType, "begin_date", beginDate, "end_date", endDate));
	}

	/** An order as releasetarget makes it; a washStatus other than "0" also sets wash_time and the photos. */
	public synchronized String addOrder(String userId, String washStatus, String photoBefore, String photoAfter) {
		Map<String, String> o = newOrder(user(userId), map());
		o.putAll(map("photo_before", photoBefore, "photo_after", photoAfter));
		if (!"0".equals(washStatus)) {
			o.putAll(map("wash_status", washStatus, "wash_time", now()));
			message(userId, "您的爱车已洗好，请评价订单" + o.get("code"));
		}
		return o.get("indent_id");
	}

	/** The code user/valid last answered for this mobile. */
	public synchronized String lastValid(String mobile) {
		return valid.get(mobile);
	}

	/** Stored fields of a user (USER fields, password, buy_type, begin_date, end_date), or null. */
	public synchronized Map<String, String> account(String userId) {
		return copy(users.get(userId));
	}

	public synchronized Map<String, String> car(String userId) {
		return copy(cars.get(userId));
	}

	/** ORDER fields plus user_id and what releasetarget sent (car_id, region_id, parking_address, license, is_experience). */
	public synchronized Map<String, String> order(String indentId) {
		return copy(find(orders, "indent_id", indentId));
	}

	/** A buytime/experience order by code: user_id, price, day_id or url, prepay_id once jsapi.php was asked. */
	public synchronized Map<String, String> payment(String code) {
		return copy(payments.get(code));
	}

	/** Each as sent: id (the user's), suggestion, images. */
	public synchronized List<Map<String, String>> suggestions() {
		return new ArrayList<>(suggestions);
	}

	/** URLs of the stored uploads, in order. */
	public synchronized List<String> uploads() {
		return new ArrayList<>(uploads);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (!path.endsWith(".php")) {
				File f = new File(path.startsWith("/uploads/") ? uploadDir : new File(dir, "images"), new File(path).getName());
				if (f.isFile()) {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", new byte[0]);
				}
				return;
			}
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			boolean multipart = type.startsWith("multipart/");
			Map<String, String> p = form(multipart ? "" : new String(body, StandardCharsets.UTF_8));
			p.putAll(form(ex.getRequestURI().getRawQuery()));
			Object answer;
			if (path.endsWith("jsapi.php")) {
				answer = jsapi(p.get("code"));
			} else {
				Map<String, Object> m = new LinkedHashMap<>();
				Object d = null;
				String code = "2000", dialog = "操作成功";
				try {
					d = multipart ? upload(body, type) : route(p.get("r"), p);
				} catch (Refuse e) {
					code = "2002";
					dialog = e.getMessage();
				}
				m.put("code", code);
				m.put("msg", Collections.singletonMap("dialog", dialog));
				m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				if (d != null) {
					m.put("data", d);
				}
				answer = m;
			}
			send(ex, 200, "application/json; charset=UTF-8", json.writeValueAsBytes(answer));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** Answers one route; null means a reply without data (NoDataJsonBaseBean). */
	private synchronized Object route(String r, Map<String, String> p) {
		String uid = p.get("user_id");
		switch (String.valueOf(r)) {
		case "user/valid": {
			String v = String.format("%06d", random.nextInt(1000000));
			valid.put(p.get("mobile"), v);
			return map("valid", v);
		}
		case "user/regist":
			checkValid(p);
			return map("user_id", addAccount(p.get("mobile"), p.get("password")));
		case "user/login": {
			if (!p.containsKey("mobile")) {
				return login(user(uid));
			}
			Map<String, String> a = byMobile(p.get("mobile"));
			if (a == null) {
				throw new Refuse("该手机号未注册");
			} else if (!a.get("password").equals(p.get("password"))) {
				throw new Refuse("密码错误");
			}
			return login(a);
		}
		case "user/changepwd": {
			checkValid(p);
			Map<String, String> a = byMobile(p.get("mobile"));
			if (a == null) {
				throw new Refuse("该手机号未注册");
			}
			a.put("password", p.get("password"));
			return null;
		}
		case "user/gallerylist": {
			List<Object> l = new ArrayList<>();
			for (String g : data.gallery) {
				l.add(map("image", g));
			}
			return map("gallery", l);
		}
		case "user/daylist":
			return map("days", data.plans);
		case "user/provincelist":
			return map("provinces", select(data.provinces, null, null, "province_id", "province_name"));
		case "user/citylist":
			return map("cities", select(data.cities, "province_id", p.get("province_id"), "city_id", "city_name"));
		case "user/regionlist":
			return map("regions", select(data.regions, "city_id", p.get("city_id"), "region_id", "region_name"));
		case "user/brandlist": {
			List<Object> l = new ArrayList<>();
			for (Map<String, String> b : data.brands) {
				l.add(map("brand_id", b.get("brand_id"), "class_values",
						select(data.classes, "brand_id", b.get("brand_id"), "class_id", "class_name")));
			}
			return map("brands", select(data.brands, null, null, "brand_id", "brand_name", "flag"), "classes", l);
		}
		case "user/colorlist":
			return map("colors", data.colors.getOrDefault(p.get("class_id"), data.colors.get("default")));
		case "user/messagelist": {
			user(uid);
			List<Map<String, String>> l = new ArrayList<>(messages.get(uid));
			Collections.reverse(l);
			return map("message", l);
		}
		case "user/updateinfo": {
			Map<String, String> a = user(uid);
			for (String k : new String[] { "cname", "sex", "address", "region_id", "photo" }) {
				if (p.containsKey(k)) {
					a.put(k, p.get(k));
				}
			}
			a.put("region_name", name(data.regions, "region_id", a.get("region_id"), "region_name"));
			return null;
		}
		case "user/addcar": {
			user(uid);
			Map<String, String> old = cars.get(uid);
			Map<String, String> c = pick(map(), CAR);
			c.put("car_id", old == null ? next() : old.get("car_id"));
			cars.put(uid, setCar(c, p));
			return null;
		}
		case "user/updatecarinfo": {
			Map<String, String> c = null;
			for (Map<String, String> x : cars.values()) {
				if (x.get("car_id").equals(p.get("car_id"))) {
					c = x;
				}
			}
			if (c == null) {
				throw new Refuse("车辆不存在");
			}
			setCar(c, p);
			return null;
		}
		case "user/releasetarget":
			newOrder(user(uid), p);
			return null;
		case "user/targetlist": {
			user(uid);
			List<Map<String, String>> l = select(orders, "user_id", uid, ORDER);
			Collections.reverse(l);
			return map("targets", l);
		}
		case "user/comment": {
			Map<String, String> o = find(orders, "indent_id", p.get("indent_id"));
			if (o == null) {
				throw new Refuse("订单不存在");
			}
			o.putAll(map("star", p.get("star"), "comment", p.get("comment"), "wash_status", "2"));
			message(o.get("user_id"), "感谢您对订单" + o.get("code") + "的评价");
			return null;
		}
		case "user/buytime": {
			user(uid);
			Map<String, String> plan = find(data.plans, "id", p.get("day_id"));
			if (plan == null) {
				throw new Refuse("套餐不存在");
			}
			return pay(uid, plan.get("price"), "day_id", plan.get("id"));
		}
		case "user/experience":
			user(uid);
			return pay(uid, data.plans.get(3).get("price"), "url", p.get("url"));
		case "user/suggest":
			suggestions.add(map("id", p.get("id"), "suggestion", p.get("suggestion"), "images", p.get("images")));
			return null;
		default:
			throw new Refuse("未知接口：" + r);
		}
	}

	/** WeiXinPayUtil's billing call: a prepay id for an order this server issued; nothing is ever paid. */
	private synchronized Object jsapi(String code) {
		Map<String, String> pay = payments.get(code);
		if (pay == null) {
			return map("retcode", "-1", "retmsg", "订单不存在");
		}
		pay.put("prepay_id", "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
		return map("prepay_id", pay.get("prepay_id"), "nonce_str", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
	}

	/** Keeps the first part of a multipart body and answers its URL as data.image. */
	private synchronized Object upload(byte[] body, String type) throws IOException {
		byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
		Matcher m = Pattern.compile("filename=\"[^\"]*\\.(\\w+)\"").matcher(new String(body, 0, start, StandardCharsets.UTF_8));
		String name = "upload" + next() + "." + (m.find() ? m.group(1) : "jpg");
		File f = new File(uploadDir, name);
		Files.write(f.toPath(), Arrays.copyOfRange(body, start, indexOf(body, end, start)));
		f.deleteOnExit();
		uploads.add("http://server.example/uploads/" + name);
		return map("image", uploads.get(uploads.size() - 1));
	}

	private Map<String, Object> login(Map<String, String> a) {
		String uid = a.get("user_id"), end = a.get("end_date");
		Map<String, Object> m = new LinkedHashMap<>(pick(a, USER));
		m.put("has_exp", find(orders, "user_id", uid) == null ? "0" : "1");
		m.put("car_info", pick(cars.getOrDefault(uid, map()), CAR));
		Map<String, String> day = pick(a, "buy_type", "begin_date", "end_date");
		day.put("last_days", end.isEmpty() ? "0" : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end)))));
		m.put("day_info", day);
		return m;
	}

	private Map<String, String> newOrder(Map<String, String> a, Map<String, String> p) {
		Map<String, String> w = data.washers.get(orders.size() % data.washers.size());
		Map<String, String> o = with(p, "user_id", a.get("user_id"));
		o.remove("r");
		o.putAll(map("indent_id", next(), "code", code(), "wash_status", "0", "create_time", now(), "wash_time", "",
				"washer_cname", w.get("cname"), "washer_photo", w.get("photo"), "star", "0", "comment", "", "photo_before", "",
				"photo_after", ""));
		orders.add(o);
		message(a.get("user_id"), "您的洗车预约已提交，订单号" + o.get("code"));
		return o;
	}

	private Map<String, String> setCar(Map<String, String> c, Map<String, String> p) {
		for (String k : new String[] { "brand_id", "class_id", "color_id", "license", "photo" }) {
			if (p.containsKey(k)) {
				c.put(k, p.get(k));
			}
		}
		c.put("brand_name", name(data.brands, "brand_id", c.get("brand_id"), "brand_name"));
		c.put("class_name", name(data.classes, "class_id", c.get("class_id"), "class_name"));
		c.put("color_name", name(colorRows, "color_id", c.get("color_id"), "color_name"));
		return c;
	}

	private Map<String, String> pay(String uid, String price, String key, String value) {
		String code = code();
		payments.put(code, map("user_id", uid, "price", price, key, value));
		return map("code", code, "value", price);
	}

	private void message(String uid, String content) {
		messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(map("content", content, "create_time", now()));
	}

	private Map<String, String> user(String uid) {
		Map<String, String> a = users.get(uid);
		if (a == null) {
			throw new Refuse("用户不存在");
		}
		return a;
	}

	/** Refuses a regist or changepwd whose valid is not the code user/valid last answered for its mobile. */
	private void checkValid(Map<String, String> p) {
		String v = valid.get(p.get("mobile"));
		if (v == null || !v.equals(p.get("valid"))) {
			throw new Refuse("验证码错误");
		}
	}

	private Map<String, String> byMobile(String mobile) {
		return find(new ArrayList<>(users.values()), "mobile", mobile);
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private String code() {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++seq);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** Rows whose key equals value (all rows when key is null), cut to the given fields ("" when missing). */
	private static List<Map<String, String>> select(List<Map<String, String>> rows, String key, String value, String... fields) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> row : rows) {
			if (key == null || String.valueOf(row.get(key)).equals(value)) {
				l.add(pick(row, fields));
			}
		}
		return l;
	}

	/** The given fields of a row, "" when missing. */
	private static Map<String, String> pick(Map<String, String> row, String... fields) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String f : fields) {
			m.put(f, row.getOrDefault(f, ""));
		}
		return m;
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		for (Map<String, String> row : rows) {
			if (String.valueOf(row.get(key)).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static String name(List<Map<String, String>> rows, String key, String value, String field) {
		Map<String, String> row = find(rows, key, value);
		return row == null ? "" : row.get(field);
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], (V) kv[i + 1]);
		}
		return m;
	}

	private static Map<String, String> with(Map<String, String> m, String key, String value) {
		Map<String, String> c = new LinkedHashMap<>(m);
		c.put(key, value);
		return c;
	}

	private static Map<String, String> copy(Map<String, String> m) {
		return m == null ? null : new LinkedHashMap<>(m);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		for (int i = from; i <= a.length - b.length; i++) {
			if (Arrays.equals(a, i, i + b.length, b, 0, b.length)) {
				return i;
			}
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
