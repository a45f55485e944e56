package cn.selraren.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SubmitLocation {
	/**
	 * 提交地点数据，并用Toast提示结果
	 * latitude纬度 longitude经度 locationStr 地点名称
	 * @param latitude
	 * @param longitude
	 * @param locationStr
	 * @param context
	 */
	public static void submit(String latitude,String longitude,String locationStr,final Context context) {
			// Latitude and longitude are inserted unencoded; only the title is URL-encoded.
			final String path = "http://api.scenic.example/InsertLBS.aspx?title="+ URLEncoder.encode(locationStr)+"&lng="+longitude+"&lat="+latitude;
			 try {
				// An empty place name only shows a prompt and never contacts the server.
				if(locationStr.length() == 0){
					Toast.makeText(context, "请输入地点数据后提交", Toast.LENGTH_LONG).show();
				}else{
					// The request runs on a worker thread and its toast is shown on the main thread.
					new Thread(new Runnable(){ public void run(){ try {
					 URL url = new URL(path); 
					 HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					 conn.setRequestMethod("GET");
					 conn.setConnectTimeout(5000);
					 // Only HTTP 200 counts as success; any other code shows the
					 // connection-failure toast, and exceptions are only logged.
					 final String shown = conn.getResponseCode()==HttpURLConnection.HTTP_OK ? "录入数据成功" : "连接服务器失败";
					 new Handler(Looper.getMainLooper()).post(new Runnable(){ public void run(){
						 Toast.makeText(context, shown, Toast.LENGTH_LONG).show();
					 } });
					} catch (Exception  e) {
						e.printStackTrace();
					} } }).start();
				}
				
				} catch (Exception  e) {
					e.printStackTrace();
				}
	}
	
	
}
