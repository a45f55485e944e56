/*
 * Pairs a count string with a list of userface entries; unlike the other count holders here, its
 * count defaults to "0", while the list stays null until set.
 */
package cn.selraren.domian;

import java.util.List;

public class qdUserInfo {

	private String count = "0";
	private List<userface> userfaces;

	public qdUserInfo() {
		super();
	}

	public qdUserInfo(String count, List<userface> userfaces) {
		super();
		this.count = count;
		this.userfaces = userfaces;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<userface> getUserfaces() {
		return userfaces;
	}

	public void setUserfaces(List<userface> userfaces) {
		this.userfaces = userfaces;
	}
	
	

}
