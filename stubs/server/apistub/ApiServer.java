// Stand-in for the app's API servers (webapi.app.example, webapi.example, webapi.newsapp.example,
// webapi.appmaker.example, pay.newsapp.example), which cannot be had. One local HTTP server; the app
// reaches it through the JVM's http.proxyHost/http.proxyPort and it routes by path only. Users, SMS
// codes, tokens, sign dates, keywords, subscriptions and uploads live in memory; industries, news and messages come
// from stubs/server/data.json. Billing stays unpaid. Run: java stubs/server/apistub/ApiServer.java [port]
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class ApiServer {
	private static final List<String> CLASSES = Arrays.asList("weixin_article", "news", "weibo", "blog", "bbs", "wenwen", "video", "appnews");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer server;
	private final Map<String, Object> data;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final List<byte[]> uploads = new ArrayList<>();
	/** Installs, app start/stop/forward/checkactive records and feedback, in arrival order. */
	private final List<String> records = new ArrayList<>();
	private final Random random = new Random();

	private static class User {
		String phone, password, name, company, image = "";
		final Map<String, List<Map<String, Object>>> keywords = new LinkedHashMap<>();
		final Set<String> industries = new LinkedHashSet<>(), tags = new LinkedHashSet<>();
		final TreeSet<String> signs = new TreeSet<>();
	}

	public ApiServer(int port) throws IOException {
		data = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)).value();
		for (Object o : (List<Object>) data.get("users")) {
			Map<String, Object> u = (Map<String, Object>) o;
			addUser(str(u, "phone"), str(u, "password"), str(u, "name"), str(u, "company"), (Map<String, Object>) u.get("keywords"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The last SMS code sent to the phone, or null. */
	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	/** The install, app start/stop/forward/checkactive and feedback records so far. */
	public synchronized List<String> records() {
		return new ArrayList<>(records);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("ApiServer on port " + new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes(), file = null;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) file = multipart(body, type, p);
		else form(new String(body, UTF_8), p);
		Object answer;
		try {
			answer = route(ex.getRequestURI().getPath(), p, file);
		} catch (RuntimeException e) {
			answer = fail("参数错误");
		}
		String contentType = answer instanceof byte[] ? "image/jpeg" : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
		byte[] out = answer instanceof byte[] ? (byte[]) answer : (answer instanceof String ? (String) answer : Json.write(answer == null ? fail("未找到") : answer)).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object route(String path, Map<String, String> p, byte[] file) {
		if (path.matches("/uploads/\\d{1,9}\\.jpg")) {
			int i = Integer.parseInt(path.substring(9, path.length() - 4)) - 1;
			return i >= 0 && i < uploads.size() ? uploads.get(i) : null;
		}
		String phone = p.get("phone");
		switch (path) {
			case "/user/app/install":
				records.add(path + " " + p);
				return ok();
			case "/user/getphoneverifycode":
				if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式错误");
				// The code is never sent by SMS; it goes only to standard output and to code(), so
				// a tester or test must read it from there.
				codes.put(phone, String.format("%06d", random.nextInt(1000000)));
				System.out.println("SMS code for " + phone + ": " + codes.get(phone));
				return ok();
			case "/user/checkverifycode":
				if (!p.getOrDefault("verifycode", "").equals(codes.get(phone))) return fail("验证码错误");
				verified.add(phone);
				return ok();
			case "/user/register":
				if (!verified.contains(phone)) return fail("请先验证手机号");
				if (users.containsKey(phone)) return fail("该手机号已注册");
				addUser(phone, p.get("password"), p.get("username"), p.getOrDefault("companyname", ""), null);
				return ok();
			case "/user/getpassword":
				if (!p.getOrDefault("verifycode", "").equals(codes.get(phone))) return fail("验证码错误");
				if (!users.containsKey(phone)) return fail("该手机号未注册");
				users.get(phone).password = p.get("newpassword");
				return ok();
			case "/user/login": {
				User u = users.get(phone);
				if (u == null || !u.password.equals(p.get("password"))) return fail("手机号或密码错误");
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, phone);
				return ok("accesstoken", token);
			}
			case "/wappay/pay.php":
				return "<html><head><meta charset=\"utf-8\"></head><body><h3>购买</h3><p>未支付</p></body></html>";
			case "/industry/list": {
				List<Object> industries = (List<Object>) data.get("industries");
				return ok("data", map("info", industries, "hasnext", false, "totalnum", industries.size()));
			}
			case "/allinfo/count": {
				int days = num(p, "days", 7), total = 0;
				List<Object> info = new ArrayList<>();
				for (int d = 0; d < days; d++) {
					for (String c : CLASSES) {
						int day = d, count = news(n -> num(n, "daysago", 0) == day && c.equals(n.get("class")) && matches(n, p, days)).size();
						total += count;
						info.add(map("day", LocalDate.now().minusDays(d).toString(), "class", c, "count", String.valueOf(count)));
					}
				}
				info.add(map("day", LocalDate.now().toString(), "class", "all", "count", String.valueOf(total)));
				return ok("data", map("info", info));
			}
			case "/allinfo/search":
				return page(news(n -> n.get("class").equals(p.get("class")) && matches(n, p, num(p, "days", 7))), p);
			case "/industry/search": {
				String tag = p.get("tag");
				return page(news(n -> tag != null ? Arrays.asList(str(n, "tag").split(",")).contains(tag)
						: str(n, "firsttype").equals(p.get("firsttype")) && str(n, "secondtype").equals(p.get("secondtype"))), p);
			}
			case "/news/fulltext": {
				Map<String, Object> n = find(p.get("id"));
				if (n == null) return fail("资讯不存在");
				String text = n.containsKey("fulltext") ? str(n, "fulltext") : "<p>" + str(n, "content") + "</p>";
				return ok("data", map("info", text, "related", entry(n).get("samecontent")));
			}
			case "/news/list": {
				List<Object> info = new ArrayList<>();
				for (String id : p.getOrDefault("ids", "").split(",")) {
					Map<String, Object> n = find(id.trim());
					if (n != null) info.add(entry(n));
				}
				return ok("info", info);
			}
			case "/user/message": {
				List<Object> info = new ArrayList<>();
				for (Object m : (List<Object>) data.get("messages")) info.add(entry((Map<String, Object>) m));
				return ok("info", info);
			}
			case "/user/feedback":
				if (p.getOrDefault("content", "").trim().isEmpty()) return fail("反馈内容不能为空");
				records.add(path + " " + tokens.get(p.get("accesstoken")) + " " + p.get("content"));
				return ok();
		}
		if (!path.startsWith("/user/")) return null;
		User user = users.get(tokens.get(p.get("accesstoken")));
		if (user == null) return fail("请先登录");
		switch (path) {
			case "/user/industry/subscribe":
				user.industries.add(p.get("firsttype") + "/" + p.get("secondtype"));
				return ok();
			case "/user/industry/remove":
				user.industries.remove(p.get("firsttype") + "/" + p.get("secondtype"));
				return ok();
			case "/user/companytag/subscribe":
				user.tags.add(p.get("tag"));
				return ok();
			case "/user/companytag/remove":
				user.tags.remove(p.get("tag"));
				return ok();
			case "/user/industry/list": {
				List<Object> info = new ArrayList<>();
				for (String subscribed : user.industries) {
					String second = subscribed.substring(subscribed.indexOf('/') + 1);
					for (Object o : (List<Object>) data.get("industries")) {
						for (Object c : (List<Object>) ((Map<String, Object>) o).get("secondList")) {
							Map<String, Object> category = (Map<String, Object>) c;
							if (second.equals(category.get("category"))) info.add(map("id", category.get("id"), "firsttype", str((Map<String, Object>) o, "industry"), "secondtype", second));
						}
					}
				}
				return ok("data", map("info", info));
			}
			case "/user/companytag/list": {
				List<Object> info = new ArrayList<>();
				for (String tag : user.tags) info.add(map("tag", tag));
				return ok("data", map("info", info));
			}
			case "/user/app/start":
			case "/user/app/stop":
			case "/user/forward":
			case "/user/checkactive":
				records.add(path + " " + user.phone + " " + p);
				return ok();
			case "/user/info":
				return ok("data", map("info", Collections.singletonList(map("user_image", user.image, "user_phone", user.phone,
						"user_name", user.name, "user_mail", "", "company_logo", "", "company_name", user.company, "image", "",
						"subscribe_topic", 0, "subscribe_data", 0, "usermember", 0))));
			case "/user/changeuserinfo":
				if (p.containsKey("username")) user.name = p.get("username");
				if (p.containsKey("companyname")) user.company = p.get("companyname");
				if (p.containsKey("password")) user.password = p.get("password");
				return ok();
			case "/user/uploadimage":
				if (file == null) return fail("请选择图片");
				uploads.add(file);
				user.image = "http://webapi.app.example/uploads/" + uploads.size() + ".jpg";
				return ok("info", map("image", user.image));
			case "/user/signin": {
				String month = p.get("time");
				if (!"get".equals(p.get("method"))) {
					String today = LocalDate.now().toString();
					if (!user.signs.add(today)) return fail("今天已签到");
					month = today.substring(0, 7);
				}
				List<String> info = new ArrayList<>();
				for (String d : user.signs) if (d.startsWith(month + "-")) info.add(d);
				return ok("data", map("info", info));
			}
			case "/user/keyword":
				return ok("data", map("info", user.keywords));
			case "/user/addkeyword": {
				String keyword = p.getOrDefault("keyword", "");
				List<Map<String, Object>> list = user.keywords.get(p.get("class"));
				if (list == null) return fail("关键词分类不存在");
				if (keyword.isEmpty()) return fail("关键词不能为空");
				if (owner(user, keyword) != null) return fail("关键词已存在");
				list.add(map("keyword", keyword, "image", "", "status", 0));
				return ok();
			}
			case "/user/deletekeyword": {
				List<Map<String, Object>> list = owner(user, p.get("keyword"));
				if (list == null) return fail("关键词不存在");
				list.removeIf(m -> m.get("keyword").equals(p.get("keyword")));
				return ok();
			}
		}
		return null;
	}

	private void addUser(String phone, String password, String name, String company, Map<String, Object> keywords) {
		User u = new User();
		u.phone = phone;
		u.password = password;
		u.name = name;
		u.company = company;
		for (Object c : (List<Object>) data.get("keywordCategories")) {
			List<Map<String, Object>> list = new ArrayList<>();
			if (keywords != null && keywords.containsKey(c)) {
				for (Object k : (List<Object>) keywords.get(c)) list.add(map("keyword", k, "image", "", "status", 0));
			}
			u.keywords.put((String) c, list);
		}
		users.put(phone, u);
	}

	private static List<Map<String, Object>> owner(User user, String keyword) {
		for (List<Map<String, Object>> list : user.keywords.values()) {
			for (Map<String, Object> m : list) if (m.get("keyword").equals(keyword)) return list;
		}
		return null;
	}

	/** The data file's news that pass the filter, newest first. */
	private List<Map<String, Object>> news(Predicate<Map<String, Object>> filter) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : (List<Object>) data.get("news")) if (filter.test((Map<String, Object>) o)) out.add((Map<String, Object>) o);
		out.sort((a, b) -> time(b).compareTo(time(a)));
		return out;
	}

	private Map<String, Object> find(String id) {
		List<Map<String, Object>> found = news(n -> str(n, "id").equals(id));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Within the last days days, of the given attitude if any, and naming the keyword cut as the app's handleKeyword cuts it. */
	private static boolean matches(Map<String, Object> n, Map<String, String> p, int days) {
		String k = p.get("keyword"), attitude = p.get("attitude");
		if (k != null && k.startsWith("\"")) k = k.substring(1, k.indexOf('"', 1) < 0 ? k.length() : k.indexOf('"', 1));
		else if (k != null && k.contains(" ")) k = k.substring(0, k.indexOf(' '));
		String keyword = k;
		return num(n, "daysago", 0) < days && (attitude == null || attitude.equals(str(n, "attitude")))
				&& (keyword == null || Stream.of("title", "content", "company").anyMatch(f -> str(n, f).contains(keyword)));
	}

	private Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p) {
		int num = num(p, "num", 10), from = num(p, "page", 0) * num;
		List<Object> info = new ArrayList<>();
		for (int i = from; i < Math.min(all.size(), from + num); i++) info.add(entry(all.get(i)));
		if (info.isEmpty()) return fail("没有更多数据");
		return ok("data", map("info", info, "hasnext", from + num < all.size(), "totalnum", all.size()));
	}

	/** A news entry as the app's InformationBean reads it; the keyword it was collected for is its company. */
	private Map<String, Object> entry(Map<String, Object> n) {
		String same = str(n, "same");
		List<Object> samecontent = new ArrayList<>();
		if (!same.isEmpty()) {
			for (Map<String, Object> o : news(x -> x != n && same.equals(x.get("same")))) {
				samecontent.add(map("content", str(o, "content"), "id", o.get("id"), "image", "", "same", same, "site", str(o, "site"),
						"time", time(o), "title", str(o, "title"), "url", "http://news.example/" + o.get("id")));
			}
		}
		return map("id", n.get("id"), "data_id", n.get("id"), "title", str(n, "title"), "content", str(n, "content"),
				"time", time(n), "site", str(n, "site"), "source", str(n, "site"), "url", "http://news.example/" + n.get("id"),
				"image", "", "firsttype", str(n, "firsttype"), "secondtype", str(n, "secondtype"), "tag", str(n, "tag"),
				"keyword", str(n, "company"), "company", str(n, "company"), "samecontent", samecontent);
	}

	/** Today less daysago days, at the item's hour and minute, but never later than now. */
	private static String time(Map<String, Object> n) {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime t = LocalDate.now().minusDays(num(n, "daysago", 0)).atTime(num(n, "hour", 9), num(n, "minute", 0));
		return (t.isAfter(now) ? now : t).format(TIME);
	}

	private static String str(Map<String, ?> m, String key) {
		return m.get(key) == null ? "" : String.valueOf(m.get(key));
	}

	private static int num(Map<String, ?> m, String key, int otherwise) {
		return str(m, key).isEmpty() ? otherwise : Integer.parseInt(str(m, key));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	private static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> m = map("errcode", 0);
		m.putAll(map(keysAndValues));
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		return map("errcode", 1, "msg", msg);
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int e = pair.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), UTF_8));
		}
	}

	/** Puts the text fields of a multipart body in p and returns the file part's bytes, or null. */
	private static byte[] multipart(byte[] body, String type, Map<String, String> p) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		byte[] file = null;
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) continue;
			byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) file = value;
			else p.put(name.group(1), new String(value, UTF_8));
		}
		return file;
	}

	/** A small JSON reader (objects keep their key order; integers read as Long) and writer. */
	private static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i++);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				while (!next('}')) {
					next(',');
					String key = (String) value();
					next(':');
					m.put(key, value());
				}
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				while (!next(']')) {
					next(',');
					l.add(value());
				}
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (char d; (d = s.charAt(i++)) != '"'; b.append(d)) {
					if (d != '\\') continue;
					d = s.charAt(i++);
					d = d == 'u' ? (char) Integer.parseInt(s.substring(i, i += 4), 16) : d == 'n' ? '\n' : d == 't' ? '\t' : d;
				}
				return b.toString();
			}
			int start = --i;
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(start, i);
			if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
			if (t.equals("null")) return null;
			return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
		}

		private boolean next(char c) {
			skip();
			return s.charAt(i) == c && ++i > 0;
		}

		private void skip() {
			while (Character.isWhitespace(s.charAt(i))) i++;
		}

		static String write(Object o) {
			if (o instanceof Map) {
				StringJoiner j = new StringJoiner(",", "{", "}");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(write(e.getKey()) + ":" + write(e.getValue()));
				return j.toString();
			}
			if (o instanceof Collection) {
				StringJoiner j = new StringJoiner(",", "[", "]");
				for (Object v : (Collection<?>) o) j.add(write(v));
				return j.toString();
			}
			if (!(o instanceof String)) return String.valueOf(o);
			StringBuilder b = new StringBuilder("\"");
			for (char c : ((String) o).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return b.append('"').toString();
		}
	}
}
