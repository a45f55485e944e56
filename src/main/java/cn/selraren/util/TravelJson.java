/*
 * Parses a JSON string into a UserInfo through one Gson instance shared by all calls.
 */
package cn.selraren.util;

import cn.selraren.domian.UserInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TravelJson {
	static Gson gson=new Gson();
	public static UserInfo getUserInfo(String pointString) {
		UserInfo userinfo=gson.fromJson(pointString, new TypeToken<UserInfo>(){}.getType());
		return userinfo;
	}

}
