package cn.selraren.domian;

/**
 * One place the user checked in at, with the server's total count.
 */
public class personalPlace {

	private String placeId = "";
	private String placeName = "";
	/**
	 * The same total is repeated in every record; it is not a count for this one place.
	 */
	private String count = "";

	public personalPlace() {
		super();
	}
	public String getPlaceId() {
		return placeId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}

}
