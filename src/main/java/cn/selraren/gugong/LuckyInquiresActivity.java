/*
 * Fetches a list of winners on a background thread and shows each entry's name and mobile number
 * in a ListView. The worker stores the parsed list in luckymans and posts message 2 on success, or
 * 1 on any throwable. The handler then either binds a myAdapter over that list or shows a
 * connection-error toast. The adapter reads luckymans directly, so it works on whichever list the
 * worker last assigned.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.luckyman;
import cn.selraren.util.TravelGetRequest;

import java.util.ArrayList;
import java.util.List;

public class LuckyInquiresActivity extends Activity {

	private ListView luckyList;

	private List<luckyman> luckymans;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckyinquires);

		// The handler is created before the thread starts, so the worker finds it set when it
		// posts its result.
		handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                    Toast.makeText(LuckyInquiresActivity.this,
                                                "服务器连接错误", Toast.LENGTH_LONG).show();
                        break;

                    case 2:
                        myAdapter adapter = new myAdapter();
                        luckyList.setAdapter(adapter);
                        break;
                }
			}
		};

		luckyList = (ListView) findViewById(R.id.luckylist);
		// Starts as an empty list until the worker replaces it with the fetched one.
		luckymans = new ArrayList<luckyman>();

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					luckymans = TravelGetRequest
							.getLuckyManRequest("http://sns.travel.example/cj/mclient_view.php");
					handler.sendEmptyMessage(2);

				} catch (Throwable e) {
					// Catching Throwable sends every failure, parse errors included, to the toast
					// branch instead of ending the thread silently.
					handler.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	public class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return luckymans.size();
		}

		@Override
		public Object getItem(int position) {
			return luckymans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since no entry id is used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(LuckyInquiresActivity.this)
					.inflate(R.layout.luckylistitem, null);
			TextView textName = (TextView) view.findViewById(R.id.luskyname);
			TextView textMobile = (TextView) view.findViewById(R.id.luskyphone);
			String name = luckymans.get(position).getUsername();
			// Only an exactly empty name is replaced by the anonymous label; any other value is
			// shown as returned.
			if ("".equals(name)) {
				textName.setText("匿名");
			} else {
				textName.setText(name);
			}
			
			textMobile.setText(luckymans.get(position).getMobile());
			return view;
		}
	}
}
