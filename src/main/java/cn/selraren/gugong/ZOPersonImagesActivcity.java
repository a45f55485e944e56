/*
 * Shows a grid of the logged-in user's images and opens a photo viewer when one is clicked.
 * onCreate resolves the user id, builds the request URL, and starts a worker that checks the
 * network and fetches the image list. Results and errors come back as messages to handler, which
 * appends them to personnalImagesAll and resets the grid adapter. A click builds a list of URLs
 * with the clicked image first, then starts SinglePhotoActivity from another worker. Each worker
 * dismisses the progress dialog when it finishes.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.personnalImage;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.getNetworkInfo;
import cn.selraren.view.personImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZOPersonImagesActivcity extends Activity {

	/**
	 * personnalImages is written by the loading worker; personnalImagesAll backs the grid and is
	 * only changed on the UI thread.
	 */
	private List<personnalImage> personnalImages, personnalImageItems,
			personnalImagesAll;
	private Handler handler;
	private GridView gridView;
	private String path = "";
	private SharedPreferencesUtil preferencesUtil;
	private String userid = "";
	private ProgressDialog dialog;
	private List<String> images;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalbrowser);
		personnalImages = new ArrayList<personnalImage>();
		personnalImagesAll = new ArrayList<personnalImage>();
		
		gridView = (GridView) findViewById(R.id.personalimagesGridView);
		try {
			// read the logged-in user id, falling back to "1"
			preferencesUtil = new SharedPreferencesUtil(
					ZOPersonImagesActivcity.this, "denglu");
			userid = preferencesUtil.read("userid");
			// "".equals(null) is false, so a null id still reaches the null check; the literal
			// text "null" also falls back to "1".
			if ("".equals(userid) || userid == null || "null".equals(userid)) {
				userid = "1";
			}
		} catch (Exception e) {
			
			Toast.makeText(ZOPersonImagesActivcity.this, "\u6ca1\u6709\u6ce8\u518c\u7684\u7528\u6237",
					Toast.LENGTH_LONG).show();
		}

		path = "http://mp.service.example/MPSign/MUser.aspx?getType=image&userid="
				+ userid;
		Log.i("zo", "personimagepath=" + path);

		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Message codes: 1 carries the image list, 2 means the fetch threw, 5 means no
				// network.
				switch (msg.what) {
				case 1:
					personnalImagesAll.addAll((List<personnalImage>) msg.obj);
					gridView.setAdapter(new personImageAdapter(
							ZOPersonImagesActivcity.this, personnalImagesAll));
					break;
				case 2:
					Toast.makeText(ZOPersonImagesActivcity.this, "\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6",
							Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(ZOPersonImagesActivcity.this,
							R.string.network, Toast.LENGTH_LONG).show();
					break;

				}
			}
		};
		dialog = MyProgressDialog.GetDialog(ZOPersonImagesActivcity.this);
		// loads the user's images in the background
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					boolean available = getNetworkInfo.getNetwork(ZOPersonImagesActivcity.this);
					if (available) {
						personnalImages = TravelGetRequest
								.getpersonimageRequest(path);
						// the list the grid reads is filled on the UI thread (msg 1)
						if (personnalImages.size() > 0) {
							handler.obtainMessage(1, personnalImages).sendToTarget();
						}
					} else {
						handler.sendEmptyMessage(5);
					}
				} catch (Throwable e) {
					handler.sendEmptyMessage(2);
				}
				// Runs after both success and failure, so the dialog is closed whichever way
				// loading ends.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}).start();

		// opens the clicked image followed by all the user's images
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				images = new ArrayList<String>();
				TextView textimageurl = (TextView) view
						.findViewById(R.id.personiamgeurl);
				String imageurl = textimageurl.getText().toString();
				// The clicked URL is added first and then all URLs follow, so it appears twice;
				// e.g. grid [a, b, c], clicking b gives [b, a, b, c].
				images.add(imageurl);
				for (personnalImage personnalImage : personnalImagesAll) {
					images.add(personnalImage.getImageurl());
				}
				
				
				dialog = MyProgressDialog.GetDialog(ZOPersonImagesActivcity.this);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bundle dataBundle = new Bundle();
						// The cast holds because images was created as an ArrayList just above.
						dataBundle.putStringArrayList("imagesData",(ArrayList<String>) images);
						dataBundle.putString("flag", "personal");

						Intent intent = new Intent(ZOPersonImagesActivcity.this,
								SinglePhotoActivity.class);
						// The viewer receives the URL list and the "personal" flag packed together
						// in a single "data" bundle.
						intent.putExtra("data", dataBundle);
						startActivity(intent);
						if (dialog !=null) {
							dialog.dismiss();
						}
					}
				}).start();
			 

			}
		});
	}

}
