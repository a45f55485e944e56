/*
 * Shows one scenic area's page, keyed by the scenic id and name from the launching intent. On
 * creation it binds to MusicService and, if the network is up, starts two worker threads: one
 * fetches the area's info XML and one fetches its spot list. Each worker reports to the shared
 * handler through a what code. Code 1 fills the page and wires most buttons, and starts the image
 * load, which reports code 2. Code 4 wires search and download. Codes 0 and -1 show a no-data
 * toast and code 8 a network toast. Fields such as info, loadSpots and the URL strings are written
 * on workers and read in the handler.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.scenicInfo;
import cn.selraren.domian.Spot;
import cn.selraren.util.FileService;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.getNetworkInfo;
import cn.selraren.view.myButtonClickLisener;

import java.io.File;
import java.util.List;

public class ScenicActivity extends Activity {
	private TextView searchView;
	private Button collectionBut;
	private Button homeBut;
	private ImageButton voiceBut;
	private ImageButton imagesBut;
	private ImageButton searchBut;
	private ImageButton gpsBut;
	private ScrollView  scrollView;
	private ImageButton loadBut;
	private FileService service;
	private ProgressDialog progressDialog;
	private File Audios_DIR = null;
	private File Pictures_DIR = null;
	private String scenicId;
	private String scenicName;
	private String scenicAudioUrl="";
	private String sceincImageUrl="";
	private String searchSpotName="";
	private String searchAudioUrl="";
	private EditText serachSpotText;
	private List<Spot> loadSpots;
	int i= 0;
	private String searchImageUrl="";
	private MusicInterface musicService;
	Bitmap bitmap;
    private scenicInfo scenicInfo;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic);
		collectionBut = (Button) findViewById(R.id.collection);
		homeBut = (Button) findViewById(R.id.home);
		voiceBut = (ImageButton) findViewById(R.id.voiceplay);
		imagesBut = (ImageButton) findViewById(R.id.images);
		loadBut = (ImageButton) findViewById(R.id.load);
		searchBut = (ImageButton) findViewById(R.id.scenicsearch);
	    gpsBut = (ImageButton) findViewById(R.id.tourmap);
		searchView = (TextView) findViewById(R.id.serchtypespotname);
		serachSpotText = (EditText) findViewById(R.id.searchspotedittext);
		scrollView = (ScrollView) findViewById(R.id.spotScrollParent);
		progressDialog = MyProgressDialog.GetDialog(this);
		Intent intent=getIntent();
		// scenicId goes into every request URL below; scenicName is only shown and passed on to
		// listeners and downloads.
		scenicId=intent.getStringExtra("scenicId");
		scenicName = intent.getStringExtra("scenicName");
		//开启服务
		Intent it = new Intent(this,MusicService.class);
		// BIND_AUTO_CREATE starts the service if needed. musicService stays null until
		// onServiceConnected runs, and the download button relies on it.
		bindService(it, connection, Context.BIND_AUTO_CREATE);
		
		boolean available=getNetworkInfo.getNetwork(this);
		if(available)
		{
			// For scenicId "12" this is .../ScenicInfo/12.xml; the spot-list worker below fetches
			// 12_0.xml, the list for type 0.
			final String path="http://api.travelguide.example/ScenicInfo/"+scenicId+".xml";
			new Thread(){
				public void run(){
					Message message=new Message();
					try {
						
						List<scenicInfo> scenicInfos= TravelGetRequest.getScenicInfoRequest(path);
						if (scenicInfos!=null) {
							// Only the first entry is used. A non-null but empty list throws here
							// and is reported as -1.
							info=scenicInfos.get(0);
							scenicAudioUrl=info.getAudioUrl();
							sceincImageUrl=info.getImageUrl();
							// The fields are written before sendMessage, so case 1 reads the
							// values this worker just stored.
							message.what=1;
						}else {
							message.what=0;
						}
					} catch (Throwable e) {
						message.what=-1;
					}
					handler.sendMessage(message);
					// Only this first worker dismisses the progress dialog, whatever its outcome;
					// the spot-list worker does not touch it.
					if(progressDialog!=null)
					     progressDialog.dismiss();	
				}			
			}.start();
			
			new Thread(){
				public void run(){
					Message message=new Message();
					try {
						 loadSpots= TravelGetRequest.getTypeSpotsRequest("http://api.travelguide.example/ScenicInfo/"+scenicId+"_0.xml");
						 message.what=4;
					} catch (Throwable e) {
						message.what=-1;
					}
					// Only the code travels; case 4 works from the loadSpots field set just above.
					handler.sendEmptyMessage(message.what);
				}
			}.start();
			
		}else {
			// Offline, nothing is fetched and no button listeners are set; only the network toast
			// appears.
			progressDialog.dismiss();
			handler.sendEmptyMessage(8);
		}
		
	}
    /**
     * The handler is created during activity construction, so it uses the main looper and
     * handleMessage may touch views.
     */
    private Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				Button nowScenicBut =(Button) findViewById(R.id.homegive);
				nowScenicBut.setText(scenicName);
				TextView descriptionView=(TextView) findViewById(R.id.description1);
				descriptionView.setText(info.getDescription());
				// The image worker reports 2 on success and -2 on failure; -2 falls through to
				// default and is ignored.
				LoadImageTask(info.getImageUrl());
			   Handler mHandler=new Handler();
				// Posting defers LoadSpotRunnable until this message has been handled.
				mHandler.post(new LoadSpotRunnable(info,scenicName,ScenicActivity.this,ScenicActivity.this));
				// Only the voice listener gets the scenic audio and image URLs, and only the home
				// listener gets the service connection.
				voiceBut.setOnClickListener(new myButtonClickLisener(ScenicActivity.this,scenicId,scenicName,"",scenicAudioUrl,sceincImageUrl,null));
				collectionBut.setOnClickListener(new myButtonClickLisener(ScenicActivity.this, scenicId,scenicName,"","","",null));
				homeBut.setOnClickListener(new myButtonClickLisener(ScenicActivity.this,scenicId,scenicName,"","","",connection));
				imagesBut.setOnClickListener(new myButtonClickLisener(ScenicActivity.this,scenicId,scenicName,"","","",null));
				// The search values are captured as they are now, usually empty strings; later
				// search matches do not update this listener.
				gpsBut.setOnClickListener(new myButtonClickLisener(ScenicActivity.this,scenicId,scenicName, searchSpotName, searchAudioUrl, searchImageUrl,null));
				break;
			case 2:
				ImageView scenicImageView=(ImageView) findViewById(R.id.scenicimage);
				scenicImageView.setImageBitmap(bitmap);
				break;
			case 4:
			    searchBut.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The spot list is fetched again on a worker thread at each tap; the match
						// runs on the main thread once it arrives. A failed fetch does nothing.
						new Thread(new Runnable(){ public void run(){
						final List<Spot> spots;
						try {
							spots= TravelGetRequest.getTypeSpotsRequest("http://api.travelguide.example/ScenicInfo/"+scenicId+"_0.xml");
						} catch (Throwable e) {
							e.printStackTrace();
							return;
						}
						runOnUiThread(new Runnable(){ public void run(){
						try {
							loadSpots= spots;
							searchSpotName = serachSpotText.getText().toString();
							if(searchSpotName.length()==0){
								Toast.makeText(ScenicActivity.this, "请输入搜索条件", Toast.LENGTH_LONG).show();
							}
							else{
								// Every matching spot overwrites the previous one, so with
								// duplicate names the last match's URLs win. With no match nothing
								// changes and no message is shown.
								for (Spot spot : loadSpots) {
									if(searchSpotName.equals(spot.getSpotName())){
										searchView.setText(searchSpotName);
										searchAudioUrl = spot.getAudioUrl();
										searchImageUrl = spot.getSpotImage();
										searchView.setOnClickListener(new myButtonClickLisener(ScenicActivity.this,scenicId,scenicName,searchSpotName,searchAudioUrl,searchImageUrl,null));
										searchView.setVisibility(View.VISIBLE);
										// The spot list is hidden and replaced by the single
										// result label, which opens the matched spot when tapped.
										scrollView.setVisibility(View.GONE);
										}
									}
								
								}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						} });
						} }).start();
					}
					});
				loadBut.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Toast.makeText(ScenicActivity.this, "正在下载，请不要退出客户端", Toast.LENGTH_LONG).show();
						// Each spot from the latest fetch is queued on the bound service, one
						// addDownLoad call per spot.
						for (Spot loadspot : loadSpots) {
							startMusicLoad(loadspot);
						}
					}
					private void startMusicLoad(Spot loadspot) {
						musicService.addDownLoad(loadspot,scenicName, ScenicActivity.this);
						
					}
					
					});
				break;
			case -1:
			// Codes -1 and 0 share the same no-data toast.
			case 0:
				Toast.makeText(ScenicActivity.this, "没有数据",Toast.LENGTH_LONG).show();
				break;
			case 8:
				Toast.makeText(ScenicActivity.this, R.string.network, Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
    	};
		// Decoding runs off the main thread. The bitmap field is handed to case 2, and if the data
		// cannot be decoded decodeStream yields null, which clears the image.
		private void LoadImageTask(final String imageUrl) {
			new Thread(){
				public void run(){
					Message msg=new Message();
					try {
						bitmap=BitmapFactory.decodeStream(TravelGetRequest.getInStream(imageUrl));
						msg.what=2;
					} catch (Throwable e) {
						e.printStackTrace();
						msg.what=-2;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
    };
    
    private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to MusicInterface; this reference is what startMusicLoad calls.
			musicService = (MusicInterface) service;
		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};
    /**
     * Written by the info worker and read by case 1 only after code 1 arrives.
     */
    scenicInfo info=null;

}
