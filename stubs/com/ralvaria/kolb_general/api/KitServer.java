package com.ralvaria.kolb_general.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's kit server, which can't be had here. It listens on 127.0.0.1 only and
 * serves what it builds from a local folder of kits (a sub-folder a kit, holding kit.json
 * {"kit": {"id", "name"}}, thumb.png and the kit's other files):
 * GET /kits.json, the catalogue {"kits": [{"id", "name", "urlThumbnail", "urlKitZip", "countClick"}]};
 * GET /kits/(id)/thumb.png; GET /kits/(id).zip, the kit's files zipped, each download counting as a
 * click of the kit. The app finds it through its kit server setting (AppSettings.getKitServerUrl).
 */
public final class KitServer {
	private static final Pattern THUMB = Pattern.compile("/kits/(\\d+)/thumb\\.png");
	private static final Pattern ZIP = Pattern.compile("/kits/(\\d+)\\.zip");

	private final File kitsFolder;
	private final Map<Integer, Integer> clicks = new ConcurrentHashMap<>();
	private HttpServer server;

	public KitServer(File kitsFolder) {
		this.kitsFolder = kitsFolder;
	}

	/** Starts on a free loopback port; returns the base URL, "http://127.0.0.1:(port)/". */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return baseUrl();
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	private String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<Integer, File> kits = kits();
		Matcher thumb = THUMB.matcher(path);
		Matcher zip = ZIP.matcher(path);
		byte[] body = null;
		if (path.equals("/kits.json")) {
			body = catalogue(kits);
		} else if (thumb.matches() && kits.containsKey(Integer.parseInt(thumb.group(1)))) {
			body = Files.readAllBytes(new File(kits.get(Integer.parseInt(thumb.group(1))), "thumb.png").toPath());
		} else if (zip.matches() && kits.containsKey(Integer.parseInt(zip.group(1)))) {
			int id = Integer.parseInt(zip.group(1));
			body = zip(kits.get(id));
			clicks.merge(id, 1, Integer::sum);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** The kit folders by the id in their kit.json. */
	private Map<Integer, File> kits() throws IOException {
		Map<Integer, File> kits = new TreeMap<>();
		File[] folders = kitsFolder.listFiles(File::isDirectory);
		if (folders == null) return kits;
		for (File folder : folders) {
			File json = new File(folder, "kit.json");
			if (json.isFile()) kits.put(kit(json).get("id").getAsInt(), folder);
		}
		return kits;
	}

	private static JsonObject kit(File json) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("kit");
	}

	private byte[] catalogue(Map<Integer, File> kits) throws IOException {
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, File> kit : kits.entrySet()) {
			String url = baseUrl() + "kits/" + kit.getKey();
			JsonObject item = new JsonObject();
			item.addProperty("id", kit.getKey());
			item.addProperty("name", kit(new File(kit.getValue(), "kit.json")).get("name").getAsString());
			item.addProperty("urlThumbnail", url + "/thumb.png");
			item.addProperty("urlKitZip", url + ".zip");
			item.addProperty("countClick", clicks.getOrDefault(kit.getKey(), 0));
			list.add(item);
		}
		JsonObject catalogue = new JsonObject();
		catalogue.add("kits", list);
		return catalogue.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File file : folder.listFiles(File::isFile)) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
