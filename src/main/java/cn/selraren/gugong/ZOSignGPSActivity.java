/*
 * Shows a map screen that finds the device's position, marks it, and then marks nearby places
 * fetched from a web service. onCreate and the refresh button both run a LocationHelper lookup on
 * a worker thread. A fix pushed into the ISetLocation callback goes through correct() instead.
 * Either way the result is stored in locationString and message 0 is posted to locationHandler.
 * Message 0 parses that string, draws the current position and starts a second worker thread for
 * the nearby search, whose result comes back as message 1. The islocating flag is set in message 0
 * and cleared after message 1 or a failed fix, and set() ignores calls while it is true.
 */
package cn.selraren.gugong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.geolistInfo;
import cn.selraren.domian.lbsInfo;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.ISetLocation;
import cn.selraren.view.LocationHelper;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.ZOGPSItemizedOverlay;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

//大地图
public class ZOSignGPSActivity extends MapActivity {
	
	/**
	 * Zoom level the map controller is set to after every click; message 0 resets it to 14.
	 */
	private int zoom = 15;
	private ImageView dongtaiImage;
	private ImageView imageshuaxin;
	private ImageView zijiImage;
	private ImageView shouyeImage;
	private ImageView didianImage;
	private Button InBtn;
	private Button OutBtn;
	private myOnClickListener clickListener;
	LocationManager mLocationManager;
    private GeoPoint point;
    private TextView textView;
    private Intent intent;
    LocationHelper locationHelper;
    List<geolistInfo> geolistInfos;
    boolean islocating=false;//标识是否正在获取定位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.signgps);
		
		zoom=15;
		
		clickListener=new myOnClickListener();
		InBtn=(Button)findViewById(R.id.ditubuttonZoomIn);
		OutBtn=(Button)findViewById(R.id.ditubuttonZoomOut);
		dongtaiImage=(ImageView)findViewById(R.id.ditudongtai);
		zijiImage=(ImageView)findViewById(R.id.dituziji);
		shouyeImage=(ImageView)findViewById(R.id.ditushouye);
		didianImage=(ImageView)findViewById(R.id.ditudidian);
		dongtaiImage.setOnClickListener(clickListener);
		zijiImage.setOnClickListener(clickListener);
		shouyeImage.setOnClickListener(clickListener);
		didianImage.setOnClickListener(clickListener);
		InBtn.setOnClickListener(clickListener);
		OutBtn.setOnClickListener(clickListener);
	 imageshuaxin=(ImageView)findViewById(R.id.ditushua);
	        
	        imageshuaxin.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 setLocation.set("");
				}
			});
	        
	        // Both fields hold the same helper: the worker threads read locHelper, while the click
	        // handlers and set() use locationHelper.
	        locHelper=locationHelper=new LocationHelper(this, setLocation);
	    	
	    	progressDialog=MyProgressDialog.GetDialog(ZOSignGPSActivity.this, "正在获取当前位置...");
	    	// The lookup runs off the UI thread; Looper.prepare gives this thread a looper, and
	    	// the result reaches the UI only through locationHandler.
	    	new Thread()
	    	{
				public void run() {
					Looper.prepare();
					
					locationString=locHelper.getLocation();
					
			    	locationHandler.sendEmptyMessage(0);
			    	
				}
	    	}.start();

		
	}
    /**
     * MapActivity requires this; returning false reports that no route is being displayed.
     */
    protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * One listener handles zoom and navigation; each navigation case starts the target screen and
	 * then releases locationHelper.
	 */
	private class myOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			MapView mapView = (MapView) findViewById(R.id.ditumapview);				 
            MapController mapController = mapView.getController();
			
			// The zoom cases move the field by one only while the map's current level is not
			// already 21 or 1. The navigation cases leave zoom unchanged, but setZoom below still
			// runs for every click.
			switch(v.getId())
			{
				case R.id.ditubuttonZoomIn:
					if(mapView.getZoomLevel()!=21)
					zoom=zoom+1;
					break;
				case R.id.ditubuttonZoomOut:
					if(mapView.getZoomLevel()!=1)
					zoom=zoom-1;
					break;
				
				case R.id.ditudongtai:
					intent=new Intent(ZOSignGPSActivity.this,ZOSignHomeActivity.class);
					startActivity(intent);
					 if(locationHelper!=null){
	                    	locationHelper.dispose();
	                    }
					break;
				case R.id.dituziji:
					intent=new Intent(ZOSignGPSActivity.this,ZOPersonalActivity.class);
					startActivity(intent);
					 if(locationHelper!=null){
	                    	locationHelper.dispose();
	                    }
					break;
				case R.id.ditushouye:
					intent=new Intent(ZOSignGPSActivity.this,EntranceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					 if(locationHelper!=null){
	                    	locationHelper.dispose();
	                    }
					break;
				case R.id.ditudidian:
					intent=new Intent(ZOSignGPSActivity.this,ZOSignLocationActivity.class);
					startActivity(intent);
					 if(locationHelper!=null){
	                    	locationHelper.dispose();
	                    }
					break;
			}
			
			mapController.setZoom(zoom);
		}		
	}

	ProgressDialog progressDialog; 
	String locationString;
	private ISetLocation setLocation = new ISetLocation() {
		
		@Override
		public void set(String info) {
			// Calls that arrive while a position is still being processed are dropped; the lock is
			// held on this callback object, not on the activity.
			if(!islocating){
			synchronized(this){
				
				// An empty string (sent by the refresh button) starts a fresh lookup. Any other
				// value is a raw GPS fix, which correct() turns into the same locationString
				// format on the calling thread.
				if(info.equals("")){
					progressDialog=MyProgressDialog.GetDialog(ZOSignGPSActivity.this, "正在获取当前位置..."+info);
					new Thread()
			    	{
						public void run() {
							Looper.prepare();
							
							locationString=locHelper.getLocation();
					    	locationHandler.sendEmptyMessage(0);
						}
			    	}.start();
				}
				else{
						progressDialog=MyProgressDialog.GetDialog(ZOSignGPSActivity.this, "当前GPS定位坐标:"+info);
						
						locationString=locationHelper.correct(info);
				    	
						locationHandler.sendEmptyMessage(0);
				}
			}
			
			}
		}
	};
    LocationHelper locHelper;		

	    Timer timer;
	    /**
	     * Message 0 parses locationString, redraws the current position and starts the search
	     * for nearby places; message 1 draws the places found (its obj).
	     */
	    private Handler locationHandler = new Handler() {
			public void handleMessage(Message msg) {
			
				MapView mapView = (MapView) findViewById(R.id.ditumapview);
				switch (msg.what) {
				case 0:
				      	   //判断是基站定位还是GPS定位
				           islocating=true;
				      	   // locationString has the form "lat&lng@way". For "39.9&116.4@0",
				      	   // divLocation[1] is "0" (GPS) and the part before "@" gives 39.9 and
				      	   // 116.4; a string without "@" throws here.
				      	   String divLocation[]=locationString.split("@");
				      	   String locWay=divLocation[1];
				      
				      	   if(locWay.equals("-1")){//无法定位
				      		 Toast.makeText(ZOSignGPSActivity.this, "无法获得坐标信息，请确认已经打开GPS或者可以链接网络", Toast.LENGTH_SHORT).show();
				      		 if(progressDialog!=null){
				                  progressDialog.dismiss();
				              }
				              // Clearing the flag on failure lets the refresh button start a new
				              // lookup.
				              islocating=false;
				              break;
				      	   }if(locWay.equals("0")){//GPS定位
				      		 Toast.makeText(ZOSignGPSActivity.this, "GPS定位，比较精确", Toast.LENGTH_SHORT).show();
				      	   }else if(locWay.equals("1")){//基站定位
				      		 Toast.makeText(ZOSignGPSActivity.this, "基站定位，可能有误差", Toast.LENGTH_SHORT).show();
				      	   }
				      	   
				      	   String curLocation = locationString.split("@")[0];
				      	   
				      	   String curLocs[] = curLocation.split("&");
				           
				           Double latitude = Double.valueOf(curLocs[0]);
				           Double longitude = Double.valueOf(curLocs[1]);
				           Log.i("locdebug",latitude+","+longitude);
				           if(!"".equals(latitude)&&!"".equals(longitude))
				           {
				   	        // Asks for places within 500 of the fix; the string is final because
				   	        // the worker thread below captures it.
				   	        final String requestUrl = "http://lbs.example/searchLocation.aspx?latitude=" + latitude + "&longitude="+ longitude + "&near=" + 500; 
							List<Overlay> overlays= mapView.getOverlays();
							ZOGPSItemizedOverlay itemizedOverlay = new ZOGPSItemizedOverlay(getResources().getDrawable(R.drawable.greenposition), ZOSignGPSActivity.this);
							// Old markers are removed before the current position is added, so
							// each lookup redraws the map from scratch.
							overlays.clear();
		      				itemizedOverlay.clear();
							mapView.postInvalidate();						
			                MapController mapController = mapView.getController();
			                zoom=14;
						    // GeoPoint takes microdegrees: 39.9163 becomes 39916300 after the int
						    // cast truncates the fraction.
						    GeoPoint mypoint = new GeoPoint((int) (latitude*1E6),(int) (longitude*1E6));
						    mapController.setZoom(zoom);
						    OverlayItem overlayitem = new OverlayItem(mypoint,"当前位置","当前位置");
						    
		                    itemizedOverlay.addOverlay(overlayitem);  
		                    overlays.add(itemizedOverlay);  	                        
						    // The nearby places are fetched on a worker thread; message 1 draws them.
						    new Thread(new Runnable(){ public void run(){
						    	// Starts as an empty list so a failed request still posts message
						    	// 1, which then only dismisses the dialog and clears islocating.
						    	List<lbsInfo> found = new ArrayList<lbsInfo>();
						    	try{
						    		found = TravelGetRequest.getlbsInfotRequest(requestUrl);
						    	}catch (Throwable e){
						    		e.printStackTrace();
						    	}
						    	locationHandler.obtainMessage(1, found).sendToTarget();
						    } }).start();
					}else{
						Toast.makeText(ZOSignGPSActivity.this,"没有周边位置信息", Toast.LENGTH_SHORT).show();
						if (progressDialog != null)
						{
							progressDialog.dismiss();
						}
					}
					break;
				case 1:
				{
						List<Overlay> overlays= mapView.getOverlays();
						MapController mapController = mapView.getController();
						ZOGPSItemizedOverlay itemizedOverlay;
						GeoPoint mypoint;
						OverlayItem overlayitem;
						    try{
						    List<lbsInfo> lbsInfos = (List<lbsInfo>) msg.obj;
							
						    // The first record is skipped. Each later record gets its own overlay,
						    // and because the map is centered on every point in turn, it ends
						    // centered on the last one.
						    if (lbsInfos.size() > 0) {
							   int count=0;
								for (lbsInfo lbsInfo : lbsInfos) {
									// 第一条记录跳过
									count=count+1;
									if(count==1)
									{            
										continue;
									}
									itemizedOverlay = new ZOGPSItemizedOverlay(getResources().getDrawable(R.drawable.position), ZOSignGPSActivity.this);									
									// These are the latitude and longitude locals declared in case
									// 0, which share the switch block's scope; here they are
									// reassigned in microdegrees.
									latitude= Double.valueOf(lbsInfo.getLatitude())*1000000;
									longitude= Double.valueOf(lbsInfo.getLongitude())*1000000;
								    mypoint = new GeoPoint(latitude.intValue(),longitude.intValue());
								    String title1 = lbsInfo.getTitle();
								    if("".equals(title1))
								    {
								    	title1 = "当前位置";
								    }
								    // Records with an empty title are labelled as the current
								    // position, and the snippet carries the record id.
								    overlayitem = new OverlayItem(mypoint,title1,lbsInfo.getId());
								    
				                    itemizedOverlay.addOverlay(overlayitem);  
				                    overlays.add(itemizedOverlay);  
				                    mapController.animateTo(mypoint);
									mapController.setCenter(mypoint);	
								}
							
								
							}
						    
						    }
						    
						    catch (Throwable e)
							{
								e.printStackTrace();
							}
						    // The progress dialog opened in onCreate or set() stays up through
						    // message 0 and is closed only here or on a failed fix.
						    if (progressDialog != null)
					  		{
					  			progressDialog.dismiss();
					  		}
						    islocating=false;
							if (progressDialog != null)
							{
								progressDialog.dismiss();
							}
				}
					
					
					break;
				
				default:
					break;
				}
				

			}
		};
		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键退出程序
				if(locationHelper!=null){
					locationHelper.dispose();
                 }
				// Back disposes the helper and ends the whole process instead of finishing the
				// activity, so the super call below runs only for other keys.
				System.exit(0);
				

			}

			return super.onKeyDown(keyCode, event);
		}
}
