/*
 * Tests the two map screens, MYMapActivity and ZOSignGPSActivity: locating by GPS or cell tower,
 * zoom limits, refresh, the radius search, adding a place, and checking in from a tapped marker.
 * markers() flattens every overlay of a MapView into its items in overlay order, so the
 * current-position marker comes first whenever a screen adds it first. gpsListeners() counts the
 * listeners registered on the shadow LocationManager; leaving a screen must bring that count to 0.
 * e6() turns degrees into the integer microdegrees a GeoPoint holds, so expected points can be
 * compared by equality.
 */
package cn.selraren.gugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.telephony.gsm.GsmCellLocation;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.selraren.backend.Store;
import cn.selraren.util.GetLocation;

/** The maps: around me (MYMapActivity), adding a place, checking in from the map (ZOSignGPSActivity). */
public class MapsTest extends AppTestCase {

	/**
	 * Every overlay must be an ItemizedOverlay, or the cast throws ClassCastException.
	 */
	private static List<OverlayItem> markers(Activity a, int mapId) {
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		for (Overlay o : ((MapView) a.findViewById(mapId)).getOverlays()) {
			ItemizedOverlay<?> io = (ItemizedOverlay<?>) o;
			for (int i = 0; i < io.size(); i++) {
				items.add(io.getItem(i));
			}
		}
		return items;
	}

	private static List<String> titles(Activity a, int mapId) {
		List<String> t = new ArrayList<String>();
		for (OverlayItem i : markers(a, mapId)) {
			t.add(i.getTitle());
		}
		return t;
	}

	private int gpsListeners() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
	}

	/**
	 * The int cast truncates toward zero instead of rounding, so equality holds only when the
	 * screen converts in the same way.
	 */
	private static GeoPoint e6(double lat, double lng) {
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}

	private void search(MYMapActivity a, int radius) {
		((Spinner) a.findViewById(R.id.spinner)).setSelection(radius, false);
		idle();
	}

	@Test
	public void aroundMeLocatesByGpsZoomsAndRefreshes() {
		MYMapActivity a = start(MYMapActivity.class);
		assertEquals("GPS定位，比较精确", latestToast());
		// Coordinates are shown with four decimals.
		assertEquals("39.9163", text(a, R.id.latitude));
		assertEquals("116.3972", text(a, R.id.longitude));
		MapView map = (MapView) a.findViewById(R.id.mapview);
		assertEquals(e6(LAT, LNG), map.getMapCenter());
		// The first fix sets the zoom to 15.
		assertEquals(15, map.getZoomLevel());
		assertEquals(1, markers(a, R.id.mapview).size());
		assertEquals("当前位置", markers(a, R.id.mapview).get(0).getTitle());
		assertEquals(e6(LAT, LNG), markers(a, R.id.mapview).get(0).getPoint());
		// Eight zoom-ins from 15 would reach 23, but the zoom stops at 21; later, 22 zoom-outs
		// from 20 stop at 1, so zoom stays within 1 to 21.
		for (int i = 0; i < 8; i++) {
			click(a, R.id.buttonZoomIn);
		}
		assertEquals(21, map.getZoomLevel());
		click(a, R.id.buttonZoomOut);
		assertEquals(20, map.getZoomLevel());
		for (int i = 0; i < 22; i++) {
			click(a, R.id.buttonZoomOut);
		}
		assertEquals(1, map.getZoomLevel());
		// Refresh reads the new fix, moves the center there, and resets the zoom to 15.
		setGpsFix(39.8822, 116.4066);
		click(a, R.id.shuaxin);
		assertEquals("39.8822", text(a, R.id.latitude));
		assertEquals(e6(39.8822, 116.4066), map.getMapCenter());
		assertEquals(15, map.getZoomLevel());
		// back stops the GPS updates the screen asked for, then ends the process
		assertEquals(1, gpsListeners());
		// The GPS listener count drops from 1 to 0 during the back press, so the screen removes
		// its updates before the exit that throws here.
		assertThrows(ExitBlocked.class, () -> a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, gpsListeners());
	}

	@Test
	public void aroundMeByCellTowerSaysItMayBeOff() {
		// With no GPS fix but the network provider on and a cell location set, the screen uses the
		// cell's point (39.8822, 116.4066) and shows the possible-error toast.
		setGpsFix(0, 0);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4107, 12001);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperator("46000");
		MYMapActivity a = start(MYMapActivity.class);
		assertEquals("基站定位，可能有误差", latestToast());
		assertEquals("39.8822", text(a, R.id.latitude));
		assertEquals(e6(39.8822, 116.4066), ((MapView) a.findViewById(R.id.mapview)).getMapCenter());
	}

	@Test
	public void cellLookupWithoutACellOrNetworkFails() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// The result is the same on both failures, whether there is no cell location or no
		// operator code.
		assertEquals("0&0@-1", new GetLocation(app).getLocation()); // no cell location
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4107, 12001);
		shadowOf(tm).setCellLocation(cell);
		assertEquals("0&0@-1", new GetLocation(app).getLocation()); // not registered: no operator code
	}

	@Test
	public void aroundMeWithoutFixSaysSoAndWillNotSearch() {
		// Without any fix, the coordinate fields stay empty, no marker is drawn, and a radius
		// search is refused with a toast.
		setGpsFix(0, 0);
		MYMapActivity a = start(MYMapActivity.class);
		assertEquals("无法获得坐标信息，请确认已经打开GPS或者可以链接网络", latestToast());
		assertEquals("", text(a, R.id.latitude));
		assertTrue(markers(a, R.id.mapview).isEmpty());
		search(a, 1);
		assertEquals("请获取当前位置后再进行周边搜索", latestToast());
	}

	@Test
	public void aroundMeSearchesARadiusAndTapShowsTheTitle() {
		MYMapActivity a = start(MYMapActivity.class);
		// Choice 1 gives the current-position marker and then four places in this order;
		// nearScenic shows the first place. Overlay 3 holds 午门, and a tap on it opens an
		// AlertDialog whose title and message are both its name.
		search(a, 1);
		assertEquals(List.of("当前位置", "故宫博物院", "太和殿", "午门", "故宫游客服务中心"), titles(a, R.id.mapview));
		assertEquals("故宫博物院", text(a, R.id.nearScenic));
		ItemizedOverlay<?> wumen = (ItemizedOverlay<?>) ((MapView) a.findViewById(R.id.mapview)).getOverlays().get(3);
		wumen.tap(0);
		ShadowAlertDialog dialog = shadowOf((android.app.AlertDialog) latestDialog());
		assertEquals("午门", dialog.getTitle().toString());
		assertEquals("午门", dialog.getMessage().toString());
	}

	@Test
	public void addPlaceStoresItOrAsksForAName() {
		MYMapActivity a = start(MYMapActivity.class);
		// An empty name is refused. Once a name is entered, the place goes into Store.places and
		// is then the nearest result of the same search.
		click(a, R.id.submit);
		assertEquals("请输入地点数据后提交", latestToast());
		int before = Store.places.size();
		((EditText) a.findViewById(R.id.locationedit)).setText("御花园东门");
		click(a, R.id.submit);
		assertEquals("录入数据成功", latestToast());
		assertEquals(before + 1, Store.places.size());
		search(a, 1);
		assertEquals("御花园东门", text(a, R.id.nearScenic));
	}

	@Test
	public void signGpsMarksPlacesAndChecksInAtATappedOne() {
		// The check-in map shows the same markers as the other map but starts at zoom 14.
		ZOSignGPSActivity a = start(ZOSignGPSActivity.class);
		assertEquals("GPS定位，比较精确", latestToast());
		List<OverlayItem> items = markers(a, R.id.ditumapview);
		assertEquals("当前位置", items.get(0).getTitle());
		assertEquals(e6(LAT, LNG), items.get(0).getPoint());
		assertEquals(List.of("当前位置", "故宫博物院", "太和殿", "午门", "故宫游客服务中心"), titles(a, R.id.ditumapview));
		MapView map = (MapView) a.findViewById(R.id.ditumapview);
		assertEquals(14, map.getZoomLevel());
		ItemizedOverlay<?> wumen = (ItemizedOverlay<?>) map.getOverlays().get(3);
		// Tapping 午门 asks whether to check in; yes closes the dialog and opens the check-in page
		// with place id 102.
		wumen.tap(0);
		assertTrue(((TextView) latestDialog().findViewById(R.id.text)).getText().toString().contains("点击签到"));
		android.app.Dialog checkIn = latestDialog();
		checkIn.findViewById(R.id.button_yes).performClick(); // the app goes on to the check-in page
		assertFalse(checkIn.isShowing());
		Intent next = nextStarted();
		assertEquals(ZOSignPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("placeid"));
		assertEquals("午门", next.getStringExtra("placename"));
	}

	@Test
	public void signGpsZoomRefreshAndBottomBar() {
		ZOSignGPSActivity a = start(ZOSignGPSActivity.class);
		MapView map = (MapView) a.findViewById(R.id.ditumapview);
		// One step in from 14 gives 15, and two steps out give 13; refresh moves the first marker
		// to the new fix and sets the zoom back to 14.
		click(a, R.id.ditubuttonZoomIn);
		assertEquals(15, map.getZoomLevel());
		click(a, R.id.ditubuttonZoomOut);
		click(a, R.id.ditubuttonZoomOut);
		assertEquals(13, map.getZoomLevel());
		setGpsFix(39.8822, 116.4066);
		click(a, R.id.ditushua);
		assertEquals(e6(39.8822, 116.4066), markers(a, R.id.ditumapview).get(0).getPoint());
		assertEquals(14, map.getZoomLevel());
		assertEquals(1, gpsListeners());
		// Each bottom-bar button opens its screen, and only the home button sets CLEAR_TOP. The
		// listener count is already 0 after the first click and must stay there.
		int[] ids = {R.id.ditudongtai, R.id.dituziji, R.id.ditushouye, R.id.ditudidian};
		Class<?>[] targets = {ZOSignHomeActivity.class, ZOPersonalActivity.class, EntranceActivity.class, ZOSignLocationActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			Intent next = nextStarted();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			assertEquals(ids[i] == R.id.ditushouye, (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertEquals(0, gpsListeners());
		}
	}
}
