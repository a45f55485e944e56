package cn.selraren.domian;

/**
 * One place near a position: id, title and lat/lng in degrees, all as text.
 */
public class lbsInfo {

	private String id = "";
	private String title = "";
	/**
	 * Both coordinates are text degrees; GeoPoint takes microdegrees, so "39.9" becomes 39900000.
	 */
	private String longitude = "";
	private String latitude = "";

	public lbsInfo() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
