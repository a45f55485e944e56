/*
 * Plain holder of one nearby place. Every field is a String that starts as "" so a field never set
 * reads empty rather than null, and placeInfo keeps one page of these in its places list.
 */
package cn.selraren.domian;

/**
 * One <place> of getPlaceInfos: a nearby place with its category and distance in metres.
 */
public class Place {

	private String placeid = "";
	private String categoryId = "";
	private String title = "";
	/**
	 * Kept as the text given; nothing here turns it into a number.
	 */
	private String distance = "";

	public Place() {
		super();
	}
	public String getPlaceid() {
		return placeid;
	}
	public void setPlaceid(String placeid) {
		this.placeid = placeid;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}

}
