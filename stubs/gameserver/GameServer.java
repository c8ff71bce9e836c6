/*
 * Stand-in for the game and log servers (games-server.example, games-log.example,
 * game-server.example): HTTP on 127.0.0.1, reached through the http.proxyHost/http.proxyPort
 * setting, so the app's URLs stay as written. It serves the cheat-app list and the banner (info and
 * image) it was started with, and keeps and prints every record posted to /seedpointlog.
 */
package gameserver;

import ch.lib.gsonobjects.BannerInfo;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameServer {

	private final HttpServer server;
	private final BlockingQueue<String> records = new LinkedBlockingQueue<String>();

	public GameServer(int port, String[] memoryHackPackageNames, BannerInfo banner, byte[] bannerImage)
			throws IOException {
		final Gson gson = new Gson();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serve("/androidmemoryhacks", "application/json",
				gson.toJson(Collections.singletonMap("packageNames", memoryHackPackageNames)).getBytes("UTF-8"));
		serve("/androidbanner", "application/json", gson.toJson(banner).getBytes("UTF-8"));
		serve(new URL(banner.getImageSrc()).getPath(), "image/png", bannerImage);
		server.createContext("/seedpointlog", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				final String record = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				System.out.println("[server] seedpointlog " + record);
				records.add(record);
				answer(exchange, "application/json", "{}".getBytes("UTF-8"));
			}
		});
		server.start();
	}

	private void serve(String path, final String type, final byte[] body) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("[server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
				answer(exchange, type, body);
			}
		});
	}

	private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		final OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The next record posted to /seedpointlog, or null when none arrives in time. */
	public String takeRecord(long timeoutMillis) throws InterruptedException {
		return records.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}
}
