/*
 * Tests the 故宫 area screen (id 9814) and each screen it opens: spot types, the intro, spot search,
 * bulk download, the audio player, picture browsing and the offline collection. Downloads land
 * under external storage in SDC/ and are compared byte for byte with the files under
 * stubs/backend/data that served() reads. spot() builds the intent the spot list sends for spot n,
 * and assertPlayer() checks such an intent. The player tests shape ShadowMediaPlayer's duration,
 * prepare delay and failures, then read the time labels after moving the clock.
 */
package cn.selraren.gugong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.selraren.util.FileService;
import cn.selraren.util.SharedPreferencesUtil;

/** The scenic area screens: spot types, intro, search, download, player, pictures, collection. */
public class ScenicAreaTest extends AppTestCase {

	/**
	 * The URLs for spot n are AUDIO + n + ".mp3" and IMAGE + n + ".png", and the intro uses "area"
	 * as its n.
	 */
	private static final String AUDIO = "http://api.travelguide.example/Audio/9814/";
	private static final String IMAGE = "http://api.travelguide.example/Images/9814/";

	private ScenicActivity gugong() {
		return start(ScenicActivity.class, new Intent(app, ScenicActivity.class)
				.putExtra("scenicId", "9814").putExtra("scenicName", "故宫"));
	}

	/** The player for a spot of 故宫 as the spot list opens it. */
	private SpotVoiceActivity player(String spot, int n) {
		return start(SpotVoiceActivity.class, spot(spot, n));
	}

	private Intent spot(String spot, int n) {
		// flag "internet" marks a streamed spot; the collection sends "location" together with a
		// file path.
		return new Intent(app, SpotVoiceActivity.class).putExtra("scenicId", "9814")
				.putExtra("scenicName", "故宫").putExtra("spotName", spot).putExtra("flag", "internet")
				.putExtra("scenicAudioUrl", AUDIO + n + ".mp3").putExtra("sceincImageUrl", IMAGE + n + ".png");
	}

	private static File sdc(String path) {
		return new File(Environment.getExternalStorageDirectory(), "SDC/" + path);
	}

	private static byte[] served(String path) throws Exception {
		return Files.readAllBytes(new File("stubs/backend/data/" + path).toPath());
	}

	private void tapItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static boolean shows(View v, int drawable) {
		// getDrawable gives a new object on every call, so the check compares constant states,
		// which match when both come from the same resource.
		return v.getBackground().getConstantState().equals(v.getResources().getDrawable(drawable).getConstantState());
	}

	private void assertPlayer(Intent i, String spot, String audio, String image) {
		assertEquals(SpotVoiceActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9814", i.getStringExtra("scenicId"));
		assertEquals("故宫", i.getStringExtra("scenicName"));
		assertEquals(spot, i.getStringExtra("spotName"));
		assertEquals(audio, i.getStringExtra("scenicAudioUrl"));
		assertEquals(image, i.getStringExtra("sceincImageUrl"));
		assertEquals("internet", i.getStringExtra("flag"));
	}

	@Test
	public void typeButtonsShowAndHideTheirSpots() {
		ScenicActivity a = gugong();
		assertEquals("故宫", text(a, R.id.homegive));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.spotParent)).getChildCount());
		// Type buttons have ids 1 to 3, and each one's grid has its id plus 10000: button 1 goes
		// with grid 10001, button 3 with grid 10003.
		assertEquals("外朝", text(a, 1));
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(10001);
		// A click toggles the grid for its type. Type 3 has no spots, so it gets a toast and its
		// grid stays gone.
		click(a, 1);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("太和殿", ((TextView) grid.getChildAt(1).findViewById(R.id.spotTitle)).getText().toString());
		click(a, 1);
		assertEquals(View.GONE, grid.getVisibility());

		click(a, 3);
		assertEquals("没有景点", latestToast());
		assertEquals(View.GONE, a.findViewById(10003).getVisibility());

		click(a, 1);
		// Item 1 of the 外朝 grid is 太和殿, which is spot 2.
		tapItem(grid, 1);
		assertPlayer(nextStarted(), "太和殿", AUDIO + "2.mp3", IMAGE + "2.png");
	}

	@Test
	public void introPlaysTheAreaAudioAndPicture() throws Exception {
		// The intro opens the player with area.mp3 and area.png, titled 故宫简介 and marked as network
		// audio.
		click(gugong(), R.id.voiceplay);
		Intent i = nextStarted();
		assertPlayer(i, "故宫简介", AUDIO + "area.mp3", IMAGE + "area.png");
		SpotVoiceActivity p = start(SpotVoiceActivity.class, i);
		assertEquals("故宫简介", text(p, R.id.hometonow));
		assertEquals("网络音频", text(p, R.id.locationorno));
	}

	@Test
	public void searchFindsASpotAndOpensIt() {
		ScenicActivity a = gugong();
		// An empty query is refused with a toast.
		click(a, R.id.scenicsearch);
		assertEquals("请输入搜索条件", latestToast());

		((EditText) a.findViewById(R.id.searchspotedittext)).setText("乾清宫");
		// A match hides the spot list and shows the one name; clicking the name opens spot 5.
		click(a, R.id.scenicsearch);
		assertEquals("乾清宫", text(a, R.id.serchtypespotname));
		assertEquals(View.VISIBLE, a.findViewById(R.id.serchtypespotname).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.spotScrollParent).getVisibility());
		click(a, R.id.serchtypespotname);
		assertPlayer(nextStarted(), "乾清宫", AUDIO + "5.mp3", IMAGE + "5.png");
	}

	@Test
	public void loadDownloadsEverySpotThroughTheService() throws Exception {
		// Each spot's files are saved under its name; pictures are saved with .jpg, although the
		// server sends .png.
		click(gugong(), R.id.load);
		assertEquals("正在下载，请不要退出客户端", latestToast());
		String[] spots = { "午门", "太和殿", "中和殿", "保和殿", "乾清宫", "坤宁宫" };
		for (int n = 1; n <= spots.length; n++) {
			assertArrayEquals(served("Audio/9814/" + n + ".mp3"), Files.readAllBytes(sdc("Audio/故宫/" + spots[n - 1] + ".mp3").toPath()));
			assertArrayEquals(served("Images/9814/" + n + ".png"), Files.readAllBytes(sdc("PICTURE/" + spots[n - 1] + ".jpg").toPath()));
		}
	}

	@Test
	public void playerPlaysPausesSkipsAndSeeks() throws Exception {
		ShadowChoreographer.setFrameDelay(Duration.ZERO); // drawing a frame moves the clock on only with idleFor, as the timer reads it
		SpotVoiceActivity p = player("太和殿", 2);
		View play = p.findViewById(R.id.playBtn);
		// A 60000 ms stream shows "01:00"; rewind at position 0 stays at 0.
		assertEquals("01:00", text(p, R.id.duration));
		assertEquals("00:00", text(p, R.id.playtime));
		click(p, R.id.rewindBtn);
		assertEquals("00:00", text(p, R.id.playtime));
		assertEquals(0, ((SeekBar) p.findViewById(R.id.seekbar)).getProgress());
		// Play switches the button background to play1, and pause switches it to play2.
		click(p, R.id.playBtn);
		assertTrue(shows(play, R.drawable.play1));
		// idleFor moves the clock 2000 ms, and the sleep lets the real one-second timer read it;
		// the seek bar progress is in milliseconds.
		idleFor(2000);
		Thread.sleep(1100); // the one-second timer ticks
		idle();
		assertEquals("00:02", text(p, R.id.playtime));
		assertEquals(2000, ((SeekBar) p.findViewById(R.id.seekbar)).getProgress());
		click(p, R.id.playBtn);
		assertTrue(shows(play, R.drawable.play2));
		// Here forward adds one second and rewind takes one away: 2 → 3 → 2.
		click(p, R.id.forwardBtn);
		assertEquals("00:03", text(p, R.id.playtime));
		click(p, R.id.rewindBtn);
		assertEquals("00:02", text(p, R.id.playtime));

		SeekBar bar = (SeekBar) p.findViewById(R.id.seekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// The seek is applied between start and stop of the drag: 30000 ms plus forward gives
		// 00:31, and at 60000 forward stays at the 01:00 end.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(30000);
		drag.onStopTrackingTouch(bar);
		click(p, R.id.forwardBtn);
		assertEquals("00:31", text(p, R.id.playtime));
		drag.onStartTrackingTouch(bar);
		bar.setProgress(60000);
		drag.onStopTrackingTouch(bar);
		click(p, R.id.forwardBtn);
		assertEquals("01:00", text(p, R.id.playtime));

		// 3725000 ms is 1 h 2 min 5 s, so once a duration reaches an hour the label takes the
		// h:mm:ss form.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3725000, 0));
		assertEquals("1:02:05", text(player("太和殿", 2), R.id.duration));
	}

	@Test
	public void playerLoadsTheStreamWithoutHoldingTheUiThread() {
		// Preparing takes 500 ms here, so start returns in under 500 ms only if the prepare does
		// not block; the duration appears only after idleFor(500).
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 500));
		long t = SystemClock.uptimeMillis();
		SpotVoiceActivity p = player("太和殿", 2);
		assertTrue("the UI thread waited for the stream", SystemClock.uptimeMillis() - t < 500);
		idleFor(500);
		assertEquals("01:00", text(p, R.id.duration));
	}

	@Test
	public void playerSaysWhenTheAudioFailsToLoad() {
		// When the source fails, a toast appears and play is disabled.
		ShadowMediaPlayer.addException(DataSource.toDataSource(AUDIO + "2.mp3"), new IOException("unreachable"));
		SpotVoiceActivity p = player("太和殿", 2);
		assertEquals("音频加载失败", latestToast());
		assertFalse(p.findViewById(R.id.playBtn).isEnabled());
	}

	@Test
	public void playerPlaysOnAfterTheUserComesBackAndStopsItsTimerWhenClosed() throws Exception {
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)); // as a device does
		// The threads alive before start are recorded so that the player's new Timer thread can be
		// told apart afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<SpotVoiceActivity> c = Robolectric.buildActivity(SpotVoiceActivity.class, spot("太和殿", 2)).setup();
		idle();
		SpotVoiceActivity p = c.get();
		click(p, R.id.playBtn);
		idleFor(2000);
		// After leaving and coming back, the position stays at 2 s; one more second of play shows
		// 00:03.
		c.pause().stop().restart().resume();
		click(p, R.id.playBtn);
		idleFor(1000);
		Thread.sleep(1100); // the one-second timer ticks
		idle();
		assertEquals("00:03", text(p, R.id.playtime));
		// The last new "Timer-" thread found is taken; if none is found, join throws
		// NullPointerException. After destroy it must end within 5 s.
		Thread timer = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && !before.contains(t)) {
				timer = t;
			}
		}
		c.pause().stop().destroy();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void aPictureCutOffMidwayIsNotKept() throws Exception {
		final File dir = sdc("PICTURE");
		dir.mkdirs();
		// Port 0 picks a free loopback port, and the backlog is 1 since only one fetch connects.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final Throwable[] failed = new Throwable[1];
		Thread fetch = new Thread(() -> {
			try {
				new FileService(app).PicSave(dir, "http://127.0.0.1:" + server.getLocalPort() + "/cut.png");
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		fetch.start();
		try (Socket s = server.accept()) {
			s.getInputStream().read(new byte[4096]);
			// The response declares 5000 bytes but sends 4. The loop waits up to 100 × 20 ms for
			// the file to appear, so the reset from linger 0 comes during the download.
			s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\npart".getBytes());
			s.getOutputStream().flush();
			for (int i = 0; i < 100 && !new File(dir, "cut.png").exists(); i++) {
				Thread.sleep(20);
			}
			Thread.sleep(200);
			s.setSoLinger(true, 0); // the connection drops
		}
		fetch.join(5000);
		server.close();
		// PicSave must throw and must delete the partial file.
		assertNotNull(failed[0]);
		assertFalse(new File(dir, "cut.png").exists());
	}

	@Test
	public void playerDownloadsPlaysTheLocalCopyAndNavigates() throws Exception {
		// Opening the player saves the picture to PICTURE/太和殿.jpg and shows it; loadmusic saves
		// the audio, so a second opening finds the local copy.
		SpotVoiceActivity p = player("太和殿", 2);
		assertEquals("网络音频", text(p, R.id.locationorno));
		assertArrayEquals(served("Images/9814/2.png"), Files.readAllBytes(sdc("PICTURE/太和殿.jpg").toPath()));
		assertTrue(loaded(p.findViewById(R.id.spotimage)));
		click(p, R.id.loadmusic);
		assertEquals(p.getString(R.string.finishload), latestToast());
		assertArrayEquals(served("Audio/9814/2.mp3"), Files.readAllBytes(sdc("Audio/故宫/太和殿.mp3").toPath()));

		p = player("太和殿", 2);
		assertEquals("本地音频", text(p, R.id.locationorno));
		click(p, R.id.voicetohome);
		Intent home = nextStarted();
		assertEquals(EntranceActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The collection button also finishes the player.
		click(p, R.id.voicetocollection);
		assertEquals(LocalFolderActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(p.isFinishing()); // the player closes; the app goes on
		click(p, R.id.spotscenic);
		Intent area = nextStarted();
		assertEquals(ScenicActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("9814", area.getStringExtra("scenicId"));
		assertEquals("故宫", area.getStringExtra("scenicName"));
	}

	private void fling(Activity a, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// A swipe at y = 200: down, move halfway, and up 40 ms later; from 300 to 50 moves left.
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 200, 0));
		idle();
	}

	private static int shownWidth(SinglePhotoActivity v) {
		ViewFlipper f = (ViewFlipper) v.findViewById(R.id.vf_pic);
		return ((BitmapDrawable) ((ImageView) f.getCurrentView()).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void picturesAreSavedShownAndBrowsed() throws Exception {
		click(gugong(), R.id.images);
		ImagesBrowserActivity b = follow(ImagesBrowserActivity.class);
		AdapterView<?> grid = (AdapterView<?>) b.findViewById(R.id.imagesGridView);
		assertEquals(3, grid.getAdapter().getCount());
		// Browsing saves each picture under PICTURE with its served name.
		assertArrayEquals(served("Picture/9814/qianqinggong.png"), Files.readAllBytes(sdc("PICTURE/qianqinggong.png").toPath()));
		tapItem(grid, 1);
		SinglePhotoActivity v = follow(SinglePhotoActivity.class);
		// Widths tell the pictures apart: 60 is the tapped item, one left fling shows the 56-wide
		// one, and two right flings from there show the 64-wide one.
		assertEquals(60, shownWidth(v));
		fling(v, 300, 50);
		assertEquals(56, shownWidth(v));
		fling(v, 50, 300);
		fling(v, 50, 300);
		assertEquals(64, shownWidth(v));
	}

	@Test
	public void collectionListsDownloadedAreasAndPlaysASpot() throws Exception {
		// The first visit creates the folder, so the second start lists nothing.
		start(LocalFolderActivity.class);
		LocalFolderActivity empty = start(LocalFolderActivity.class); // the first visit made the folder
		assertEquals(0, ((AdapterView<?>) empty.findViewById(R.id.FolderContainer)).getAdapter().getCount());
		// Files are placed by hand where a download would put them, so the collection shows one
		// folder, 故宫, holding 午门.
		sdc("Audio/故宫").mkdirs();
		sdc("PICTURE").mkdirs();
		Files.write(sdc("Audio/故宫/午门.mp3").toPath(), served("Audio/9814/1.mp3"));
		Files.write(sdc("PICTURE/午门.jpg").toPath(), served("Images/9814/1.png"));
		new SharedPreferencesUtil(app, "denglu").save("jingquflag", "1");
		click(start(EntranceActivity.class), R.id.shoucang);
		assertEquals(LocalFolderActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(gugong(), R.id.collection);
		LocalFolderActivity folders = follow(LocalFolderActivity.class);
		AdapterView<?> list = (AdapterView<?>) folders.findViewById(R.id.FolderContainer);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("故宫", ((TextView) list.getChildAt(0).findViewById(R.id.folderName)).getText().toString());
		tapItem(list, 0);
		LocalFileActivity files = follow(LocalFileActivity.class);
		list = (AdapterView<?>) files.findViewById(R.id.fileList);
		assertEquals("午门", ((TextView) list.getChildAt(0).findViewById(R.id.fileName)).getText().toString());
		tapItem(list, 0);
		Intent i = nextStarted();
		// Local playback sends flag "location" with the absolute path; the player then hides
		// spotscenic and gives the home button the heisebeijing background.
		assertEquals("location", i.getStringExtra("flag"));
		assertEquals(sdc("Audio/故宫/午门.mp3").getAbsolutePath(), i.getStringExtra("scenicAudioUrl"));
		SpotVoiceActivity p = start(SpotVoiceActivity.class, i);
		assertEquals("午门", text(p, R.id.hometonow));
		assertEquals(View.GONE, p.findViewById(R.id.spotscenic).getVisibility());
		assertTrue(shows(p.findViewById(R.id.voicetohome), R.drawable.heisebeijing));
		assertTrue(loaded(p.findViewById(R.id.spotimage)));
	}

	@Test
	public void homeUnbindsAndTourmapOpensTheMap() {
		ScenicActivity a = gugong();
		click(a, R.id.tourmap);
		assertEquals(ZOSignGPSActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.id.home);
		// Home unbinds one service connection and returns home with CLEAR_TOP.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		Intent home = nextStarted();
		assertEquals(EntranceActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
