/*
 * Turns the phone's serving GSM cell into coordinates. getLocation reads the cell ID, area code
 * and operator codes, and makeRequest wraps them as JSON. The JSON is posted to a remote location
 * service, and getAddress reduces the reply to a latitude&longitude@flag string. Non-GSM phones
 * and non-200 replies give Failed, and any exception gives 0&0@-1.
 */
package cn.selraren.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocation {
	
	//声明一个上下文对象
	public  Context context;
	public GetLocation(Context context) {
		this.context=context;
	}
	//取得当前的位置信息
	public String getLocation() {
		String Address = "Failed";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tm.getPhoneType();// 获取手机类型
		CellLocation cl = tm.getCellLocation();
		String op = tm.getNetworkOperator();// 获取运营商代码
		if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {//设备为GSM
			try {
				// 无基站(null)或未注册网络(运营商代码为空)时在此抛出，返回失败标记
				GsmCellLocation gcl = (GsmCellLocation) cl;
				int Cid = gcl.getCid();// 获取基站ID
				int Lac = gcl.getLac();// 获取地区编码
				// The operator code is MCC followed by MNC, and only its first five characters are
				// used, e.g. 46000 gives mmc 460 and mnc 0.
				int mmc = Integer.valueOf(op.substring(0, 3));// 获得移动国家代码
				int mnc = Integer.valueOf(op.substring(3, 5));// 获得移动网络代码
				//封装成一个json格式请求文本
				String con = makeRequest(Cid, Lac, mmc, mnc);
				if (con == null) {
					Address = "0&0@-1";
				} else {
					// 创建HTTP客户端
					HttpClient hc = new DefaultHttpClient();
					// 手机连接到google的服务器站点
					HttpPost po = new HttpPost("http://www.google.com/loc/json");
					// 封装请求数据
					po.setEntity(new StringEntity(con));
					// 保存从服务器站点接收的应答
					HttpResponse rp = hc.execute(po);
					// 解析服务器收取到的地址信息
					if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Address = EntityUtils.toString(rp.getEntity());
						// The body is compared with the same Failed marker used as the default,
						// and only a different body is parsed. A parse error in getAddress lands
						// in the catch below.
						if ("Failed".equals(Address)) {
							Toast.makeText(context, "连接谷歌失败", Toast.LENGTH_LONG).show();
						} else {
							Address = getAddress(Address);
						}
					}
				}
			} catch (Exception e) {
				Log.i("lan", "getLocation:" + e.getMessage());
				Address = "0&0@-1";
			}
		}
		return Address;
	}
	//封装请求数据
	public String makeRequest(int cell, int lac, int mmc, int mnc) throws JSONException {
		// The catch only rethrows, so a JSONException reaches getLocation's catch and becomes
		// 0&0@-1.
		try {
			//基于google定位服务的域名的json服务
			JSONObject json = new JSONObject();
			json.put("version", "1.1.0");
			json.put("host", "maps.google.com");
			json.put("request_address", "true");
			if (mmc == 460)// 中国的移动国家代码
			{
				json.put("address_language", "zh_CN");
			} else {
				json.put("address_language", "en_US");
			}
			JSONArray array = new JSONArray();
			JSONObject data = new JSONObject();
			data.put("cell_id", cell);//基站ID
			data.put("location_area_code", lac);//地区编码
			data.put("mobile_country_code", mmc);//移动国家代码
			data.put("mobile_network_code", mnc);//移动网络代码
			array.put(data);
			json.put("cell_towers", array);
			return json.toString();
		} catch (JSONException e) {
			throw e;
		}
	}
	public String getAddress(String Address) throws JSONException {
		//解析谷歌返回json数据
		JSONObject json = new JSONObject(Address);
		json = json.getJSONObject("location");
		double la = json.getDouble("latitude");//纬度
		double lo = json.getDouble("longitude");//经度
		Address = "" + la + "&" + lo + "@1";
		return Address;
	}
}
