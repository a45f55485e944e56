package cn.selraren.gugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.selraren.backend.Backend;
import cn.selraren.backend.Store;
import cn.selraren.util.SharedPreferencesUtil;

/** Check-ins: my history, nearby places, a place's page, posting, check-ins at a place, a thread. */
public class CheckinTest extends AppTestCase {

	/**
	 * The intent actions the photo chooser sends for its two buttons; post picks the button by
	 * them and checks the asked intent against them.
	 */
	private static final String CAMERA = MediaStore.ACTION_IMAGE_CAPTURE, GALLERY = Intent.ACTION_GET_CONTENT;

	private SharedPreferencesUtil prefs() {
		return new SharedPreferencesUtil(app, "denglu");
	}

	private AbsListView list(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	/** Rows of a list, less its footer. */
	private int rows(AbsListView l) {
		// Only a ListView has footers; a GridView counts as is. E.g. 10 rows plus the loading
		// footer give getCount 11, so rows returns 10.
		return l.getCount() - (l instanceof ListView ? ((ListView) l).getFooterViewsCount() : 0);
	}

	/** The row at pos, brought into view. */
	private View row(AbsListView l, int pos) {
		// setSelection scrolls pos into view and idle lets layout run; the child index is then
		// relative to the first visible row, e.g. pos 12 with first visible 8 gives child 4.
		l.setSelection(pos);
		idle();
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	private void tap(AbsListView l, int pos) {
		// Unlike BrowsersTest, passes the adapter's real item id so listeners that use it see the
		// right value.
		l.performItemClick(row(l, pos), pos, l.getItemIdAtPosition(pos));
		idle();
	}

	/** Flings the list to its end and lets it come to rest. */
	private void scrollToEnd(AbsListView l) {
		// The fling is large enough to reach the end; advancing the clock 2000 ms lets the scroll
		// settle and the list ask for its next page.
		l.fling(20000);
		idleFor(2000);
	}

	/** The activity the app started, checked to be cls. */
	private Intent started(Class<?> cls) {
		// Consumes the intent, so each started call checks the next start and a start that never
		// happened fails at assertNotNull.
		Intent i = nextStarted();
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private Intent place(String id, String name) {
		return new Intent(app, ZOSignPageActivity.class).putExtra("placeid", id).putExtra("placename", name);
	}

	/**
	 * Keeps the controller so a test can later pause, stop, restart and resume the same activity,
	 * which start does not allow.
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent i) {
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		idle();
		return c;
	}

	/** Writes text in the open 签到/评论 dialog, takes a photo from source (camera, gallery or none) and posts. */
	private void post(ActivityController<?> c, String text, String source) {
		Dialog d = latestDialog();
		((EditText) d.findViewById(R.id.contentedit)).setText(text);
		// A null source posts text only; otherwise the yes button is the camera and the no button
		// the gallery.
		if (source != null) {
			d.findViewById(R.id.phonebtn).performClick();
			latestDialog().findViewById(source.equals(CAMERA) ? R.id.selectlybutton_yes : R.id.selectlybutton_no).performClick();
			// the host answers as Android does: the screen stops, comes back, gets the picture
			ShadowActivity.IntentForResult asked = shadowOf(c.get()).getNextStartedActivityForResult();
			assertEquals(source, asked.intent.getAction());
			// Also drains the plain start list, so the chooser's start does not show up in a later
			// started check.
			nextStarted();
			// The screen is stopped and restarted before the result arrives, matching Android
			// while the camera is in front; code that relies on state lost in between would fail
			// here.
			c.pause().stop().restart();
			Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
			photo.eraseColor(Color.RED);
			// The 80x80 red bitmap comes back in the "data" extra, as a camera thumbnail does.
			shadowOf(c.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			c.resume();
			idle();
			assertTrue(loaded(d.findViewById(R.id.phoneimage)));
		}
		d.findViewById(R.id.fabubtn).performClick();
		idle();
		// A successful post closes the dialog.
		assertFalse(d.isShowing());
	}

	@Test
	public void homeLogsInSilentlyListsPagesReloadsAndLeads() {
		// Unencoded, "+" would arrive as a space and "&" would split the query, so login would
		// fail.
		Store.user("tester").password = "12+34&56"; // reaches the server intact only when URL-encoded
		// Saved credentials with a "fail" flag: the home screen must log in by itself and flip the
		// flag to "success".
		prefs().save("dengluflag", "fail");
		prefs().save("username", "tester");
		prefs().save("password", "12+34&56");
		ZOSignHomeActivity a = start(ZOSignHomeActivity.class);
		assertEquals("success", prefs().read("dengluflag"));
		AbsListView l = list(a, R.id.signlist);
		assertEquals(10, rows(l));
		View first = row(l, 0);
		assertEquals("游客小王", text(first, R.id.nicknametext));
		assertEquals("故宫博物院", text(first, R.id.signpalce));
		assertEquals("门票8折+免排队，100%值得", text(first, R.id.content));
		assertEquals("(11)", text(first, R.id.commentnum));
		assertTrue(loaded(first.findViewById(R.id.userfaceimage)));
		scrollToEnd(l);
		// The first page has 10 rows; reaching the end loads 3 more, 13 in all.
		assertEquals(13, rows(l));
		assertEquals("颐和园", text(row(l, 12), R.id.signpalce));
		click(a, R.id.signhomeshua);
		// Refreshing drops the extra page and shows only the first 10 rows again.
		assertEquals(10, rows(l));
		tap(l, 0);
		Intent thread = started(ZOUserCommentActivity.class);
		assertEquals("501", thread.getStringExtra("usersignId"));
		assertEquals("门票8折+免排队，100%值得", thread.getStringExtra("signcontent"));
		// Each bottom-bar button is paired by index with the activity it must start.
		int[] bar = { R.id.homegpsbtn, R.id.homeaddbtn, R.id.signhomedidian, R.id.signhomeziji, R.id.signhomeshouye };
		Class<?>[] to = { ZOSignGPSActivity.class, MYMapActivity.class, ZOSignLocationActivity.class, ZOPersonalActivity.class, EntranceActivity.class };
		for (int i = 0; i < bar.length; i++) {
			click(a, bar[i]);
			started(to[i]);
		}
	}

	@Test
	public void homeWithoutLoginAsksToLogIn() {
		prefs().save("dengluflag", "fail");
		start(ZOSignHomeActivity.class);
		Dialog d = latestDialog();
		assertEquals("请先登录,再签到", ((TextView) d.findViewById(R.id.text)).getText().toString());
		d.findViewById(R.id.button_yes).performClick();
		started(LoginActivity.class);
		d.findViewById(R.id.button_no).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void nearbyPlacesByDistancePagedFilteredAndOpened() throws Throwable {
		login("tester", "123456");
		ZOSignLocationActivity a = start(ZOSignLocationActivity.class);
		assertEquals("当前位置：故宫博物院", ((TextView) a.findViewById(R.id.signnowplace)).getText().toString());
		AbsListView l = list(a, R.id.didianlist);
		assertEquals(10, rows(l));
		// The distance is measured from the GPS fix the base class sets at LAT, LNG.
		assertEquals("7米", text(row(l, 0), R.id.dddistence));
		assertEquals(R.drawable.new01, shadowOf(((ImageView) row(l, 0).findViewById(R.id.ddddfenleiimage)).getDrawable()).getCreatedFromResId());
		scrollToEnd(l);
		// Paging adds 6 rows to the first 10, 16 in all.
		assertEquals(16, rows(l));
		assertEquals("天坛东门地铁站", text(row(l, 15), R.id.ddddname));
		((EditText) a.findViewById(R.id.sidianedit)).setText("太和");
		click(a, R.id.didianseachbtn);
		assertEquals(1, rows(l));
		assertEquals("太和殿", text(row(l, 0), R.id.ddddname));
		// A category button filters the places; here 2 places remain, sorted nearest first.
		click(a, R.id.canyinbtn);
		assertEquals(2, rows(l));
		assertEquals("四季民福烤鸭店", text(row(l, 0), R.id.ddddname));
		assertEquals("599米", text(row(l, 0), R.id.dddistence));
		assertEquals(R.drawable.new06, shadowOf(((ImageView) row(l, 0).findViewById(R.id.ddddfenleiimage)).getDrawable()).getCreatedFromResId());
		tap(l, 1);
		Intent page = started(ZOSignPageActivity.class);
		assertEquals("107", page.getStringExtra("placeid"));
		assertEquals("王府井小吃街", page.getStringExtra("placename"));
		click(a, R.id.didianseachbtn); // after a category the keyword 太和 looks in every category again
		assertEquals("太和殿", text(row(l, 0), R.id.ddddname));
		// leaving stops the GPS updates the screen asked for
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The screen registers exactly one location listener while open.
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		click(a, R.id.didiandongtai);
		started(ZOSignHomeActivity.class);
		assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
	}

	@Test
	public void keywordWithNoPlaceNearby() throws Throwable {
		login("tester", "123456");
		ZOSignLocationActivity a = start(ZOSignLocationActivity.class);
		((EditText) a.findViewById(R.id.sidianedit)).setText("长城");
		click(a, R.id.didianseachbtn);
		// showedToast matches any toast of the test, latestToast only the last, so both messages
		// must have been shown in this order.
		assertTrue(ShadowToast.showedToast("没有数据"));
		assertEquals("没有搜索到此地点", latestToast());
	}

	@Test
	public void nearbyPlacesAfreshOnReturnAndTheLoadingRowOpensNothing() {
		// No login here; the nearby list still loads.
		ActivityController<ZOSignLocationActivity> c = open(ZOSignLocationActivity.class, new Intent(app, ZOSignLocationActivity.class));
		AbsListView l = list(c.get(), R.id.didianlist);
		String first = text(row(l, 0), R.id.ddddname);
		// Coming back reloads from scratch: still 10 rows with the same first row, nothing
		// appended.
		c.pause().stop().restart().resume();
		idle();
		assertEquals(10, rows(l));
		assertEquals(first, text(row(l, 0), R.id.ddddname));
		// a finger on the "loading" row under the list opens nothing
		row(l, rows(l) - 1);
		View loading = l.getChildAt(l.getChildCount() - 1);
		assertEquals("正在加载...", ((TextView) loading).getText().toString());
		float x = loading.getWidth() / 2f, y = loading.getTop() + loading.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// A real down and up touch goes through the list's own touch handling, unlike
		// performItemClick; idleFor lets the tap timeouts pass before nextStarted checks that
		// nothing opened.
		l.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		l.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		idleFor(1000);
		assertNull(nextStarted());
	}

	@Test
	public void placePageShowsUsersPagesHoursAndLeads() throws Throwable {
		login("tester", "123456");
		ZOSignPageActivity a = start(ZOSignPageActivity.class, place("101", "故宫博物院"));
		assertEquals("故宫博物院", ((TextView) a.findViewById(R.id.qdplacename)).getText().toString());
		AbsListView grid = list(a, R.id.pdGridView);
		// The grid shows 3 users at first and 4 after paging.
		assertEquals(3, rows(grid));
		assertEquals("李雷", text(row(grid, 0), R.id.qdsnickname));
		assertTrue(loaded(row(grid, 0).findViewById(R.id.qdsuserface)));
		scrollToEnd(grid);
		assertEquals(4, rows(grid));
		tap(grid, 0);
		Intent hers = started(ZOCommentActivity.class);
		assertEquals("2", hers.getStringExtra("userid"));
		assertEquals("101", hers.getStringExtra("placeid"));
		click(a, R.id.qiandaokplbtn);
		assertEquals("1", started(ZOCommentActivity.class).getStringExtra("userid"));
		click(a, R.id.qdgpsbtn);
		started(ZOSignGPSActivity.class);
		click(a, R.id.qiandaoshjsp);
		Dialog pop = latestDialog();
		assertEquals(R.drawable.x03, shadowOf(((ImageView) pop.findViewById(R.id.spimage1)).getDrawable()).getCreatedFromResId());
		// The time-span pop-up saves its choice in the "shijian" preference; the third entry saves
		// "5".
		pop.findViewById(R.id.dlglayout3).performClick();
		assertEquals("5", prefs().read("shijian"));
		// 李雷 checked in at 午门 over three hours ago
		ZOSignPageActivity wumen = start(ZOSignPageActivity.class, place("102", "午门"));
		assertEquals(1, rows(list(wumen, R.id.pdGridView)));
	}

	@Test
	public void nobodyCheckedInLately() throws Throwable {
		login("tester", "123456");
		ZOSignPageActivity a = start(ZOSignPageActivity.class, place("103", "太和殿"));
		// Place 103 has no check-ins within the window, so the screen toasts and leaves the grid
		// empty.
		assertEquals("最近没有在此签到", latestToast());
		assertEquals(0, rows(list(a, R.id.pdGridView)));
	}

	@Test
	public void postCheckInWithAndWithoutPhoto() throws Throwable {
		login("tester", "123456");
		ActivityController<ZOSignPageActivity> c = open(ZOSignPageActivity.class, place("102", "午门"));
		click(c.get(), R.id.qiandaoqdttn);
		Dialog d = latestDialog();
		assertEquals("签到", ((TextView) d.findViewById(R.id.titletext)).getText().toString());
		assertEquals("午门", ((TextView) d.findViewById(R.id.scenictext)).getText().toString());
		post(c, "从午门进宫", CAMERA);
		assertEquals("发布成功", latestToast());
		// A successful post records the place name in "userplace"; a failed one leaves it unset.
		assertEquals("午门", prefs().read("userplace"));
		click(c.get(), R.id.qiandaoqdttn);
		post(c, "再来一次", null);
		assertEquals("发布成功", latestToast());
		AbsListView mine = list(start(ZOSignHomeActivity.class), R.id.signlist);
		// The newest check-in comes first; imagenum shows (1) for the post with a photo and (0)
		// for the one without.
		assertEquals("再来一次", text(row(mine, 0), R.id.content));
		assertEquals("(0)", text(row(mine, 0), R.id.imagenum));
		assertEquals("午门", text(row(mine, 1), R.id.signpalce));
		assertEquals("(1)", text(row(mine, 1), R.id.imagenum));
	}

	@Test
	public void checkInWithGalleryPictureGivenByAddress() throws Throwable {
		login("tester", "123456");
		ActivityController<ZOSignPageActivity> c = open(ZOSignPageActivity.class, place("102", "午门"));
		click(c.get(), R.id.qiandaoqdttn);
		Dialog d = latestDialog();
		d.findViewById(R.id.phonebtn).performClick();
		latestDialog().findViewById(R.id.selectlybutton_no).performClick();
		// current pickers answer with the picture's address only, no bitmap
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Only a content Uri comes back; the resolver shadow supplies the PNG bytes when the app
		// opens it.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		assertNotNull(((BitmapDrawable) ((ImageView) d.findViewById(R.id.phoneimage)).getDrawable()).getBitmap());
		d.findViewById(R.id.fabubtn).performClick();
		idle();
		assertEquals("发布成功", latestToast());
		// The last check-in in Store names its image by URL; the uploaded file under the same last
		// path segment must be non-empty.
		String sent = Store.signs.get(Store.signs.size() - 1).image;
		assertTrue(new File(Store.uploadDir, sent.substring(sent.lastIndexOf('/') + 1)).length() > 0);
	}

	@Test
	public void postWithStaleTokenFails() throws Throwable {
		login("tester", "123456");
		// The backend rejects a token that no longer matches, so the post fails.
		prefs().save("usertoken", "stale");
		ActivityController<ZOSignPageActivity> c = open(ZOSignPageActivity.class, place("102", "午门"));
		click(c.get(), R.id.qiandaoqdttn);
		post(c, "到此一游", null);
		assertEquals("发布失败", latestToast());
		assertNull(prefs().read("userplace"));
	}

	@Test
	public void checkInsAtPlacePagedReloadedAndOpened() throws Throwable {
		login("tester", "123456");
		prefs().save("shijian", "2");
		ZOCommentActivity a = start(ZOCommentActivity.class,
				new Intent(app, ZOCommentActivity.class).putExtra("userid", "1").putExtra("placeid", "101").putExtra("placename", "故宫博物院"));
		AbsListView l = list(a, R.id.commentlist);
		assertEquals(10, rows(l));
		assertEquals("游客小王", text(row(l, 0), R.id.commentnickname));
		assertEquals("故宫博物院", text(row(l, 0), R.id.commentpalce));
		scrollToEnd(l);
		// Paging adds 1 row to the first 10; both "see all" and refresh reset to 10.
		assertEquals(11, rows(l));
		click(a, R.id.commentseeall);
		assertEquals(10, rows(l));
		scrollToEnd(l);
		click(a, R.id.commentshuaxin);
		assertEquals(10, rows(l));
		// With the backend stopped the next page fails: a toast, the 10 rows kept, no crash.
		Backend.stop(); // the next page fails: a message, no crash
		scrollToEnd(l);
		assertEquals("连接服务器失败，请稍后重试", latestToast());
		assertEquals(10, rows(l));
		tap(l, 0);
		Intent thread = started(ZOUserCommentActivity.class);
		assertEquals("501", thread.getStringExtra("usersignId"));
		assertEquals("门票8折+免排队，100%值得", thread.getStringExtra("signcontent"));
		click(a, R.id.commentseeqd);
		Intent page = started(ZOSignPageActivity.class);
		assertEquals("101", page.getStringExtra("placeid"));
		assertEquals("故宫博物院", page.getStringExtra("placename"));
		// Opening the place page finishes this screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void threadShowsCommentsPagesAndTakesComments() throws Throwable {
		// "+" and "%" survive only when the texts are decoded once
		Store.user("tester").usernick = "小王+1%";
		Store.place("101").title = "故宫+角楼 100%";
		for (Store.Comment oldest : Store.comments) {
			if (oldest.id.equals("601")) {
				oldest.time = System.currentTimeMillis() - (24 * 60 - 1) * 60000L; // 23h59m ago: a calendar day before, unless run in the last minute of a day
			}
		}
		login("tester", "123456");
		tap(list(start(ZOSignHomeActivity.class), R.id.signlist), 0);
		ActivityController<ZOUserCommentActivity> c = open(ZOUserCommentActivity.class, started(ZOUserCommentActivity.class));
		ZOUserCommentActivity a = c.get();
		assertEquals("小王+1%", ((TextView) a.findViewById(R.id.usercommentnick)).getText().toString());
		assertEquals("故宫+角楼 100%", ((TextView) a.findViewById(R.id.usercommentplace)).getText().toString());
		assertEquals("门票8折+免排队，100%值得", ((TextView) a.findViewById(R.id.usercommentcon)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.usercommenttime)).getText().toString().endsWith("前"));
		assertTrue(loaded(a.findViewById(R.id.commentuserface)));
		AbsListView l = list(a, R.id.usercommnetlist);
		assertEquals(10, rows(l));
		assertEquals("第一次听说", text(row(l, 1), R.id.usercommentcontent));
		assertEquals("韩梅梅", text(row(l, 1), R.id.usercommentnickname));
		scrollToEnd(l);
		assertEquals(12, rows(l));
		// Comment 601 was set 1439 minutes back; 1439 / 60 rounds down to 23 hours.
		assertEquals("23小时前", text(row(l, 11), R.id.usercommenttime));
		click(a, R.id.usercommentplbtn);
		assertEquals("评论", ((TextView) latestDialog().findViewById(R.id.titletext)).getText().toString());
		post(c, "我也想去", GALLERY);
		assertEquals("发布成功", latestToast());
		// After a comment is posted the list reloads to its first page of 10.
		assertEquals(10, rows(l));
		click(a, R.id.usercommentplbtn);
		post(c, "+1", null);
		click(a, R.id.usercommentshua);
		assertEquals(10, rows(l));
		// The new comment shows right after the first row, with the nickname's "+" and "%" intact.
		assertEquals("+1", text(row(l, 1), R.id.usercommentcontent));
		assertEquals("小王+1%", text(row(l, 2), R.id.usercommentnickname));
		int[] bar = { R.id.usercommentdidian, R.id.usercommentziji, R.id.usercommentshouye };
		Class<?>[] to = { ZOSignLocationActivity.class, ZOPersonalActivity.class, EntranceActivity.class };
		for (int i = 0; i < bar.length; i++) {
			click(a, bar[i]);
			started(to[i]);
		}
	}
}
