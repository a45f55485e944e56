/*
 * Holds the same four string fields as comment, CUserFace, CNickName, CommentTime and Content,
 * each empty by default; UserCommentInfo groups a list of these with a count.
 */
package cn.selraren.domian;

public class userCommentList {

	private String CUserFace = "";
	private String CNickName = "";
	private String CommentTime = "";
	private String Content = "";

	public userCommentList() {
		super();
	}

	/**
	 * Fields are assigned without this. because each parameter name differs from its field only in
	 * the case of its first letter.
	 */
	public userCommentList(String cUserFace, String cNickName,
			String commentTime, String content) {
		super();
		CUserFace = cUserFace;
		CNickName = cNickName;
		CommentTime = commentTime;
		Content = content;
	}

	public String getCUserFace() {
		return CUserFace;
	}

	public void setCUserFace(String cUserFace) {
		CUserFace = cUserFace;
	}

	public String getCNickName() {
		return CNickName;
	}

	public void setCNickName(String cNickName) {
		CNickName = cNickName;
	}

	public String getCommentTime() {
		return CommentTime;
	}

	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	

	
}
