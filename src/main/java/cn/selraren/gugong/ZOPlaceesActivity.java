/*
 * Lists the places the current user has signed in at. onCreate resolves userid from the "denglu"
 * preferences, builds the place-list URL and fetches it on a worker thread. The worker builds the
 * PlaceesAdapter and signals handler, which attaches it on the UI thread (message 1) or shows a
 * connection-error toast (message 2). Tapping a row opens ZOSignPageActivity for that place.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.personalPlace;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.PlaceesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我去过的地点
 */
public class ZOPlaceesActivity extends Activity {

	private PlaceesAdapter adapter;
	private SharedPreferencesUtil preferencesUtil;

	private List<personalPlace> personalPlaces;

	private ListView list;

	private Handler handler;

	private String path = "";

	/**
	 * Falls back to "1" when the stored id is empty, missing or the text "null", and stays "1" if
	 * reading the preferences throws.
	 */
	private String userid = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placees);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					list.setAdapter(adapter);
					break;
				case 2:
					Toast.makeText(ZOPlaceesActivity.this, "服务器连接错误",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

		};

		try {
			preferencesUtil = new SharedPreferencesUtil(this, "denglu");
			userid = preferencesUtil.read("userid");

			if ("".equals(userid) || userid == null || "null".equals(userid)) {
				userid = "1";
			}

		} catch (Exception e) {
			Toast.makeText(this, "没有注册的用户", Toast.LENGTH_LONG).show();
		}
		personalPlaces = new ArrayList<personalPlace>();
		list = (ListView) findViewById(R.id.placeesList);
		path = "http://api.scenic.example/MPSign/MUser.aspx?getType=place&userid="
				+ userid;
		// 联网获取数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					personalPlaces = TravelGetRequest
							.getpersonPlaceRequest(path);
					// An empty list posts nothing, so the ListView stays empty and no message
					// appears; a null result makes size() throw, and the catch turns that into the
					// error toast.
					if (personalPlaces.size() > 0) {
						adapter = new PlaceesAdapter(ZOPlaceesActivity.this,
								personalPlaces);
						handler.sendEmptyMessage(1);
					}

				} catch (Throwable e) {
					handler.sendEmptyMessage(2);
				}

			}
		}).start();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's own placeesid and placeesname text views supply the id and name passed
				// on as the "placeid" and "placename" extras.
				TextView textviewid = (TextView) view
						.findViewById(R.id.placeesid);
				String placeid = textviewid.getText().toString();

				TextView textviewname = (TextView) view
						.findViewById(R.id.placeesname);
				String placename = textviewname.getText().toString();
				Intent intent = new Intent(ZOPlaceesActivity.this,
						ZOSignPageActivity.class);
				intent.putExtra("placeid", placeid);
				intent.putExtra("placename", placename);
				startActivity(intent);
				System.exit(0);
			}
		});

	}
}
