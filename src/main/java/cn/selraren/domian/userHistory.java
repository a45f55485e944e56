/*
 * Pairs a count string, empty by default, with a list of usersign records; the list is null until
 * the two-argument constructor or setUsersigns provides it.
 */
package cn.selraren.domian;

import java.util.List;

public class userHistory {

	private String count = "";
	private List<usersign> usersigns;
	
	public userHistory() {
		super();
	}
	public userHistory(String count, List<usersign> usersigns) {
		super();
		this.count = count;
		this.usersigns = usersigns;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<usersign> getUsersigns() {
		return usersigns;
	}
	public void setUsersigns(List<usersign> usersigns) {
		this.usersigns = usersigns;
	}
	
}
