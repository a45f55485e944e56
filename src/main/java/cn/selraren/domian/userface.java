package cn.selraren.domian;

/**
 * One user who checked in at a place: id, face image URL and nickname.
 */
public class userface {

	private String userid = "";
	/**
	 * An image URL; it stays "" when the reply has none.
	 */
	private String userFace = "";
	private String nickName = "";

	public userface() {
		super();
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserFace() {
		return userFace;
	}
	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
