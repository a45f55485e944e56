/*
 * Shows the signed-in user's profile page from values stored under the "denglu" preferences:
 * nickname, last sign-in place, avatar and three per-user counts. The avatar and the counts are
 * fetched on worker threads, which pass their results to mHandler so that only the UI thread
 * touches views. Message 1 means countInfo holds new counts, and message 2 carries the decoded
 * avatar bitmap. MyListener sends taps on the count rows and the bottom icons to other screens,
 * and the refresh icon calls getMessege again.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.perCountInfo;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;

import java.net.URL;
import java.net.URLDecoder;

/**
 * 个人中心
 */
public class ZOPersonalActivity extends Activity {

	private TextView usernickText;
	private TextView lastplaceText;
	private TextView placeCountText;
	private TextView signCountText;
	private TextView imageCountText;

	private View qdplaceView;
	private View fbgonglueView;
	private View imagesView;

	private Handler mHandler;
	private ProgressDialog progressDialog = null;

	private ImageView personalImage;

	private SharedPreferencesUtil preferencesUtil;

	private String userid = "";
	private String usernick = "";
	private String userface = "";
	private String usertoken = "";
	private String userplace = "";

	private ImageView dongtaiImage;
	private ImageView didianImage;
	private ImageView shuaxinImage;
	private ImageView shouyeImage;

	private MyListener myListener;

	private Intent intent;

	/**
	 * Written by the getMessege worker thread and read by mHandler on message 1; it is assigned
	 * before the message is sent, so the handler sees the fetched value.
	 */
	private perCountInfo countInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);

		// Created on the UI thread in onCreate, so handleMessage runs there and may update views;
		// messages with any other what value are ignored.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					placeCountText.setText(countInfo.getPlaceCount() + "条");
					signCountText.setText(countInfo.getSignCount() + "条");
					imageCountText.setText(countInfo.getImagesCount() + "条");
					break;
				case 2:
					personalImage.setImageBitmap((Bitmap) msg.obj);
					break;

				default:
					break;
				}
			}

		};

		usernickText = (TextView) findViewById(R.id.personalnickname);
		lastplaceText = (TextView) findViewById(R.id.personallastplace);

		placeCountText = (TextView) findViewById(R.id.qdplacecount);
		signCountText = (TextView) findViewById(R.id.qdcount);
		imageCountText = (TextView) findViewById(R.id.personalimagecount);

		personalImage = (ImageView) findViewById(R.id.personalimage);

		qdplaceView = findViewById(R.id.personalplacelayout);
		fbgonglueView = findViewById(R.id.qdcountlayout);
		imagesView = findViewById(R.id.personalimagelayout);

		dongtaiImage = (ImageView) findViewById(R.id.perdongtai);
		didianImage = (ImageView) findViewById(R.id.perdidian);
		shuaxinImage = (ImageView) findViewById(R.id.pershuaxins);
		shouyeImage = (ImageView) findViewById(R.id.pershouye);

		myListener = new MyListener();

		try {
			preferencesUtil = new SharedPreferencesUtil(this, "denglu");
			userid = preferencesUtil.read("userid");
			userface = preferencesUtil.read("userface");
			// An empty or missing avatar URL keeps the default h19; otherwise h19 still shows as a
			// placeholder until the download posts the real image.
			if ("".equals(userface) || userface == null) {
				personalImage.setImageDrawable(getResources().getDrawable(
						R.drawable.h19));

			} else {
				personalImage.setImageDrawable(getResources().getDrawable(
						R.drawable.h19));
				new Thread(new Runnable() { public void run() {
				try {
					// The avatar is downloaded on a worker thread and shown through mHandler (msg 2);
					// any failure, including a bad URL, leaves the default drawable h19.
					URL picUrl = new URL(userface);
					mHandler.obtainMessage(2, BitmapFactory
							.decodeStream(picUrl.openStream())).sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
				}
				} }).start();
			}
			Log.i("userface", "peruserface=" + userface);
			usernick = preferencesUtil.read("usernick");
			usertoken = preferencesUtil.read("usertoken");
			userplace = preferencesUtil.read("userplace");

			getMessege();

		} catch (Exception e) {
			// Any exception while reading preferences or starting the count fetch lands here; the
			// return ends onCreate, but the finally block below still runs.
			Toast.makeText(this, "没有注册的用户", Toast.LENGTH_LONG).show();
			return;
		} finally {
			// Runs on both the normal and the error path, so the labels and click listeners are
			// always set. The nickname is URL-decoded before display, so a stored "a+b" shows as
			// "a b".
			if (usernick == null || "".equals(usernick)) {
				usernickText.setText("匿名");
			} else {
				usernickText.setText(URLDecoder.decode(usernick));
			}
			// The literal text "null" counts as no place, the same as an empty or missing value.
			if ("".equals(userplace) || userplace == null
					|| "null".equals(userplace)) {
				lastplaceText.setText("您最近还没有签到");
			} else {
				lastplaceText.setText("最后一次签到地点：" + userplace);
			}
			qdplaceView.setOnClickListener(myListener);
			fbgonglueView.setOnClickListener(myListener);
			imagesView.setOnClickListener(myListener);

			dongtaiImage.setOnClickListener(myListener);
			didianImage.setOnClickListener(myListener);
			shuaxinImage.setOnClickListener(myListener);
			shouyeImage.setOnClickListener(myListener);
			getMessege();

		}

	}

	/**
	 * One listener serves all seven clickable views and picks the target by view id; the
	 * qdcountlayout row and the perdongtai icon both open ZOSignHomeActivity.
	 */
	public class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personalplacelayout:
				intent = new Intent(ZOPersonalActivity.this,
						ZOPlaceesActivity.class);
				startActivity(intent);
				break;

			case R.id.qdcountlayout:
				intent = new Intent(ZOPersonalActivity.this,
						ZOSignHomeActivity.class);
				startActivity(intent);
				break;
			case R.id.personalimagelayout:
				// 跳转到照片
				intent = new Intent(ZOPersonalActivity.this,
						ZOPersonImagesActivcity.class);
				startActivity(intent);
				break;
			case R.id.perdongtai:
				// 用户动态
				intent = new Intent(ZOPersonalActivity.this,
						ZOSignHomeActivity.class);
				startActivity(intent);
				break;
			case R.id.perdidian:
				// 附近地点
				intent = new Intent(ZOPersonalActivity.this,
						ZOSignLocationActivity.class);
				startActivity(intent);
				break;
			case R.id.pershuaxins:
				// 刷新
				getMessege();

				break;
			case R.id.pershouye:
				// 首页
				intent = new Intent(ZOPersonalActivity.this,
						EntranceActivity.class);
				// CLEAR_TOP finishes the activities above an existing EntranceActivity in the
				// task, this screen included, rather than stacking another EntranceActivity on top
				// of it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Each call starts a new worker thread that requests the count data for the current userid.
	 * Only a non-null result posts message 1. A null result, or any thrown error (which is
	 * printed), posts nothing, so the labels keep their previous text.
	 */
	private void getMessege() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "http://api.scenic.example/MPSign/MUser.aspx?getType=count&userid="
						+ userid;

				try {
					countInfo = TravelGetRequest.getPerCountInfoRequest(path);
					if (countInfo != null) {
						// 返回数据
						mHandler.sendEmptyMessage(1);
					}

				} catch (Throwable e1) {
					e1.printStackTrace();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();

				}
			}
		}).start();

	}

}
