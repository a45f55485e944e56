/*
 * Shows a paged list of sign records fetched from a remote service, after checking that
 * credentials stored in shared preferences are accepted. onStart reads the stored flag and
 * credentials and does one of three things: repeats the credential check on a background thread,
 * shows a dialog leading to LoginActivity, or loads the first page directly. Each background
 * worker reports back only by sending a numbered message to mHandler. On the UI thread, mHandler
 * either appends a page to usersignsAll and rebuilds the adapter, or shows a toast. Scrolling to
 * the last loaded row while fewer than mCount rows are held requests the next page.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.UserInfo;
import cn.selraren.domian.userHistory;
import cn.selraren.domian.usersign;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.ListAdapter;
import cn.selraren.view.MyAlertDialog;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.getNetworkInfo;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own scroll listener, so paging can follow the list position.
 */
public class ZOSignHomeActivity extends Activity implements AbsListView.OnScrollListener{
	private ImageView homedidianbtn;
	private ImageView homeshuaImage;
	private ImageView homeshouyeImage;
	private ImageView homezijiImage;
	private ListView homelist;
	private Button homeaddbtn;
	private Button homegpsbtn;
	private Handler mHandler;
	
	private MyClickListener myClickListener;
	private myOnItemClickListener onItemClickListener;
	/**
	 * Holds only the page most recently returned by the worker, while usersignsAll accumulates
	 * every page shown.
	 */
	private List<usersign> usersigns;
	private userHistory userHistory;
	private AlertDialog ad = null;
	private List<usersign> usersignsAll;
	
	private String dengluflag="";
	private String username = "";
	private String password = "";
	
	private ListAdapter adapter;
	private Gson gson;
	private SharedPreferencesUtil preferencesUtil;
	
	/**
	 * Pages appended so far; each request asks for start = nowCount + 1, so after the first page
	 * arrives the next request sends start=2.
	 */
	private int nowCount = 0;
	/**
	 * Total row count reported by the server; it stays 0 until a response carries a non-empty
	 * count, so no paging happens before that.
	 */
	private int mCount = 0;
	
	/**
	 * Index of the last visible row, written by onScroll and read by onScrollStateChanged.
	 */
	private int lastItem = 0;
	
	private ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signhome);
		gson = new Gson();
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 1 a page arrived, 2 no data, 3 no network, 6 and 7 the two
				// rejected-credential cases, 8 request failure, 9 credentials accepted.
				switch (msg.what) {
				case 1:
					// the worker's page is added here, on the UI thread, and counted as loaded
					usersignsAll.addAll((List<usersign>) msg.obj);
					nowCount++;
					// A new adapter is built over the whole accumulated list each time, then the
					// selection moves ten rows back from the end; with 20 rows it selects index
					// 10.
					adapter = new ListAdapter(usersignsAll, ZOSignHomeActivity.this);
					homelist.setAdapter(adapter);
					homelist.setSelection(usersignsAll.size()-10);
					break;
				case 2:
					Toast.makeText(ZOSignHomeActivity.this, "没有数据", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(ZOSignHomeActivity.this, R.string.network, Toast.LENGTH_LONG).show();
					break;
					case 4:
					Toast.makeText(ZOSignHomeActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
					break;
					case 6:
					Toast.makeText(ZOSignHomeActivity.this, "用户名密码错误", Toast.LENGTH_LONG).show();
					break;
					case 7:
					Toast.makeText(ZOSignHomeActivity.this, "请注册后登陆", Toast.LENGTH_LONG).show();
					break;
					case 8:
					Toast.makeText(ZOSignHomeActivity.this, "服务器忙，请稍后", Toast.LENGTH_LONG).show();
					break;
					case 9:
					// The flag is re-read from preferences, which the worker set to "success" just
					// before sending 9.
					if ("success".equals(preferencesUtil.read("dengluflag"))) {
						getUserHistory();
					}else {
						Toast.makeText(ZOSignHomeActivity.this, "请输入用户名密码后登陆", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
				
				}
			
		};
		
		myClickListener = new MyClickListener();
		onItemClickListener = new myOnItemClickListener();
		usersignsAll = new ArrayList<usersign>();
		homelist = (ListView) findViewById(R.id.signlist);
		homegpsbtn = (Button) findViewById(R.id.homegpsbtn);
		homeaddbtn = (Button) findViewById(R.id.homeaddbtn);
		homedidianbtn = (ImageView) findViewById(R.id.signhomedidian);
		homeshuaImage = (ImageView) findViewById(R.id.signhomeshua);
		homeshouyeImage = (ImageView) findViewById(R.id.signhomeshouye);
		homezijiImage = (ImageView) findViewById(R.id.signhomeziji);
		
		initListener();
		
		// Created in onCreate, so it exists before onStart, the first place it is read.
		preferencesUtil = new SharedPreferencesUtil(this, "denglu");
		
		homelist.setOnScrollListener(this);
		homelist.setOnItemClickListener(onItemClickListener);
		homegpsbtn.setOnClickListener(myClickListener);
		homeaddbtn.setOnClickListener(myClickListener);
		homeshuaImage.setOnClickListener(myClickListener);
		homeshouyeImage.setOnClickListener(myClickListener);
		homezijiImage.setOnClickListener(myClickListener);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reading here rather than in onCreate picks up values saved while this activity was
		// stopped, for example by LoginActivity.
		dengluflag = preferencesUtil.read("dengluflag");
		username = preferencesUtil.read("username");
		password = preferencesUtil.read("password");
		
		// Only the exact value "fail" triggers the check or the dialog; any other value loads
		// history directly.
		if ("fail".equals(dengluflag)) {
			// "".equals(null) is false, so a null username still reaches the explicit null test;
			// the literal string "null" is also rejected.
			if (!"".equals(username)&&username!=null && !"null".equals(username)) {
				getLoginMessege();
			}else {
				getAlertDialog();
			}
		}else {
			getUserHistory();
		}
		
		
	}
	
	/**
	 * Runs the request on a new thread because Android forbids network access on the main thread;
	 * the outcome arrives as message 9, 6, 7 or 8.
	 */
	private void getLoginMessege() {
		progressDialog = MyProgressDialog.GetDialog(this);
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Both values are URL-encoded as UTF-8, so characters such as & or spaces
					// cannot break the query.
					String path = "http://api.travelsign.example/MPSign/UserLogin.aspx?username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8");
					UserInfo userinfo = TravelGetRequest.getUserInfoRequest(path);
					// Any result other than the string "false" counts as accepted. The profile
					// fields, userid and usertoken are saved, and getUserHistory later puts userid
					// and usertoken in its query.
					if (!"false".equals(userinfo.getResult())) {
						preferencesUtil.save("username", userinfo.getUsername());
						preferencesUtil.save("password", password);
						preferencesUtil.save("dengluflag", "success");
						preferencesUtil.save("userface", userinfo.getUserface());
						preferencesUtil.save("usernick", userinfo.getUsernick());
						preferencesUtil.save("usersex", userinfo.getUsersex());
						preferencesUtil.save("userphone", userinfo.getUserphone());
						preferencesUtil.save("useremail", userinfo.getEmail());
						preferencesUtil.save("userid", userinfo.getUid());
						preferencesUtil.save("usertoken", userinfo.getUserToken());
						mHandler.sendEmptyMessage(9);
					}else {
						// On rejection, whether the response echoes the same username decides
						// between code 6 and code 7.
						if (username.equals(userinfo.getUsername())) {
							mHandler.sendEmptyMessage(6);
						}else {
							mHandler.sendEmptyMessage(7);
						}
					}
				} catch (Throwable e) {
					mHandler.sendEmptyMessage(8);
				}
				// Reached in every path, after the result message has been queued.
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}
			
		}).start();
		
	}
	private void initListener() {
		// A second listener instance behaves the same as the field, since MyClickListener keeps no
		// state.
		MyClickListener myClickListener = new MyClickListener();
		homedidianbtn.setOnClickListener(myClickListener);
	}
	
	private void getAlertDialog() {
		// The cancel handler dismisses through the ad field, so the dialog must be assigned before
		// it can be cancelled.
		ad = MyAlertDialog.createAlertDialogWithoutTitle(this, "请先登录,再签到", "确 定", "取 消", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZOSignHomeActivity.this,LoginActivity.class);
				startActivity(intent);	
			}
			
		},new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
			
		});
	}
	
	private void getUserHistory() {
		progressDialog = MyProgressDialog.GetDialog(this,"正在获取数据");
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Without a network, code 3 is sent and no request is made.
				boolean available = getNetworkInfo.getNetwork(ZOSignHomeActivity.this);
				if(available){
					// nowCount is read when the thread runs, so a refresh that resets it
					// beforehand restarts at start=1.
					String path = "http://api.travelsign.example/MPSign/IndexSignInfo.aspx?userid="+preferencesUtil.read("userid")+
							"&start="+(nowCount+1)+"&token="+preferencesUtil.read("usertoken");
					try {
						userHistory =  new userHistory();
						userHistory = TravelGetRequest.getHistorycRequest(path);
						// An empty count leaves mCount unchanged.
						if (!"".equals(userHistory.getCount())) {
							mCount = Integer.parseInt(userHistory.getCount());
							usersigns = new ArrayList<usersign>(); 
						} 
						usersigns = userHistory.getUsersigns();
						// Code 1 needs a non-null list and a non-empty count, so count "0" with a
						// non-null list still appends. A null list with a non-zero count sends no
						// message, and only the dialog is dismissed.
						if (usersigns!=null&&!"".equals(userHistory.getCount())) {
							mHandler.obtainMessage(1, usersigns).sendToTarget();
						}else if ("".equals(userHistory.getCount())||"0".equals(userHistory.getCount())) {
							mHandler.sendEmptyMessage(2);
						}
						
					} catch (Throwable e) {
						mHandler.sendEmptyMessage(2);
					}
					
				}else {
					mHandler.sendEmptyMessage(3);
				}
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}
			
		}).start();
	}
	
	/**
	 * Dispatches on the clicked view's id; the same instance serves every button and image
	 * registered in onCreate.
	 */
	public class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.homegpsbtn:
				Intent intent = new Intent(ZOSignHomeActivity.this,ZOSignGPSActivity.class);
				startActivity(intent);
				break;
			case R.id.homeaddbtn:
				Intent intent2 = new Intent(ZOSignHomeActivity.this,MYMapActivity.class);
				startActivity(intent2);
				break;
			case R.id.signhomedidian:
				Intent intent3 = new Intent(ZOSignHomeActivity.this,ZOSignLocationActivity.class);
				startActivity(intent3);
				break;
			case R.id.signhomeziji:
				Intent intent4 = new Intent(ZOSignHomeActivity.this,ZOPersonalActivity.class);
				startActivity(intent4);
				break;
			case R.id.signhomeshua:
				// Resetting both the counter and the list makes the next code 1 start a fresh
				// list. The current adapter keeps showing the old rows until then.
				nowCount = 0;
				usersignsAll = new ArrayList<usersign>();
				
				getUserHistory();
				break;
			case R.id.signhomeshouye:
				Intent intent5 = new Intent(ZOSignHomeActivity.this,EntranceActivity.class);
				// If EntranceActivity is already in the task, the activities above it are finished
				// instead of a new copy being stacked.
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent5);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * The detail extras are taken from the tapped row's text views, not from usersignsAll, so they
	 * carry whatever the adapter displayed.
	 */
	public class myOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView homeplidText = (TextView) view.findViewById(R.id.homeusersignId);
		    String usersignId = homeplidText.getText().toString();
		    TextView textNickNmae = (TextView) view.findViewById(R.id.nicknametext);
            TextView textSignPlace = (TextView) view.findViewById(R.id.signpalce);
            TextView textSignTime = (TextView) view.findViewById(R.id.signtime);
            TextView textContent = (TextView) view.findViewById(R.id.content);
		    Intent intent = new Intent(ZOSignHomeActivity.this,ZOUserCommentActivity.class);
		    intent.putExtra("usersignId",usersignId);
		    intent.putExtra("usernick",textNickNmae.getText().toString().trim());
		    intent.putExtra("usersigntime", textSignTime.getText().toString().trim());
		    intent.putExtra("signplace", textSignPlace.getText().toString());
		    intent.putExtra("signcontent", textContent.getText().toString());
		    String userface = preferencesUtil.read("userface");
		    // A missing stored face is passed on as the literal string "null".
		    if (userface==null) {
		    	intent.putExtra("userface", "null");
			}else {
				intent.putExtra("userface", userface);
			}
		    startActivity(intent);
			
		}
		
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 5 and 6 visible rows, lastItem becomes 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Paging needs both conditions: the last loaded row is visible, and the server reported
		 // more rows than are held.
		 if(lastItem == usersignsAll.size() - 1 && usersignsAll.size() < mCount) {
		       // 这里判断是否是最后一行
			 if (scrollState==SCROLL_STATE_IDLE) {
			       //如果滚动到最后一行不动，就真正加载新项目
				 getUserHistory();
			 }
			 
		 }
		
	}
	
	@Override
		public boolean onKeyDown(int keyCode, final KeyEvent event) {
			  if(keyCode == KeyEvent.KEYCODE_BACK) {  
                  // The progress dialog is closed before the default back handling runs.
                  if (progressDialog!=null) {
					progressDialog.dismiss();
				}
               }  
          return super.onKeyDown(keyCode, event); 
	}
		
	
	
	
}
