/*
 * Drives the home screen in Robolectric through each of its actions and checks what every action
 * yields: the activity it starts, the dialog or toast it shows, and the preferences it writes.
 * Every test first builds the screen through home(), which writes jingquflag before starting the
 * activity. Search tests fill the search box, click, and read the result grid that search()
 * returns; tap() then clicks a hit and hands back the intent it started. Locate-me tests set the
 * GPS fix or the telephony shadow before home(), so the values are in place when the lookup runs.
 * Menu tests call onOptionsItemSelected with item ids 1 to 6 and then answer the dialog or follow
 * the screen that opens.
 */
package cn.selraren.gugong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;

import cn.selraren.backend.Store;
import cn.selraren.util.SharedPreferencesUtil;

/** The home screen's actions: search, locate me, the lucky-draw panel and the menu. */
public class HomeActionsTest extends AppTestCase {

	/** The home screen after the first start (jingquflag set, so it opens no area by itself). */
	private EntranceActivity home() {
		// This must be saved before start(...) so the activity can read the flag while it is being
		// created.
		new SharedPreferencesUtil(app, "denglu").save("jingquflag", "1");
		return start(EntranceActivity.class);
	}

	/**
	 * Returns the grid that holds the results, whatever the search did, so callers can count hits
	 * or check that none were shown.
	 */
	private GridView search(EntranceActivity home, String key) {
		((EditText) home.findViewById(R.id.edittext)).setText(key);
		click(home, R.id.entrancesearch);
		return (GridView) home.findViewById(R.id.miangrid);
	}

	/** Taps a search hit and gives the screen it opened. */
	private Intent tap(GridView grid, int position) {
		// performItemClick needs the child view at that position, so the grid must already be laid
		// out with more than position children; the position also serves as the row id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return nextStarted();
	}

	private String text(Dialog d) {
		// Works only for dialogs built on a layout that has an R.id.text view; the confirm dialogs
		// checked here use such a layout.
		return ((TextView) d.findViewById(R.id.text)).getText().toString();
	}

	private String located(EntranceActivity home) {
		// The label is read straight after the click, with no idle() here, so these tests expect
		// locationNow to be filled by the time click returns.
		click(home, R.id.baogao);
		return ((TextView) home.findViewById(R.id.locationNow)).getText().toString();
	}

	@Test
	public void searchOpensAnAreaHitAndASpotHit() {
		EntranceActivity home = home();
		// "天坛" matches one area and no spot names, so the grid holds one hit, and tapping it opens
		// the area screen rather than the player.
		GridView grid = search(home, "天坛");
		assertEquals(View.VISIBLE, home.findViewById(R.id.searchlayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.newlayout).getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		Intent area = tap(grid, 0);
		assertEquals(ScenicActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("9815", area.getStringExtra("scenicId"));
		assertEquals("天坛", area.getStringExtra("scenicName"));

		// "和殿" occurs inside three spot names, so there are three hits; the first, 太和殿, is spot 2
		// of area 9814, which is why its URLs end in 2.mp3 and 2.png.
		grid = search(home, "和殿");
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("太和殿", ((TextView) grid.getChildAt(0).findViewById(R.id.searchSpotName)).getText().toString());
		Intent spot = tap(grid, 0);
		assertEquals(SpotVoiceActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("9814", spot.getStringExtra("scenicId"));
		assertEquals("故宫", spot.getStringExtra("scenicName"));
		assertEquals("太和殿", spot.getStringExtra("spotName"));
		assertEquals("http://api.travelguide.example/Audio/9814/2.mp3", spot.getStringExtra("scenicAudioUrl"));
		assertEquals("http://api.travelguide.example/Images/9814/2.png", spot.getStringExtra("sceincImageUrl"));
	}

	@Test
	public void searchWithOneCharacterAsksForMore() {
		EntranceActivity home = home();
		// A one-character key is refused: only the R.string.more toast appears and the result
		// layout stays hidden.
		search(home, "宫");
		assertEquals(app.getString(R.string.more), latestToast());
		assertEquals(View.GONE, home.findViewById(R.id.searchlayout).getVisibility());
	}

	@Test
	public void locateMeByGpsNamesTheNearestAreaAndOpensIt() {
		EntranceActivity home = home();
		// With the fix left unchanged, the nearest area is 故宫; clicking the shown name then opens
		// that area with id 9814.
		assertEquals("故宫", located(home));
		click(home, R.id.locationNow);
		Intent next = nextStarted();
		assertEquals(ScenicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9814", next.getStringExtra("scenicId"));
		assertEquals("故宫", next.getStringExtra("scenicName"));
	}

	@Test
	public void locateMeWithoutGpsAsksTheCellTowers() {
		// A 0,0 fix counts as no fix, so the lookup falls back to the cell set on the telephony
		// shadow (LAC 4107, CID 12001, operator 46000), which resolves to a point whose nearest
		// area is 天坛.
		setGpsFix(0, 0);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4107, 12001);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperator("46000");
		assertEquals("天坛", located(home()));
	}

	@Test
	public void locateMeFarFromEveryAreaSaysSo() {
		// With a fix far from every stored area, the label shows the no-location text in place of
		// an area name.
		setGpsFix(31.2304, 121.4737);
		assertEquals("没有位置信息", located(home()));
	}

	@Test
	public void luckyPanelShowsOnOddTapsAndOpensTheDraw() {
		EntranceActivity home = home();
		View panel = home.findViewById(R.id.layoutchoujiang);
		// Each click on the image toggles the panel: shown, hidden, shown again. choujiang1 is
		// clicked only while the panel is visible.
		click(home, R.id.choujiangImage);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(home, R.id.choujiangImage);
		assertEquals(View.GONE, panel.getVisibility());
		click(home, R.id.choujiangImage);
		click(home, R.id.choujiang1);
		assertEquals(LuckyDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void updateMenuOffersTheNewerVersionAndSavesIt() throws Exception {
		EntranceActivity home = home();
		// Item 1 runs the update check; idle() lets the result post its dialog before
		// latestDialog() is read.
		home.onOptionsItemSelected(new RoboMenuItem(1));
		idle();
		Dialog d = latestDialog();
		assertEquals("软件版本更新，是否重新下载？", text(d));
		// Yes downloads the package. After idle() the dialog is closed, and the saved file under
		// external storage must match the served copy byte for byte.
		d.findViewById(R.id.button_yes).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals("成功保存到sdcard/SDC/APK下", latestToast());
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/apk/Scenic.apk").toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "SDC/APK/Scenic.apk").toPath()));

		// With the installed versionCode raised to 2, the check from item 4 finds nothing newer,
		// so it shows a toast and leaves no dialog showing.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		home.onOptionsItemSelected(new RoboMenuItem(4));
		idle();
		assertEquals("软件已是最新版本", latestToast());
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void menuOpensSetupAndAbout() {
		EntranceActivity home = home();
		// Item 2 opens setup and item 3 opens about; follow(...) takes up the activity each one
		// started.
		home.onOptionsItemSelected(new RoboMenuItem(2));
		ZOSetUpActivity setup = follow(ZOSetUpActivity.class);
		click(setup, R.id.setupshezhi);
		assertEquals(PerSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The way back home from setup has to carry FLAG_ACTIVITY_CLEAR_TOP; only that bit of the
		// flags is checked.
		click(setup, R.id.setupgohome);
		Intent back = nextStarted();
		assertEquals(EntranceActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		home.onOptionsItemSelected(new RoboMenuItem(3));
		follow(ZOAboutActivity.class);
	}

	@Test
	public void feedbackIsSentAndCleared() {
		// A userid must be stored before sending, because the stored feedback pairs it with the
		// text; the "&" in the text checks that the text reaches the store whole.
		new SharedPreferencesUtil(app, "denglu").save("userid", "1");
		EntranceActivity home = home();
		home.onOptionsItemSelected(new RoboMenuItem(5));
		ZOFeedbackActivity feedback = follow(ZOFeedbackActivity.class);
		EditText edit = (EditText) feedback.findViewById(R.id.feedbaceedit);
		edit.setText("语音讲解很清楚 & 好听");
		click(feedback, R.id.feedsend);
		assertEquals("\u6211\u4eec\u4f1a\u5c3d\u5feb\u9605\u8bfb\u60a8\u7684\u53cd\u9988\u610f\u89c1", latestToast());
		assertArrayEquals(new String[] { "1", "语音讲解很清楚 & 好听" }, Store.feedbacks.get(0));
		// feedfail empties the edit box.
		click(feedback, R.id.feedfail);
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		EntranceActivity home = home();
		// A full press, down and then up, opens the exit confirm; the activity does not start
		// finishing until that dialog is answered.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("确定退出应用？", text(latestDialog()));
		assertTrue(latestDialog().isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void exitDialogFromMenu() {
		EntranceActivity home = home();
		// This is written after start so that the test can see the exit turn it back to "fail".
		new SharedPreferencesUtil(app, "denglu").save("dengluflag", "success");
		home.onOptionsItemSelected(new RoboMenuItem(6));
		idle();
		Dialog d = latestDialog();
		assertEquals("确定退出应用？", text(d));
		// Yes kills the process, which ShadowProcess records by pid, and resets jingquflag to "0"
		// and dengluflag to "fail" in the shared preferences.
		d.findViewById(R.id.button_yes).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app, "denglu");
		assertEquals("0", prefs.read("jingquflag"));
		assertEquals("fail", prefs.read("dengluflag"));
	}
}
