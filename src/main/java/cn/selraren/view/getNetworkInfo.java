/*
 * Returns true only when an active network exists and reports itself available. It returns false
 * if either the connectivity service or the active network info is null.
 */
package cn.selraren.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class getNetworkInfo {
	public static boolean getNetwork(Context context){
		ConnectivityManager manager=(ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager==null){
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		
		if(networkinfo==null||!networkinfo.isAvailable()){
			return false;
		}
		
		return true;
	}
}
