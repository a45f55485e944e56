package cn.selraren.domian;

import com.google.android.maps.GeoPoint;

/**
 * A place already turned into a map point, with its title.
 */
public class geolistInfo {

	/**
	 * There is no constructor or setter, so an instance built with new keeps geoPoint null and
	 * title "".
	 */
	private GeoPoint geoPoint;
	private String title = "";

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
	public String getTitle() {
		return title;
	}

}
