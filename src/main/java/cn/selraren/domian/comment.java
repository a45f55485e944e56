/*
 * Holds four string fields, CUserFace, CNickName, CommentTime and Content, each defaulting to an
 * empty string, so getters return null only if a null was passed in.
 */
package cn.selraren.domian;

public class comment {

	private String CUserFace = "";
	private String CNickName = "";
	private String CommentTime = "";
	private String Content = "";

	public comment() {
		super();
	}

	/**
	 * Parameters are assigned to the capitalised fields without this., which works because each
	 * parameter name differs from its field in the case of its first letter.
	 */
	public comment(String cUserFace, String cNickName, String commentTime,
			String content) {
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
