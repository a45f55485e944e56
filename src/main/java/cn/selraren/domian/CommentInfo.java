/*
 * Holds a count string alongside a list of userplComment entries, filled either through the
 * two-argument constructor or through setters; the no-argument constructor leaves both fields
 * null.
 */
package cn.selraren.domian;

import java.util.List;

public class CommentInfo {

	private String count;
	private List<userplComment> userplComments;
	public CommentInfo(String count, List<userplComment> userplComments) {
		super();
		this.count = count;
		this.userplComments = userplComments;
	}
	public CommentInfo() {
		super();
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<userplComment> getUserplComments() {
		return userplComments;
	}
	public void setUserplComments(List<userplComment> userplComments) {
		this.userplComments = userplComments;
	}
	
}
