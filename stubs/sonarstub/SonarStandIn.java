/*
 * Stand-in for the Sonar HTTP API, which can't be reached here. It serves
 * GET /api/v2/search/<type> on loopback from a JSON data file (stubs/sonar-data.json), pages the
 * results, checks the X-Sonar-Email and X-Sonar-Token headers against its accounts, counts their
 * hits, and also answers requests sent to it as an HTTP proxy.
 */
package sonarstub;

import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;

public class SonarStandIn {
	private static final String SEARCH_PATH = "/api/v2/search/";

	private final HttpServer server;
	private final JsonObject data;
	private final int pageSize;
	private final String proxyAuthorization;
	private final Map<String, Integer> hits = new ConcurrentHashMap<>();
	private final Map<String, Deque<JsonElement>> iterators = new ConcurrentHashMap<>();

	/**
	 * Starts the stand-in on loopback; port 0 takes a free port. With a null proxy user, requests
	 * sent to it as a proxy are served without asking for credentials.
	 */
	public SonarStandIn(int port, String dataFile, int pageSize, String proxyUser, String proxyPassword)
		throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			this.data = StandardGsonBuilder.getGsonInstance().fromJson(reader, JsonObject.class);
		}
		this.pageSize = pageSize;
		this.proxyAuthorization = proxyUser == null ? null : "Basic " + Base64.getEncoder()
			.encodeToString((proxyUser + ":" + proxyPassword).getBytes(StandardCharsets.UTF_8));
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	/**
	 * Arguments: [port, 8089] [data file, stubs/sonar-data.json] [page size, 2] [proxy user] [proxy password].
	 */
	public static void main(String[] args) throws IOException {
		SonarStandIn standIn = new SonarStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
			args.length > 1 ? args[1] : "stubs/sonar-data.json", args.length > 2 ? Integer.parseInt(args[2]) : 2,
			args.length > 3 ? args[3] : null, args.length > 4 ? args[4] : null);
		System.out.println("Sonar stand-in listening on http://127.0.0.1:" + standIn.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// An absolute request URI means the client sent the request to us as its proxy.
		if (uri.isAbsolute() && proxyAuthorization != null
			&& !proxyAuthorization.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
			exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"sonar\"");
			respond(exchange, 407, error("Proxy authentication required."));
			return;
		}
		JsonObject account = findAccount(exchange.getRequestHeaders().getFirst("X-Sonar-Email"),
			exchange.getRequestHeaders().getFirst("X-Sonar-Token"));
		if (account == null) {
			respond(exchange, 401, error("Unknown email or token."));
			return;
		}
		int count = hits.merge(account.get("email").getAsString(), 1, Integer::sum);
		String type = uri.getPath().startsWith(SEARCH_PATH) ? uri.getPath().substring(SEARCH_PATH.length()) : "";
		Map<String, String> query = new HashMap<>();
		URLEncodedUtils.parse(uri, StandardCharsets.UTF_8).forEach(pair -> query.put(pair.getName(), pair.getValue()));

		JsonObject body;
		if ("usage".equals(type)) {
			body = new JsonObject();
			body.addProperty("current_api_hits", count);
			body.add("user", account);
		} else if (data.getAsJsonObject("records").has(type)) {
			body = page(type, query);
		} else {
			respond(exchange, 404, error("Unknown search type: " + type));
			return;
		}
		int limit = account.get("api_hit_limit").getAsInt();
		if (count > limit) {
			body.addProperty("warning", "API hit limit of " + limit + " passed: " + count + " hits.");
		}
		respond(exchange, 200, body);
	}

	private JsonObject findAccount(String email, String token) {
		for (JsonElement element : data.getAsJsonArray("accounts")) {
			JsonObject account = element.getAsJsonObject();
			if (account.get("email").getAsString().equals(email) && account.get("api_token").getAsString().equals(token)) {
				return account;
			}
		}
		return null;
	}

	/**
	 * The first request of a search gets a new iterator; each later request naming it gets the
	 * next page of the same result. An unknown or finished iterator gets an empty last page.
	 */
	private JsonObject page(String type, Map<String, String> query) {
		String iteratorId = query.get("iterator_id");
		Deque<JsonElement> remaining;
		if (iteratorId == null) {
			iteratorId = UUID.randomUUID().toString();
			remaining = search(type, query.get("q"), Boolean.parseBoolean(query.get("exact")));
		} else {
			remaining = iterators.getOrDefault(iteratorId, new ArrayDeque<>());
		}
		JsonArray collection = new JsonArray();
		while (collection.size() < pageSize && !remaining.isEmpty()) {
			collection.add(remaining.poll());
		}
		JsonObject body = new JsonObject();
		body.add("collection", collection);
		body.addProperty("more", !remaining.isEmpty());
		if (remaining.isEmpty()) {
			iterators.remove(iteratorId);
		} else {
			iterators.put(iteratorId, remaining);
			body.addProperty("iterator_id", iteratorId);
		}
		return body;
	}

	/**
	 * A record matches when one of its top-level string values equals q or, unless exact, contains it.
	 */
	private Deque<JsonElement> search(String type, String q, boolean exact) {
		Deque<JsonElement> found = new ArrayDeque<>();
		for (JsonElement record : data.getAsJsonObject("records").getAsJsonArray(type)) {
			boolean matches = q != null && record.getAsJsonObject().entrySet().stream()
				.map(Map.Entry::getValue)
				.filter(value -> value.isJsonPrimitive() && value.getAsJsonPrimitive().isString())
				.map(JsonElement::getAsString)
				.anyMatch(value -> exact ? value.equals(q) : value.contains(q));
			if (matches) {
				found.add(record);
			}
		}
		return found;
	}

	private static JsonObject error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("error", message);
		return error;
	}

	private static void respond(HttpExchange exchange, int status, JsonObject body) throws IOException {
		byte[] bytes = StandardGsonBuilder.getGsonInstance().toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
