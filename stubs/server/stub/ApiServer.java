// Stand-in for the app's backend, which can't be had here: a small HTTP server on the loopback
// address and port that httpUrl.BASE names. It searches the users in users.json beside this file,
// records friend requests, and serves head.png as every user's head picture.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixrora.util.httpUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

	private static final Path DIR = Path.of("stubs/server/stub");
	private static final Gson gson = new Gson();

	/** The friend requests received, each {token, uid, msg}. */
	public static final List<String[]> requests = new CopyOnWriteArrayList<>();

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Serving " + httpUrl.BASE);
	}

	public static void start() throws IOException {
		final List<Map<String, String>> users = gson.fromJson(
				Files.readString(DIR.resolve("users.json")),
				new TypeToken<List<Map<String, String>>>() {
				}.getType());
		final byte[] head = Files.readAllBytes(DIR.resolve("head.png"));
		URI base = URI.create(httpUrl.BASE);
		server = HttpServer.create(
				new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext("/friend/discover", ex -> {
			String wd = body(ex).get("wd").getAsString().trim();
			List<Map<String, String>> data = new ArrayList<>();
			for (Map<String, String> user : users) {
				if (user.get("realname").contains(wd) || user.get("company").contains(wd)) {
					Map<String, String> row = new HashMap<>(user);
					row.put("headpic", httpUrl.BASE + user.get("headpic"));
					data.add(row);
				}
			}
			json(ex, wd.isEmpty() ? Map.of("code", "1", "err", "关键字为空")
					: Map.of("code", "0", "data", data));
		});
		server.createContext("/friend/apply", ex -> {
			JsonObject req = body(ex);
			String token = ex.getRequestURI().getQuery().substring("token=".length());
			String uid = req.get("uid").getAsString();
			String err = users.stream().noneMatch(u -> u.get("user_id").equals(uid)) ? "用户不存在"
					: requests.stream().anyMatch(r -> r[0].equals(token) && r[1].equals(uid))
							? "已经申请过了" : null;
			if (err == null) {
				requests.add(new String[] { token, uid, req.get("msg").getAsString() });
			}
			json(ex, err == null ? Map.of("code", "0") : Map.of("code", "1", "err", err));
		});
		server.createContext("/head/",
				ex -> reply(ex, "image/png", head));
		server.start();
	}

	public static void stop() {
		server.stop(0);
		requests.clear();
	}

	private static JsonObject body(HttpExchange ex) throws IOException {
		return gson.fromJson(new String(ex.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8), JsonObject.class);
	}

	private static void json(HttpExchange ex, Object out) throws IOException {
		reply(ex, "application/json; charset=utf-8",
				gson.toJson(out).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, String type, byte[] data)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
