/*
 * Produces the current position as a string of the form "latitude&longitude@type". It prefers the
 * GPS provider, falls back to network location, and sends the fix through a rectification web
 * service that returns shifted coordinates. getLocation is the entry point: it picks gpsLocation
 * or netLocation, and both hand their string to correct(String), which splits it and calls
 * correct(double, double, String) for the request. "0&0@-1" is returned when no provider is
 * enabled or a step throws. The first gpsLocation call registers a listener with the
 * LocationManager, and dispose removes it.
 */
package cn.selraren.view;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.selraren.util.GetLocation;
import cn.selraren.util.TravelGetRequest;

/**
 * 定位辅助类，提供网络/GPS两种定位方式获取当前位置，并对其进行纠偏。
 */
public class LocationHelper {

	private Context context;

	private ISetLocation setLocation;
	/**
	 * Starts at 1 and is post-incremented, so only the first gpsLocation call sees 1; the counter
	 * is never reset, not even by dispose.
	 */
	private int requestCount=1;
	
	LocationListener fjLocationListener;
	LocationManager locationManager ;
	String provider ;
	Location location ;
	
	public LocationHelper(Context context, ISetLocation setLocation) {
		this.setLocation = setLocation;
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	}

	/**
	 * 通过GPS定位，并进行纠偏（系统基本位置管理）
	 * @return
	 */
	public String gpsLocation() {
		// Only the first call registers. The listener receives GPS updates with no minimum
		// interval and after at least 10 metres of movement, and FJLocationListener is given the
		// setLocation callback.
		if(requestCount++==1){
	    	//1.选择定位方式
			Criteria criteria = new Criteria();
	    	criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    	criteria.setAltitudeRequired(false);
	    	criteria.setBearingRequired(false);
	    	criteria.setCostAllowed(true);
	    	criteria.setPowerRequirement(Criteria.POWER_LOW);
	    	//2.实例化监听器
	    	this.fjLocationListener = new FJLocationListener(setLocation);
	    	//3.注册位置发生改变时的监听项
	    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,10,this.fjLocationListener);
		}
		//4.获取最后一次定位的位置
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		String result = "";
		// On a first call the listener was only just registered, so the last known GPS fix may be
		// null; in that case the network path is used.
		if(location==null){  
			result =this.netLocation();
		}else{
			// Type 0 tags a GPS fix, e.g. 39.9, 116.4 becomes "39.9&116.4@0" before correction.
			result =correct(location.getLatitude()+"" + "&" + location.getLongitude()+"" + "@0");
		}
		location = null;
		return result;
	}

	/**
	 * 通过网络定位，并对其进行纠偏
	 * @return
	 */
	public String netLocation() {
		GetLocation locator = new GetLocation(context);
		String result = locator.getLocation();
		// GetLocation's string must already be in "lat&lng@type" form, since correct(String)
		// splits it on '@' and '&'.
		result =correct(result);
		return result;
	}
	
	/**
	 * 获取当前位置（已纠偏）
	 * @return
	 */
	public String getLocation() {
		// This value is kept when neither provider is enabled, and the catch restores it when any
		// step throws, including on a malformed location string.
		String result = "0&0@-1";
		try {
			// GPS优先，其次网络定位
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				result = gpsLocation();
			}else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				result = netLocation();
			}else {
				result = "0&0@-1";
			}
		} catch (final Exception e) {
			result = "0&0@-1";
			String errorMsg = e.getMessage();
		}
		return result;
	}
	/**
	 * 对位置进行纠偏，成功返回偏移后的经纬度，失败返回原始的经纬度
	 * 支持标记不同的定位类型（如网络定位、GPS定位）
	 * @param latitude
	 * @param longitude
	 * @param locationType
	 * @return
	 */
	public String correct(double latitude, double longitude, String locationType) {
		String result = null;
		String urlString = "http://api.scenic.example/rectification.aspx?lat=" + latitude + "&lng=" + longitude;
		try {
			result = TravelGetRequest.getPointString(urlString);
			// An empty reply or "0&0" falls back to the input coordinates, printed as doubles,
			// e.g. "0.0&0.0@0". A null reply throws NullPointerException here and reaches the
			// catch, which gives the same fallback.
			if (result.equals("") || result.equals("0&0")) {
				if(latitude==0&&longitude==0)
				{
					String zeroResult = "0&0@"+locationType;
				}
				result = latitude + "&" + longitude+ "@" + locationType;
			} else {
				// A usable reply is kept as returned and tagged, e.g. "39.901&116.406" becomes
				// "39.901&116.406@0".
				result += "@" + locationType;
			}

		} catch (Throwable e) {
			// Any failure, including network errors, yields the uncorrected coordinates instead of
			// propagating.
			e.printStackTrace();
			if(latitude==0&&longitude==0)
			{
				String zeroResult = "0&0@"+locationType;
			}
			result = latitude + "&" + longitude+ "@" + locationType;
		}

		return result;
	}
	/**
	 * 对“纬度&经度@定位类型”格式的位置字符串进行纠偏
	 * @param outLatitude
	 * @return
	 */
	public String correct(String outLatitude) {
		// Only the exact text "0&0@-1" skips the web call; "0.0&0.0@-1" is still sent.
		if(outLatitude.equals("0&0@-1"))
			return "0&0@-1";
		// A string without '&' or '@' makes str[1] or temp[1] throw
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException;
		// getLocation turns either into "0&0@-1".
		String[] temp = outLatitude.split("@");
		outLatitude = temp[0];
		String str[] = outLatitude.split("&");
		Double outLatitudeDouble = Double.valueOf(str[0]);
		Double outLongitudeDouble = Double.valueOf(str[1]);
		
		outLatitude = correct(outLatitudeDouble.doubleValue(),outLongitudeDouble.doubleValue(),temp[1]);
		return outLatitude;
	}
	/**
	 * 释放监听资源
	 */
	public void dispose(){
		//停止监听定位信息的变化（未注册监听时不调用，removeUpdates不接受null）
		if(this.fjLocationListener!=null){
			locationManager.removeUpdates(this.fjLocationListener);
		}
		// After dispose, this instance does not register again, because requestCount is already
		// past 1.
		this.fjLocationListener = null;
	}
}
