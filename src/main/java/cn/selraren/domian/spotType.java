package cn.selraren.domian;

/**
 * One <type> of a scenicInfo: a spot category id and its name.
 */
public class spotType {

	/**
	 * Stays 0 until setTypeId is called.
	 */
	private int typeId = 0;
	private String typeName = "";

	public spotType() {
		super();
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
