/*
 * Holds one prize winner as strings that start as "". datetime and award have only setters, so
 * through this class callers can read back just username and mobile.
 */
package cn.selraren.domian;

/**
 * One prize winner: name, masked mobile, date and award.
 */
public class luckyman {

	private String username = "";
	private String mobile = "";
	private String datetime = "";
	private String award = "";

	public luckyman() {
		super();
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public void setAward(String award) {
		this.award = award;
	}

}
