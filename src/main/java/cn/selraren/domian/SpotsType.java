package cn.selraren.domian;

/**
 * A spot category of one scenic area (spotType plus the scenicId it belongs to).
 */
public class SpotsType {

	private int typeId = 0;
	/**
	 * scenicId is fixed by the constructor and has no getter, so only typeId and typeName are read
	 * back.
	 */
	private int scenicId = 0;
	private String typeName = "";

	public SpotsType(int typeId, int scenicId, String typeName) {
		super();
		this.typeId = typeId;
		this.scenicId = scenicId;
		this.typeName = typeName;
	}
	public int getTypeId() {
		return typeId;
	}
	public String getTypeName() {
		return typeName;
	}

}
