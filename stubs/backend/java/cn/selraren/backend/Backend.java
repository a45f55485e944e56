/*
 * Stand-in for the app's HTTP backend (many host names, one service), which can't be had here.
 * A small HTTP/1.1 server on 127.0.0.1:80; stubs/hosts maps every host name the app uses to this
 * machine. It ignores the host, serves the static files under stubs/backend/data/ at the same paths
 * as the URLs, and answers each .aspx/.php/json path from the handler an area class registers,
 * computed from the state in Store. It reads the request line itself because the app sends some
 * query values as raw UTF-8, which com.sun.net.httpserver refuses.
 */
package cn.selraren.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Backend {

	public interface Handler {
		String handle(Request r) throws Exception;
	}

	private static Backend instance;

	public final File dataDir;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private ServerSocket server;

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
		if (instance == null) {
			instance = new Backend(new File(System.getProperty("backend.data", "stubs/backend/data")).getAbsoluteFile());
		}
		if (instance.server == null) {
			final ServerSocket s = new ServerSocket(Integer.getInteger("backend.port", 80), 50, InetAddress.getByName("127.0.0.1"));
			instance.server = s;
			daemon(() -> {
				try {
					while (true) {
						Socket c = s.accept();
						daemon(() -> instance.serve(c));
					}
				} catch (IOException closed) {
					// stop() closed the socket
				}
			});
		}
		Store.reset(instance.dataDir);
		return instance;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		t.start();
	}

	/** Takes the backend down: connections are refused until start() is called again. */
	public static synchronized void stop() {
		if (instance != null && instance.server != null) {
			try {
				instance.server.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			instance.server = null;
		}
	}

	public void route(String name, Handler handler) {
		routes.put(name, handler);
	}

	private void serve(Socket socket) {
		try (Socket c = socket) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h; !(h = readLine(in)).isEmpty();) {
				int colon = h.indexOf(':');
				headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
			}
			byte[] body = readBody(in, headers);
			byte[] answer;
			int status = 200;
			try {
				answer = answer(new Request(line[1], headers.get("content-type"), body));
			} catch (Exception e) {
				status = e instanceof java.io.FileNotFoundException ? 404 : 500;
				answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Length: " + answer.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(answer);
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	private byte[] answer(Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		Handler h = routes.get(name);
		if (h != null) {
			return h.handle(r).getBytes(StandardCharsets.UTF_8);
		}
		File base = r.path.startsWith("/uploads/") ? Store.uploadDir : dataDir;
		File file = new File(base, r.path.startsWith("/uploads/") ? name : r.path);
		if (!file.isFile() || !file.getCanonicalPath().startsWith(base.getCanonicalPath())) {
			throw new java.io.FileNotFoundException(r.path);
		}
		return Files.readAllBytes(file.toPath());
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n';) {
			if (b < 0) {
				throw new IOException("closed");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				body.write(in.readNBytes(n));
			}
			readLine(in);
			return body.toByteArray();
		}
		String length = headers.get("content-length");
		return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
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

	/** One request: its path, query and form fields, and any uploaded files. */
	public static class Request {
		public final String path;
		private final Map<String, String> params = new HashMap<String, String>();
		private final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String target, String type, byte[] body) {
			int q = target.indexOf('?');
			path = decode((q < 0 ? target : target.substring(0, q)).getBytes(StandardCharsets.ISO_8859_1), false);
			if (q >= 0) {
				parseForm(target.substring(q + 1));
			}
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
