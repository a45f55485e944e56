/*
 * Stand-in for the map endpoints of the app's backend: nearby places (searchLocation.aspx),
 * position correction (rectification.aspx) and adding a place (InsertLBS.aspx), from Store.places.
 */
package cn.selraren.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MapApi {

	static void register(Backend b) {
		b.route("searchLocation.aspx", MapApi::searchLocation);
		b.route("rectification.aspx", r -> r.param("lat") + "&" + r.param("lng"));
		b.route("InsertLBS.aspx", MapApi::insert);
	}

	/** The position itself, then every place within "near" metres of it, nearest first. */
	static String searchLocation(Backend.Request r) {
		String lat = r.param("latitude"), lng = r.param("longitude");
		double la = Double.parseDouble(lat), lo = Double.parseDouble(lng), near = Double.parseDouble(r.param("near"));
		List<Store.Place> found = new ArrayList<Store.Place>();
		synchronized (Store.class) {
			for (Store.Place p : Store.places) {
				if (Store.distance(la, lo, p.lat, p.lng) <= near) {
					found.add(p);
				}
			}
		}
		found.sort(Comparator.comparingDouble(p -> Store.distance(la, lo, p.lat, p.lng)));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		item(xml, "0", "当前位置", lat, lng);
		for (Store.Place p : found) {
			item(xml, p.id, p.title, String.valueOf(p.lat), String.valueOf(p.lng));
		}
		return xml.append("</root>").toString();
	}

	private static void item(StringBuilder xml, String id, String title, String lat, String lng) {
		xml.append("<item><placeId>").append(id).append("</placeId><title>").append(Store.xml(title))
				.append("</title><longitude>").append(lng).append("</longitude><latitude>").append(lat)
				.append("</latitude></item>");
	}

	static String insert(Backend.Request r) {
		Store.Place p = new Store.Place();
		p.id = Store.newId();
		p.title = r.param("title");
		p.categoryId = "";
		p.lat = Double.parseDouble(r.param("lat"));
		p.lng = Double.parseDouble(r.param("lng"));
		synchronized (Store.class) {
			Store.places.add(p);
		}
		return "true";
	}
}
