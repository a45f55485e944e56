/*
 * Describes one scenic area with an int ID, a name stored in senicName, an image URL, a
 * description, an audio URL with an int audioSize, and a list of spotType entries.
 */
package cn.selraren.domian;

import java.util.List;

public class scenicInfo {

	/**
	 * Scalars default to 0 or empty strings, but spotTypes stays null when the no-argument
	 * constructor is used, so callers must check it before iterating.
	 */
	private int ID = 0;
	private String senicName = "";
	private String imageUrl = "";
	private String description = "";
	private String audioUrl = "";
	private int audioSize = 0;
	private List<spotType> spotTypes;

	public scenicInfo() {
		super();
	}

	public scenicInfo(int iD, String senicName, String imageUrl,
			String description, String audioUrl, int audioSize,
			List<spotType> spotTypes) {
		super();
		// ID is assigned without this. because the parameter is named iD, which differs from the
		// field in case.
		ID = iD;
		this.senicName = senicName;
		this.imageUrl = imageUrl;
		this.description = description;
		this.audioUrl = audioUrl;
		this.audioSize = audioSize;
		this.spotTypes = spotTypes;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getSenicName() {
		return senicName;
	}

	public void setSenicName(String senicName) {
		this.senicName = senicName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getAudioSize() {
		return audioSize;
	}

	public void setAudioSize(int audioSize) {
		this.audioSize = audioSize;
	}

	public List<spotType> getSpotTypes() {
		return spotTypes;
	}

	public void setSpotTypes(List<spotType> spotTypes) {
		this.spotTypes = spotTypes;
	}

}
