/*
 * Stand-in for the app's video API server (http://api.videoservice.example), which can't be had
 * here. It answers the app's requests from its own small catalogue (stubs/catalogue.tsv) and serves
 * the pictures under stubs/pictures and an update file. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so it receives absolute request URIs; only their path and query
 * count. Replies are the XML that XMLDataParser reads, without white space between elements.
 */
package com.peltetix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
	private static final String HOST = "http://api.videoservice.example/";

	private final File dir;
	private final List<String[]> movies = new ArrayList<String[]>();
	private final Map<String, String[]> moviesById = new HashMap<String, String[]>();
	private final List<String[]> categories = new ArrayList<String[]>();
	private final List<String[]> placards = new ArrayList<String[]>();
	private final List<String[]> sections = new ArrayList<String[]>();
	private final List<String> keywords = new ArrayList<String>();
	private String[] version;
	private HttpServer server;

	/** Reads dir/catalogue.tsv; dir also holds the pictures folder. */
	public ApiServer(File dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			switch (f[0]) {
			case "version": version = f; break;
			case "category": categories.add(f); break;
			case "movie": movies.add(f); moviesById.put(f[1], f); break;
			case "placard": placards.add(f); break;
			case "section": sections.add(f); break;
			case "keyword": keywords.add(f[1]); break;
			default: throw new IOException("unknown catalogue line: " + line);
			}
		}
	}

	/** Starts on the loopback port given (0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Points this JVM's plain-http requests at the server, as the app's host setting. */
	public static void useAsProxy(int port) {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body;
		String type = "text/xml; charset=UTF-8";
		if (path.startsWith("/pic/") && new File(dir, "pictures/" + name).isFile()) {
			body = Files.readAllBytes(new File(dir, "pictures/" + name).toPath());
			type = "image/png";
		} else if (path.startsWith("/download/") && name.equals("hx-" + version[1] + ".apk")) {
			// The package served here is only zero bytes of the length the catalogue declares, not
			// a real APK, which is a ZIP archive; code that opens or installs the download as an
			// archive fails on it, while code that only checks its size or progress works.
			body = new byte[Integer.parseInt(version[3])];
			type = "application/vnd.android.package-archive";
		} else {
			String xml = reply(name, q);
			if (xml == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String reply(String name, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (name) {
		case "homepageAndroid.do":
			sb.append("<Response>").append(OK);
			for (String[] p : placards) {
				sb.append("<Placard id=\"").append(p[1]).append("\">").append(el("Title", p[2]))
						.append(el("ImageOrFlashURL", HOST + "pic/" + p[3]))
						.append(el("DetailURL", HOST + "movieDetail.do?id=" + p[4])).append("</Placard>");
			}
			for (String[] s : sections) {
				sb.append("<Section id=\"").append(s[1]).append("\">").append(el("Title", s[2])).append("<MovieList>");
				for (String id : s[3].split(",")) {
					movie(sb, moviesById.get(id));
				}
				sb.append("</MovieList></Section>");
			}
			return sb.append("</Response>").toString();
		case "categorylist.do":
			sb.append("<Response>").append(OK);
			int size = Integer.parseInt(q.getOrDefault("size", "100"));
			for (String[] c : categories.subList(0, Math.min(size, categories.size()))) {
				sb.append("<Category id=\"").append(c[1]).append("\" pic=\"").append(HOST).append("pic/").append(c[3])
						.append("\">").append(esc(c[2])).append("</Category>");
			}
			return sb.append("</Response>").toString();
		case "movieList.do":
			return page(q, m -> m[2].equals(q.get("categoryId")));
		case "search.do":
			return page(q, m -> m[3].contains(q.getOrDefault("keyword", "")));
		case "movieDetail.do":
			String[] m = moviesById.get(q.get("id"));
			if (m == null) {
				return "<Response><Return value=\"0\"/></Response>";
			}
			movie(sb, m);
			return sb.insert(sb.indexOf(">") + 1, OK).toString();
		case "searchkeywords.do":
			sb.append("<Response>").append(OK);
			for (String k : keywords) {
				sb.append("<Word>").append(el("Text", k)).append(el("QueryURL", HOST + "search.do?keyword=" + k)).append("</Word>");
			}
			return sb.append("</Response>").toString();
		case "checkUpdate.do":
			int updateType = version[1].equals(q.get("clientVersion")) ? 0
					: Integer.getInteger("stub.update", Integer.parseInt(version[2]));
			return sb.append("<Response>").append(OK).append("<body>").append(el("NewVersion", version[1]))
					.append(el("UpdateType", String.valueOf(updateType)))
					.append(el("UpdateUrl", "http://localhost:" + server.getAddress().getPort() + "/download/hx-" + version[1] + ".apk"))
					.append(el("Changes", version[4])).append(el("size", version[3])).append("</body></Response>").toString();
		default:
			return null;
		}
	}

	private static final String OK = "<Return value=\"1\"/>";

	/** order 2: newest by PubTime, 1: most played, 3: best score; then pageNo of pageSize. */
	private String page(Map<String, String> q, java.util.function.Predicate<String[]> filter) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] m : movies) {
			if (filter.test(m)) {
				found.add(m);
			}
		}
		Comparator<String[]> byTime = Comparator.comparing(m -> m[9]);
		Comparator<String[]> order;
		switch (q.getOrDefault("order", "2")) {
		case "1": order = Comparator.comparingInt(m -> Integer.parseInt(m[10])); break;
		case "3": order = Comparator.comparingDouble(m -> Double.parseDouble(m[11])); break;
		default: order = byTime;
		}
		found.sort(order.reversed());
		int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "15"));
		int pageNo = Integer.parseInt(q.getOrDefault("pageNo", "1"));
		StringBuilder sb = new StringBuilder("<Response totalCount=\"" + found.size() + "\">").append(OK);
		for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
			movie(sb, found.get(i));
		}
		return sb.append("</Response>").toString();
	}

	private static void movie(StringBuilder sb, String[] m) {
		sb.append("<Movie id=\"").append(m[1]).append("\" playCount=\"").append(m[10])
				.append("\" scoreCount=\"").append(m[12]).append("\" score=\"").append(m[11]).append("\">")
				.append(el("Name", m[3])).append(el("Image", HOST + "pic/" + m[4])).append(el("LeadingActor", m[5]))
				.append(el("Director", m[6])).append(el("Area", m[7])).append(el("keyword", m[8]))
				.append(el("PubTime", m[9])).append(el("Description", m[13]))
				.append(el("DirectURL", HOST + "video/" + m[1] + ".mp4")).append("</Movie>");
	}

	private static String el(String name, String text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
