/*
 * Stand-in for the home screen's services: the search (AndroidServer.aspx), the nearest scenic area
 * (userLocation.aspx), Google's cell-tower location service (www.google.com/loc/json, answered from
 * seed/cells.tsv) and the feedback box (Feedback.aspx). Areas come from seed/areas.tsv, their names
 * and spots from ScenicInfo/{id}.xml and {id}_0.xml.
 */
package cn.selraren.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EntranceApi {

	/** Farthest distance in metres at which an area still counts as where the user is. */
	static final double NEAR = 30000;

	static void register(Backend b) {
		b.route("AndroidServer.aspx", r -> search(b.dataDir, r.param("key")));
		b.route("userLocation.aspx", r -> nearest(b.dataDir, Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude"))));
		b.route("json", r -> cellLocation(b.dataDir, r.body()));
		b.route("Feedback.aspx", r -> {
			Store.feedbacks.add(new String[] { r.param("userid"), r.param("content") });
			return "true|" + Store.newId();
		});
	}

	/** Every area and spot whose name holds the keyword, as the app's search list. */
	static String search(File dataDir, String key) throws Exception {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
		for (String[] area : Store.rows(dataDir, "areas.tsv")) {
			String info = read(dataDir, area[0] + ".xml");
			String name = tag(info, "name");
			if (name.contains(key)) {
				item(out, area[0], name, name, tag(info, "image"), tag(info, "audioUrl"));
			}
			Matcher m = Pattern.compile("<item>(.*?)</item>", Pattern.DOTALL).matcher(read(dataDir, area[0] + "_0.xml"));
			while (m.find()) {
				if (tag(m.group(1), "spotName").contains(key)) {
					item(out, area[0] + "_" + tag(m.group(1), "id"), tag(m.group(1), "spotName"), name, tag(m.group(1), "spotImage"), tag(m.group(1), "audioUrl"));
				}
			}
		}
		return out.append("</root>\n").toString();
	}

	/** "id&name" of the nearest area, or nothing when every area is far away. */
	static String nearest(File dataDir, double lat, double lng) throws Exception {
		String[] best = null;
		double bestDistance = NEAR;
		for (String[] area : Store.rows(dataDir, "areas.tsv")) {
			double d = Store.distance(lat, lng, Double.parseDouble(area[2]), Double.parseDouble(area[3]));
			if (d <= bestDistance) {
				best = area;
				bestDistance = d;
			}
		}
		return best == null ? "" : best[0] + "&" + best[1];
	}

	/** Where the first cell tower of the request stands, as Google's location service answered. */
	static String cellLocation(File dataDir, String body) throws Exception {
		JsonObject tower = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("cell_towers").get(0).getAsJsonObject();
		String cell = tower.get("mobile_country_code").getAsString() + "\t" + tower.get("mobile_network_code").getAsString() + "\t"
				+ tower.get("location_area_code").getAsString() + "\t" + tower.get("cell_id").getAsString();
		for (String[] row : Store.rows(dataDir, "cells.tsv")) {
			if (cell.equals(row[0] + "\t" + row[1] + "\t" + row[2] + "\t" + row[3])) {
				return "{\"location\":{\"latitude\":" + row[4] + ",\"longitude\":" + row[5] + "}}";
			}
		}
		return "{}";
	}

	private static String read(File dataDir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(new File(dataDir, "ScenicInfo"), name).toPath()), StandardCharsets.UTF_8);
	}

	/** The text of the first leaf element of that name, unescaped. */
	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}

	private static void item(StringBuilder out, String id, String name, String scenicName, String imageUrl, String audioUrl) {
		out.append("\t<item><id>").append(id).append("</id><name>").append(Store.xml(name)).append("</name><scenicName>").append(Store.xml(scenicName))
				.append("</scenicName><imageUrl>").append(Store.xml(imageUrl)).append("</imageUrl><audioUrl>").append(Store.xml(audioUrl)).append("</audioUrl></item>\n");
	}
}
