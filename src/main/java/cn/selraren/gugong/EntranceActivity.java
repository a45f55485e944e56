/*
 * Serves as the app's home screen, backed by the "denglu" preference store. On create it seeds
 * missing flags, opens a default scenic page on a first start, and, when a network is present,
 * wires the buttons and fetches the newest scenic spots on a worker thread. Worker threads never
 * touch views directly: they send numbered messages to the handler or post runnables through
 * runOnUiThread. A search starts a version check and a keyword query at the same time, and a query
 * result that a newer search has replaced is dropped. The exit dialog resets the flags before it
 * kills the process.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.lbsInfo;
import cn.selraren.domian.newScenic;
import cn.selraren.domian.searchScenic;
import cn.selraren.util.FileService;
import cn.selraren.util.GetLocation;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.Lunar;
import cn.selraren.view.MyAlertDialog;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.getNetworkInfo;
import cn.selraren.view.myGridViewAdapter;
import cn.selraren.view.myGridViewLisener;
import cn.selraren.view.myTextviewListener;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EntranceActivity extends Activity {

	/**
	 * Shared by the update dialog and the exit dialog, so each dismiss listener closes whichever
	 * of the two was created last.
	 */
	private AlertDialog ad = null;
	private EditText searchEdit;
	private TextView locationText;
	private TextView view1;
	private TextView view2;
	private TextView view3;
	private TextView view4;
	private Button locationBtn;
	private GridView gridView;
	private ImageView collectionEntrance;
	private ImageButton searchButton;
	private ImageView imageQiandao;
	private ImageView imageDenglu;
	private ImageView imageYouji;
	private ImageView imageXinwen;
	private ImageView imageMeishi;
	private ImageView imageBaogao;
	private ImageView imageChouJiang;
	private LinearLayout newLayout;

	private LinearLayout searchLayout;

	private LinearLayout gpslinerlayout;
	/**
	 * The reply is read in loadNewApk as text split on '|': field 0 ends with a version digit and
	 * field 1 is the download path.
	 */
	private String webPath = "http://app.travel-guide.example/softwareupdate.txt";
	/**
	 * Filled from field 1 of the version reply and read later by the update dialog's confirm
	 * button.
	 */
	private String loadPath = "";
	private String apkName = "Scenic.apk";
	private FileService fileService;
	private String[] webContent;
	/**
	 * Holds the installed versionCode as text; it stays null if the package lookup fails.
	 */
	private String localContent;
	private String searchStr;
	/**
	 * Starts at 1 so that the progress dialog is created only on the first accepted search.
	 */
	private int searchTimes = 1;
	/**
	 * Its parity decides whether a lottery click shows or hides the lottery area.
	 */
	private int choujianflag = 1;
	/**
	 * Shared by the search, location and module-launch actions; the handler dismisses it after
	 * every message it handles.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shown while the newest-spot list loads and dismissed by the fetch thread.
	 */
	private ProgressDialog dialog;
	private SharedPreferencesUtil preferencesUtil;
	private List<newScenic> newScenics;// 保存最新的4个景区
	List<lbsInfo> lbsInfos;

	/** 地理位置信息获取工具* */
	private GetLocation getLocation;
	/** 纬度* */
	String latitude = "";
	/** 经度* */
	String longitude = "";
	/** 地图位置字符串* */
	private String mStr = "";
	/**
	 * Set by the location worker from the server reply before it sends message 9, and read when
	 * the location label is clicked.
	 */
	private String locationName;// 当前地点名称
	private String locationID;// 当前地点编号

	// 实时显示最新的景区标签
	private Handler handler;

	/** 用于搜索接受返回的值* */
	private List<HashMap<String, String>> searchScenics = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance);
		/**
		 * 测试是否第一次打开软件
		 */
		preferencesUtil = new SharedPreferencesUtil(EntranceActivity.this,
				"denglu");
		// A missing, empty or literal "null" value counts as unset and is replaced by "0".
		String JingquFlag = preferencesUtil.read("jingquflag");
		if ("".equals(JingquFlag) || JingquFlag == null
				|| "null".equals(JingquFlag)) {
			preferencesUtil.save("jingquflag", "0");
		}
		/**
		 * 以下代码实现第一次打开软件进入默认景区
		 */
		if ("0".equals(preferencesUtil.read("jingquflag"))) {
			preferencesUtil.save("jingquflag", "1");
			Intent intent = new Intent(EntranceActivity.this,
					ScenicActivity.class);
			intent.putExtra("scenicName", "故宫");
			intent.putExtra("scenicId", "9814");
			this.startActivity(intent);
		}
		// The login flag defaults to "fail" only when unset; the exit dialog also resets it to
		// "fail".
		String dengluflag = preferencesUtil.read("dengluflag");
		if ("".equals(dengluflag) || dengluflag == null
				|| "null".equals(dengluflag)) {
			preferencesUtil.save("dengluflag", "fail");
		}
		String shijian = preferencesUtil.read("shijian");
		if ("".equals(shijian) || shijian == null || "null".equals(shijian)) {
			preferencesUtil.save("shijian", "2");
		}
		view1 = (TextView) this.findViewById(R.id.text1);
		view2 = (TextView) this.findViewById(R.id.text2);
		view3 = (TextView) this.findViewById(R.id.text3);
		view4 = (TextView) this.findViewById(R.id.text4);

		collectionEntrance = (ImageView) findViewById(R.id.shoucang);
		collectionEntrance.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent localintent = new Intent(EntranceActivity.this,
						LocalFolderActivity.class);
				startActivity(localintent);
			}
		});

		gridView = (GridView) this.findViewById(R.id.miangrid);
		searchEdit = (EditText) this.findViewById(R.id.edittext);
		locationText = (TextView) this.findViewById(R.id.locationNow);
		searchButton = (ImageButton) this.findViewById(R.id.entrancesearch);
		newLayout = (LinearLayout) this.findViewById(R.id.newlayout);
		searchLayout = (LinearLayout) this.findViewById(R.id.searchlayout);

		fileService = new FileService(this);

		imageQiandao = (ImageView) this.findViewById(R.id.qiandao);
		imageDenglu = (ImageView) this.findViewById(R.id.denglu);
		imageYouji = (ImageView) this.findViewById(R.id.youji);
		imageXinwen = (ImageView) this.findViewById(R.id.zixun);
		imageMeishi = (ImageView) this.findViewById(R.id.meishi);
		imageChouJiang = (ImageView) this.findViewById(R.id.choujiangImage);
		imageBaogao = (ImageView) this.findViewById(R.id.baogao);

		// Created on the main thread, so handleMessage runs on the UI thread. Codes 0–3 fill the
		// four newest-spot labels, and 6–10 report errors or the location result.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message codes 0–3 equal the loop index i of the fetch thread, and each one
				// appends an entry to whatever list newScenics holds when the message arrives.
				case 0:
					view1.setText(msg.getData().getString("name"));
					newScenics.add(new newScenic(msg.getData().getInt("id"),
							msg.getData().getString("name")));
					break;
				case 1:
					view2.setText(msg.getData().getString("name"));
					newScenics.add(new newScenic(msg.getData().getInt("id"),
							msg.getData().getString("name")));
					break;
				case 2:
					view3.setText(msg.getData().getString("name"));
					newScenics.add(new newScenic(msg.getData().getInt("id"),
							msg.getData().getString("name")));
					break;
				case 3:
					view4.setText(msg.getData().getString("name"));
					newScenics.add(new newScenic(msg.getData().getInt("id"),
							msg.getData().getString("name")));
					// The listeners are attached only after message 3 and only if all four labels
					// have text. Each listener receives the whole newScenics list.
					if (view1.getText().length() != 0
							&& view2.getText().length() != 0
							&& view3.getText().length() != 0
							&& view4.getText().length() != 0) {
						view1.setOnClickListener(new myTextviewListener(
								EntranceActivity.this, newScenics));
						view2.setOnClickListener(new myTextviewListener(
								EntranceActivity.this, newScenics));
						view3.setOnClickListener(new myTextviewListener(
								EntranceActivity.this, newScenics));
						view4.setOnClickListener(new myTextviewListener(
								EntranceActivity.this, newScenics));
					}
					break;
				// Sent by the fetch thread when the request, or reading any of the four entries,
				// throws.
				case 6:
					Toast.makeText(EntranceActivity.this, "服务器链接超时",
							Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(EntranceActivity.this, R.string.network,
							Toast.LENGTH_SHORT).show();
					break;
				case 8:
					locationText.setText("没有位置信息");
					break;
				// 目前位置标签设置
				case 9:
					locationText.setText(locationName);
					// 监听当前位置的景区
					locationText.setOnClickListener(new myViewClickListener());
					break;
				case 10:
					locationText.setText("暂时没有定位");
					break;

				default:
					break;
				}
				// Runs for every message code, so the first newest-spot message also closes a
				// search or location dialog that is still showing.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		};

		// When offline, no click listeners are attached, so the image buttons stay inert, the GPS
		// row is hidden and only a toast is shown.
		boolean netConnection = getNetworkInfo.getNetwork(this);
		if (netConnection) {

			imageBaogao.setOnClickListener(new myViewClickListener());
			searchButton.setOnClickListener(new myViewClickListener());
			imageQiandao.setOnClickListener(new myViewClickListener());
			imageDenglu.setOnClickListener(new myViewClickListener());
			imageYouji.setOnClickListener(new myViewClickListener());
			imageXinwen.setOnClickListener(new myViewClickListener());
			imageMeishi.setOnClickListener(new myViewClickListener());
			imageChouJiang.setOnClickListener(new myViewClickListener());

			searchLayout.setVisibility(LinearLayout.GONE);
			newLayout.setVisibility(LinearLayout.VISIBLE);
			dialog = MyProgressDialog.GetDialog(EntranceActivity.this);
			// Fetches the newest-spot list off the UI thread and sends the first four entries to
			// the handler one by one.
			new Thread(new Runnable() {

				public void run() {
					String path = "http://app.travel-guide.example/new/new.xml";
					newScenics = new ArrayList<newScenic>();
					try {
						newScenics = TravelGetRequest.getNewScenicRequest(path);
						// Exactly four entries are read. With a shorter list, the get call throws
						// after the earlier indices were already sent, and the catch then sends
						// message 6.
						for (int i = 0; i < 4; i++) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putInt("id", newScenics.get(i).getNewID());
							data.putString("name", newScenics.get(i)
									.getNewName());
							msg.setData(data);
							msg.what = i;
							handler.sendMessage(msg);
						}
					} catch (Throwable e) {
						handler.sendEmptyMessage(6);
					}
					// Runs whether the fetch succeeded or failed.
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}).start();
			try {
				// The title is set only on the online path.
				getTitleName();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			gpslinerlayout = (LinearLayout) this
					.findViewById(R.id.gpslinerlayout);
			gpslinerlayout.setVisibility(LinearLayout.INVISIBLE);
			Toast.makeText(this, R.string.network, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Called on worker threads. Flag 1, used by the menu, also reports an up-to-date result, while
	 * flag 0, used by a search, stays silent when the versions match. All UI work goes through
	 * runOnUiThread.
	 */
	private void loadNewApk(final int flag) {

		// 给网络上面的软件的版本号和内存中当前软件的版本号一样的话，程序继续
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);// 当前软件的包名
			// The integer versionCode is concatenated into a string, so versionCode 3 becomes "3".
			localContent = "" + packageInfo.versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		InputStream inputStream;
		try {
			inputStream = TravelGetRequest.getInStream(webPath);
			Log.i("dev", "webpaht=" + webPath);
			// The '|' is escaped because split takes a regular expression.
			webContent = new String(fileService.readFile(inputStream))
					.split("\\|");
			loadPath = webContent[1];
			// Only the last character of field 0 is compared. For example, field 0 "ver3" gives
			// "3", which equals a local "3", so no dialog opens.
			String content0 = webContent[0].substring(webContent[0].length() - 1);
			Log.i("dev", "code=" + webContent[0]+"****"+content0);
			// 在工作线程中检查，对话框和提示回到UI线程显示
			if (!localContent.equals(content0)) {
				runOnUiThread(new Runnable(){ public void run(){ getAlertDialog(); } });
			} else {
				if (flag == 1) {
					runOnUiThread(new Runnable(){ public void run(){
					Toast.makeText(EntranceActivity.this, "软件已是最新版本", Toast.LENGTH_LONG).show();
					} });
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Confirm downloads loadPath as apkName on a new thread, dismisses the dialog, then toasts the
	 * outcome on the UI thread. An empty result from apkSave is meant to signal failure. Cancel
	 * only dismisses.
	 */
	private void getAlertDialog() {
		ad = MyAlertDialog.createAlertDialogWithoutTitle(this,
				"软件版本更新，是否重新下载？", "确 定", "取 消", new View.OnClickListener() {

					public void onClick(View v) {
						new Thread(new Runnable(){ public void run(){
						try {
							final String apk = fileService.apkSave(loadPath, apkName);
							ad.dismiss();
							runOnUiThread(new Runnable(){ public void run(){
							if (apk != "") {
								Toast.makeText(EntranceActivity.this,
										"成功保存到sdcard/SDC/APK下", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(EntranceActivity.this,
										"没有保存成功", Toast.LENGTH_LONG).show();
							}
							} });
						} catch (Exception e) {
						}
						} }).start();

					}
				}, new View.OnClickListener() {

					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}

	private void getGridView() {
		// This local searchStr shadows the field and reads the edit box again.
		String searchStr = searchEdit.getText().toString();
		// A fresh list and adapter clear the grid at once. The new list's identity also marks this
		// search as the current one.
		searchScenics = new ArrayList<HashMap<String, String>>();
		gridView.setAdapter(new myGridViewAdapter(EntranceActivity.this,
				searchScenics, R.layout.griditem, new String[] { "spotName",
						"scenicID", "scenicName", "imageUrl", "audioUrl" },
				new int[] { R.id.searchSpotName, R.id.scenicID,
						R.id.serachScenicName, R.id.searchImageUrl,
						R.id.searchAudioUrl }));

		// The single-argument URLEncoder.encode uses the platform default charset.
		final String path = "http://app.travel-guide.example/AndroidServer.aspx?key="
				+ URLEncoder.encode(searchStr);
		// 搜索请求在工作线程中进行，结果回到UI线程显示；被更新的搜索取代的结果不再显示
		final List<HashMap<String, String>> thisSearch = searchScenics;
		new Thread(new Runnable(){ public void run(){
		try {
			final List<searchScenic> scenics = TravelGetRequest
					.getSearchScenicRequest(path);
			runOnUiThread(new Runnable(){ public void run(){
			// Every call assigns a new list to searchScenics. If search A is followed by search B
			// before A returns, A's callback finds B's list here and returns without showing
			// anything.
			if (thisSearch != searchScenics) {
				return;
			}
			// A null result asks for a new keyword. An empty but non-null list still swaps to the
			// empty grid.
			if (scenics != null) {
				for (searchScenic scenic : scenics) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("spotName", scenic.getSearchName());
					// The id and image URL are turned into strings with "" + so that every map
					// value the adapter binds is a String.
					hashMap.put("scenicID", "" + scenic.getSearchId());
					hashMap.put("scenicName", scenic.getSearchScenicName());
					hashMap.put("imageUrl", "" + scenic.getImageUrl());
					hashMap.put("audioUrl", scenic.getAudioUrl());
					searchScenics.add(hashMap);
				}
				// The adapter is rebuilt after the list is filled. The key array maps to the
				// view-id array by position.
				gridView.setAdapter(new myGridViewAdapter(EntranceActivity.this,
						searchScenics, R.layout.griditem, new String[] {
								"spotName", "scenicID", "scenicName",
								"imageUrl", "audioUrl" }, new int[] {
								R.id.searchSpotName, R.id.scenicID,
								R.id.serachScenicName, R.id.searchImageUrl,
								R.id.searchAudioUrl }));
				gridView.setOnItemClickListener(new myGridViewLisener(
						EntranceActivity.this));
				searchLayout.setVisibility(LinearLayout.VISIBLE);
				newLayout.setVisibility(LinearLayout.GONE);
			} else {
				Toast.makeText(EntranceActivity.this, "请重新输入关键字", Toast.LENGTH_LONG).show();
			}
			} });
		} catch (Throwable e) {
			runOnUiThread(new Runnable(){ public void run(){
			Toast.makeText(EntranceActivity.this, "服务器异常，稍后重试", Toast.LENGTH_LONG).show();
			} });
		}
		} }).start();

	}

	/**
	 * A new instance is created for each view, and it dispatches on the clicked view's id.
	 */
	public class myViewClickListener implements View.OnClickListener {

		public void onClick(View v) {
			int id = v.getId();
			Intent intent;
			switch (id) {
			case R.id.choujiangImage:
				View view = findViewById(R.id.layoutchoujiang);
				// 奇数次点击显示抽奖区域，偶数次隐藏
				if (choujianflag++ % 2 == 1) {

					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
				// The lottery button's listener is attached again on every toggle.
				Button choujiang1 = (Button) findViewById(R.id.choujiang1);

				choujiang1.setOnClickListener(new myViewClickListener());
				break;
			case R.id.choujiang1:
				intent = new Intent(EntranceActivity.this,
						LuckyDetailsActivity.class);
				EntranceActivity.this.startActivity(intent);
				break;
			case R.id.entrancesearch:

				searchStr = ((EditText) findViewById(R.id.edittext)).getText()
						.toString();

				int length = searchStr.length();
				// Empty and one-character keywords are rejected with a toast.
				if (length == 0 || length == 1) {
					Toast.makeText(EntranceActivity.this, R.string.more,
							Toast.LENGTH_LONG).show();
				} else {
					if (searchTimes == 1) {
						// 初始化progressdialog
						progressDialog = MyProgressDialog
								.GetDialog(EntranceActivity.this);
						searchTimes++;
					}
					// The version check with flag 0 runs next to the search. Its thread dismisses
					// the shared progress dialog when the check ends, which may be before the
					// search results arrive.
					Runnable task = new Runnable() {

						public void run() {

							loadNewApk(0);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					};
					new Thread(task).start();
					// 调用接口
					getGridView();
				}

				break;
			case R.id.locationNow:
				intent = new Intent(EntranceActivity.this, ScenicActivity.class);
				// Both values come from the last location reply and stay null until one has
				// arrived.
				intent.putExtra("scenicId", locationID);
				intent.putExtra("scenicName", locationName);
				EntranceActivity.this.startActivity(intent);
				break;
			case R.id.baogao:
				progressDialog = MyProgressDialog.GetDialog(EntranceActivity.this);
				Runnable task = new Runnable() {

					public void run() {

						try {
							// A null active NetworkInfo counts as no network.
							boolean isNetworkEnable = false;
							ConnectivityManager connManager = (ConnectivityManager) EntranceActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo info = connManager.getActiveNetworkInfo();
							if (info != null) {
								isNetworkEnable = info.isAvailable();
							}

							LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
							// 网络和GPS至少有一个可用时才定位
							if (isNetworkEnable || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								// With both network and GPS, the last GPS fix is used, or
								// GetLocation via init() when there is none. With GPS only, the
								// last fix is used and there is no fallback. With network only,
								// init() is used.
								if (isNetworkEnable && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
									String provider = LocationManager.GPS_PROVIDER;
									Location location = locationManager.getLastKnownLocation(provider);
									if (location != null) {
										getLocationInfo(location);
										// Updates are requested every 2000 ms with no minimum
										// distance, and each one rewrites latitude and longitude
										// through locationListener.
										locationManager.requestLocationUpdates(provider, 2000, 0, locationListener);
									} else {
										// 初始化位置信息
										init();
									}
								} else if (!isNetworkEnable && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
									String provider = LocationManager.GPS_PROVIDER;
									Location location = locationManager.getLastKnownLocation(provider);
									if (location != null) {
										getLocationInfo(location);
										locationManager.requestLocationUpdates(provider, 2000, 0, locationListener);
									}
								} else if (isNetworkEnable && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
									init();
								}
							}
						} catch (Exception e) {
						}
						// The request is sent even without a fix. The coordinates are then still
						// empty, or "0.0" if a listener passed null.
						String path ="http://app.travel-guide.example/userLocation.aspx?latitude=" + latitude + "&longitude=" + longitude;
						try {
							String content = TravelGetRequest.getPointString(path);
							if (content != null && !"".equals(content)) {
								// The reply is expected as "id&name". For example, "12&Hall" sets
								// locationID "12" and locationName "Hall" and sends 9; a reply
								// with one field sends 10, and a null or empty reply sends 8.
								String[] contents = content.split("&");
								if (contents.length > 1) {
									locationID = contents[0];
									locationName = contents[1];
									handler.sendEmptyMessage(9);
								} else {
									handler.sendEmptyMessage(10);
								}
							} else {
								handler.sendEmptyMessage(8);
							}
						} catch (Throwable e) {
							// No message is sent on failure. The dialog is dismissed here and
							// again just below.
							e.printStackTrace();
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				};
				new Thread(task).start();
				break;
			case R.id.zixun:

				// The news, sign-in, food, notes and login cases follow one pattern: show the
				// progress dialog, start the target activity from a new thread, then dismiss the
				// dialog from that thread.
				progressDialog = MyProgressDialog.GetDialog(EntranceActivity.this);
				Runnable taskNews = new Runnable() {

					public void run() {

						Intent intentNews = new Intent(EntranceActivity.this, NewsClassActivity.class);
						startActivity(intentNews);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				};
				new Thread(taskNews).start();
				break;
			case R.id.qiandao:
				progressDialog = MyProgressDialog.GetDialog(EntranceActivity.this);
				Runnable taskqiandao = new Runnable() {

					public void run() {

						Intent intent = new Intent(EntranceActivity.this, ZOSignHomeActivity.class);
						startActivity(intent);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				};
				new Thread(taskqiandao).start();
				break;
			case R.id.meishi:

				progressDialog = MyProgressDialog
						.GetDialog(EntranceActivity.this);
				Runnable taskCate = new Runnable() {

					public void run() {

						Intent intentCate = new Intent(EntranceActivity.this,
								CateClassActivity.class);
						startActivity(intentCate);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				};
				new Thread(taskCate).start();
				break;
			case R.id.youji:
				progressDialog = MyProgressDialog.GetDialog(EntranceActivity.this);
				Runnable taskNotes = new Runnable() {

					public void run() {
						Intent intentNotes = new Intent(EntranceActivity.this, NotesClassActivity.class);
						startActivity(intentNotes);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				};
				new Thread(taskNotes).start();
				break;
			case R.id.denglu:
				progressDialog = MyProgressDialog.GetDialog(EntranceActivity.this);
				Runnable taskLogin = new Runnable() {
					
					public void run() {

						Intent intentLogin = new Intent(EntranceActivity.this, LoginActivity.class);
						// The extra "flag" is set to "entrance" for the login screen.
						intentLogin.putExtra("flag", "entrance");
						startActivity(intentLogin);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				};
				new Thread(taskLogin).start();
				break;
			default:
				break;
			}
		}
	}

	// 设置标题
	private void getTitleName() throws ParseException {
		// The title is built only when the launching intent carries a "name" extra.
		String phoneId = getIntent().getStringExtra("name");
		if (phoneId != null) {
			Calendar c = null;
			c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			// Calendar.MONTH counts from 0, so January, which is index 0, becomes 1.
			int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
			int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
			Calendar today = Calendar.getInstance();
			// The lunar date enters the title through the Lunar object's toString.
			Lunar lunar = new Lunar(today);
			String title = "您好，" + phoneId + "                      " + mYear + "-"
					+ mMonth + "-" + mDay + "  " + lunar;
			this.setTitle(title);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The search box is emptied each time the activity becomes visible.
		searchEdit.setText("");
	}

	/** gps定位* */
	private final LocationListener locationListener = new LocationListener() {
		// A new fix replaces the coordinates. A provider that is enabled or disabled passes null,
		// which resets them to "0.0", and status changes are ignored.
		public void onLocationChanged(Location location) {
			getLocationInfo(location);
		}

		public void onProviderDisabled(String provider) {
			getLocationInfo(null);
		}

		public void onProviderEnabled(String provider) {
			getLocationInfo(null);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	private void getLocationInfo(Location location) {
		// A null location leaves both values at 0, so the strings become "0.0".
		double lat = 0;
		double lng = 0;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
		latitude = lat + "";
		longitude = lng + "";
	}

	/** 通过GetLocation获取经纬度，格式不对时清空* */
	private void init() {

		// Only the text before the first '@' is split on '&', and exactly two parts are accepted.
		// For example, "39.9&116.4@x" gives latitude "39.9" and longitude "116.4", while anything
		// else clears both values.
		mStr = getLocation();
		String[] mylocation = mStr.split("@")[0].split("&");
		if (mylocation.length != 2) {
			latitude = "";
			longitude = "";
		} else {
			latitude = mylocation[0];
			longitude = mylocation[1];
		}
	}

	/** 获得当前的位置信息* */
	private String getLocation() {
		// A new GetLocation is built on every call.
		getLocation = new GetLocation(EntranceActivity.this);
		return getLocation.getLocation();
	}

	/** 设置菜单三 创建* */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Six icon-only items with empty titles are added in groups 0 and 1, and their ids 1–6 are
		// handled in onOptionsItemSelected.
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "").setIcon(R.drawable.f01);
		menu.add(0, 2, 0, "").setIcon(R.drawable.f02);
		menu.add(0, 3, 0, "").setIcon(R.drawable.f03);
		menu.add(1, 4, 0, "").setIcon(R.drawable.f04);
		menu.add(1, 5, 0, "").setIcon(R.drawable.f05);
		menu.add(1, 6, 0, "").setIcon(R.drawable.f06);
		return true;
	}

	/** 请注意：这里是菜单选中时的处理 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		// Items 1 and 4 both run the version check with flag 1 on a new thread, so an up-to-date
		// result is toasted as well.
		case 1:
			new Thread(new Runnable(){ public void run(){ loadNewApk(1); } }).start();
			break;
		case 2:
			Intent intentsetup = new Intent(this, ZOSetUpActivity.class);
			startActivity(intentsetup);
			break;
		case 3:
			Intent intentabout = new Intent(this, ZOAboutActivity.class);
			startActivity(intentabout);
			break;
		case 4:
			new Thread(new Runnable(){ public void run(){ loadNewApk(1); } }).start();
			break;
		case 5:
			Intent intentback = new Intent(this, ZOFeedbackActivity.class);
			startActivity(intentback);
			break;
		case 6:
			// Opens the same exit confirmation as the back key.
			getKeyDialog();
			break;
		}
		return true;
	}

	/** 按返回键时弹出退出提示框* */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 打开提示框，由提示框决定是否退出
			getKeyDialog();
			return true;
		} // end if
		return super.onKeyDown(keyCode, event);
	}

	private void getKeyDialog() {
		// Confirm resets the scenic flag to "0" and the login flag to "fail" before ending the
		// process, so the next launch opens the default scenic page again.
		ad = MyAlertDialog.createAlertDialogWithoutTitle(this, "确定退出应用？",
				"确 定", "取 消", new View.OnClickListener() {

					public void onClick(View v) {
						preferencesUtil.save("jingquflag", "0");
						preferencesUtil.save("dengluflag", "fail");
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}, new View.OnClickListener() {

					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}
}
