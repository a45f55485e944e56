package cn.selraren.domian;

/**
 * Registration answer read by Gson from {"value":...}.
 */
public class Register {

	/**
	 * There is no setter because Gson fills the field by reflection; an absent key leaves it "".
	 */
	private String value = "";

	public Register() {
		super();
	}
	public String getValue() {
		return value;
	}

}
