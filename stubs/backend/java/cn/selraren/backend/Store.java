/*
 * The backend stand-in's state: users, places, check-ins and comments, seeded from
 * stubs/backend/data/seed/*.tsv (tab-separated, one record a line, fields in declaration order)
 * on every Backend.start(). Uploaded pictures go to a temporary folder served under /uploads/.
 */
package cn.selraren.backend;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Store {

	public static class User {
		public String uid, username, password, email = "", userface = "", usersex = "", usernick = "", userphone = "", token = "";
	}

	public static class Place {
		public String id, title, categoryId;
		public double lat, lng;
	}

	public static class Sign {
		public String id, userid, placeId, content, image = "";
		public long time;
	}

	public static class Comment {
		public String id, signId, userid, content, image = "";
		public long time;
	}

	/** A lucky-draw questionnaire entry (LuckyApi). */
	public static class Entry {
		public String uid, username, realname, mobile, male, downway, voice, services;
	}

	public static final List<User> users = new ArrayList<User>();
	public static final List<Place> places = new ArrayList<Place>();
	public static final List<Sign> signs = new ArrayList<Sign>();
	public static final List<Comment> comments = new ArrayList<Comment>();
	public static final List<Entry> entries = new ArrayList<Entry>();
	/** Feedback texts sent through Feedback.aspx: {userid, content}. */
	public static final List<String[]> feedbacks = new ArrayList<String[]>();
	public static File uploadDir;
	private static int nextId;

	static synchronized void reset(File dataDir) throws IOException {
		users.clear();
		places.clear();
		signs.clear();
		comments.clear();
		entries.clear();
		feedbacks.clear();
		nextId = 1000;
		uploadDir = Files.createTempDirectory("uploads").toFile();
		for (String[] f : rows(dataDir, "users.tsv")) {
			User u = new User();
			u.uid = f[0]; u.username = f[1]; u.password = f[2]; u.email = f[3]; u.userface = f[4]; u.usersex = f[5]; u.usernick = f[6]; u.userphone = f[7]; u.token = f[8];
			users.add(u);
		}
		for (String[] f : rows(dataDir, "places.tsv")) {
			Place p = new Place();
			p.id = f[0]; p.title = f[1]; p.categoryId = f[2]; p.lat = Double.parseDouble(f[3]); p.lng = Double.parseDouble(f[4]);
			places.add(p);
		}
		for (String[] f : rows(dataDir, "signs.tsv")) {
			Sign s = new Sign();
			s.id = f[0]; s.userid = f[1]; s.placeId = f[2]; s.content = f[3]; s.image = f[4]; s.time = System.currentTimeMillis() - Long.parseLong(f[5]) * 60000;
			signs.add(s);
		}
		for (String[] f : rows(dataDir, "comments.tsv")) {
			Comment c = new Comment();
			c.id = f[0]; c.signId = f[1]; c.userid = f[2]; c.content = f[3]; c.image = f[4]; c.time = System.currentTimeMillis() - Long.parseLong(f[5]) * 60000;
			comments.add(c);
		}
	}

	static List<String[]> rows(File dataDir, String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		File f = new File(new File(dataDir, "seed"), name);
		if (f.isFile()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t", -1));
				}
			}
		}
		return rows;
	}

	public static synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public static synchronized User user(String username) {
		for (User u : users) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized User userById(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized Place place(String id) {
		for (Place p : places) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** Saves an uploaded picture and gives the URL it is served at. */
	public static String saveUpload(byte[] bytes, String ext) throws IOException {
		String name = newId() + ext;
		Files.write(new File(uploadDir, name).toPath(), bytes);
		return "http://img.tourguide.example/uploads/" + name;
	}

	/** Distance in metres between two points given in degrees. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** Whether the token is the one last issued to the user at log-in. */
	public static synchronized boolean tokenOk(String uid, String token) {
		User u = userById(uid);
		return u != null && !u.token.isEmpty() && u.token.equals(token);
	}

	/** Text escaped for an XML element. */
	public static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** URL-encoded UTF-8, as the app decodes nicknames, places and texts. */
	public static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	public static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
