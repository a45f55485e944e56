/*
 * Four upper-case string constants, shared as fixed keys, with no instance state.
 */
package cn.selraren.domian;

public class ScenicData {

	public static final String id = "ID";
	public static final String name = "NAME";
	public static final String imageURL = "IMAGEURL";
	public static final String audioURL = "AUDIOURL";
}
