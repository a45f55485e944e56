/*
 * Holds one article title as four strings that start as "", each with a getter and a setter. time
 * is kept as text, so any sorting or date formatting is left to the code that reads it.
 */
package cn.selraren.domian;

/**
 * One article title of a category: id, name, image URL and date.
 */
public class titleInfo {

	private String id = "";
	private String name = "";
	private String image = "";
	private String time = "";

	public titleInfo() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
