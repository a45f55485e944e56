package cn.selraren.gugong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.selraren.backend.Backend;

/**
 * Base of the app's tests: Robolectric is the host. Starts the backend stand-in (fresh seed state
 * for every test) and sets the phone up as a device would be: external storage mounted, a last known
 * GPS fix at the Forbidden City, a line number, media info for MediaPlayer, and MusicService bound
 * for real.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

	/**
	 * The fix every test starts with; nearby-place distances such as "7米" in CheckinTest are
	 * measured from this point.
	 */
	public static final double LAT = 39.9163, LNG = 116.3972;

	/** Thrown instead of leaving the JVM when the app calls System.exit. */
	public static class ExitBlocked extends SecurityException {
		private static final long serialVersionUID = 1L;
	}

	static {
		// Installed once per JVM, before any test runs. The empty checkPermission lets every other
		// check pass, so only exits are policed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// An exit is blocked when any frame of a cn.selraren class, other than AppTestCase
				// and its nested classes, is on the stack. Since test methods live in that
				// package, an exit during a test always throws ExitBlocked. An exit from the
				// runner alone goes through.
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (e.getClassName().startsWith("cn.selraren.") && !e.getClassName().startsWith(AppTestCase.class.getName())) {
						throw new ExitBlocked();
					}
				}
			}
		});
	}

	/** The first connection the UI thread tried in this test, refused as Android refuses it; null when none. */
	private static volatile Throwable uiThreadNetwork;

	static {
		// Kept so connections made off the UI thread are routed exactly as before.
		final ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The main looper may not exist yet while classes load; a null looper means no UI
				// thread to police.
				if (Looper.getMainLooper() != null && Looper.getMainLooper().isCurrentThread()) {
					RuntimeException refused = new android.os.NetworkOnMainThreadException();
					// Only the first refusal is kept, so later ones cannot hide where it started.
					if (uiThreadNetwork == null) {
						uiThreadNetwork = refused;
					}
					// Thrown to the app as on a device; restartBackend fails the test even if the
					// app swallows it.
					throw refused;
				}
				return direct.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
	}

	protected Application app;

	@Before
	public void setUpDevice() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setGpsFix(LAT, LNG);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
		// Every media source reports a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Binding MusicService hands back the binder of a real, created service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				Robolectric.buildService(MusicService.class).create().get().onBind(null));
	}

	@After
	public void restartBackend() throws Exception {
		// Restarting here undoes a Backend.stop() inside a test, so the next test finds the
		// backend up.
		Backend.start();
		Throwable t = uiThreadNetwork;
		// Cleared before throwing, so one refusal fails one test only.
		uiThreadNetwork = null;
		if (t != null) {
			throw new AssertionError("network on the UI thread", t);
		}
	}

	protected void setGpsFix(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = null;
		// (0, 0) means "no fix": the GPS provider is disabled and the last known location is null.
		if (lat != 0 || lng != 0) {
			l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
		}
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, l != null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Creates, starts and resumes an activity, then lets its threads finish. */
	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** Launches the activity the app started last, as Android would, or fails when it started none. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> expected) {
		Intent next = nextStarted();
		org.junit.Assert.assertNotNull("no activity started", next);
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/** The intent of the activity started last (null when none), consumed. */
	protected Intent nextStarted() {
		// Background work may still post a start, so it runs first.
		idle();
		// Robolectric hands back starts newest first; the loop drains the older ones so a later
		// call does not return them.
		Intent last = shadowOf(app).getNextStartedActivity();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// older starts are dropped
		}
		return last;
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		org.junit.Assert.assertNotNull("no view " + id, v);
		v.performClick();
		idle();
	}

	/** Waits for the app's worker threads and runs the main looper until both are quiet. */
	protected void idle() {
		// Gives up after 15 s without failing; the last idle still runs whatever was posted.
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// Three quiet rounds in a row are needed, because a worker can post to the looper and the
		// looper can start a new worker.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Only default-named threads count, so named ones like "test-login" are never
				// waited for. Parked (WAITING) threads count as quiet, while sleeping ones count
				// as busy.
				if (t.isAlive() && t.getName().startsWith("Thread-") && t.getState() != Thread.State.WAITING) {
					busy = true;
				}
			}
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(busy ? 20 : 5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the clock on, running what falls due (timers and delayed messages). */
	protected void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/** The text of the TextView with this id under v. */
	protected static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** True when the view shows a picture the app loaded, not its layout's placeholder. */
	protected static boolean loaded(View v) {
		android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
		// -1 means the drawable was not inflated from a resource id, so the picture came from the
		// app's own loading.
		return d != null && shadowOf(d).getCreatedFromResId() == -1;
	}

	/** Logs in at the stand-in and stores the "denglu" preferences as LoginActivity does. */
	protected void login(String username, String password) throws Throwable {
		final cn.selraren.domian.UserInfo[] got = new cn.selraren.domian.UserInfo[1];
		final Throwable[] failed = new Throwable[1];
		// Tests run on the main looper thread in PAUSED mode, where the proxy selector refuses
		// connections, so the request goes on its own thread.
		Thread t = new Thread(() -> {
			try {
				got[0] = cn.selraren.util.TravelGetRequest.getUserInfoRequest(
						"http://sj.travel.example/MPSign/UserLogin.aspx?username=" + username + "&password=" + password);
			} catch (Throwable e) {
				failed[0] = e;
			}
		}, "test-login");
		t.start();
		t.join();
		if (failed[0] != null) {
			throw failed[0];
		}
		cn.selraren.domian.UserInfo u = got[0];
		org.junit.Assert.assertEquals("true", u.getResult());
		// commit() writes synchronously, so the next screen reads these values at once.
		app.getSharedPreferences("denglu", Context.MODE_PRIVATE).edit().putString("username", u.getUsername())
				.putString("password", password).putString("dengluflag", "success").putString("userface", u.getUserface())
				.putString("usernick", u.getUsernick()).putString("usersex", u.getUsersex())
				.putString("userphone", u.getUserphone()).putString("useremail", u.getEmail())
				.putString("userid", u.getUid()).putString("usertoken", u.getUserToken()).commit();
	}
}
