/*
 * Robolectric tests that drive the account screens against the in-process Store backend. Each test
 * starts an activity, types into its fields and clicks, then checks the toast, the "denglu"
 * preferences, the Store records and the activity started next. The tests rely on a user named
 * tester, with password 123456 and uid 1, already existing in Store. checkIns gives that user a
 * known set of sign records for the personal-centre, places and photo tests.
 */
package cn.selraren.gugong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.selraren.backend.Store;
import cn.selraren.util.SharedPreferencesUtil;

/** Register, log in, greeting, settings, personal centre, my places and my photos. */
public class AccountTest extends AppTestCase {

	/**
	 * Sets the text directly, with no key events, so any key listener on the field does not run.
	 */
	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the same "denglu" preferences the app writes. An absent key comes back as null, as the
	 * failed-login test relies on.
	 */
	private String pref(String key) {
		return new SharedPreferencesUtil(app, "denglu").read(key);
	}

	/** Gives tester (uid 1) just these check-ins: two at 午门 (one with a photo), one at 太和殿; returns the photo's URL. */
	private String checkIns() throws Exception {
		// Clears uid 1's signs and comments first, so the counts asserted later are exactly the
		// three rows added here, whatever earlier tests left.
		Store.signs.removeIf(s -> s.userid.equals("1"));
		Store.comments.removeIf(c -> c.userid.equals("1"));
		String[][] rows = { { "acc1", "午门", "photo" }, { "acc1", "午门", "" }, { "acc2", "太和殿", "" } };
		// Uploads one PNG through Store.saveUpload; its URL goes only on the row marked "photo".
		String photo = Store.saveUpload(Files.readAllBytes(Paths.get("stubs/backend/data/UserFace/2.png")), ".png");
		for (String[] f : rows) {
			// Adds a place only if it is missing, so acc1 is created once even though two rows use
			// it.
			if (Store.place(f[0]) == null) {
				Store.Place p = new Store.Place();
				p.id = f[0];
				p.title = f[1];
				Store.places.add(p);
			}
			Store.Sign s = new Store.Sign();
			s.id = Store.newId();
			s.userid = "1";
			s.placeId = f[0];
			s.content = "到此一游";
			// Rows with an empty third column get no image, so only one sign carries a photo.
			s.image = f[2].isEmpty() ? "" : photo;
			s.time = System.currentTimeMillis();
			Store.signs.add(s);
		}
		return photo;
	}

	@Test
	public void registerRefusesShortOrUnmatchedPasswords() {
		RegisterActivity reg = start(RegisterActivity.class);
		// The name field starts with the line number the telephony shadow reports; the next test
		// clears that number to get an empty field.
		assertEquals("13800138000", text(reg, R.id.loginname));
		// Five characters is refused first. Then two different seven-character passwords are
		// refused and the password field is emptied, and neither attempt creates the user.
		type(reg, R.id.loginpassword, "12345");
		type(reg, R.id.confirmpassword, "12345");
		click(reg, R.id.registration);
		assertEquals("密码长度必须大于6位", latestToast());
		type(reg, R.id.loginpassword, "1234567");
		type(reg, R.id.confirmpassword, "7654321");
		click(reg, R.id.registration);
		assertEquals("请重新输入密码", latestToast());
		assertEquals("", text(reg, R.id.loginpassword));
		assertEquals(null, Store.user("13800138000"));
	}

	@Test
	public void registerWithoutALineNumberTypingTheName() {
		// With no line number the name field starts empty, and the typed name is the one stored.
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number(null);
		RegisterActivity reg = start(RegisterActivity.class);
		assertEquals("", text(reg, R.id.loginname));
		type(reg, R.id.loginname, "13900000009");
		type(reg, R.id.loginpassword, "gugong1");
		type(reg, R.id.confirmpassword, "gugong1");
		click(reg, R.id.registration);
		assertEquals("注册成功可以登录", latestToast());
		assertEquals("gugong1", Store.user("13900000009").password);
	}

	@Test
	public void registerThenTheNameIsTaken() {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.loginpassword, "gugong1");
		type(reg, R.id.confirmpassword, "gugong1");
		click(reg, R.id.registration);
		assertEquals("注册成功可以登录", latestToast());
		assertEquals("gugong1", Store.user("13800138000").password);
		// Registration saves the name and password in preferences but leaves dengluflag at fail,
		// so the user is not logged in. The login screen that follows opens with the name already
		// filled in.
		assertEquals("13800138000", pref("username"));
		assertEquals("gugong1", pref("password"));
		assertEquals("fail", pref("dengluflag"));
		LoginActivity login = follow(LoginActivity.class);
		assertEquals("13800138000", text(login, R.id.logintext));

		// A second registration with the same name is refused with the chongshu string, and the
		// first password stays stored.
		reg = start(RegisterActivity.class);
		type(reg, R.id.loginpassword, "gugong2");
		type(reg, R.id.confirmpassword, "gugong2");
		click(reg, R.id.registration);
		assertEquals(app.getString(R.string.chongshu), latestToast());
		assertEquals("gugong1", Store.user("13800138000").password);
	}

	@Test
	public void logInFromHomeAndBeGreeted() {
		new SharedPreferencesUtil(app, "denglu").save("jingquflag", "1");
		EntranceActivity home = start(EntranceActivity.class);
		click(home, R.id.denglu);
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.logintext, "tester");
		type(login, R.id.passwordtext, "123456");
		click(login, R.id.loginbtn);
		assertEquals("success", pref("dengluflag"));
		assertEquals("1", pref("userid"));
		assertEquals(Store.user("tester").token, pref("usertoken"));
		// The nickname is stored in preferences in percent-encoded form, while settings shows it
		// as plain text.
		assertEquals("%E6%B8%B8%E5%AE%A2%E5%B0%8F%E7%8E%8B", pref("usernick"));
		home = follow(EntranceActivity.class);
		Calendar c = Calendar.getInstance();
		String title = home.getTitle().toString();
		// The home title starts with the greeting and the name, then the date in year-month-day
		// without zero padding, followed by two spaces. MONTH + 1 is needed because Calendar
		// months start at 0.
		assertTrue(title, title.startsWith("您好，tester "));
		assertTrue(title, title.contains(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH) + "  "));
	}

	@Test
	public void settingsLoggedOutAsksToLogInFirst() {
		new SharedPreferencesUtil(app, "denglu").save("dengluflag", "fail"); // as the home screen leaves it
		PerSettingActivity set = start(PerSettingActivity.class);
		android.app.Dialog ask = null;
		// Keeps the last shown dialog that has a text view, skipping any other shown dialog that
		// lacks one.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			ask = d.findViewById(R.id.text) != null ? d : ask;
		}
		assertEquals("请先登录,再签到", ((TextView) ask.findViewById(R.id.text)).getText().toString());
		assertEquals("", text(set, R.id.setupnickname));
		ask.findViewById(R.id.button_yes).performClick();
		LoginActivity login = follow(LoginActivity.class);
		// Clicking log in with both fields empty only shows a toast. A real login from here then
		// goes on to the sign home screen, not back to settings.
		click(login, R.id.loginbtn);
		assertEquals("请输入用户名或密码", latestToast());
		type(login, R.id.logintext, "tester");
		type(login, R.id.passwordtext, "123456");
		click(login, R.id.loginbtn);
		assertEquals(ZOSignHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void logInRefusesAWrongPasswordAndAnUnknownName() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.logintext, "tester");
		type(login, R.id.passwordtext, "654321");
		click(login, R.id.loginbtn);
		assertEquals("用户名密码错误", latestToast());
		type(login, R.id.logintext, "nobody");
		click(login, R.id.loginbtn);
		assertEquals("请注册后登陆", latestToast());
		// Neither failure stores a uid or starts another screen.
		assertEquals(null, pref("userid"));
		assertEquals(null, nextStarted());
	}

	@Test
	public void settingsShowTheProfileAndSaveANewPhoto() throws Throwable {
		login("tester", "123456");
		PerSettingActivity set = start(PerSettingActivity.class);
		assertEquals("游客小王", text(set, R.id.setupnickname));
		assertEquals("男", text(set, R.id.setupusersex));
		assertEquals("tester@example.com", text(set, R.id.setupemail));
		// The face image is fetched from the server for a logged-in user.
		assertTrue(loaded(set.findViewById(R.id.setupuserface)));

		// Yes in the source dialog starts the camera. The result carries a 40×40 red bitmap in the
		// "data" extra, and after idle runs the pending work, that bitmap is the face image.
		click(set, R.id.setupgetimage);
		latestDialog().findViewById(R.id.selectlybutton_yes).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(set).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(set).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		idle();
		assertEquals(photo, ((BitmapDrawable) ((ImageView) set.findViewById(R.id.setupuserface)).getDrawable()).getBitmap());
		click(set, R.id.setupgetimage);
		// No starts the gallery picker; its returned bitmap replaces the camera one the same way.
		latestDialog().findViewById(R.id.selectlybutton_no).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Bitmap picked = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		shadowOf(set).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		idle();
		assertEquals(picked, ((BitmapDrawable) ((ImageView) set.findViewById(R.id.setupuserface)).getDrawable()).getBitmap());

		// The nickname mixes a plus sign with non-ASCII text. The assertions below check that it
		// reaches the server exactly as typed.
		type(set, R.id.setupnickname, "李雷+1");
		type(set, R.id.setupusersex, "女");
		type(set, R.id.setupemail, "wang@example.com");
		click(set, R.id.setupsave);
		Store.User u = Store.user("tester");
		// The save toast echoes the server answer: true, a bar, then the new face URL.
		assertEquals("true|" + u.userface, latestToast());
		// The newest file in DCIM/Camera must match the uploaded face byte for byte, so the chosen
		// photo is written there before it is uploaded.
		File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		Arrays.sort(shots, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		assertArrayEquals(Files.readAllBytes(shots[shots.length - 1].toPath()),
				Files.readAllBytes(new File(Store.uploadDir, u.userface.substring(u.userface.lastIndexOf('/') + 1)).toPath()));
		assertEquals("wang@example.com", u.email);
		assertEquals("李雷+1", u.usernick);
		assertEquals("女", u.usersex);
		assertEquals("fail", pref("dengluflag"));
		// Fresh settings and personal screens both show the new nickname, so it was stored and not
		// just left in the field.
		assertEquals("李雷+1", text(start(PerSettingActivity.class), R.id.setupnickname));
		assertEquals("李雷+1", text(start(ZOPersonalActivity.class), R.id.personalnickname));

		// Clicking setupregist empties the nickname and email fields.
		click(set, R.id.setupregist);
		assertEquals("", text(set, R.id.setupnickname));
		assertEquals("", text(set, R.id.setupemail));
	}

	@Test
	public void settingsLogInSilentlyWithAStoredName() {
		SharedPreferencesUtil p = new SharedPreferencesUtil(app, "denglu");
		p.save("username", "tester");
		p.save("password", "123456");
		p.save("dengluflag", "fail");
		// With a stored name and password and dengluflag at fail, opening settings logs in with no
		// UI, sets the flag to success and fills the profile, phone included.
		PerSettingActivity set = start(PerSettingActivity.class);
		assertEquals("success", pref("dengluflag"));
		assertEquals("1", pref("userid"));
		assertEquals("游客小王", text(set, R.id.setupnickname));
		assertEquals("13800000001", text(set, R.id.setuptel));
	}

	@Test
	public void personalCentreCountsAndOpensItsLists() throws Throwable {
		// When logged out, the centre shows the anonymous name and a count of zero.
		ZOPersonalActivity anon = start(ZOPersonalActivity.class);
		assertEquals("匿名", text(anon, R.id.personalnickname));
		assertEquals("0条", text(anon, R.id.qdcount));

		login("tester", "123456");
		ZOPersonalActivity per = start(ZOPersonalActivity.class);
		assertEquals("游客小王", text(per, R.id.personalnickname));
		assertEquals("您最近还没有签到", text(per, R.id.personallastplace));
		assertTrue(loaded(per.findViewById(R.id.personalimage)));
		// The sign records are added after the screen has opened, so the counts change only once
		// the refresh button is pressed.
		checkIns();
		click(per, R.id.pershuaxins);
		// From checkIns: two distinct places, three signs in all and one photo.
		assertEquals("2条", text(per, R.id.qdplacecount));
		assertEquals("3条", text(per, R.id.qdcount));
		assertEquals("1条", text(per, R.id.personalimagecount));
		click(per, R.id.personalplacelayout);
		assertEquals(ZOPlaceesActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(per, R.id.personalimagelayout);
		assertEquals(ZOPersonImagesActivcity.class.getName(), nextStarted().getComponent().getClassName());
		click(per, R.id.qdcountlayout);
		assertEquals(ZOSignHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void myPlacesOpenTheSignPage() throws Throwable {
		login("tester", "123456");
		checkIns();
		ZOPlaceesActivity places = start(ZOPlaceesActivity.class);
		ListView list = (ListView) places.findViewById(R.id.placeesList);
		// One row per distinct place, not per sign, so two rows for three signs.
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("太和殿", ((TextView) row.findViewById(R.id.placeesname)).getText().toString());
		// The item click ends in System.exit, which the test base turns into ExitBlocked. The sign
		// page intent was already recorded before that.
		try {
			list.performItemClick(row, 1, 1);
			fail("System.exit expected");
		} catch (ExitBlocked e) {
			// the screen ends the process after starting the sign page
		}
		Intent page = nextStarted();
		assertEquals(ZOSignPageActivity.class.getName(), page.getComponent().getClassName());
		// The sign page gets the place id and name of the clicked row.
		assertEquals("acc2", page.getStringExtra("placeid"));
		assertEquals("太和殿", page.getStringExtra("placename"));
	}

	@Test
	public void myPhotosOpenOneFullScreen() throws Throwable {
		login("tester", "123456");
		String url = checkIns();
		ZOPersonImagesActivcity photos = start(ZOPersonImagesActivcity.class);
		GridView grid = (GridView) photos.findViewById(R.id.personalimagesGridView);
		// Only the sign that has a photo appears in the grid.
		assertEquals(1, grid.getAdapter().getCount());
		android.view.View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(loaded(cell.findViewById(R.id.personImageView)));
		grid.performItemClick(cell, 0, 0);
		SinglePhotoActivity single = follow(SinglePhotoActivity.class);
		// The full-screen view receives the upload URL and the personal flag, so
		// SinglePhotoActivity downloads the image instead of reading a local file.
		assertEquals(url, single.getIntent().getBundleExtra("data").getStringArrayList("imagesData").get(0));
		assertEquals("personal", single.getIntent().getBundleExtra("data").getString("flag"));
	}
}
