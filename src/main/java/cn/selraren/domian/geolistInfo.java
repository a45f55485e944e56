package cn.selraren.domian;

import com.google.android.maps.GeoPoint;

/**
 * A place already turned into a map point, with its title.
 */
public class geolistInfo {

	private GeoPoint geoPoint;
	private String title = "";

	public geolistInfo() {
		super();
	}
	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
