/*
 * Stand-in for the app's HTTP backend (many host names, one service), which can't be had here.
 * A JDK HttpServer on 127.0.0.1:80; stubs/hosts maps every host name the app uses to this machine.
 * It ignores the host, serves the static files under stubs/backend/data/ at the same paths as the
 * URLs, and answers each .aspx/.php/json path from the handler an area class registers, computed
 * from the state in Store.
 */
package cn.selraren.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Backend {

	public interface Handler {
		String handle(Request r) throws Exception;
	}

	private static Backend instance;

	public final File dataDir;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer server;

	private Backend(File dataDir) {
		this.dataDir = dataDir;
		EntranceApi.register(this);
		AccountApi.register(this);
		CheckinApi.register(this);
		MapApi.register(this);
		LuckyApi.register(this);
	}

	/** Starts the stand-in once (or again after stop) and resets its state to the seed data. */
	public static synchronized Backend start() throws IOException {
		if (System.getProperty("gugong.lock") == null) {
			// TEMP (development): one test JVM at a time on this machine owns port 80.
			java.nio.channels.FileChannel.open(new File("/tmp/gugong-backend.lock").toPath(), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
			System.setProperty("gugong.lock", "held");
		}
		if (instance == null) {
			instance = new Backend(new File(System.getProperty("backend.data", "stubs/backend/data")).getAbsoluteFile());
		}
		if (instance.server == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 80)), 50);
			s.createContext("/", instance::serve);
			s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread inherits daemon status from the thread that starts it, so the
			// stand-in never keeps the JVM alive.
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			instance.server = s;
		}
		Store.reset(instance.dataDir);
		return instance;
	}

	/** Takes the backend down: connections are refused until start() is called again. */
	public static synchronized void stop() {
		if (instance != null && instance.server != null) {
			instance.server.stop(0);
			instance.server = null;
		}
	}

	public void route(String name, Handler handler) {
		routes.put(name, handler);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] body;
		int status = 200;
		try {
			String path = ex.getRequestURI().getRawPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			File file = path.startsWith("/uploads/") ? new File(Store.uploadDir, name) : new File(dataDir, decode(path.getBytes(StandardCharsets.ISO_8859_1), false));
			Handler h = routes.get(name);
			if (h != null) {
				body = h.handle(new Request(ex)).getBytes(StandardCharsets.UTF_8);
			} else if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath()) || path.startsWith("/uploads/") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Percent-decodes bytes (raw UTF-8 is kept as sent) and reads them as UTF-8. */
	static String decode(byte[] raw, boolean plus) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length; i++) {
			byte b = raw[i];
			if (b == '%' && i + 2 < raw.length) {
				out.write(Integer.parseInt(new String(raw, i + 1, 2, StandardCharsets.ISO_8859_1), 16));
				i += 2;
			} else if (b == '+' && plus) {
				out.write(' ');
			} else {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** One request: its query and form fields, and any uploaded files. */
	public static class Request {
		public final String path;
		private final Map<String, String> params = new HashMap<String, String>();
		private final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query);
			}
			InputStream in = ex.getRequestBody();
			byte[] body = in.readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("boundary=")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1));
			} else if (body.length > 0) {
				params.put("", new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parseForm(String form) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(k.getBytes(StandardCharsets.ISO_8859_1), true), decode(v.getBytes(StandardCharsets.ISO_8859_1), true));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int sep = part.indexOf("\r\n\r\n");
				if (sep < 0) {
					continue;
				}
				String head = part.substring(0, sep);
				String content = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!n.find()) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(n.group(1), bytes);
				} else {
					params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		/** A query or form field, "" when absent. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return params.containsKey(name);
		}

		/** The request body when it is neither a form nor multipart. */
		public String body() {
			return param("");
		}

		/** An uploaded file's bytes, or null. */
		public byte[] file(String name) {
			return files.get(name);
		}
	}
}
