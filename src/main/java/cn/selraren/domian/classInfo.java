/*
 * Holds one category as strings that start as "". image has a setter but no getter, so it can be
 * filled but not read back here.
 */
package cn.selraren.domian;

/**
 * One category: id, name, image URL and recommend ("name&id,name&id").
 */
public class classInfo {

	private String id = "";
	private String name = "";
	private String image = "";
	/**
	 * The packed "name&id" list is stored whole, just as it was set; nothing in this class splits
	 * it.
	 */
	private String recommend = "";

	public classInfo() {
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
	public void setImage(String image) {
		this.image = image;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

}
