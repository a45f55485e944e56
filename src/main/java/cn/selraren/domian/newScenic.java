package cn.selraren.domian;

/**
 * A newly added scenic area: its int id and name.
 */
public class newScenic {

	/**
	 * The id is an int, unlike the String ids of the other records; it is 0 after the no-arg
	 * constructor.
	 */
	private int newID = 0;
	private String newName = "";

	public newScenic() {
		super();
	}
	public newScenic(int newID, String newName) {
		super();
		this.newID = newID;
		this.newName = newName;
	}
	public int getNewID() {
		return newID;
	}
	public void setNewID(int newID) {
		this.newID = newID;
	}
	public String getNewName() {
		return newName;
	}
	public void setNewName(String newName) {
		this.newName = newName;
	}

}
