/*
 * Sends multipart HTTP POST requests with Apache HttpClient and returns one field of each server
 * reply. Each upload method builds its own client set to HTTP/1.1, fills a MultipartEntity with
 * text parts (some URL-encoded first) and an image part, executes the request and reads the whole
 * body into a string. It then shuts the connection manager down and returns the second
 * pipe-separated field, or null on any exception. The two later methods read userid, usertoken and
 * username from the "denglu" preferences, so those must be stored before either is called. A
 * separate helper reads a whole file into a byte array.
 */
package cn.selraren.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class postRequest {
	
	/**
	 * Sizes the buffer from available(), taken as the file's length, and reads once; if that
	 * single read returns a different count it throws instead of returning a partial array. An
	 * empty file gives length 0, the read returns 0, and an empty array comes back.
	 */
	public static byte[] readFileImage(String filename) throws Exception {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(
				filename));
		int len = bufferedInputStream.available();
		byte[] bytes = new byte[len];
		int r = bufferedInputStream.read(bytes);
		if (len != r) {
			bytes = null;
			throw new Exception("读取文件不正确");
		}
		bufferedInputStream.close();

		return bytes;
	}
	
	
	/**
	 * 提交图片[也可以是普通字符串]
	 */	
	public static String userUpLoadWithPic(final Context context,String getfilepath,String getuserid,String getusernick,String getusersex,String getusertoken,String getuseremail){
		// The path goes straight into a File; a missing file only fails when the request body is
		// written during execute, which lands in the catch below.
		String TEST_IMAGE_URL =getfilepath;
		File image = new File(TEST_IMAGE_URL);
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context, "denglu");
		String userid=getuserid,oauthtoken=getusertoken,nickname=getusernick,email=getuseremail,sex=getusersex;
		
	    // A new client per call, so no connection state is shared between uploads.
	    HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);       
        HttpPost httppost = new HttpPost("http://sj.fengjing.com/MPSign/UserInfoManager.aspx");
        
        MultipartEntity mpEntity = new MultipartEntity(); //文件传输
        // The image part is always sent with MIME type image/jpg, whatever the file holds.
        ContentBody cbFile = new FileBody(image, "image/jpg");
        try {
        	ContentBody cUserId = new StringBody(userid);
        	ContentBody cToken = new StringBody(oauthtoken);
        	// Only nickname and sex are URL-encoded, with the one-argument encode that uses the
        	// platform default charset; the other text parts go out raw.
        	ContentBody cNickName =new StringBody(URLEncoder.encode(nickname));
        	ContentBody cUserEmail = new StringBody(email);
        	ContentBody cUserSex = new StringBody(URLEncoder.encode(sex));

        	// These part names are the keys the server reads, so renaming one changes the request.
        	mpEntity.addPart("userId", cUserId);
        	mpEntity.addPart("token", cToken);
        	mpEntity.addPart("nickname", cNickName);
        	mpEntity.addPart("email", cUserEmail);
        	mpEntity.addPart("sex", cUserSex);
           
            mpEntity.addPart("UserFace", cbFile);       
            httppost.setEntity(mpEntity);
            // execute blocks until the response arrives.
            HttpResponse response = httpclient.execute(httppost);
            
            HttpEntity resEntity = response.getEntity();
            // Declared final so the Runnable below can capture it.
            final String userfacestr = EntityUtils.toString(resEntity);
            // shown on the UI thread: the upload runs on a worker thread, where a Toast cannot be made
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() { public void run() {
            Toast.makeText(context, userfacestr, Toast.LENGTH_LONG).show();
            } });

            httpclient.getConnectionManager().shutdown();
            // The reply is split on "|" and the second field is returned: a body of "1|face.jpg"
            // gives "face.jpg". A body with no pipe throws ArrayIndexOutOfBoundsException, which
            // is caught below and yields null.
            return userfacestr.split("\\|")[1];
        } catch (Exception e) {
        	// Encoding, network and parse failures all end here with null and no Toast.
        	return null;
        }
        
	}

	/**
	 * Posts content for the given usersignId. The user's id, token and name come from preferences
	 * rather than from parameters.
	 */
	public static String uploadPicture(Context context,String filepath,String editcontent,String usersignId){
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context, "denglu");
		File image = null;
		
	    // An empty path means no image part. A null path is not equal to "" and reaches new File,
	    // which throws NullPointerException before the try.
	    if(!"".equals(filepath))
	    {
	    	image = new File(filepath);
	    }
		
	    HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);       
        HttpPost httppost =new HttpPost("http://sj.fengjing.com/MPSign/AddComment.aspx");
        
        
        MultipartEntity mpEntity = new MultipartEntity(); //文件传输
        ContentBody cbFile =null; 
        
        if(image!=null){cbFile = new FileBody(image, "image/jpg");}
        try {
        	ContentBody cUserId = new StringBody(preferencesUtil.read("userid"));
        	// Only the content is URL-encoded; the stored id, token and name are sent as read.
        	ContentBody cfacecomment = new StringBody(URLEncoder.encode(editcontent));
        	ContentBody cToken = new StringBody(preferencesUtil.read("usertoken"));
        	ContentBody cUserSignId = new StringBody(usersignId);
        	ContentBody cUserNickName =new StringBody(preferencesUtil.read("username"));
            
        	mpEntity.addPart("userId", cUserId);
        	mpEntity.addPart("UserSignId", cUserSignId);
        	mpEntity.addPart("token", cToken);
        	mpEntity.addPart("content", cfacecomment);
        	mpEntity.addPart("userName", cUserNickName);
           
            // The file part goes under the "image" key only when a path was given.
            if(image!=null)
            mpEntity.addPart("image", cbFile);       
            httppost.setEntity(mpEntity);
            HttpResponse response = httpclient.execute(httppost);
            
            HttpEntity resEntity = response.getEntity();
            String userfacestr = EntityUtils.toString(resEntity);

            httpclient.getConnectionManager().shutdown();
            return userfacestr.split("\\|")[1];
          
        } catch (Exception e) {
        	// The trace is printed, then null is returned for any failure.
        	e.printStackTrace();
        	return null;
        }
        
	}
	
	
	
	/**
	 * Posts content with a place name and place id, plus an optional image, and returns the
	 * reply's second pipe-separated field.
	 */
	public static String uploadSignPicture(Context context,String filepath,String editcontent,String scenicname,String placeid){
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context, "denglu");
		File image = null;
	    if(!"".equals(filepath))
	    {
	    	image = new File(filepath);
	    }
		
	    HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);       
        HttpPost httppost =new HttpPost("http://sj.fengjing.com/MPSign/AddSign.aspx");
        MultipartEntity mpEntity = new MultipartEntity(); //文件传输
        
        ContentBody cbFile =null; 
        
        if(image!=null){cbFile = new FileBody(image, "image/jpg");}
        
        try {
        	ContentBody cUserId = new StringBody(preferencesUtil.read("userid"));
        	Log.i("liu", "$$$$userId="+cUserId);
        	ContentBody cToken = new StringBody(preferencesUtil.read("usertoken"));
        	// The place name and content are URL-encoded the same way as the nickname in
        	// userUpLoadWithPic.
        	ContentBody cSignPlace =new StringBody(URLEncoder.encode(scenicname));
        	ContentBody cContent = new StringBody(URLEncoder.encode(editcontent));
        	ContentBody cPlaceId =new StringBody(placeid);
        	ContentBody cUserName =new StringBody(preferencesUtil.read("username"));

        	// These keys differ in case from the other methods ("userid", "Image"). Each must
        	// match what its own endpoint reads, so keep each as written.
        	mpEntity.addPart("userid", cUserId);
        	mpEntity.addPart("signPlace", cSignPlace);
        	mpEntity.addPart("token", cToken);
        	mpEntity.addPart("placeId", cPlaceId);
        	mpEntity.addPart("content", cContent);
        	mpEntity.addPart("userName", cUserName);
            if(image!=null)
           {
            mpEntity.addPart("Image", cbFile);       
           }
            httppost.setEntity(mpEntity);
            HttpResponse response = httpclient.execute(httppost);
            
            HttpEntity resEntity = response.getEntity();
            String userfacestr = EntityUtils.toString(resEntity);
            // Logs the whole reply before it is parsed, so a malformed body can be seen even when
            // null is returned.
            Log.i("liu", "EntityUtils="+userfacestr+resEntity.toString());
            
            httpclient.getConnectionManager().shutdown();
            return userfacestr.split("\\|")[1];
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
        
	}
	
	
	
}
