/*
 * STAND-IN for the SDK's own sign-in/billing server, which cannot be had here: a small HTTP server
 * (JDK com.sun.net.httpserver) that knows one app, read from app.json beside this file, and answers
 * every path that com.weldetec.DoBase calls from what each request carries. It also takes the stats
 * collector's /a.png GETs and prints their query. It holds no project logic.
 *
 * Start: java ... sdkserver.SdkServer [port] [data file]   (defaults 18765, stubs/sdkserver/app.json)
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {

	public static final int DEFAULT_PORT = 18765;
	public static final String DEFAULT_DATA = "stubs/sdkserver/app.json";

	private final JSONObject app;
	private final HttpServer server;

	private SdkServer(int port, File data) throws IOException, JSONException {
		app = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static SdkServer start(int port, File data) throws IOException, JSONException {
		return new SdkServer(port, data);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
		start(port, data);
		System.out.println("SDK server stand-in on http://127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> raw = split(query);
		if ("POST".equals(exchange.getRequestMethod()))
			raw.putAll(split(read(exchange.getRequestBody())));
		String answer;
		try {
			if (path.endsWith("/a.png")) {
				System.out.println("stats " + exchange.getRequestURI().getHost() + " " + query);
				answer = "ok";
			} else if (path.endsWith("/app_service/get_channel_params")) {
				answer = signedByAppKey(raw, value(raw, "appId") + "#" + value(raw, "channelId"))
						? new JSONObject().put("app_ext", app.getJSONObject("app_ext")).toString() : refused();
			} else if (path.endsWith("/pay_service/upload_order")) {
				answer = orderSigned(raw) ? new JSONObject().put("order", value(raw, "order"))
						.put("amount", value(raw, "amount")).put("product_id", value(raw, "productId"))
						.put("product_name", decode(value(raw, "productName")))
						.put("paydes", decode(value(raw, "paydes"))).toString() : refused();
			} else if (path.endsWith("/pay_service/create_order")) {
				answer = orderSigned(raw) ? new JSONObject().put("code", 200).put("order", value(raw, "order")).toString()
						: refused();
			} else if (path.endsWith("/app_service/get_channel_token")) {
				String token = value(raw, "token");
				answer = signedByAppKey(raw, value(raw, "appId") + "#" + value(raw, "channelId") + "#" + token)
						? account(token).toString() : refused();
			} else if (path.endsWith("/token_service/api")) {
				answer = tokenSigned(raw) ? account(decode(value(raw, "token"))).toString() : refused();
			} else if (path.endsWith("/app_service/get_ad_website_by_appid_and_platform")) {
				answer = signedByAppKey(raw, value(raw, "appId") + "#" + value(raw, "platformId") + "#"
						+ value(raw, "source")) ? "http://" + exchange.getRequestHeaders().getFirst("Host")
						+ "/exit_page.html" : refused();
			} else if (path.endsWith("/app_service/get_app_product_by_app_id_channel_id_all")) {
				answer = signedByAppKey(raw, value(raw, "appId") + "#" + value(raw, "channelId"))
						? products(value(raw, "type"), value(raw, "currency")).toString() : refused();
			} else {
				send(exchange, 404, "not found");
				return;
			}
		} catch (JSONException e) {
			send(exchange, 500, e.toString());
			return;
		}
		send(exchange, 200, answer);
	}

	/** md5(appId#channelId[#...]#appKey), the layout of Signature.newSignature, for this app. */
	private boolean signedByAppKey(Map<String, String> raw, String signedPart) throws JSONException {
		return String.valueOf(app.getInt("appId")).equals(value(raw, "appId"))
				&& app.getString("channelId").equals(channel(raw))
				&& md5(signedPart + "#" + app.getString("appKey")).equalsIgnoreCase(value(raw, "signature"));
	}

	private String channel(Map<String, String> raw) {
		return raw.containsKey("channelId") ? value(raw, "channelId") : value(raw, "platformId");
	}

	/** md5 of the sorted k=v pairs and the app key, taken before productName and paydes were encoded. */
	private boolean orderSigned(Map<String, String> raw) throws JSONException {
		TreeMap<String, String> signed = new TreeMap<String, String>();
		for (String key : raw.keySet())
			if (!"signature".equals(key))
				signed.put(key, value(raw, key));
		signed.put("productName", decode(signed.get("productName")));
		signed.put("paydes", decode(signed.get("paydes")));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet())
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		sb.append('&').append(app.getString("appKey"));
		return String.valueOf(app.getInt("appId")).equals(signed.get("appId"))
				&& md5(sb.toString()).equalsIgnoreCase(value(raw, "signature"));
	}

	/** The token service signs the sorted parameter map's text and the app key, joined by '#'. */
	private boolean tokenSigned(Map<String, String> raw) throws JSONException {
		TreeMap<String, String> signed = new TreeMap<String, String>(raw);
		signed.remove("signature");
		signed.remove("timestamp");
		return String.valueOf(app.getInt("appId")).equals(signed.get("appId"))
				&& md5(signed + "#" + app.getString("appKey")).equalsIgnoreCase(raw.get("signature"));
	}

	/** The account a channel token stands for: its uid is the part before the first "___". */
	private JSONObject account(String token) throws JSONException {
		String uid = token.contains("___") ? token.substring(0, token.indexOf("___")) : token;
		return new JSONObject().put("uid", uid).put("ptoken", UUID.nameUUIDFromBytes(token.getBytes()).toString());
	}

	private JSONObject products(String type, String currency) throws JSONException {
		JSONArray all = app.getJSONArray("products");
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if ("all".equals(type) || all.getJSONObject(i).getString("currency").equals(currency))
				list.put(all.getJSONObject(i));
		return new JSONObject().put("products", list);
	}

	private static String refused() throws JSONException {
		return new JSONObject().put("code", 401).put("msg", "signature error").toString();
	}

	/** Raw k=v pairs of a query or form body: keys decoded, values left as they were sent. */
	private static Map<String, String> split(String query) throws UnsupportedEncodingException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty())
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return map;
	}

	private static String value(Map<String, String> raw, String key) {
		return decode(raw.get(key));
	}

	private static String decode(String s) {
		try {
			return s == null ? null : URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
