/*
 * Holds the fields of one login answer as strings. Each starts as "" so a tag or key that never
 * arrives leaves it empty instead of null. lastlogintime has a setter but no getter, so it can be
 * filled here but not read back through this class.
 */
package cn.selraren.domian;

/**
 * Login answer; fields are named like the XML tags and JSON keys (UserToken capitalised).
 */
public class UserInfo {

	private String result = "";
	private String uid = "";
	private String username = "";
	private String email = "";
	private String userface = "";
	private String lastlogintime = "";
	/**
	 * The getter and setter for this capitalised field are getUserToken and setUserToken, so
	 * bean-style lookups see the name userToken.
	 */
	private String UserToken = "";
	private String usersex = "";
	private String usernick = "";
	private String userphone = "";

	public UserInfo() {
		super();
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUserface() {
		return userface;
	}
	public void setUserface(String userface) {
		this.userface = userface;
	}
	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}
	public String getUserToken() {
		return UserToken;
	}
	/**
	 * No "this." is needed: the parameter userToken differs from the field UserToken only in case,
	 * so the two names never clash.
	 */
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	public String getUsersex() {
		return usersex;
	}
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}
	public String getUsernick() {
		return usernick;
	}
	public void setUsernick(String usernick) {
		this.usernick = usernick;
	}
	public String getUserphone() {
		return userphone;
	}
	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

}
