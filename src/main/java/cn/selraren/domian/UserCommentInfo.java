/*
 * Pairs a count string with a list of userCommentList entries; the count starts as an empty
 * string, while the list stays null until a setter or the two-argument constructor supplies it.
 */
package cn.selraren.domian;

import java.util.List;

public class UserCommentInfo {

	private String count = "";
	private List<userCommentList> userCommentLists;
	public UserCommentInfo() {
		super();
	}
	public UserCommentInfo(String count,List<userCommentList> userCommentLists) {
		super();
		this.count = count;
		this.userCommentLists = userCommentLists;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<userCommentList> getUserCommentLists() {
		return userCommentLists;
	}
	public void setUserCommentLists(List<userCommentList> userCommentLists) {
		this.userCommentLists = userCommentLists;
	}
	
}
