/*
 * Holds one search result as five strings that start as "", each with a getter and a setter. The
 * scenic name, image URL and audio URL sit beside the id, so one record carries everything a
 * result row needs.
 */
package cn.selraren.domian;

/**
 * One search hit: a scenic area (id without '_') or a spot (id like 9814_5).
 */
public class searchScenic {

	/**
	 * Only the shape of this id tells an area from a spot; no separate field records which kind
	 * the hit is.
	 */
	private String searchId = "";
	private String searchName = "";
	private String searchScenicName = "";
	private String imageUrl = "";
	private String audioUrl = "";

	public searchScenic() {
		super();
	}
	public String getSearchId() {
		return searchId;
	}
	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}
	public String getSearchName() {
		return searchName;
	}
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
	public String getSearchScenicName() {
		return searchScenicName;
	}
	public void setSearchScenicName(String searchScenicName) {
		this.searchScenicName = searchScenicName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

}
