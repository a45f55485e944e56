/*
 * Stand-in for the account endpoints: registration (UserReg.aspx, JSON), log-in (UserLogin.aspx,
 * XML, issues a token), profile upload (UserInfoManager.aspx, multipart) and the personal centre
 * (MUser.aspx: counts, places and photos of a user, from the stored check-ins and comments).
 * Nicknames and sexes are stored as plain text and sent URL-encoded, as the app decodes them.
 */
package cn.selraren.backend;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

class AccountApi {

	static void register(Backend b) {
		b.route("UserReg.aspx", AccountApi::reg);
		b.route("UserLogin.aspx", AccountApi::login);
		b.route("UserInfoManager.aspx", AccountApi::info);
		b.route("MUser.aspx", AccountApi::muser);
	}

	static String reg(Backend.Request r) {
		synchronized (Store.class) {
			if (r.param("username").isEmpty() || Store.user(r.param("username")) != null) {
				return "{\"value\":\"false\"}";
			}
			Store.User u = new Store.User();
			u.uid = Store.newId();
			u.username = r.param("username");
			u.password = r.param("password");
			u.userphone = u.username;
			Store.users.add(u);
		}
		return "{\"value\":\"true\"}";
	}

	static String login(Backend.Request r) throws Exception {
		Store.User u = Store.user(r.param("username"));
		if (u == null || !u.password.equals(r.param("password"))) {
			// the app tells a wrong password from an unknown name by the username echoed back
			return "<user><result>false</result><username>" + (u == null ? "" : Store.xml(u.username)) + "</username></user>";
		}
		u.token = UUID.randomUUID().toString().replace("-", "");
		return "<user><result>true</result><uid>" + u.uid + "</uid><username>" + Store.xml(u.username) + "</username><email>"
				+ Store.xml(u.email) + "</email><userface>" + Store.xml(u.userface) + "</userface><lastlogintime>"
				+ new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())
				+ "</lastlogintime><UserToken>" + u.token + "</UserToken><usersex>" + Store.enc(u.usersex)
				+ "</usersex><usernick>" + Store.enc(u.usernick) + "</usernick><userphone>" + Store.xml(u.userphone)
				+ "</userphone></user>";
	}

	static String info(Backend.Request r) throws Exception {
		Store.User u = Store.userById(r.param("userId"));
		if (!Store.tokenOk(r.param("userId"), r.param("token"))) {
			return "false|";
		}
		u.usernick = Store.dec(r.param("nickname"));
		u.usersex = Store.dec(r.param("sex"));
		u.email = r.param("email");
		byte[] face = r.file("UserFace");
		if (face != null && face.length > 0) {
			u.userface = Store.saveUpload(face, ".png");
		}
		return "true|" + u.userface;
	}

	static String muser(Backend.Request r) {
		String uid = r.param("userid"), type = r.param("getType");
		Set<String> places = new LinkedHashSet<String>();
		Set<String> images = new LinkedHashSet<String>();
		int signs = 0;
		synchronized (Store.class) {
			for (Store.Sign s : Store.signs) {
				if (s.userid.equals(uid)) {
					signs++;
					places.add(s.placeId);
					if (!s.image.isEmpty()) {
						images.add(s.image);
					}
				}
			}
			for (Store.Comment c : Store.comments) {
				if (c.userid.equals(uid) && !c.image.isEmpty()) {
					images.add(c.image);
				}
			}
		}
		StringBuilder sb = new StringBuilder("<root>");
		if ("count".equals(type)) {
			sb.append("<PlaceCount>").append(places.size()).append("</PlaceCount><SignCount>").append(signs)
					.append("</SignCount><ImagesCount>").append(images.size()).append("</ImagesCount>");
		} else if ("place".equals(type)) {
			sb.append("<count>").append(places.size()).append("</count>");
			for (String id : places) {
				Store.Place p = Store.place(id);
				sb.append("<place><placeId>").append(Store.xml(id)).append("</placeId><placeName>")
						.append(Store.xml(p == null ? id : p.title)).append("</placeName></place>");
			}
		} else if ("image".equals(type)) {
			sb.append("<count>").append(images.size()).append("</count>");
			for (String url : images) {
				sb.append("<image><imageurl>").append(Store.xml(url)).append("</imageurl></image>");
			}
		}
		return sb.append("</root>").toString();
	}
}
