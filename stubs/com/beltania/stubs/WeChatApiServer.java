// Stand-in for WeChat's sign-in API at https://api.weixin.qq.com:443, which can't be had here. The codes
// and profiles of its users come from stubs/users.json; the JVM reaches it through stubs/hosts and trusts
// its certificate through stubs/truststore.jks (see pom.xml).
package com.beltania.stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class WeChatApiServer {
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
	private static HttpsServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		JSONObject users = StubHttp.data("wechat");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/api.weixin.qq.com.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Reads only code, where the real endpoint also checks appid, secret and grant_type and
		// takes each code once; here a code works again and again.
		server.createContext("/sns/oauth2/access_token", StubHttp.json(params -> {
			JSONObject user = users.optJSONObject(String.valueOf(params.get("code")));
			if (user == null) {
				return error(40029, "invalid code");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, user);
			// No refresh_token, unlike the real reply, and tokens never lapse despite expires_in.
			return new JSONObject().put("access_token", token).put("expires_in", 7200)
					.put("openid", user.getString("openid")).put("scope", "snsapi_userinfo");
		}));
		server.createContext("/sns/userinfo", StubHttp.json(params -> {
			JSONObject user = tokens.get(String.valueOf(params.get("access_token")));
			if (user == null || !user.getString("openid").equals(params.get("openid"))) {
				return error(40001, "invalid credential, access_token is invalid or not latest");
			}
			return user;
		}));
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("errcode", code).put("errmsg", msg);
	}
}
