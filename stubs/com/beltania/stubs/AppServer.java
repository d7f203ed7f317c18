// Stand-in for the app's own server, which can't be had here. It checks each request's sign as the app
// makes it, keeps its users by unionid (mobile accounts from stubs/users.json) and refuses a login without
// one, records share reports and serves the index page, at MyAsyncHttp.BASE_URL.
package com.beltania.stubs;

import com.beltania.rednews.util.Constants;
import com.beltania.rednews.util.MyAsyncHttp;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AppServer {
	private static final String[] FIELDS = {"openid", "nickname", "sex", "province", "city", "country",
			"headimgurl", "unionid", "source"};
	/** Share reports received, each "openid type". */
	public static final List<String> shareReports = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		JSONObject accounts = StubHttp.data("mobile");
		for (Iterator<String> mobiles = accounts.keys(); mobiles.hasNext(); ) {
			JSONObject user = accounts.getJSONObject(mobiles.next()).getJSONObject("user");
			users.put(user.getString("unionid"), user);
		}
		URI base = URI.create(MyAsyncHttp.BASE_URL);
		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext("/mission/appLogin", signed(params -> {
			if (!params.containsKey("unionid")) {
				return failure("缺少unionid");
			}
			JSONObject user = users.computeIfAbsent(params.get("unionid"), unionid -> new JSONObject());
			for (String field : FIELDS) {
				if (params.containsKey(field)) {
					user.put(field, params.get(field));
				}
			}
			if (params.containsKey("inviteid")) {
				user.put("source", params.get("inviteid"));
			}
			return profile(user);
		}));
		server.createContext("/app/user/get", signed(params -> profile(users.get(params.get("unionid")))));
		server.createContext("/app/user/get2", signed(params -> {
			JSONObject account = accounts.optJSONObject(String.valueOf(params.get("mobile")));
			if (account == null) {
				return failure("用户不存在");
			}
			if (!account.getString("password").equals(params.get("password"))) {
				return failure("密码错误");
			}
			return profile(users.get(account.getJSONObject("user").getString("unionid")));
		}));
		server.createContext("/app/share/report", signed(params -> {
			JSONObject user = byOpenid(params.get("openid"));
			if (user != null) {
				shareReports.add(params.get("openid") + " " + params.get("type"));
			}
			return profile(user);
		}));
		server.createContext("/index", exchange -> {
			JSONObject user = byOpenid(StubHttp.parse(exchange.getRequestURI().getRawQuery()).get("openid"));
			byte[] page = ("<html><body>" + (user == null ? "用户不存在" : user.optString("nickname"))
					+ "</body></html>").getBytes(StandardCharsets.UTF_8);
			StubHttp.send(exchange, user == null ? 404 : 200, "text/html", page);
		});
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	// Refuses a request whose sign is not the MD5 of its non-empty parameters but sign, sorted by name,
	// joined as k=v with '&', then "&key=" and the sign key.
	private static HttpHandler signed(StubHttp.Handler handler) {
		return StubHttp.json(params -> {
			StringBuilder text = new StringBuilder();
			new TreeMap<>(params).forEach((name, value) -> {
				if (!name.equals("sign") && !value.isEmpty()) {
					text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(value);
				}
			});
			text.append("&key=").append(Constants.SIGN_KEY);
			String sign = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
					.digest(text.toString().getBytes(StandardCharsets.UTF_8)));
			return sign.equals(params.get("sign")) ? handler.handle(params) : failure("签名错误");
		});
	}

	private static JSONObject byOpenid(String openid) {
		for (JSONObject user : users.values()) {
			if (user.optString("openid").equals(openid)) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject profile(JSONObject user) throws Exception {
		if (user == null) {
			return failure("用户不存在");
		}
		JSONObject data = new JSONObject();
		for (String field : FIELDS) {
			data.put(field, user.optString(field));
		}
		return new JSONObject().put("status", 0).put("data", data);
	}

	private static JSONObject failure(String msg) throws Exception {
		return new JSONObject().put("status", 1).put("msg", msg);
	}
}
