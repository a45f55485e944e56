/*
 * Binds one private SharedPreferences file by name and stores or reads string values in it.
 */
package cn.selraren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private final static int MODE= Context.MODE_PRIVATE;

	public SharedPreferencesUtil(Context context,String SP_NAME)
	{
		//获取SharedPreferences对象 
		sp = context.getSharedPreferences(SP_NAME, MODE);
		editor = sp.edit();
	}
	/**
	 * 存储
	 */
	public  boolean save(String key,String value){

		editor.putString(key, value);
		// commit writes synchronously and returns whether it succeeded; read gives null for a
		// missing key.
		return editor.commit();
		
	}
	
	/**
	 * 读取
	 */
	public String read(String key){
		return sp.getString(key, null);
	}
	
}
