/*
 * Formats a Location as latitude and longitude joined by "&", e.g. "39.91&116.39", without a
 * suffix.
 */
package cn.selraren.view;

import android.location.Location;

public class GetLocationBy {
	
	 public static  String getLocation(Location location) throws Throwable{
		    double getlat=location.getLatitude();
		    double getlng=location.getLongitude();
		    String latStr = "" + getlat;
	        String lngStr = "" + getlng;
	        return latStr + "&" + lngStr;
		   
	   }

}
