/*
 * Mutable record for one spot within a scenic area, keyed by a scenic id and a spot id, with name,
 * image and audio fields.
 */
package cn.selraren.domian;

public class Spot {

	private int scenicId;
	/**
	 * The 0 and empty-string defaults mean that a Spot built with the no-argument constructor
	 * returns empty text rather than null from its getters; scenicId is the only field left to
	 * Java's implicit 0.
	 */
	private int spotId = 0;
	private String spotName = "";
	private String spotImage = "";
	private String audioUrl = "";
	private int audioSize = 0;

	public Spot() {
		super();
	}
	/**
	 * Leaves the image and audio URL at their empty-string defaults.
	 */
	public Spot(int scenicId, int spotId, String spotName) {
		super();
		this.scenicId = scenicId;
		this.spotId = spotId;
		this.spotName = spotName;
	}
	public Spot(int scenicId, int spotId, String spotName, String spotImage,
			String audioUrl) {
		super();
		this.scenicId = scenicId;
		this.spotId = spotId;
		this.spotName = spotName;
		this.spotImage = spotImage;
		this.audioUrl = audioUrl;
	}

	public String getSpotImage() {
		return spotImage;
	}

	public void setSpotImage(String spotImage) {
		this.spotImage = spotImage;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setAudioSize(int audioSize) {
		this.audioSize = audioSize;
	}

	public int getScenicId() {
		return scenicId;
	}

	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}

	public int getSpotId() {
		return spotId;
	}

	public void setSpotId(int spotId) {
		this.spotId = spotId;
	}

	public String getSpotName() {
		return spotName;
	}

	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}

}
