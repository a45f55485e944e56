/*
 * Mutable holder for a picture's int id, name and URL, built empty and filled with setters, or set
 * all at once through the three-argument constructor.
 */
package cn.selraren.domian;

public class ScenicPicture {

	private int scenicPictureId;
	private String scenicPictureName;
	private String scenicPictureUrl;
	
	public int getScenicPictureId() {
		return scenicPictureId;
	}
	public void setScenicPictureId(int scenicPictureId) {
		this.scenicPictureId = scenicPictureId;
	}
	public String getScenicPictureName() {
		return scenicPictureName;
	}
	public void setScenicPictureName(String scenicPictureName) {
		this.scenicPictureName = scenicPictureName;
	}
	public String getScenicPictureUrl() {
		return scenicPictureUrl;
	}
	public void setScenicPictureUrl(String scenicPictureUrl) {
		this.scenicPictureUrl = scenicPictureUrl;
	}
	
	public ScenicPicture() {
		super();
	}
	
	public ScenicPicture(int scenicPictureId, String scenicPictureName,
			String scenicPictureUrl) {
		super();
		this.scenicPictureId = scenicPictureId;
		this.scenicPictureName = scenicPictureName;
		this.scenicPictureUrl = scenicPictureUrl;
	}

	/**
	 * Puts a *** marker before each field, so id 3, name gate and URL a.jpg give
	 * ***3***gate***a.jpg; a null name or URL prints as null.
	 */
	@Override
	public String toString() {
		String pic = "***"+scenicPictureId+"***"+scenicPictureName+"***"+scenicPictureUrl;
		return pic;
	}
	
	

	
}
