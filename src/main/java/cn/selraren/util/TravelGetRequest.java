/*
 * Static HTTP GET helpers. Most request methods build a connection with openConnection, check the
 * status code, and only on 200 pass the body stream to the matching TraveXml parser and return its
 * result. Any other status returns null, or an empty string from getPointString. Connection
 * failures surface as exceptions from getResponseCode. getInStream hands the raw stream to the
 * caller instead, and getPointString reads the whole body into a String through readFile.
 */
package cn.selraren.util;

import cn.selraren.domian.CommentInfo;
import cn.selraren.domian.LuckyResult;
import cn.selraren.domian.PLComment;
import cn.selraren.domian.ScenicPicture;
import cn.selraren.domian.UserCommentInfo;
import cn.selraren.domian.UserInfo;
import cn.selraren.domian.classInfo;
import cn.selraren.domian.lbsInfo;
import cn.selraren.domian.luckyman;
import cn.selraren.domian.newScenic;
import cn.selraren.domian.perCountInfo;
import cn.selraren.domian.personalPlace;
import cn.selraren.domian.personnalImage;
import cn.selraren.domian.placeInfo;
import cn.selraren.domian.qdUserInfo;
import cn.selraren.domian.scenicInfo;
import cn.selraren.domian.searchScenic;
import cn.selraren.domian.titleInfo;
import cn.selraren.domian.Spot;
import cn.selraren.domian.userHistory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TravelGetRequest {
	/**发起http请求，获取输入流
	 */
	public static InputStream getInStream(String path) throws Throwable {
	    // Returns the open body stream on 200 and null otherwise; nothing here reads or closes it
	    // afterwards, so that is left to the caller.
	    HttpURLConnection conn = openConnection(path);
	    InputStream inStream = null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        inStream = conn.getInputStream();
	    }
	    return inStream;
	}
	/**发起http请求，获取响应结果String
	 */
	public static String getPointString(String path) throws Throwable {		
	    HttpURLConnection conn = openConnection(path);
	    String pointinfo="";
	    byte[] bt=null;
	    // A 200 reply with an empty body still yields an empty string, since readFile returns a
	    // zero-length array for it.
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        bt=readFile(inStream);
	        if (bt == null) {
	        	// readFile gives null when the body could not be read in full
	        	throw new IOException("response body could not be read");
	        }
            // Decoded with the platform default charset, not from any header in the reply.
            pointinfo=new String(bt);
	    }
	    return pointinfo;
	}
	/**请求某一分类的景点，解析成景点列表
	 */
	public static List<Spot> getTypeSpotsRequest(String path) throws Throwable {
		// The list is null for any non-200 status; otherwise whatever the parser returns is passed
		// through unchanged.
		HttpURLConnection conn = openConnection(path);
	    List<Spot> typeSpots = null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        typeSpots = TraveXml.getTypeSpot(inStream);
	    }
	    return typeSpots;
	}
	/**请求新增景点信息，解析成类型列表
	 */
	public static List<newScenic> getNewScenicRequest(String path) throws Throwable {
		HttpURLConnection conn = openConnection(path);
	    List<newScenic> newScenics = null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        newScenics = TraveXml.getNewScenics(inStream);
	    }
	    return newScenics;
	}
	/**请求搜索景点，解析成类型列表
	 */
	public static List<searchScenic> getSearchScenicRequest(String path) throws Throwable {
		HttpURLConnection conn = openConnection(path);
	    List<searchScenic> searchScenics = null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        searchScenics = TraveXml.getSearchScenics(inStream);
	    }
	    return searchScenics;
	}
	/**请求获取某类别下景点,解析成列表
	 */
	public static List<scenicInfo> getScenicInfoRequest(String path) throws Throwable {		
	    HttpURLConnection conn = openConnection(path);
	    List<scenicInfo> scenicInfos = null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        scenicInfos = TraveXml.getScenicInfos(inStream);
	    }
	    return scenicInfos;
	}
	/**请求获取景点图片地址
	 */
	public static List<ScenicPicture> getPictRequest(String path)throws Throwable {		
	    HttpURLConnection conn = openConnection(path);
	    List<ScenicPicture> scenicPicures=null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        scenicPicures=TraveXml.getScenicPictures(inStream);
	    }
	    return scenicPicures;
	}
	public static String getLocationRequest(String path) {
		return null;
		
	}
	public static List<lbsInfo> getlbsInfotRequest(String path)
			throws Throwable {
		HttpURLConnection conn = openConnection(path);
		List<lbsInfo> lbsInfos = null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        lbsInfos=TraveXml.getlbsInfos(inStream);
	    }
	    return lbsInfos;
	}
	/**
	 * Copies in 1024-byte chunks and closes the stream on success. Any exception during the copy
	 * is caught here and never thrown, so null is the only sign of failure.
	 */
	public static byte[] readFile(InputStream in) {
		 ByteArrayOutputStream out = new ByteArrayOutputStream();
		 byte[] buf = new byte[1024];
		 try { 
		     int len = 0;
		     while ((len = in.read(buf)) != -1){
		         out.write(buf,0,len);
		    }
		     out.close();
		     in.close();
		     return out.toByteArray();
		 }catch(Exception e) {
		 }
		 return null;
	}	

	/**
	 * Only configures the connection; nothing is sent until a caller asks for the response code or
	 * stream. The connect timeout is 160*10000 = 1,600,000 ms, about 26.7 minutes, and it bounds
	 * connecting only, not reading.
	 */
	private static HttpURLConnection openConnection(String path) throws Throwable {
		URL url = new URL(path);
	    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	    conn.setRequestMethod("GET");
	    // Sent as a plain request header; it does not change how responses are decoded here.
	    conn.setRequestProperty("Charsert", "utf-8");
	    conn.setConnectTimeout(160*10000);
		return conn;
	}
	public static List<classInfo> getClassinfosRequest(String catePath)
			throws Throwable {
		// The path is used exactly as the caller passes it, with no query added here.
		HttpURLConnection conn=openConnection(catePath);
		List<classInfo> classInfos = null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        classInfos = TraveXml.getClassInfos(inStream);
	    }
	    return classInfos;
	}
	public static List<titleInfo> getTitleinfosRequest(String catePath)
			throws Throwable {
		HttpURLConnection conn=openConnection(catePath);
		List<titleInfo> titleInfos = null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        titleInfos = TraveXml.gettitleInfos(inStream);
	    }
	    return titleInfos;
	}
	/**
	 * 获取历史信息及相关描述
	 * @param historypath
	 * @return
	 * @throws Throwable 
	 */
	public static userHistory getHistorycRequest(String historypath) throws Throwable {
		// Single-object requests follow the same rule: null for any non-200 status, otherwise
		// exactly what the parser built.
		HttpURLConnection conn = openConnection(historypath);
		userHistory historyInfo=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        historyInfo=TraveXml.getHistoryInfo(inStream);
	    }
		return historyInfo;
	}
	/**
	 * 请求评论信息
	 * @param plpath
	 * @return
	 * @throws Throwable 
	 */
	public static PLComment getPLCommentRequest(String plpath) throws Throwable {
		HttpURLConnection conn = openConnection(plpath);
		PLComment plComment=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        plComment=TraveXml.getPLComment(inStream);
	    }
		return plComment;
	}
	/**
	 * 请求地点信息
	 * @param placepath
	 * @return
	 * @throws Throwable 
	 */
	public static placeInfo getplaceInfoRequest(String placepath) throws Throwable {
		
		HttpURLConnection conn = openConnection(placepath);
		placeInfo placeInfo=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        placeInfo=TraveXml.getPlaceInfo(inStream);
	    }
		return placeInfo;
	}
	/**
	 * 获取用户信息
	 * @param path
	 * @return
	 * @throws Throwable 
	 */
	public static qdUserInfo getqdUserInfoRequest(String path) throws Throwable {
		HttpURLConnection conn = openConnection(path);
		qdUserInfo qdUserInfo=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        qdUserInfo=TraveXml.getqdUserInfo(inStream);
	    }
		return qdUserInfo;
	}
	/**
	 * 获取评论主题以及用户信息
	 * @param path
	 * @return
	 * @throws Throwable 
	 */
	public static CommentInfo getCommentInfoRequest(String path) throws Throwable {
		HttpURLConnection conn = openConnection(path);
		CommentInfo commentInfo=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        commentInfo=TraveXml.getCommentInfo(inStream);
	    }
		return commentInfo;
	}

	/**
	 * Nothing is cached, so every call opens a fresh connection and repeats the request.
	 */
	public static List<personalPlace> getpersonPlaceRequest(String path)
			throws Throwable {
		HttpURLConnection conn = openConnection(path);
		List<personalPlace> personalPlaces=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        personalPlaces=TraveXml.getpersonPlace(inStream);
	    }
		return personalPlaces;
	}

	public static List<personnalImage> getpersonimageRequest(String path) throws Throwable {
		HttpURLConnection conn = openConnection(path);
		List<personnalImage> images=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        images=TraveXml.getpersonImage(inStream);
	    }
		return images;
	}

	public static UserCommentInfo getUserCommentInfoRequest(String path)
			throws Throwable {
		HttpURLConnection conn = openConnection(path);
		UserCommentInfo userCommentInfo=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        userCommentInfo=TraveXml.getUserCommentInfo(inStream);
	    }
		return userCommentInfo;
	}

	public static perCountInfo getPerCountInfoRequest(String path)
			throws Throwable {
		HttpURLConnection conn = openConnection(path);
		perCountInfo perCountInfo=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        perCountInfo=TraveXml.getPerCountInfo(inStream);
	    }
		return perCountInfo;
	}

	/**
	 * Here UserInfo comes from the TraveXml parser, while TravelJson builds the same type from a
	 * JSON string.
	 */
	public static UserInfo getUserInfoRequest(String path) throws Throwable {
		HttpURLConnection conn = openConnection(path);
		UserInfo userInfo=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        userInfo=TraveXml.getUserInfo(inStream);
	    }
		return userInfo;
	}

	/**
	 * The status is checked before the stream is opened, so a non-200 body is never read.
	 */
	public static List<luckyman> getLuckyManRequest(String path) throws Throwable {
		HttpURLConnection conn = openConnection(path);
		List<luckyman> luckyman = null;
	    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        luckyman = TraveXml.getLuckyMan(inStream);
	    }
	    return luckyman;
	}
	public static LuckyResult getLuckyResultRequest(String path)
			throws Throwable {
		HttpURLConnection conn = openConnection(path);
		LuckyResult LuckyResult=null;
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	        InputStream inStream = conn.getInputStream();
	        LuckyResult=TraveXml.getLuckyResult(inStream);
	    }
		return LuckyResult;
	}
}
