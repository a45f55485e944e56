/*
 * Receives location updates and keeps the latest fix for getLocation. Each update is passed on as
 * a "lat&lng@0" string to an ISetLocation, on a new thread per update.
 */
package cn.selraren.view;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class FJLocationListener implements LocationListener {
	private Location location;
	/**
	 * True only while onLocationChanged runs; a call arriving then returns at once without storing
	 * the fix.
	 */
	boolean isChanging = false;
	private ISetLocation setLocation;
	public FJLocationListener(ISetLocation setLocation) {
		this.setLocation = setLocation;
	}
	public Location getLocation() {
		return location;
	}
	public void onLocationChanged(Location location) {
		if (isChanging)
			return;
		isChanging = true;
		this.location = location;
		try {
	        	String latStr = "" + location.getLatitude();
				String lngStr = "" + location.getLongitude();
				// For example, latitude 39.91 and longitude 116.39 give "39.91&116.39@0".
				final String address = latStr + "&" + lngStr + "@0";
				// set runs on this new thread, not on the thread that delivered the update.
				new Thread() {
					public void run() {
						setLocation.set(address);
					}
				}.start();
		}catch (Throwable e) {
			Log.i("lan", "onLocationChanged: " + e.getMessage());
		}
		isChanging = false;
	}
	public void onProviderDisabled(String provider) {
	}
	public void onProviderEnabled(String provider) {
	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
