package cn.selraren.domian;

import java.util.List;

/**
 * A count plus the comment list; same shape as UserCommentInfo.
 */
public class PLComment {

	/**
	 * The count is kept as the text received.
	 */
	private String count = "";
	/**
	 * Stays null until setComments is called.
	 */
	private List<comment> comments;

	public PLComment() {
		super();
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setComments(List<comment> comments) {
		this.comments = comments;
	}

}
