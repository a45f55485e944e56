package cn.selraren.domian;

/**
 * One image the user uploaded, with the server's total count.
 */
public class personnalImage {

	private String imageurl = "";
	/**
	 * The same total is repeated in every record, not a per-image value.
	 */
	private String count = "";

	public personnalImage() {
		super();
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}

}
