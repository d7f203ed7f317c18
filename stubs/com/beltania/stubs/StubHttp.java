// Helpers for the server stand-ins in stubs/: form and query parsing, JSON replies and their data file.
package com.beltania.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class StubHttp {

	interface Handler {
		JSONObject handle(Map<String, String> params) throws Exception;
	}

	// Answers with the JSON that the handler makes of the request's query or form parameters.
	static HttpHandler json(Handler handler) {
		return exchange -> {
			String query = "POST".equals(exchange.getRequestMethod())
					? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					: exchange.getRequestURI().getRawQuery();
			byte[] body;
			try {
				body = handler.handle(parse(query)).toString().getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new IOException(e);
			}
			send(exchange, 200, "application/json", body);
		};
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static JSONObject data(String part) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/users.json")), StandardCharsets.UTF_8))
				.getJSONObject(part);
	}
}
