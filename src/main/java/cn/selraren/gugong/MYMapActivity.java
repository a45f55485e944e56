/*
 * Shows a map centred on the device's position and marks nearby places returned by a web query for
 * a chosen radius. At creation and on each refresh tap, a worker thread asks LocationHelper for a
 * location string and posts message 0 to locationHandler. That handler parses the string, fills
 * the latitude and longitude views, centres the map and draws a marker. Picking a radius in the
 * spinner posts message 10, which builds the query from those views and the radius text, then
 * fetches on another thread and posts message 11 to draw each result. The coordinate text views
 * are the shared state: a nearby search runs only after a location has filled them.
 */
package cn.selraren.gugong;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.geolistInfo;
import cn.selraren.domian.lbsInfo;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.HelloItemizedOverlay;
import cn.selraren.view.ISetLocation;
import cn.selraren.view.LocationHelper;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.SubmitLocation;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 地图以及界面上添加对应的周边信息查询
 */
public class MYMapActivity extends MapActivity {
	/**
	 * Zoom level that the zoom buttons apply. It is set to 15 at creation and again on every
	 * location fix, and each button press steps it by one.
	 */
	private int zoom;// 缩放级别
	private ImageButton submitBtn;
	private Button InBtn;
	private Button OutBtn;
	private GeoPoint point;// 经纬度
	private TextView selectedView;
	private TextView longitudeView;
	private TextView latitudeView;
	private TextView textNear;
	private EditText locationEdit;
	private ImageView imageshuaxin;
	private Spinner spinner;
	Timer timer;
	ProgressDialog progressDialog;
	String locationString;
	List<geolistInfo> geolistInfos;
	/**
	 * Both fields hold the same LocationHelper (assigned together in onCreate). locHelper is used
	 * for getLocation, and locationHelper is used for correct and dispose.
	 */
	LocationHelper locHelper;
	LocationHelper locationHelper;
	LocationManager mLocationManager;
	/**
	 * True while message 0 is being applied; set() ignores callbacks while it is true.
	 */
	boolean islocating = false;
	/**
	 * Callback handed to LocationHelper and also called by the refresh icon with "". Each accepted
	 * call shows a progress dialog and ends by posting message 0 once locationString is set.
	 */
	private ISetLocation setLocation = new ISetLocation() {
		@Override
		public void set(String latlng) {
			if (!islocating) {
				synchronized (this) {
					// An empty string means no coordinate was supplied, so a full lookup runs on a
					// worker thread; Looper.prepare gives that thread the message loop Android
					// requires before a Handler is bound to it.
					if (latlng.equals("")) {
						progressDialog = MyProgressDialog.GetDialog(
								MYMapActivity.this, "正在获取当前位置..." + latlng);
						new Thread() {
							@Override
							public void run() {
								Looper.prepare();
								locationString = locHelper.getLocation();
								locationHandler.sendEmptyMessage(0);
							}
						}.start();
					} else {
						progressDialog = MyProgressDialog.GetDialog(
								MYMapActivity.this, "当前GPS定位坐标:" + latlng);
						// The corrected string must have the "lat&lng@way" shape that message 0
						// splits.
						locationString = locationHelper.correct(latlng);
						locationHandler.sendEmptyMessage(0);
					}
				}
			}
		}
	};
	
	/**
	 * All map and view updates run here on the main thread. what == 0 shows the result of a
	 * location lookup; what == 10 starts the nearby search for the selected radius and what == 11
	 * draws the places it found (obj).
	 */
	private Handler locationHandler = new Handler() {
		public void handleMessage(Message msg) {
			MapView mapView = (MapView) findViewById(R.id.mapview);
			switch (msg.what) {
			case 10:
				textNear.setText("位置信息");
				String text = selectedView.getText().toString();
				// Strips the two leading characters and the trailing one from the selected item,
				// e.g. "周边500米" gives "500" as the near parameter.
				String spinnerStr = text.substring(2, text.length() - 1);
				// Empty coordinate views mean no location has been shown yet, so the search is
				// refused and the dialog closed.
				if ((!latitudeView.getText().equals(""))
						&& (!longitudeView.getText().equals(""))) {

					final String path = "http://sj.travelsite.example/searchLocation.aspx?latitude="
							+ latitudeView.getText()
							+ "&longitude="
							+ longitudeView.getText() + "&near=" + spinnerStr;
					List<Overlay> overlays = mapView.getOverlays();
					HelloItemizedOverlay itemizedOverlay = new HelloItemizedOverlay(
							getResources().getDrawable(R.drawable.greenposition),
							MYMapActivity.this);
					// Clearing every overlay removes earlier search results before the
					// current-position marker is redrawn.
					overlays.clear();
					itemizedOverlay.clear();
					mapView.postInvalidate();
					GeoPoint mypoint = null;
					OverlayItem overlayitem = null;
					// GeoPoint takes microdegrees: 39.916 becomes 39916000, and intValue drops any
					// fraction below one microdegree.
					Double lat = Double.valueOf(latitudeView.getText().toString()) * 1e6;
					Double longs = Double.valueOf(longitudeView.getText().toString()) * 1e6;
					mypoint = new GeoPoint(lat.intValue(), longs.intValue());
					overlayitem = new OverlayItem(mypoint, "当前位置", "当前位置");
					itemizedOverlay.addOverlay(overlayitem);
					overlays.add(itemizedOverlay);
					// The request runs on a worker thread; message 11 draws what it found.
					new Thread(new Runnable() { public void run() {
						// Starts empty so a failed request still posts a list, and message 11
						// still dismisses the dialog.
						List<lbsInfo> found = new ArrayList<lbsInfo>();
						try {
							found = TravelGetRequest.getlbsInfotRequest(path);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						locationHandler.obtainMessage(11, found).sendToTarget();
					} }).start();

				} else {
					Toast.makeText(MYMapActivity.this, "请获取当前位置后再进行周边搜索", Toast.LENGTH_SHORT)
							.show();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

				}
				break;
			case 11:
				{
					List<Overlay> overlays = mapView.getOverlays();
					HelloItemizedOverlay itemizedOverlay;
					Double lat;
					Double longs;
					GeoPoint mypoint;
					OverlayItem overlayitem;
					try {
						List<lbsInfo> geteolist = (List<lbsInfo>) msg.obj;
						
						// The first entry is the current position, so the second entry's title is
						// shown as the nearest place.
						if (geteolist.size() > 0) {
							if (geteolist.size() > 1)
								textNear.setText(geteolist.get(1).getTitle());// 设置最临近景区名称
							int count = 0;
							// 第一项是当前位置，跳过
							for (lbsInfo lbsInfo : geteolist) {
								// count starts at 1, and entry 1 is skipped because the first
								// result is the current position.
								count++;
								if(count!=1){
									itemizedOverlay = new HelloItemizedOverlay(
											getResources().getDrawable(R.drawable.position),
											MYMapActivity.this);

									lat = Double.valueOf(lbsInfo.getLatitude()) * 1e6;
									longs = Double.valueOf(lbsInfo.getLongitude()) * 1e6;
									mypoint = new GeoPoint(lat.intValue(), longs.intValue());
									// Entries with an empty title get the same label as the
									// current-position marker.
									overlayitem = new OverlayItem(mypoint,
											"".equals(lbsInfo.getTitle()) ? "当前位置" : lbsInfo.getTitle(),
											"".equals(lbsInfo.getTitle()) ? "当前位置" : lbsInfo.getTitle());
									itemizedOverlay.addOverlay(overlayitem);
									// Each result gets its own overlay holding one item.
									overlays.add(itemizedOverlay);
								}
								
							}
						}
					} catch (Throwable e) {
						// A failure, such as a non-numeric coordinate, stops drawing the remaining
						// entries, but the dialog below is still dismissed.
						e.printStackTrace();

					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

				}
				break;
			case 0:
				islocating = true;
				// locationString is "lat&lng@way". For example, "39.9&116.4@0" gives way "0" (GPS)
				// and coordinates "39.9" and "116.4"; way "-1" means no fix and returns early,
				// clearing islocating.
				String locWay = locationString.split("@")[1];
				if (locWay.equals("-1")) {
					Toast.makeText(MYMapActivity.this,
							"无法获得坐标信息，请确认已经打开GPS或者可以链接网络", Toast.LENGTH_SHORT).show();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					islocating = false;
					return;
				} else if (locWay.equals("0")) {
					Toast.makeText(MYMapActivity.this, "GPS定位，比较精确", Toast.LENGTH_SHORT).show();
				} else if (locWay.equals("1")) {
					Toast.makeText(MYMapActivity.this, "基站定位，可能有误差", Toast.LENGTH_SHORT).show();
				}
				String[] latlng = locationString.split("@")[0].split("&");
				Double latitude = Double.valueOf(latlng[0]) * 1e6;
				Double longitude = Double.valueOf(latlng[1]) * 1e6;
				latitudeView.setText(latlng[0]);
				longitudeView.setText(latlng[1]);
				GeoPoint point = new GeoPoint(latitude.intValue(),
						longitude.intValue());
				MapController mapController = mapView.getController();
				mapController.setCenter(point); // 设置地图中心点
				// Resets the zoom field so the zoom buttons step from 15 after each fix.
				zoom = 15;
				mapController.setZoom(zoom); // 设置地图 zoom 级别
				mapController.animateTo(point);
				HelloItemizedOverlay itemizedOverlay = new HelloItemizedOverlay(
						getResources().getDrawable(R.drawable.greenposition),
						MYMapActivity.this);
				itemizedOverlay.clear();
				// Clears every overlay, including search results, leaving only the new
				// current-position marker.
				mapView.getOverlays().clear();
				mapView.postInvalidate();
				GeoPoint mypoint = null;
				OverlayItem overlayitem = null;
				mypoint = new GeoPoint(latitude.intValue(), longitude.intValue());
				overlayitem = new OverlayItem(mypoint, "当前位置", "当前位置");
				itemizedOverlay.addOverlay(overlayitem);
				mapView.getOverlays().add(itemizedOverlay);
				islocating = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylocation);
		zoom = 15;
		InBtn = (Button) this.findViewById(R.id.buttonZoomIn);
		OutBtn = (Button) this.findViewById(R.id.buttonZoomOut);
		InBtn.setOnClickListener(new myOnClickListener());
		OutBtn.setOnClickListener(new myOnClickListener());
		longitudeView = (TextView) this.findViewById(R.id.longitude);
		latitudeView = (TextView) this.findViewById(R.id.latitude);
		submitBtn = (ImageButton) this.findViewById(R.id.submit);
		textNear = (TextView) this.findViewById(R.id.nearScenic);
		textNear.setText("位置信息");
		locationEdit = (EditText) findViewById(R.id.locationedit);
		
		ArrayList<String> spinnerlist = new ArrayList<String>();
		spinnerlist.add("周边100米");
		spinnerlist.add("周边500米");
		spinnerlist.add("周边1000米");
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				spinnerlist);
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setAdapter(myAdapter);
		spinner.setOnItemSelectedListener(new MySpinnerListener());
		imageshuaxin = (ImageView) findViewById(R.id.shuaxin);
		imageshuaxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLocation.set("");
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SubmitLocation.submit(latitudeView.getText().toString(),
						longitudeView.getText().toString(), 
						locationEdit.getText().toString(),
						MYMapActivity.this);
			}
		});
		// The helper receives setLocation so it can report coordinates back through set().
		locHelper = locationHelper = new LocationHelper(this, setLocation);
		progressDialog = MyProgressDialog.GetDialog(MYMapActivity.this,
				"正在获取当前位置...");
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				locationString = locHelper.getLocation();
				locationHandler.sendEmptyMessage(0);
			}
		}.start();

		
	}
	
	public class MySpinnerListener implements AdapterView.OnItemSelectedListener {
		String returnStr = "";
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Message 10 reads this view's text to get the radius, so a search depends on a
			// selection having been made.
			selectedView = (TextView)view;
			selectedView.setTextColor(Color.WHITE);
			// 第一次选中是初始化触发，不查询
			if(spinnerSelectCount == 1){
				spinnerSelectCount++;
			}else{
				progressDialog  = MyProgressDialog.GetDialog(MYMapActivity.this,"正在查询周边信息");
				// The thread only posts message 10; the query setup itself runs on the main
				// thread.
				new Thread(){
					@Override
					public void run() {
						locationHandler.sendEmptyMessage(10);
					}
				}.start();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	}
	int spinnerSelectCount = 1;
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private class myOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			MapView mapView = (MapView)findViewById(R.id.mapview);
			MapController mapController = mapView.getController();
			switch (v.getId()) {
			case R.id.buttonZoomIn:
				// The field is stepped only while the map is below level 21 (zoom in) or above
				// level 1 (zoom out); setZoom then applies the field.
				if(mapView.getZoomLevel()!=21)
				++zoom;
				break;
			case R.id.buttonZoomOut:
				if(mapView.getZoomLevel()!=1)
				--zoom;
				break;
			}
			mapController.setZoom(zoom);
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back disposes the location helper and then ends the whole process with System.exit, so
		// the super call is not reached for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (locationHelper != null) {
				locationHelper.dispose();
			}
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
