/*
 * Shows a paged list of comments for one place, identified by the place id, user id and place name
 * passed in the Intent. onCreate wires the buttons and the list, builds myHandler, and asks for
 * page 1. getCommentList fetches one page on a worker thread and posts it to myHandler, which
 * appends it to UserplCommentsALL and rebuilds the adapter. Scroll callbacks track the last
 * visible row and ask for the next page once the list stops at the bottom while fewer rows than
 * the server total are loaded. The page counter nowCount and the total myCount are shared between
 * the UI thread and the worker.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.CommentInfo;
import cn.selraren.domian.userplComment;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.CommentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZOCommentActivity extends Activity implements AbsListView.OnScrollListener {

	private ListView commentList;
	private MyClickListener myClickListener;
	private Button imageSeeAll, imageSeeQd;
	private ImageView imageShuaxin, shuaxinImage, dongtaiImage, zijiImage,
			shouyeImage, didianImage;
	/**
	 * UserplCommentsALL gathers every page loaded so far and backs the list; UserplComments holds
	 * only the latest page and is written on the worker thread.
	 */
	private List<userplComment> UserplCommentsALL, UserplComments;
	private CommentListAdapter listAdapter;
	private CommentInfo commentInfo;
	private Handler myHandler;

	private SharedPreferencesUtil preferencesUtil;
	/**
	 * myCount is the total parsed from the server reply, nowCount is the last page number
	 * requested (first request is 1), and lastItem is the index of the last visible row.
	 */
	private int myCount = 0, nowCount = 0, lastItem = 0;
	private String placeID = "", userID = "", placeName = "";
	private View footview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		// read placeid, userid and placename from the intent
		Intent getintent = getIntent();
		placeID = getintent.getStringExtra("placeid");
		userID = getintent.getStringExtra("userid");
		placeName = getintent.getStringExtra("placename");
		UserplCommentsALL = new ArrayList<userplComment>();
		myClickListener = new MyClickListener();
		// The "denglu" preferences store supplies the "shijian" value that getCommentList sends as
		// the hours parameter.
		preferencesUtil = new SharedPreferencesUtil(this, "denglu");
		listAdapter = new CommentListAdapter(UserplCommentsALL, this, placeName);
		commentList = (ListView) findViewById(R.id.commentlist);

		imageSeeAll = (Button) findViewById(R.id.commentseeall);
		imageSeeQd = (Button) findViewById(R.id.commentseeqd);
		imageShuaxin = (ImageView) findViewById(R.id.commentshuaxin);
		imageSeeAll.setOnClickListener(myClickListener);
		imageSeeQd.setOnClickListener(myClickListener);
		imageShuaxin.setOnClickListener(myClickListener);

		// bottom navigation bar
		dongtaiImage = (ImageView) findViewById(R.id.commentsdongtai);
		zijiImage = (ImageView) findViewById(R.id.commentziji);
		shouyeImage = (ImageView) findViewById(R.id.commentshouye);
		didianImage = (ImageView) findViewById(R.id.commentdidian);
		dongtaiImage.setOnClickListener(myClickListener);
		zijiImage.setOnClickListener(myClickListener);
		shouyeImage.setOnClickListener(myClickListener);
		didianImage.setOnClickListener(myClickListener);
		// Inflated with no parent so it can be attached to or removed from the list as a footer.
		footview = LayoutInflater.from(this).inflate(R.layout.footview, null);
		commentList.setOnScrollListener(this);
		commentList.setSelection(1);

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes: 0 carries a page of comments, 2 means the server count was "0", 3
				// means the request threw.
				switch (msg.what) {
				case 0:
					// the loaded page is added here, on the UI thread
					UserplCommentsALL.addAll((List<userplComment>) msg.obj);
					// A new adapter over the grown list is set each time, so the list redraws with
					// all loaded pages.
					listAdapter = new CommentListAdapter(UserplCommentsALL,
							ZOCommentActivity.this, placeName);
					commentList.setAdapter(listAdapter);
					// Moves the selection ten rows back from the end; e.g. with 20 rows loaded it
					// selects row 10.
					commentList.setSelection(UserplCommentsALL.size() - 10);
					break;
				case 2:
					Toast.makeText(ZOCommentActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(ZOCommentActivity.this, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
							Toast.LENGTH_LONG).show();
					break;

				}
			};
		};

		// First load; nowCount goes from 0 to 1, so page 1 is requested.
		getCommentList();

		myOnItemClickLitener clickLitener = new myOnItemClickLitener();
		commentList.setOnItemClickListener(clickLitener);

	}

	// opens the detail page of the clicked comment
	public class myOnItemClickLitener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The detail screen gets its values from this row's TextViews, not from the list data,
			// so the row layout must contain all six ids.
			TextView usersignid = (TextView) view
					.findViewById(R.id.usercommentsignid);
			TextView textNickNmae = (TextView) view
					.findViewById(R.id.commentnickname);
			TextView textSignPlace = (TextView) view
					.findViewById(R.id.commentpalce);
			TextView textSignTime = (TextView) view
					.findViewById(R.id.commenttime);
			TextView textContent = (TextView) view
					.findViewById(R.id.commentcontent);
			TextView textuseface = (TextView) view
					.findViewById(R.id.usercommentfacetext);
			Intent intent = new Intent(ZOCommentActivity.this,
					ZOUserCommentActivity.class);
			intent.putExtra("usersignId", usersignid.getText().toString());
			intent.putExtra("usernick", textNickNmae.getText().toString()
					.trim());
			intent.putExtra("usersigntime", textSignTime.getText().toString()
					.trim());
			intent.putExtra("signplace", textSignPlace.getText().toString());
			intent.putExtra("signcontent", textContent.getText().toString());
			intent.putExtra("userface", textuseface.getText().toString());
			startActivity(intent);
		}

	}

	public class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commentseeall:
				// Resets paging so the next request is page 1 into a new list; the old adapter
				// stays on the ListView until message 0 sets a new one.
				nowCount = 0;
				UserplCommentsALL = new ArrayList<userplComment>();
				listAdapter = new CommentListAdapter(UserplCommentsALL,
						ZOCommentActivity.this, placeName);
				getCommentList();

				break;
			case R.id.commentseeqd:

				Intent intent = new Intent(ZOCommentActivity.this,
						ZOSignPageActivity.class);
				intent.putExtra("placeid", placeID);
				intent.putExtra("placename", placeName);
				startActivity(intent);
				// finish() takes this screen off the back stack, so leaving the sign page does not
				// return here.
				finish();
				break;
			case R.id.commentshuaxin:
				nowCount = 0;
				UserplCommentsALL = new ArrayList<userplComment>();
				listAdapter = new CommentListAdapter(UserplCommentsALL,
						ZOCommentActivity.this, placeName);
				getCommentList();
				break;
			// bottom navigation bar

			case R.id.commentsdongtai:
				Intent intent1 = new Intent(ZOCommentActivity.this,
						ZOSignHomeActivity.class);
				startActivity(intent1);
				break;
			case R.id.commentdidian:
				Intent intent2 = new Intent(ZOCommentActivity.this,
						ZOSignLocationActivity.class);
				startActivity(intent2);
				break;
			case R.id.commentziji:

				Intent intent3 = new Intent(ZOCommentActivity.this,
						ZOPersonalActivity.class);
				startActivity(intent3);
				break;
			case R.id.commentshouye:
				Intent intent4 = new Intent(ZOCommentActivity.this,
						EntranceActivity.class);
				// With CLEAR_TOP, an EntranceActivity already in the task is brought forward and
				// the activities above it are closed.
				intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
				break;
			}
		}

	}

	// loads the next page of comments: the page number is counted here, on the UI thread, and the
	// request runs on a worker that hands the page and its messages to myHandler
	private void getCommentList() {
		// The counter goes up before the request runs, so every call asks for the next page, even
		// when the previous request failed.
		nowCount++;
		// The ids and the hours value are concatenated without URL encoding.
		final String path = "http://mp.service.example/MPSign/SignList.aspx?userid="
				+ userID + "&placeid=" + placeID + "&hours="
				+ preferencesUtil.read("shijian") + "&page=" + nowCount;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					commentInfo = new CommentInfo();
					commentInfo = TravelGetRequest.getCommentInfoRequest(path);
					// A count that is not numeric throws NumberFormatException, which the catch
					// below reports as message 3.
					myCount = Integer.parseInt(commentInfo.getCount());
					UserplComments = new ArrayList<userplComment>();
					UserplComments = commentInfo.getUserplComments();

					// A page is forwarded only if the first item has a non-empty sign time; an
					// empty list makes get(0) throw, which ends in message 3.
					if (UserplComments != null
							&& !("".equals(UserplComments.get(0).getSignTime()))) {
						myHandler.obtainMessage(0, UserplComments).sendToTarget();
					}
					// Compared as raw text, independently of the check above, so one reply can
					// send both message 0 and message 2.
					if ("0".equals(commentInfo.getCount())) {

						myHandler.sendEmptyMessage(2);

					}

				} catch (Throwable e) {
					myHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the bottom visible row; e.g. first 5 and 8 visible gives 12.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 20 rows loaded, myCount 35, lastItem 19 and the scroll at rest, so page 3 is
		// requested.
		if ((lastItem == (UserplCommentsALL.size() - 1))
				&& UserplCommentsALL.size() < myCount && scrollState == SCROLL_STATE_IDLE) {
			getCommentList();

		}
		// The footer is removed once the last visible index equals the server total.
		if (lastItem == myCount) {
			commentList.removeFooterView(footview);

		}
	}
}
