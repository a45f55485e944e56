/*
 * Shows a grid of pictures of one scenic spot. The picture XML for the spot id from the intent is
 * fetched on a worker thread, and each picture is saved to SDC/PICTURE through
 * FileService.PicSave. Each saved path is posted to a Handler, which appends it to images and
 * rebinds the grid. The Handler also turns codes 2 and 5 into timeout and no-network toasts.
 * Tapping a cell passes a copy of the current paths, the scenic name and the tapped position to
 * SinglePhotoActivity.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.selraren.domian.ScenicPicture;
import cn.selraren.util.FileService;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.getNetworkInfo;
import cn.selraren.view.myImagesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesBrowserActivity extends Activity{
	private GridView gridView;
	//保存图片
	private File Pictures_DIR=null;
	private List<ScenicPicture> scenicPictures;
	
	/**
	 * Paths in arrival order. A grid position indexes this list, which is why a tap sends the
	 * position together with a copy of it.
	 */
	private ArrayList<String> images;
	private String picpath="";
	private ProgressDialog dialog;
	//组件间数据传递
	private Handler handler;
	private String scenicName;
	private String spotID="";
	private int myposition;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iamgebrowser);
		
		//检测sdcard是否存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Pictures_DIR = new File(Environment.getExternalStorageDirectory() + "/SDC/PICTURE");
					Pictures_DIR.mkdirs();
				}
				
		gridView = (GridView) findViewById(R.id.imagesGridView);
		
		images = new ArrayList<String>();
		// Created with no arguments on the UI thread in onCreate, so it is bound to that thread's
		// Looper and handleMessage runs there.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b=msg.getData();
					// Code 1 carries an "images" list of zero or one path. Code 2 means an
					// exception while loading. Code 5 means no network.
					switch(msg.what){
					case 1:
						// The grid gets a new adapter after each picture, so the pictures appear
						// one at a time as they are saved. Only this thread changes images.
						images.addAll(b.getStringArrayList("images"));
						gridView.setAdapter(new myImagesAdapter(ImagesBrowserActivity.this, images));
						break;
				case 2:
					Toast.makeText(ImagesBrowserActivity.this, "服务器连接超时", Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(ImagesBrowserActivity.this, R.string.network, Toast.LENGTH_LONG).show();
					break;
				}
				
			}
			
		};
		
		//获取intent数据
		Intent spotintent=ImagesBrowserActivity.this.getIntent();
		scenicName=spotintent.getStringExtra("scenicName");
		setTitle(scenicName + "图片浏览");
		spotID=spotintent.getStringExtra("scenicId");
		
		// For spotID "42" the address ends in "/Picture/42.xml".
		picpath="http://mobile.tourguide.example/Picture/" + spotID + ".xml";
		
		// Shown before the worker starts and dismissed at the end of its run, after the last
		// picture or the error message.
		dialog= MyProgressDialog.GetDialog(ImagesBrowserActivity.this);
		
		//绑定图片网格视图
		new Thread(new Runnable(){

			public void run() {
				try {
					boolean isInternet=getNetworkInfo.getNetwork(ImagesBrowserActivity.this);
					if(isInternet){
					scenicPictures = TravelGetRequest.getPictRequest(picpath);
					
					
					// The loop runs on a background thread; each saved picture is handed to the UI
					// thread, which adds it to the images list the grid reads.
					for(ScenicPicture s:scenicPictures){
						FileService fileService=new FileService(ImagesBrowserActivity.this);
						String picPath=s.getScenicPictureUrl();
						File pic_file=fileService.PicSave(Pictures_DIR,picPath);
						
						// A null file from PicSave means the picture was not saved. An empty list
						// is still sent, so the grid is rebound without a new path.
						boolean save=pic_file==null?false:true;
						
						ArrayList<String> saved=new ArrayList<String>();
						if (save){
							saved.add(pic_file.getAbsolutePath());	
						}
						// A new Message and Bundle for each picture, since a sent message is owned
						// by the Handler's queue.
						Message msg=new Message();
						Bundle b=new Bundle();
					    msg.what=1;
					    b.putStringArrayList("images", saved);
						msg.setData(b);
					    handler.sendMessage(msg);
					}
				}else{
				   handler.sendEmptyMessage(5);
				}
				} catch (Throwable e) {
					handler.sendEmptyMessage(2);
					
				}
				if(dialog!= null){
					dialog.dismiss();
				  }
			}
		}).start();
		
		//点击图片进入相册浏览
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Kept in a field that the worker thread reads when it builds the bundle.
				myposition=position;
				// Copied on the UI thread, where images is changed, so the worker thread reads a
				// list that later pictures do not change.
				final ArrayList<String> shown=new ArrayList<String>(images);
				progressDialog=MyProgressDialog.GetDialog(ImagesBrowserActivity.this);
				new Thread(new Runnable(){
					public void run() {
				Bundle dataBundle=new Bundle();
				dataBundle.putStringArrayList("imagesData", shown);
				dataBundle.putString("scenicName", scenicName);
				// Bundle keys are matched exactly, so the receiver must use these strings as
				// spelled, including "currentImagePostion".
				dataBundle.putInt("currentImagePostion", myposition);
						
				Intent intent=new Intent(ImagesBrowserActivity.this,SinglePhotoActivity.class);
				intent.putExtra("data", dataBundle);
				startActivity(intent);
				if(progressDialog!=null){
					progressDialog.dismiss();
				   }
				}
				}).start();
			}
		});
	}
}
