/*
 * Shows the sign-in page for one place, whose id and name arrive as the "placeid" and "placename"
 * extras, and lists the users who signed in there within a window of hours stored under "shijian"
 * in the "denglu" preferences. Each page of users is fetched on a worker thread and passed to the
 * UI-thread handler as a numbered message; the handler appends it to userfacesALL and rebuilds the
 * grid. The flag shuaB marks whether a fetch is running, and both refresh and scroll paging check
 * it first. A sign-in dialog lets the user attach a camera or gallery photo. onActivityResult
 * saves that photo to a file, and submitting the dialog uploads its path with the typed text and
 * place name.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.qdUserInfo;
import cn.selraren.domian.userface;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.util.postRequest;
import cn.selraren.view.MyAlertDialog;
import cn.selraren.view.getNetworkInfo;
import cn.selraren.view.myImageFaceAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScrollListener itself so the grid's scroll callbacks can decide when to fetch the
 * next page.
 */
public class ZOSignPageActivity extends Activity implements OnScrollListener {
	
	private ImageView didianImage;
	private ImageView zijiImage;
	private ImageView dongtaiImage;
	private ImageView qdImage;
	private ImageView shouyeImage;
	private ImageView qdgps;
	private Button buttonpop;
	private Button qiandaoImage;
	private Button qdseeplImage;
	/**
	 * One listener serves every button here and is also handed to the photo-source dialog, so that
	 * dialog's two buttons are handled in the same switch.
	 */
	private MyClickListener myClickListener;
	private MyGridClickListener gridClickListener;
	private Intent intent;
	/**表示该页面的PlaceID*/
	private String placeid="";
	/**用户的ID*/
	private String userid="";
	/**当前地点名称*/
	private String placename="";
	/**弹出对话框*/
	private Dialog ad=null;
	/**弹出选择对话框*/
	private AlertDialog adselect=null;
	/**
	 * Looked up by the same id as qdImage, so both fields hold the view that triggers a refresh.
	 */
	private ImageView shuaxinImage;
	/**判断刷新操作的boolean*/
	private boolean shuaB=true;
	/**通用Handler*/
	private Handler handler;
	private Uri originalUri;
	/**保存的照片文件*/
	private File mCurrentPhotoFile = null;
	/**启动本页面的Intent*/
	private Intent intents;
	/**分页*/
	private int mPage = 0;
	/**弹出的对话框*/
	private AlertDialog dialog;
	/**查询最近签到的小时数*/
	private int mHour = 2;
	/**最后一个可见项的位置*/
	private int lastItem = 0;
	/**签到总数*/
	private int mCount = 0;
	/**获取地点签到用户的接口地址*/
	private String path="http://api.example/MPSign/DistinctUserSignInfo.aspx?";
	/**下面是需要创建SharedPreferences的值*/
	private SharedPreferencesUtil preferencesUtil;
	/**地址地点的人的签到信息*/
	private List<userface> userfaces;
	/**
	 * Holds every page loaded since the last refresh; its size is compared with mCount and
	 * lastItem to decide whether another page exists.
	 */
	private List<userface> userfacesALL;
	private GridView gridView=null;
	/**这是一个签到页面*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signpage);
		/**取到传递的地点id*/
		intents=getIntent();
		placeid=intents.getStringExtra("placeid");
		placename=intents.getStringExtra("placename");
		TextView placenameView=(TextView) findViewById(R.id.qdplacename);
		placenameView.setText(placename);
		myClickListener = new MyClickListener();
		gridClickListener = new MyGridClickListener();
		/**创建Shared文件*/
	    preferencesUtil=new SharedPreferencesUtil(ZOSignPageActivity.this, "denglu");
		String shijian=preferencesUtil.read("shijian");
		// An empty, "0", null or "null" value counts as unset and is replaced by 2, so the window
		// is never zero hours. A stored "6" gives mHour 6; a non-numeric value makes parseInt
		// throw.
		if ("".equals(shijian)||"0".equals(shijian)||shijian==null||"null".equals(shijian)) {
			preferencesUtil.save("shijian", "2");
			mHour=2;
		}else {
			mHour=Integer.parseInt(preferencesUtil.read("shijian"));
		}
		// The logged-in user's id, sent to the comment page by the bottom comment button.
		userid=preferencesUtil.read("userid");
		userfacesALL=new ArrayList<userface>();
		gridView=(GridView) findViewById(R.id.pdGridView);
		buttonpop=(Button) findViewById(R.id.qiandaoshjsp);
		qdImage=(ImageView) findViewById(R.id.qdshuaxins);
		qdgps=(ImageView) findViewById(R.id.qdgpsbtn);
		qdImage.setOnClickListener(myClickListener);
		buttonpop.setOnClickListener(myClickListener);
		qdgps.setOnClickListener(myClickListener);
		qiandaoImage=(Button) findViewById(R.id.qiandaoqdttn);
		qdseeplImage=(Button) findViewById(R.id.qiandaokplbtn);
		/**对于底部的按钮进行相关的操作*/
		dongtaiImage=(ImageView) findViewById(R.id.qddongtai);
		zijiImage=(ImageView) findViewById(R.id.qdziji);
		shouyeImage=(ImageView) findViewById(R.id.qdshouye);
		didianImage=(ImageView) findViewById(R.id.qddidian);
		shuaxinImage=(ImageView) findViewById(R.id.qdshuaxins);
		dongtaiImage.setOnClickListener(myClickListener);
		zijiImage.setOnClickListener(myClickListener);
		shouyeImage.setOnClickListener(myClickListener);
		didianImage.setOnClickListener(myClickListener);
		shuaxinImage.setOnClickListener(myClickListener);
		qiandaoImage.setOnClickListener(myClickListener);
		qdseeplImage.setOnClickListener(myClickListener);
		/**对GridView添加item的点击事件*/
		gridView.setOnItemClickListener(gridClickListener);
		gridView.setOnScrollListener(this);
		// Created on the main thread, so messages from worker threads run here. Codes 1 to 4
		// report fetch results and codes 5 and 6 report uploads, which leave shuaB alone.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Messages 1 to 4 end a fetch, so the busy flag is cleared. The fetched page is
					// added here, on the UI thread, and counted as loaded.
					mPage=mPage+1;
					userfacesALL.addAll((List<userface>) msg.obj);
					gridView.setAdapter(new myImageFaceAdapter(ZOSignPageActivity.this, userfacesALL));
					shuaB=true;
					break;
				case 2:
					Toast.makeText(ZOSignPageActivity.this, R.string.network, Toast.LENGTH_LONG).show();
					shuaB=true;
					break;
				case 3:
					Toast.makeText(ZOSignPageActivity.this, "连接服务器失败", Toast.LENGTH_LONG).show();
					shuaB=true;
					break;
				case 4:
					Toast.makeText(ZOSignPageActivity.this, "最近没有在此签到", Toast.LENGTH_LONG).show();
					shuaB=true;
					break;
				case 5:
					// The upload thread sends the place name as the message object, and it is
					// stored as the user's last place.
					preferencesUtil.save("userplace", (String) msg.obj);
					Toast.makeText(ZOSignPageActivity.this, "发布成功", Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(ZOSignPageActivity.this, "发布失败", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		// Called only after the handler exists, because the worker thread posts its result to it.
		getUserCotent();
	}
	/**获得地点内人的签到信息*/
	private void getUserCotent() {
		// Cleared before the thread starts, so refresh taps and scroll paging are ignored until a
		// result message sets it back.
		shuaB=false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The connectivity check runs off the UI thread; with no network, code 2 is sent
				// and no request is made.
				boolean available = getNetworkInfo.getNetwork(ZOSignPageActivity.this);
				if (available) {
					// The page number is raised on the UI thread only when a page arrives, so a
					// failed request asks for the same page again.
					// The hour window is read again on every fetch, so a change saved elsewhere
					// applies to the next page without reopening the screen.
					mHour=Integer.parseInt(preferencesUtil.read("shijian"));
					// Server pages start at 1 while mPage counts pages already loaded. Example:
					// placeid 7, mPage 0, mHour 2 gives "...placeid=7&page=1&hours=2".
					String mpath=path+"placeid="+placeid+"&page="+(mPage+1)+"&hours="+mHour;
					Log.i("ZOSign", "usercotentpath="+mpath);
					qdUserInfo userfaceInfo=new qdUserInfo();
					userfaces=new ArrayList<userface>();
					try {
						userfaceInfo=TravelGetRequest.getqdUserInfoRequest(mpath);
						// mCount is the total number of sign-ins across all pages, later used for
						// paging. A null or non-numeric count throws and ends up as code 3.
						mCount=Integer.parseInt(userfaceInfo.getCount());
						userfaces=userfaceInfo.getUserfaces();
						if (mCount!=0) {
							// The page is handed to the UI thread in one message; a missing list
							// throws here and is reported as a connection failure.
							handler.obtainMessage(1, new ArrayList<userface>(userfaces)).sendToTarget();
						}else {
							// A total of zero sends code 4, which shows the "no recent sign-ins
							// here" toast.
							handler.sendEmptyMessage(4);
						}
					} catch (Throwable e) {
						handler.sendEmptyMessage(3);
						e.printStackTrace();
					}
				}else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**点击事件监听器*/
	public class MyClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qiandaoshjsp:
				dialog = MyAlertDialog.createPopDialog(ZOSignPageActivity.this);
				break;
			case R.id.qdgpsbtn:
				intent=new Intent(ZOSignPageActivity.this,ZOSignGPSActivity.class);
				startActivity(intent);
				break;
			case R.id.qdshuaxins:
				// Refresh resets to page 0 and swaps in new lists, but not while a fetch is running.
				if (shuaB) {
					mPage=0;
					userfaces=new ArrayList<userface>();
					userfacesALL=new ArrayList<userface>();
					getUserCotent();
				}
				break;
			case R.id.qiandaoqdttn:
				getAlertDialog();
				break;
			case R.id.qiandaokplbtn:
				// Opens the comment page for the logged-in user, whereas a grid tap passes the
				// tapped user's id.
				intent=new Intent(ZOSignPageActivity.this,ZOCommentActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("placeid", placeid);
				intent.putExtra("placename", placename);
				startActivity(intent);
				break;
			case R.id.qdshouye:
				intent=new Intent(ZOSignPageActivity.this,EntranceActivity.class);
				// CLEAR_TOP finishes any activities above an existing EntranceActivity in the
				// task, so the user returns to it instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.qddidian:
				intent=new Intent(ZOSignPageActivity.this,ZOSignLocationActivity.class);
				startActivity(intent);
				break;
			case R.id.qdziji:
				intent=new Intent(ZOSignPageActivity.this,ZOPersonalActivity.class);
				startActivity(intent);
				break;
			case R.id.qddongtai:
				intent=new Intent(ZOSignPageActivity.this,ZOSignHomeActivity.class);
				startActivity(intent);
				break;
			// These two ids belong to the photo-source dialog built in getAlertDialog, so adselect
			// is already set when they arrive.
			case R.id.selectlybutton_yes:
				/**表示用拍照方式选择*/
				doTakePhoto();
				adselect.dismiss();
				break;
			case R.id.selectlybutton_no:
				/**表示用相册方式选择*/
				Intent myIntent =getPhotoPickIntent();
				// Request code 20 selects the gallery branch of onActivityResult; the camera uses
				// 10.
				startActivityForResult(myIntent, 20);
				adselect.dismiss();
				break;
			default:
				break;
			}
		}
		
	}
	/**Grid点击事件监听器*/
	public class MyGridClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int postion,long id) {
			// The user id is read from the tapped cell's qdsuserid text view rather than from the
			// list by position.
			TextView viewid=(TextView) v.findViewById(R.id.qdsuserid);
			String gridid=viewid.getText().toString();
			intent=new Intent(ZOSignPageActivity.this,ZOCommentActivity.class);
			intent.putExtra("userid", gridid);
			intent.putExtra("placeid", placeid);
			intent.putExtra("placename", placename);
			startActivity(intent);
		}
	}
	/**最下面滑动事件*/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts the items up to and including the last visible one. Example: first visible 8 and
		// 12 visible gives 20, which equals a loaded size of 20 when the end is reached.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/**滑动到最后一项且还有未加载的数据时，加载下一页（页码在该页取到后递增）*/
		if (shuaB&&(lastItem==userfacesALL.size())&&userfacesALL.size()<mCount&&scrollState==SCROLL_STATE_IDLE) {
				// Example: 20 loaded, mCount 45, lastItem 20, scrolling stopped gives a request
				// for page 2.
				getUserCotent();
		}
	}
	/**签到对话框*/
	protected void getAlertDialog(){
		// The first listener opens the photo-source chooser and the second submits. The dialog is
		// kept in ad because onActivityResult and the submit step both read views from it.
		ad=MyAlertDialog.createCommentAlertDialog(ZOSignPageActivity.this, "签到", placename, new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**选择拍照或相册*/
				adselect=MyAlertDialog.createSelectImageDialog(ZOSignPageActivity.this, "选择照片来源", "拍照", "相册", myClickListener, myClickListener);
				adselect.setCanceledOnTouchOutside(true);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				 /**提交签到*/
				String path="";
				/**照片文件路径*/
				if (mCurrentPhotoFile!=null) {
					path=mCurrentPhotoFile.getAbsolutePath();
				}
				EditText editText=(EditText) ad.findViewById(R.id.contentedit);
				/**提交评论的内容*/
				final String editcontent=editText.getText().toString();
				/**当前地点的名称*/
				TextView scenictext=(TextView) ad.findViewById(R.id.scenictext);
				final String scenicname=scenictext.getText().toString();
				// The values are copied into finals on the UI thread before the dialog is
				// dismissed, because the Runnable can only capture final locals.
				final String filepath=path;
				new Thread(new Runnable() {
					@Override
					public void run() {
						/**获得返回值*/
						String result=postRequest.uploadSignPicture(ZOSignPageActivity.this, filepath, editcontent, scenicname,placeid);
						/**判断发送信息是否成功*/
						if ("t".equals(result)) {
							handler.obtainMessage(5, scenicname).sendToTarget();
						}else {
							handler.sendEmptyMessage(6);
						}
					}
				}).start();
				// The dialog closes without waiting for the upload. Clearing the photo file lets
				// the next sign-in start with no picture, and the thread still holds its own copy
				// of the path.
				ad.dismiss();
				mCurrentPhotoFile=null;
			}
		});
		ad.setCanceledOnTouchOutside(true);
	}
	/**=============================拍照实现==============================*/
	protected void doTakePhoto() {
		//调用相机
		Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(getImageByCamera, 10);
	}
	public Intent getTakePickIntent(File f) 
	{ 
	    // Unlike doTakePhoto, this intent asks the camera to write the full image to file f.
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f)); 
	    return intent; 
	}
	
	/**=============================获取照片名==============================*/
	private String getPhotoFileName() {    
		Date date = new Date(System.currentTimeMillis());
		// The name has one-second resolution and reads like IMG_yyyy-MM-dd-HH-mm-ss.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd-HH-mm-ss");
		return dateFormat.format(date) + ".jpg";
	}
	/**=================获得系统相册==================**/
	public static Intent getPhotoPickIntent()
	{ 
        // Built for request code 20; the result is read from "data", with the returned address as
        // a fallback.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null); 
        intent.setType("image/*"); 
        intent.putExtra("crop", "true"); 
        intent.putExtra("aspectX", 1); 
        intent.putExtra("aspectY", 1); 
        intent.putExtra("outputX", 80); 
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true); 
        return intent; 
	}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled or failed results are ignored. Both request codes then go on to the shared
			// save-and-preview step below.
			if (resultCode==Activity.RESULT_OK) {
				Bitmap myBitmap = null;
				switch (requestCode) {
				case 10:
					try { 
						super.onActivityResult(requestCode, resultCode, data);
						Bundle myBundle = data.getExtras(); 
						myBitmap = (Bitmap) myBundle.get("data");
					} catch (Exception e) { 	
						e.printStackTrace(); 
					}
					break;
				case 20:
					// Gallery picks ask for an 80 by 80 square crop returned inline in the "data"
					// extra; a picker that returns only the picture's address is read from there.
					myBitmap = (Bitmap) data.getParcelableExtra("data");
					if (myBitmap==null&&data.getData()!=null) {
						try {
							myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
				// The sign-in dialog must still be open, because the preview goes into its
				// phoneimage view. The bitmap is written to a new timestamped file under
				// DCIM/Camera on external storage; mkdirs makes no change if the folder already
				// exists.
				ImageView phoneimage=(ImageView) ad.findViewById(R.id.phoneimage);
				File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+ "/DCIM/Camera/"); 
				PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				try {
					saveBitmap(myBitmap, mCurrentPhotoFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				phoneimage.setImageBitmap(myBitmap);
			}
		}

	/**
	 * 截取头像的处理
	 * @param f 照片
	 */
	protected void doCropPhoto(File f) {
		// The crop result uses request code 20, so it is handled like a gallery pick. Any failure
		// to start the crop, such as no activity handling it, shows a toast instead.
		try {
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, 20);
		} catch (Exception e) {
			Toast.makeText(this, "照相未剪辑成功", Toast.LENGTH_LONG).show();
		}
	}
	public static Intent getCropImageIntent(Uri photoUri) { 
        // Asks a crop activity for a square crop of the image at photoUri, returned inline as an
        // 80 by 80 bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP"); 
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); 
        intent.putExtra("aspectY", 1); 
        /**照相截取成功后，我们需要降图片宽高改为我们软件规定的大小*/ 
        intent.putExtra("outputX", 80); 
        intent.putExtra("outputY", 80); 
        intent.putExtra("return-data", true); 
        return intent; 
    } 
	/**save bitmap file*/
	public void saveBitmap(Bitmap bitmap,File f) throws IOException {
		// Any failure, a null bitmap included, is caught and printed here, so it never reaches the
		// caller's IOException handler.
		try {
			FileOutputStream out=new FileOutputStream(f);
			// PNG is lossless, so the quality value 70 has no effect on the output.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
