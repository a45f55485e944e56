/*
 * Stand-in for the lucky-draw service (sns.travel.example / sns.tourguide.example /cj/): the list
 * of past winners (seed/winners.tsv) and the questionnaire entry that enters a user in the draw.
 */
package cn.selraren.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

class LuckyApi {

	static void register(Backend b) {
		b.route("mclient_view.php", r -> winners(b.dataDir));
		b.route("mclient_check.php", LuckyApi::check);
	}

	/** The past winners, mobile numbers masked: <view><username/><mobile/><datetime/><award/></view>... */
	private static String winners(File dataDir) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
		for (String line : Files.readAllLines(new File(dataDir, "seed/winners.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			String mobile = f[1].length() == 11 ? f[1].substring(0, 3) + "****" + f[1].substring(7) : f[1];
			xml.append("<view><username>").append(Store.xml(f[0])).append("</username><mobile>").append(Store.xml(mobile))
					.append("</mobile><datetime>").append(Store.xml(f[2])).append("</datetime><award>").append(Store.xml(f[3]))
					.append("</award></view>\n");
		}
		return xml.append("</root>\n").toString();
	}

	/** Checks a questionnaire entry and stores it: one entry per registered user. */
	private static String check(Backend.Request r) {
		String uid = r.param("uid"), username = r.param("username");
		Store.User u = Store.userById(uid);
		if (u == null || !u.username.equals(username)) {
			return result(false, "请先登录再参加抽奖");
		}
		String services = "";
		boolean valid = true;
		for (int n = 1; n <= 4; n++) {
			String s = r.param("service_" + n);
			valid &= s.isEmpty() || s.equals(String.valueOf(40 + n));
			if (!s.isEmpty()) {
				services += (services.isEmpty() ? "" : ",") + s;
			}
		}
		if (!valid || r.param("realname").isEmpty() || r.param("mobile").isEmpty() || !Arrays.asList("1", "2").contains(r.param("male"))
				|| !Arrays.asList("39", "40").contains(r.param("downway"))
				|| !Arrays.asList("45", "46", "47", "48", "53").contains(r.param("voice"))) {
			return result(false, "问卷信息不完整");
		}
		synchronized (Store.class) {
			for (Store.Entry e : Store.entries) {
				if (e.uid.equals(uid)) {
					return result(false, "您已参加过本次抽奖");
				}
			}
			Store.Entry e = new Store.Entry();
			e.uid = uid;
			e.username = username;
			e.realname = r.param("realname");
			e.mobile = r.param("mobile");
			e.male = r.param("male");
			e.downway = r.param("downway");
			e.voice = r.param("voice");
			e.services = services;
			Store.entries.add(e);
		}
		return result(true, "");
	}

	private static String result(boolean research, String error) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><research>" + research + "</research><error>" + Store.xml(error) + "</error></root>\n";
	}
}
