/*
 * Stands in for the app's content server (news, ads, pictures, prices, dealers, quotes and the visit
 * counter), which cannot be had. It serves exactly the paths utils/UrlUtil, utils/httpdownjson and
 * utils/Urlappstart build, computing each answer from the request and the JSON files of a data folder;
 * images, pages and the video are files of that folder, served as they are.
 * Answers: {"data":{"info":[{"list_0":...},...]}} as utils/JsonParserUtil reads; quotes also carry "ret".
 * Run by hand: java contentserver.ContentServer DATA_DIR [PORT]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ContentServer {

	private final HttpServer server;
	private final File dataDir;
	private final Map<String, Object> news, pictures, dealers, quotes;
	private final List<Object> prices;
	private final Map<String, Integer> counts = new HashMap<>();

	private ContentServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		news = obj(load("news.json"));
		pictures = obj(load("pictures.json"));
		prices = list(load("prices.json"));
		dealers = obj(load("dealers.json"));
		quotes = obj(load("quotes.json"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ContentServer start(File dataDir, int port) {
		try {
			return new ContentServer(dataDir, port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		ContentServer s = start(new File(args.length > 0 ? args[0] : "stubs/contentserver/data"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("content server at " + s.root());
	}

	// ---- requests ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			List<Map<String, Object>> info = answer(path, q, "POST".equals(ex.getRequestMethod()));
			if (info != null) {
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("info", info);
				Map<String, Object> body = new LinkedHashMap<>();
				if (path.equals("quotes") || path.equals("count")) {
					body.put("ret", 1);
				}
				body.put("data", data);
				send(ex, 200, "application/json; charset=UTF-8", json(body).getBytes(StandardCharsets.UTF_8));
				return;
			}
			File f = new File(dataDir, path).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(dataDir.getPath() + File.separator) && !path.endsWith(".json")) {
				send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The info list of a data path, or null when the path is not one (then it may be a file). */
	private List<Map<String, Object>> answer(String path, Map<String, String> q, boolean post) {
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		String key = q.getOrDefault("key", "");
		switch (path) {
		case "ad":
			return rows(list(news.get("ad")), p -> row(p));
		case "news/channels":
			return rows(list(news.get("channels")), c -> row(s(c, "name"), s(c, "id")));
		case "news/list": {
			String ch = q.get("channel");
			List<Object> all = filter(list(news.get("headlines")), h -> "0".equals(ch) || s(h, "channel").equals(ch));
			if ("0".equals(ch)) {
				all.sort(Comparator.comparing((Object h) -> s(h, "time")).reversed());
			}
			return rows(page(all, page, 10), h -> row(s(h, "title"), s(h, "id"), s(h, "time"), s(h, "thumb"),
					((Number) obj(h).get("kind")).intValue()));
		}
		case "news/slides":
			return rows(list(news.get("slides")), p -> row(s(p, "title"), s(p, "img"), s(p, "time"), s(p, "key")));
		case "news/item": {
			Object h = find(list(news.get("headlines")), "id", q.get("key"));
			return h == null ? null : rows(List.of(h), x -> row(obj(x).containsKey("video") ? s(x, "video") : s(x, "page")));
		}
		case "pic/newest":
			return sets(page(newest(sets(), x -> true), page, 10));
		case "pic/years":
			return distinct(newest(sets(), x -> true), "year");
		case "pic/series":
			return distinct(sets(), "series");
		case "pic/yearitems":
			return distinct(filter(sets(), x -> s(x, "year").equals(q.get("year"))), "item");
		case "pic/seriesitems":
			return distinct(filter(sets(), x -> s(x, "series").equals(q.get("series"))), "item");
		case "pic/yearsub":
			return sets(page(newest(sets(), x -> s(x, "year").equals(q.get("year")) && s(x, "item").equals(q.get("item"))), page, 10));
		case "pic/seriessub":
			return sets(page(newest(sets(), x -> s(x, "series").equals(q.get("series")) && s(x, "item").equals(q.get("item"))), page, 10));
		case "pic/search":
			return sets(page(newest(sets(), x -> has(x, key, "title", "year", "series", "item")), page, 10));
		case "pic/item": {
			Object x = find(sets(), "id", q.get("id"));
			x = x != null ? x : find(prices, "id", q.get("id"));
			return x == null ? null : rows(List.of(x), d -> row(s(d, "page"), s(d, "text"), s(d, "front"), s(d, "back"), s(d, "type")));
		}
		case "price/list":
			return rows(page(filter(prices, x -> has(x, key, "name", "year")), page, 10),
					x -> row(s(x, "name"), s(x, "id"), s(x, "price"), s(x, "thumb"), 0, s(x, "year")));
		case "agency/categories":
			return rows(list(dealers.get("categories")), c -> row(c));
		case "agency/groups":
			return rows(list(dealers.get("groups")), g -> row(s(g, "title"), s(g, "id")));
		case "agency/group":
			return agencies(filter(list(dealers.get("dealers")), d -> s(d, "group").equals(q.get("id"))), page, 10, null);
		case "agency/search":
		case "agency/near": {
			double lon = Double.parseDouble(q.get("lon")), lat = Double.parseDouble(q.get("lat"));
			int dis = Integer.parseInt(q.get("dis"));
			boolean near = path.equals("agency/near");
			boolean category = list(dealers.get("categories")).contains(key);
			List<Object> found = filter(list(dealers.get("dealers")), d -> near || (category ? s(d, "category").equals(key)
					: has(d, key, "name", "address", "phone", "contact")));
			if (dis > 0) {
				found = filter(found, d -> distance(lon, lat, d) <= dis);
				found.sort(Comparator.comparingDouble(d -> distance(lon, lat, d)));
			}
			return agencies(found, page, near ? 5 : 10, lon == 0 && lat == 0 ? null : new double[] { lon, lat });
		}
		case "quotes":
			return rows(list(quotes.get("quotes")), x -> row(s(x, "name"), obj(x).get("price"), obj(x).get("change"), obj(x).get("percent")));
		case "count": {
			String part = q.getOrDefault("partid", "");
			synchronized (counts) {
				if (post) {
					counts.merge(part, 1, Integer::sum);
				}
				return List.of(row(part, counts.getOrDefault(part, 0)));
			}
		}
		default:
			return null;
		}
	}

	// ---- pictures and dealers ----

	private List<Object> sets() {
		return list(pictures.get("sets"));
	}

	/** Matching sets, newest first. */
	private static List<Object> newest(List<Object> sets, Predicate<Object> p) {
		List<Object> r = filter(sets, p);
		r.sort(Comparator.comparing((Object x) -> s(x, "time")).reversed());
		return r;
	}

	private static List<Map<String, Object>> sets(List<Object> sets) {
		return rows(sets, x -> row(s(x, "title"), s(x, "id"), s(x, "time"), s(x, "thumb"), s(x, "type")));
	}

	private static List<Map<String, Object>> distinct(List<Object> items, String field) {
		Set<String> seen = new LinkedHashSet<>();
		for (Object x : items) {
			seen.add(s(x, field));
		}
		return rows(new ArrayList<>(seen), v -> row(v));
	}

	/** A page of dealers; list_1 is the rank in the whole answer, list_10 the distance from the given position. */
	private List<Map<String, Object>> agencies(List<Object> found, int page, int size, double[] from) {
		List<Map<String, Object>> r = new ArrayList<>();
		int rank = Math.max(page - 1, 0) * size;
		for (Object d : page(found, page, size)) {
			String group = "";
			for (Object g : list(dealers.get("groups"))) {
				if (s(g, "id").equals(s(d, "group"))) {
					group = s(g, "title");
				}
			}
			r.add(row(s(d, "id"), String.valueOf(++rank), s(d, "category"), s(d, "name"), s(d, "phone"), s(d, "contact"),
					s(d, "address"), group, String.valueOf(obj(d).get("lon")), String.valueOf(obj(d).get("lat")),
					from == null ? "" : meters(distance(from[0], from[1], d))));
		}
		return r;
	}

	/** Great-circle distance in metres from lon/lat to a dealer (haversine). */
	private static double distance(double lon, double lat, Object d) {
		double lat2 = ((Number) obj(d).get("lat")).doubleValue(), lon2 = ((Number) obj(d).get("lon")).doubleValue();
		double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String meters(double m) {
		return m < 1000 ? Math.round(m) + "米" : String.format(Locale.ROOT, "%.1f公里", m / 1000);
	}

	// ---- small helpers ----

	private static List<Object> filter(List<Object> items, Predicate<Object> p) {
		return items.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
	}

	private static List<Object> page(List<Object> items, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(from + size, items.size())));
	}

	private static Object find(List<Object> items, String field, String value) {
		for (Object x : items) {
			if (s(x, field).equals(value)) {
				return x;
			}
		}
		return null;
	}

	private static boolean has(Object x, String key, String... fields) {
		for (String f : fields) {
			if (s(x, f).contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static <T> List<Map<String, Object>> rows(List<T> items, Function<T, Map<String, Object>> f) {
		return items.stream().map(f).collect(Collectors.toList());
	}

	/** One info item: list_0, list_1, ... in order. */
	private static Map<String, Object> row(Object... values) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < values.length; i++) {
			m.put("list_" + i, values[i]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> obj(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	private static String s(Object o, String field) {
		Object v = obj(o).get(field);
		return v == null ? "" : String.valueOf(v);
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".html") ? "text/html; charset=UTF-8"
				: n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- JSON: a minimal reader and writer (the JDK has none) ----

	private Object load(String name) throws IOException {
		try (InputStream in = Files.newInputStream(new File(dataDir, name).toPath())) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			String text = b.toString(StandardCharsets.UTF_8);
			int[] at = { 0 };
			return read(text, at);
		}
	}

	private static Object read(String t, int[] at) {
		while (Character.isWhitespace(t.charAt(at[0]))) {
			at[0]++;
		}
		char c = t.charAt(at[0]);
		if (c == '{' || c == '[') {
			boolean isObj = c == '{';
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			at[0]++;
			while (true) {
				while (Character.isWhitespace(t.charAt(at[0])) || t.charAt(at[0]) == ',') {
					at[0]++;
				}
				if (t.charAt(at[0]) == (isObj ? '}' : ']')) {
					at[0]++;
					return isObj ? m : l;
				}
				if (isObj) {
					String k = (String) read(t, at);
					while (t.charAt(at[0]) != ':') {
						at[0]++;
					}
					at[0]++;
					m.put(k, read(t, at));
				} else {
					l.add(read(t, at));
				}
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			for (at[0]++; t.charAt(at[0]) != '"'; at[0]++) {
				char ch = t.charAt(at[0]);
				if (ch == '\\') {
					ch = t.charAt(++at[0]);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(t.substring(at[0] + 1, at[0] + 5), 16);
						at[0] += 4;
					} else if (ch == 'n') {
						ch = '\n';
					} else if (ch == 't') {
						ch = '\t';
					}
				}
				sb.append(ch);
			}
			at[0]++;
			return sb.toString();
		}
		int start = at[0];
		while (at[0] < t.length() && "{}[],: \t\r\n".indexOf(t.charAt(at[0])) < 0) {
			at[0]++;
		}
		String w = t.substring(start, at[0]);
		return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null
				: w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
	}

	private static String json(Object o) {
		if (o instanceof Map) {
			return obj(o).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
					.collect(Collectors.joining(",", "{", "}"));
		}
		if (o instanceof List) {
			return list(o).stream().map(ContentServer::json).collect(Collectors.joining(",", "[", "]"));
		}
		if (o instanceof Number || o instanceof Boolean || o == null) {
			return String.valueOf(o);
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			sb.append(c == '"' ? "\\\"" : c == '\\' ? "\\\\" : c == '\n' ? "\\n" : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}
}
