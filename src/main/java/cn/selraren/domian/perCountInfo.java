/*
 * Holds three counts as strings, PlaceCount, SignCount and ImagesCount, each starting empty; only
 * the implicit default constructor exists, so values arrive through setters.
 */
package cn.selraren.domian;

public class perCountInfo {

	private String PlaceCount = "";
	private String SignCount = "";
	private String ImagesCount = "";
	public String getPlaceCount() {
		return PlaceCount;
	}
	public void setPlaceCount(String placeCount) {
		PlaceCount = placeCount;
	}
	public String getSignCount() {
		return SignCount;
	}
	public void setSignCount(String signCount) {
		SignCount = signCount;
	}
	public String getImagesCount() {
		return ImagesCount;
	}
	public void setImagesCount(String imagesCount) {
		ImagesCount = imagesCount;
	}
}
