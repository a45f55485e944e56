/*
 * Stand-in for the check-in endpoints of the app's backend (MPSign/*.aspx): a user's check-ins,
 * places near a position, who checked in at a place, check-ins at a place, a check-in's comments,
 * and posting check-ins and comments. Everything is computed from Store.
 */
package cn.selraren.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class CheckinApi {

	/** Rows a page: lists and places ten, the faces on a place's page three. */
	static final int PAGE = 10, FACES = 3;
	/** Places farther than this (metres) are not near. */
	static final double RANGE = 5000;

	static void register(Backend b) {
		b.route("IndexSignInfo.aspx", CheckinApi::history);
		b.route("SearchRange.aspx", CheckinApi::searchRange);
		b.route("DistinctUserSignInfo.aspx", CheckinApi::users);
		b.route("SignList.aspx", CheckinApi::signList);
		b.route("SignComments.aspx", CheckinApi::comments);
		b.route("AddSign.aspx", CheckinApi::addSign);
		b.route("AddComment.aspx", CheckinApi::addComment);
	}

	/** The user's check-ins, newest first; nothing for a wrong token. */
	static String history(Backend.Request r) {
		List<Store.Sign> found = new ArrayList<Store.Sign>();
		synchronized (Store.class) {
			if (Store.tokenOk(r.param("userid"), r.param("token"))) {
				for (Store.Sign s : Store.signs) {
					if (s.userid.equals(r.param("userid"))) {
						found.add(s);
					}
				}
			}
			found.sort(Comparator.comparingLong((Store.Sign s) -> s.time).reversed());
			StringBuilder xml = head(found.size());
			List<Store.Sign> page = page(found, r.param("start"), PAGE);
			if (!page.isEmpty()) {
				xml.append("<signs>");
				for (Store.Sign s : page) {
					int images = s.image.isEmpty() ? 0 : 1, comments = 0;
					for (Store.Comment c : Store.comments) {
						if (c.signId.equals(s.id)) {
							comments++;
							images += c.image.isEmpty() ? 0 : 1;
						}
					}
					xml.append("<sign><usersignId>").append(s.id).append("</usersignId><signplace>").append(Store.enc(Store.place(s.placeId).title))
							.append("</signplace><signtime>").append(time(s.time)).append("</signtime><imagesNumber>").append(images)
							.append("</imagesNumber><commentNumber>").append(comments + 1).append("</commentNumber><content>")
							.append(Store.enc(s.content)).append("</content></sign>");
				}
				xml.append("</signs>");
			}
			return xml.append("</root>").toString();
		}
	}

	/** Places within RANGE of lng/lat, nearest first, filtered by keyword and category. */
	static String searchRange(Backend.Request r) {
		double lat = Double.parseDouble(r.param("lat")), lng = Double.parseDouble(r.param("lng"));
		String key = r.param("key"), cid = r.param("cid");
		List<Store.Place> found = new ArrayList<Store.Place>();
		synchronized (Store.class) {
			for (Store.Place p : Store.places) {
				if (Store.distance(lat, lng, p.lat, p.lng) <= RANGE && p.title.contains(key) && (cid.isEmpty() || cid.equals(p.categoryId))) {
					found.add(p);
				}
			}
		}
		found.sort(Comparator.comparingDouble(p -> Store.distance(lat, lng, p.lat, p.lng)));
		StringBuilder xml = head(found.size());
		List<Store.Place> page = page(found, r.param("page"), PAGE);
		if (!page.isEmpty()) {
			xml.append("<places>");
			for (Store.Place p : page) {
				xml.append("<place><placeid>").append(p.id).append("</placeid><categoryId>").append(p.categoryId).append("</categoryId><title>")
						.append(Store.xml(p.title)).append("</title><distance>").append(Math.round(Store.distance(lat, lng, p.lat, p.lng) * 10) / 10.0)
						.append("</distance></place>");
			}
			xml.append("</places>");
		}
		return xml.append("</root>").toString();
	}

	/** The users who checked in at the place within the last "hours", latest first. */
	static String users(Backend.Request r) {
		Map<String, Store.User> found = new LinkedHashMap<String, Store.User>();
		synchronized (Store.class) {
			for (Store.Sign s : recent(r.param("placeid"), "", r.param("hours"))) {
				if (Store.userById(s.userid) != null) {
					found.putIfAbsent(s.userid, Store.userById(s.userid));
				}
			}
		}
		StringBuilder xml = head(found.size());
		List<Store.User> page = page(new ArrayList<Store.User>(found.values()), r.param("page"), FACES);
		if (!page.isEmpty()) {
			xml.append("<users>");
			for (Store.User u : page) {
				xml.append("<user><userid>").append(u.uid).append("</userid><userFace>").append(Store.xml(u.userface)).append("</userFace><nickName>")
						.append(Store.enc(u.usernick)).append("</nickName></user>");
			}
			xml.append("</users>");
		}
		return xml.append("</root>").toString();
	}

	/** Check-ins at the place (by the user when one is given) within the last "hours", latest first. */
	static String signList(Backend.Request r) {
		synchronized (Store.class) {
			List<Store.Sign> found = recent(r.param("placeid"), r.param("userid"), r.param("hours"));
			StringBuilder xml = head(found.size());
			List<Store.Sign> page = page(found, r.param("page"), PAGE);
			if (!page.isEmpty()) {
				xml.append("<signs>");
				for (Store.Sign s : page) {
					Store.User u = user(s.userid);
					xml.append("<sign><UserID>").append(s.userid).append("</UserID><UserSignId>").append(s.id).append("</UserSignId><PlaceId>")
							.append(s.placeId).append("</PlaceId><NickName>").append(Store.enc(u.usernick)).append("</NickName><UserFace>")
							.append(Store.xml(u.userface)).append("</UserFace><SignTime>").append(time(s.time)).append("</SignTime><Content>")
							.append(Store.enc(s.content)).append("</Content></sign>");
				}
				xml.append("</signs>");
			}
			return xml.append("</root>").toString();
		}
	}

	/** The check-in itself, then its comments latest first; count is both. */
	static String comments(Backend.Request r) {
		synchronized (Store.class) {
			List<String[]> thread = new ArrayList<String[]>();
			for (Store.Sign s : Store.signs) {
				if (s.id.equals(r.param("UserSignId"))) {
					thread.add(row(s.userid, s.time, s.content));
					List<Store.Comment> cs = new ArrayList<Store.Comment>();
					for (Store.Comment c : Store.comments) {
						if (c.signId.equals(s.id)) {
							cs.add(c);
						}
					}
					cs.sort(Comparator.comparingLong((Store.Comment c) -> c.time).reversed());
					for (Store.Comment c : cs) {
						thread.add(row(c.userid, c.time, c.content));
					}
				}
			}
			StringBuilder xml = head(thread.size());
			List<String[]> page = page(thread, r.param("page"), PAGE);
			for (String[] c : page) {
				xml.append("<comment><CUserFace>").append(Store.xml(c[0])).append("</CUserFace><CNickName>").append(Store.enc(c[1]))
						.append("</CNickName><CommentTime>").append(c[2]).append("</CommentTime><Content>").append(Store.enc(c[3])).append("</Content></comment>");
			}
			return xml.append("</root>").toString();
		}
	}

	/** Stores a check-in by the token's user at a known place: "id|t", else "0|f". */
	static String addSign(Backend.Request r) throws Exception {
		synchronized (Store.class) {
			if (!Store.tokenOk(r.param("userid"), r.param("token")) || Store.place(r.param("placeId")) == null) {
				return "0|f";
			}
			Store.Sign s = new Store.Sign();
			s.id = Store.newId();
			s.userid = r.param("userid");
			s.placeId = r.param("placeId");
			s.content = Store.dec(r.param("content"));
			s.image = r.file("Image") == null ? "" : Store.saveUpload(r.file("Image"), ".jpg");
			s.time = System.currentTimeMillis();
			Store.signs.add(s);
			return s.id + "|t";
		}
	}

	/** Stores a comment by the token's user on a check-in: "id|t", else "0|f". */
	static String addComment(Backend.Request r) throws Exception {
		synchronized (Store.class) {
			boolean known = false;
			for (Store.Sign s : Store.signs) {
				known |= s.id.equals(r.param("UserSignId"));
			}
			if (!known || !Store.tokenOk(r.param("userId"), r.param("token"))) {
				return "0|f";
			}
			Store.Comment c = new Store.Comment();
			c.id = Store.newId();
			c.signId = r.param("UserSignId");
			c.userid = r.param("userId");
			c.content = Store.dec(r.param("content"));
			c.image = r.file("image") == null ? "" : Store.saveUpload(r.file("image"), ".jpg");
			c.time = System.currentTimeMillis();
			Store.comments.add(c);
			return c.id + "|t";
		}
	}

	/** Check-ins at a place (by one user when uid is not empty) within the last hours, latest first. */
	private static List<Store.Sign> recent(String placeId, String uid, String hours) {
		long since = System.currentTimeMillis() - (long) (Double.parseDouble(hours) * 3600000);
		List<Store.Sign> found = new ArrayList<Store.Sign>();
		for (Store.Sign s : Store.signs) {
			if (s.placeId.equals(placeId) && (uid.isEmpty() || s.userid.equals(uid)) && s.time >= since) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparingLong((Store.Sign s) -> s.time).reversed());
		return found;
	}

	private static String[] row(String uid, long time, String content) {
		Store.User u = user(uid);
		return new String[] { u.userface, u.usernick, time(time), content };
	}

	/** The user, or a blank one (shown as 匿名) when the id is unknown. */
	private static Store.User user(String uid) {
		Store.User u = Store.userById(uid);
		return u != null ? u : new Store.User();
	}

	/** Page n (1-based) of a list. */
	private static <T> List<T> page(List<T> all, String n, int size) {
		int from = (Integer.parseInt(n) - 1) * size;
		return from < 0 || from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static StringBuilder head(int count) {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><count>").append(count).append("</count>");
	}

	private static String time(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(t));
	}
}
