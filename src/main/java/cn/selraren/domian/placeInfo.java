package cn.selraren.domian;

import java.util.List;

/**
 * The server's total count of nearby places plus the Place records of one page.
 */
public class placeInfo {

	/**
	 * This is the server's total, which can exceed the number of places on this page.
	 */
	private String count = "";
	/**
	 * Null until setPlaces is called.
	 */
	private List<Place> places;

	public placeInfo() {
		super();
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<Place> getPlaces() {
		return places;
	}
	public void setPlaces(List<Place> places) {
		this.places = places;
	}

}
