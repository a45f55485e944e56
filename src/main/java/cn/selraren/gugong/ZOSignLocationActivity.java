/*
 * Shows a list of places near the device and lets the user narrow it by category or keyword. A
 * LocationHelper supplies a location string on a worker thread. getPlaceInfos parses coordinates
 * from it, and getPlaces requests one page of places from a search service. Worker threads never
 * touch views: they post messages to locationHandler, which appends each page to placesAll (7) and
 * then rebuilds the list (0). The fields page, cid, key, latitude and longitude together form the
 * next request, and myCount holds the server's total for paging. Tapping a row opens a place
 * screen with that row's id and name.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.Place;
import cn.selraren.domian.placeInfo;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.DdListAdapter;
import cn.selraren.view.ISetLocation;
import cn.selraren.view.LocationHelper;
import cn.selraren.view.MyProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ZOSignLocationActivity extends Activity {
    private Intent intent;
    private ListView didianList;
    private TextView nowPlace;
    private ImageView didianShuaXin;
    private EditText editTextKey;
    private ImageView imageViewSeach;
    private Button imagejingdian;
    private Button imagecanyin;
    private Button imagechuxing;
    private Button imageyule;
    private Button imagezhusu;
    private Button imagefuwu;
    private ImageView dongtiaImage;
    private ImageView zijiImage;
    private ImageView shouyeImage;
    private ImageView didianGPSBtn;
    /**
     * Holds the last page returned by getPlaces, while placesAll holds every page shown so far;
     * resets replace placesAll with a new list, and message 0 builds a new adapter over whichever
     * list is current.
     */
    private List<Place> places;
    private List<Place> placesAll;
    /**
     * Set to 1 by getPlaces when a page held places and to 0 when the server count was "0" or on a
     * reset; searchPlaces reads it to choose between showing the list and a toast.
     */
    private int editflag = 0;
    private DdListAdapter adapter;
    private String nowPlaceName = "";

    private String categoryId = "";
    /**
     * Incremented before each request, so after a reset to 0 the first request asks for page 1.
     */
    private int page = 0;
    /**
     * URL-encoded search keyword; category and location fetches set it to empty.
     */
    private String key = "";
    /**
     * Total count reported by the last response; it is compared with placesAll.size() to decide
     * whether more pages exist and when to drop the footer.
     */
    private int myCount = 0;
    /**
     * Category sent as cid in the request; an empty value sends no category.
     */
    private String cid = "";

    private placeInfo placeInfo;

    /**
     * Index one past the last visible row, counting the footer, as last reported by onScroll.
     */
    private int lastItem;
    private View footview;

    /**
     * Both helper fields point at the same instance once getGPS has run.
     */
    private LocationHelper locHelper;
    private String locationString;

    private ProgressDialog progressDialog;
    LocationHelper locationHelper;

    /**
     * True while getPlaceInfos or handler case 0 runs; setLocation ignores callbacks while it is
     * set.
     */
    boolean islocating = false;
    /**
     * latitude and longitude keep the last parsed fix, so a failed fix reuses the previous
     * coordinates, or empty strings before any fix.
     */
    String latitude = "";
    String longitude = "";
    Timer timer;
    /**
     * Callback the LocationHelper calls with a result; the refresh button also calls it directly
     * with "". An empty result asks the helper for a location on a new thread, while a non-empty
     * result is a GPS coordinate that is corrected and searched on the calling thread.
     */
    private ISetLocation setLocation = new ISetLocation() {
        @Override
        public void set(final String result) {
            if (!islocating) {
                // Locks the callback object itself, so two set calls cannot both be inside this
                // block at once.
                synchronized (this) {
                    if (result.equals("")) {
                        progressDialog = MyProgressDialog.GetDialog(ZOSignLocationActivity.this, "正在获取周边位置...");
                        new Thread() {
                            public void run() {
                                // Gives the worker thread a Looper, so any Handler created on this
                                // thread by the code it calls has a queue to bind to.
                                Looper.prepare();
                                locationString = locHelper.getLocation();

                                placesAll = new ArrayList<Place>();
                                categoryId = "";
                                editflag = 0;
                                // Message 5 clears the current-place label on the UI thread, which
                                // this worker thread may not touch.
                                locationHandler.sendEmptyMessage(5);
                                // getPlaceInfos queues message 7 with the page before message 0 is
                                // sent here, so the handler appends the page before it rebuilds
                                // the list.
                                getPlaceInfos(locationString);
                                locationHandler.sendEmptyMessage(0);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            }
                        }.start();
                    } else {
                        progressDialog = MyProgressDialog.GetDialog(ZOSignLocationActivity.this,
                                "当前GPS定位坐标:" + result);
                        // This branch runs on whatever thread called set and sets nowPlace
                        // directly, unlike the empty-result branch.
                        locationString = locationHelper.correct(result);

                        placesAll = new ArrayList<Place>();
                        categoryId = "";
                        editflag = 0;
                        nowPlace.setText("");

                        getPlaceInfos(locationString);
                        locationHandler.sendEmptyMessage(0);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signlocation);
        MyOnClickListener myOnClickListener = new MyOnClickListener();
        didianList = (ListView) findViewById(R.id.didianlist);
        imageViewSeach = (ImageView) findViewById(R.id.didianseachbtn);
        editTextKey = (EditText) findViewById(R.id.sidianedit);

        nowPlace = (TextView) findViewById(R.id.signnowplace);

        imagejingdian = (Button) findViewById(R.id.jingdianbtn);
        imagecanyin = (Button) findViewById(R.id.canyinbtn);
        imagechuxing = (Button) findViewById(R.id.chuxingbtn);
        imageyule = (Button) findViewById(R.id.yulebtn);
        imagezhusu = (Button) findViewById(R.id.zhusubtn);
        imagefuwu = (Button) findViewById(R.id.fuwubtn);
        didianShuaXin = (ImageView) findViewById(R.id.didianshua);
        dongtiaImage = (ImageView) findViewById(R.id.didiandongtai);
        zijiImage = (ImageView) findViewById(R.id.didianziji);
        shouyeImage = (ImageView) findViewById(R.id.didianshouye);
        didianGPSBtn = (ImageView) findViewById(R.id.didiangpsbtn);

        placesAll = new ArrayList<Place>();
        places = new ArrayList<Place>();
        myOnScrollListener myOnScrollListener = new myOnScrollListener();
        didianList.setOnScrollListener(myOnScrollListener);
        didianList.setOnItemClickListener(new MyOnItemClickListener());
        // The footer is a loading row shown under the list until the handler or scroll listener
        // removes it; it is not selectable, so tapping it opens no place.
        footview = LayoutInflater.from(this).inflate(R.layout.footview, null);
        didianList.addFooterView(footview, null, false);
        imageViewSeach.setOnClickListener(myOnClickListener);
        imagejingdian.setOnClickListener(myOnClickListener);
        imagecanyin.setOnClickListener(myOnClickListener);
        imagechuxing.setOnClickListener(myOnClickListener);
        imageyule.setOnClickListener(myOnClickListener);
        imagezhusu.setOnClickListener(myOnClickListener);
        imagefuwu.setOnClickListener(myOnClickListener);
        didianShuaXin.setOnClickListener(myOnClickListener);
        didianGPSBtn.setOnClickListener(myOnClickListener);
        dongtiaImage.setOnClickListener(myOnClickListener);
        zijiImage.setOnClickListener(myOnClickListener);
        shouyeImage.setOnClickListener(myOnClickListener);
    }

    private Handler locationHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rebinds the list to placesAll and shows the nearest place as the current place
                // when it is close enough; case 0 also sets islocating while it runs.
                case 0: {
                    islocating = true;

                    adapter = new DdListAdapter(placesAll, ZOSignLocationActivity.this);
                    didianList.setAdapter(adapter);
                    if (placesAll.size() > 0) {
                        // Only the whole part of the distance string is compared: "12.7" splits to
                        // "12", which is shown, while "35.0" gives 35 and is not.
                        if (Integer.parseInt(placesAll.get(0).getDistance().split("\\.")[0]) <= 20) {
                            nowPlace.setText("当前位置：" + placesAll.get(0).getTitle());
                        }
                    } else {
                        Toast.makeText(ZOSignLocationActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                    // When the server total is below 10, the loading footer is removed at once.
                    if (myCount < 10) {
                        didianList.removeFooterView(footview);
                    }
                    islocating = false;
                    break;
                }
                case 1: {
                    Toast.makeText(ZOSignLocationActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2: {
                    Toast.makeText(ZOSignLocationActivity.this, "无法获得坐标信息，请确认已经打开GPS或者可以链接网络", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 3: {
                    Toast.makeText(ZOSignLocationActivity.this, "没有搜索到此地点", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 5: {
                    nowPlace.setText("");
                    break;
                }
                // Sent when a request throws; the footer is removed so no loading row stays
                // visible.
                case 6: {
                    didianList.removeFooterView(footview);
                    break;
                }
                case 7: {
                    // The page of places that getPlaces passed as the message object.
                    placesAll.addAll((List<Place>) msg.obj);
                    break;
                }
            }
        }

        ;
    };


    /**
     * Runs whenever the screen becomes visible, including on return from the screens opened below,
     * so each return starts a fresh location and first-page search.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getGPS();
    }

    private void getGPS() {
        // The one helper (both fields) obtains locations; it is given setLocation so its results
        // come back through that callback.
        locationHelper = locHelper = new LocationHelper(ZOSignLocationActivity.this, setLocation);
        // Every start lists the first page afresh instead of appending the next one.
        page = 0;
        placesAll = new ArrayList<Place>();
        progressDialog = MyProgressDialog.GetDialog(ZOSignLocationActivity.this, "正在获取周边位置...");
        // Unlike the refresh path, this thread does not send message 5, and the dialog is
        // dismissed inside getPlaceInfos.
        new Thread() {
            public void run() {
                Looper.prepare();
                locationString = locHelper.getLocation();
                getPlaceInfos(locationString);
                locationHandler.sendEmptyMessage(0);

            }
        }.start();
    }

    // The location string has the form "lat&lng@status"; a status of "-1" means no fix was obtained.
    private void getPlaceInfos(String locationString) {
        islocating = true;
        // For "39.9&116.3@0", latitude becomes "39.9" and longitude "116.3". With status "-1", the
        // coordinates are left as they were, the places are still fetched, and toast 2 is shown.
        if (locationString.split("@")[1].equals("-1")) {
            getPlaces();
            locationHandler.sendEmptyMessage(2);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            islocating = false;
        } else {
            String coords[] = locationString.split("@")[0].split("&");
            latitude = coords[0];
            longitude = coords[1];
            getPlaces();
            islocating = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    private void getPlaces() {
        // Page is advanced before the request is built, so each call fetches the page after the
        // last one requested.
        page++;
        StringBuilder placepath = new StringBuilder();
        placepath.append("http://sj.placesearch.example/MPSign/SearchRange.aspx");
        placepath.append("?lng=" + longitude);
        placepath.append("&lat=" + latitude);
        placepath.append("&key=" + key);
        placepath.append("&page=" + page);
        placepath.append("&cid=" + cid);
        try {
            placeInfo = TravelGetRequest.getplaceInfoRequest(placepath.toString());
            // A count that is not a number makes parseInt throw, which the catch below turns into
            // message 6.
            myCount = Integer.parseInt(placeInfo.getCount());
            places = placeInfo.getPlaces();
            // An empty place list makes get(0) throw and ends in message 6. A page whose first id
            // is empty while the count is not "0" posts nothing and leaves editflag unchanged.
            if (places != null && !"".equals(places.get(0).getPlaceid())) {
                // The page is added to placesAll on the UI thread (message 7), before the
                // message that shows the list.
                locationHandler.obtainMessage(7, places).sendToTarget();
                editflag = 1;
            } else if ("0".equals(placeInfo.getCount())) {
                editflag = 0;
                locationHandler.sendEmptyMessage(1);
            }
        } catch (Throwable e) {
            locationHandler.sendEmptyMessage(6);
        }
    }


    // The search runs on a worker thread, which reads editflag right after getPlaces returns.
    private void searchPlaces() {
        new Thread(new Runnable() {
            public void run() {
                getPlaces();
                // Callers reset editflag to 0 before starting, so a value of 1 here means this
                // fetch returned places.
                if (editflag == 1) {
                    locationHandler.sendEmptyMessage(0);
                } else {
                    locationHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The four navigation cases each dispose the helper after starting the other
                // screen.
                case R.id.didiangpsbtn:
                    // Leaving for another screen disposes locationHelper if set; onStart makes a
                    // new one on return.
                    intent = new Intent(ZOSignLocationActivity.this, ZOSignGPSActivity.class);
                    startActivity(intent);
                    if (locationHelper != null) {
                        locationHelper.dispose();
                    }
                    break;
                // Category buttons below do the same reset with a fixed cid and an empty key.
                case R.id.didianseachbtn:
                    // A keyword search clears the old results, the category and paging, so it
                    // looks in every category.
                    placesAll = new ArrayList<Place>();
                    cid = "";
                    nowPlace.setText("");
                    page = 0;
                    editflag = 0;
                    // The one-argument URLEncoder.encode uses the platform default charset to
                    // percent-encode the keyword for the query string.
                    key = URLEncoder.encode(editTextKey.getText().toString());

                    searchPlaces();
                    break;
                case R.id.jingdianbtn:
                    nowPlace.setText("");
                    page = 0;
                    placesAll = new ArrayList<Place>();
                    cid = "43";
                    editflag = 0;
                    key = "";
                    searchPlaces();
                    break;
                case R.id.canyinbtn:
                    nowPlace.setText("");
                    placesAll = new ArrayList<Place>();
                    cid = "13";
                    editflag = 0;
                    page = 0;
                    key = "";
                    searchPlaces();
                    break;
                case R.id.zhusubtn:
                    nowPlace.setText("");
                    page = 0;
                    placesAll = new ArrayList<Place>();
                    cid = "19";
                    editflag = 0;
                    key = "";
                    searchPlaces();
                    break;
                case R.id.chuxingbtn:
                    nowPlace.setText("");
                    placesAll = new ArrayList<Place>();
                    cid = "24";
                    editflag = 0;
                    page = 0;
                    key = "";
                    searchPlaces();
                    break;
                case R.id.yulebtn:
                    nowPlace.setText("");
                    placesAll = new ArrayList<Place>();
                    cid = "37";
                    page = 0;
                    editflag = 0;
                    key = "";
                    searchPlaces();
                    break;
                case R.id.fuwubtn:
                    nowPlace.setText("");
                    page = 0;
                    placesAll = new ArrayList<Place>();
                    cid = "30";
                    editflag = 0;
                    key = "";
                    searchPlaces();
                    break;
                case R.id.didiandongtai:
                    intent = new Intent(ZOSignLocationActivity.this, ZOSignHomeActivity.class);
                    startActivity(intent);
                    if (locationHelper != null) {
                        locationHelper.dispose();
                    }
                    break;
                case R.id.didianziji:
                    intent = new Intent(ZOSignLocationActivity.this, ZOPersonalActivity.class);
                    startActivity(intent);
                    if (locationHelper != null) {
                        locationHelper.dispose();
                    }
                    break;
                // Refresh resets paging and category but keeps key, so the previous keyword still
                // filters; set("") then takes the new-location branch.
                case R.id.didianshua:
                    page = 0;
                    cid = "";
                    setLocation.set("");
                    break;
                case R.id.didianshouye:
                    intent = new Intent(ZOSignLocationActivity.this, EntranceActivity.class);
                    // With CLEAR_TOP, if EntranceActivity is already in the task, the activities
                    // above it are finished instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (locationHelper != null) {
                        locationHelper.dispose();
                    }
                    break;
            }
        }
    }

    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id and name are read from the tapped row's views rather than from placesAll, and
            // the id is trimmed before it is passed on.
            TextView placeidText = (TextView) view.findViewById(R.id.ddddplaceid);
            TextView placenameText = (TextView) view.findViewById(R.id.ddddname);
            intent = new Intent(ZOSignLocationActivity.this, ZOSignPageActivity.class);
            intent.putExtra("placeid", placeidText.getText().toString().trim());
            intent.putExtra("placename", placenameText.getText().toString());
            startActivity(intent);
        }

    }


    public class myOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // For example, with firstVisibleItem 0 and 8 rows visible, lastItem is 8.
            lastItem = ((firstVisibleItem + visibleItemCount));
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The next page is fetched only when scrolling stops with the last loaded row in view
            // (lastItem counts the footer) and the server total exceeds what is loaded; the fetch
            // runs on a worker thread and message 0 rebuilds the list on the UI thread.
            if (lastItem >= placesAll.size() && myCount > placesAll.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPlaces();
                        locationHandler.sendEmptyMessage(0);
                    }
                }).start();
            }
            // The footer sits at index myCount once every place is loaded. With 25 places and the
            // footer as the last visible row, lastItem is 26, so 26 - 1 == 25 and the footer is
            // removed.
            if (lastItem - 1 == myCount) {
                didianList.removeFooterView(footview);
            }

        }
    }

    /**
     * Back disposes the helper and then ends the whole process with System.exit(0), so the super
     * call is reached only for other keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (locationHelper != null) {
                locationHelper.dispose();
            }
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

}
