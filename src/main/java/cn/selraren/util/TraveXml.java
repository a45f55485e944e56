/*
 * Converts XML read from input streams into the app's domain objects, and writes a list of scenic
 * pictures back out as XML. Each reader runs the same pull-parsing loop. START_DOCUMENT creates
 * the result list or container object. In the readers that collect records, a start tag for the
 * record element creates a fresh object, field tags fill it through nextText, and the record's end
 * tag adds it to a list or attaches a nested list. The methods share no state: each builds its own
 * parser or serializer and closes the stream it was given in a finally block, so callers must not
 * reuse that stream. saveScenicPictures emits item, id and url elements in the shape
 * getScenicPictures reads back.
 */
package cn.selraren.util;

import android.util.Xml;

import cn.selraren.domian.CommentInfo;
import cn.selraren.domian.LuckyResult;
import cn.selraren.domian.PLComment;
import cn.selraren.domian.Place;
import cn.selraren.domian.ScenicPicture;
import cn.selraren.domian.UserCommentInfo;
import cn.selraren.domian.UserInfo;
import cn.selraren.domian.classInfo;
import cn.selraren.domian.comment;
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
import cn.selraren.domian.spotType;
import cn.selraren.domian.titleInfo;
import cn.selraren.domian.Spot;
import cn.selraren.domian.userCommentList;
import cn.selraren.domian.userHistory;
import cn.selraren.domian.userface;
import cn.selraren.domian.userplComment;
import cn.selraren.domian.usersign;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/*
 * 工具类：解析和写出各类XML文件
 */
public class TraveXml {
	/**
	 * Reads a flat list of item elements, each holding an int id and a name. For example,
	 * <item><id>7</id><name>West Lake</name></item> yields one newScenic with newID 7 and newName
	 * "West Lake". A document with no item element returns an empty list, because the list is
	 * built on START_DOCUMENT rather than on the first item.
	 */
	public static List<newScenic> getNewScenics(InputStream inStream) throws Throwable {
		List<newScenic> scenics = null;
		newScenic scenic = null;
		// Every call makes its own parser, so concurrent calls on different streams do not share
		// parsing state.
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		// Right after setInput the parser reports START_DOCUMENT, so the first pass of the loop
		// always creates the list before any tag is handled.
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				scenics = new ArrayList<newScenic>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("item".equals(name)) {// 判断是不是item元素
					// A new object begins at each item tag. The previous one was already added to
					// the list at its closing tag, so list entries are never the same object.
					scenic = new newScenic();// 创建景点对象
				
				}
				// Field tags met before the first item are skipped, because scenic is still null
				// at that point.
				if (scenic != null) {
					if ("id".equals(name)) {
						// nextText moves the parser onto the id END_TAG, so the END_TAG case never
						// sees the field tags, only item. Empty or non-numeric text throws
						// NumberFormatException; the stream is still closed.
						scenic.setNewID(Integer.parseInt(pullParser.nextText()));
						
						
					}
					if ("name".equals(name)) {
						scenic.setNewName(pullParser.nextText());
						
					}
				}
				break;
			// Only the closing item tag does work here. The root element's closing tag and any
			// other end tag fall through with no effect.
			case XmlPullParser.END_TAG:
				// item结束时，对象已封装完整
				if ("item".equals(pullParser.getName()) == true) {
					scenics.add(scenic);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		// Entries keep document order, since each one is appended when its closing tag is reached.
		return scenics;
	}
	
	/**
	 * Reads item elements carrying placeId, title, longitude and latitude. All four are stored as
	 * text, so coordinates are neither converted nor range-checked here, and a tag absent from an
	 * item is simply never set on it.
	 */
	public static List<lbsInfo> getlbsInfos(InputStream inStream) throws Throwable {
		List<lbsInfo> lbsInfos = null;
		lbsInfo lbsinfo = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				lbsInfos = new ArrayList<lbsInfo>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("item".equals(name)) {// 判断是不是item元素
					lbsinfo = new lbsInfo();// 创建位置对象
				
				}
				if (lbsinfo != null) {
					// The XML tag is placeId while the setter is setId; a renamed tag would
					// silently leave the id unset.
					if ("placeId".equals(name)) {
						lbsinfo.setId(pullParser.nextText());
						
						
					}
					if ("title".equals(name)) {
						lbsinfo.setTitle(pullParser.nextText());
						
					}
					// Longitude and latitude arrive as strings, for example "120.15". Any numeric
					// use must convert them later.
					if ("longitude".equals(name)) {
						lbsinfo.setLongitude(pullParser.nextText());
						
					}
					if ("latitude".equals(name)) {
						lbsinfo.setLatitude(pullParser.nextText());
						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// item结束时，对象已封装完整
				if ("item".equals(pullParser.getName()) == true) {
					lbsInfos.add(lbsinfo);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		return lbsInfos;
	}
	
	/**
	 * Uses the same item-list reading as getNewScenics, but keeps every field, id included, as a
	 * String. A non-numeric id therefore cannot make this method throw.
	 */
	public static List<classInfo> getClassInfos(InputStream inStream) throws Throwable {
		List<classInfo> classInfos = null;
		classInfo classinfo = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				classInfos = new ArrayList<classInfo>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("item".equals(name)) {// 判断是不是item元素
					classinfo = new classInfo();// 创建类别对象
				
				}
				if (classinfo != null) {
					if ("id".equals(name)) {
						classinfo.setId(pullParser.nextText());
						
						
					}
					if ("name".equals(name)) {
						classinfo.setName(pullParser.nextText());
						
					}
					if ("image".equals(name)) {
						classinfo.setImage(pullParser.nextText());
						
					}
					// recommend is copied as raw text, with no interpretation of its value.
					if ("recommend".equals(name)) {
						classinfo.setRecommend(pullParser.nextText());
						
					}
					
				}
				break;
			case XmlPullParser.END_TAG:
				// item结束时，对象已封装完整
				if ("item".equals(pullParser.getName()) == true) {
					classInfos.add(classinfo);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		return classInfos;
	}
	/**
	 * Reads item elements with id, name, image and time, all kept as text. A tag repeated inside
	 * one item overwrites the earlier value, because each setter simply replaces the field.
	 */
	public static List<titleInfo> gettitleInfos(InputStream inStream) throws Throwable {
		List<titleInfo> titleInfos = null;
		titleInfo titleinfo = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				titleInfos = new ArrayList<titleInfo>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("item".equals(name)) {// 判断是不是item元素
					titleinfo = new titleInfo();// 创建标题对象
				
				}
				if (titleinfo != null) {
					if ("id".equals(name)) {
						titleinfo.setId(pullParser.nextText());
						
						
					}
					if ("name".equals(name)) {
						titleinfo.setName(pullParser.nextText());
						
					}
					if ("image".equals(name)) {
						titleinfo.setImage(pullParser.nextText());
						
					}
					if ("time".equals(name)) {
						titleinfo.setTime(pullParser.nextText());
						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// item结束时，对象已封装完整
				if ("item".equals(pullParser.getName()) == true) {
					titleInfos.add(titleinfo);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		return titleInfos;
	}
	
	/*
	 * 定义方法：解析查询景点XML文件
	 */
	public static List<searchScenic> getSearchScenics(InputStream inStream) throws Throwable {
		List<searchScenic> searchScenics = null;
		// The local variable shares its class's name. Java resolves each use by context, so new
		// searchScenic() below still names the class.
		searchScenic searchScenic = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				searchScenics = new ArrayList<searchScenic>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("item".equals(name)) {// 判断是不是item元素
					searchScenic = new searchScenic();// 创建查询景点对象
				
				}
				if (searchScenic != null) {
					if ("id".equals(name)) {
						searchScenic.setSearchId(pullParser.nextText());
						
						
					}
					if ("name".equals(name)) {
						searchScenic.setSearchName(pullParser.nextText());
						
					}
					// scenicName is matched case-sensitively. A tag spelled scenicname would be
					// ignored.
					if ("scenicName".equals(name)) {
						searchScenic.setSearchScenicName(pullParser.nextText());
						
					}
					if ("imageUrl".equals(name)) {
						searchScenic.setImageUrl(pullParser.nextText());
						
					}
					if ("audioUrl".equals(name)) {
						searchScenic.setAudioUrl(pullParser.nextText());
						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// item结束时，对象已封装完整
				if ("item".equals(pullParser.getName()) == true) {
					searchScenics.add(searchScenic);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		return searchScenics;
	}
	
	/*
	 * 定义方法：解析某个景点全部兴趣点的XML文件
	 */
	public static List<Spot> getTypeSpot(InputStream inStream) throws Throwable {
		List<Spot> typeSpots = null;
		Spot typeSpot = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				typeSpots = new ArrayList<Spot>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("item".equals(name)) {// 判断是不是item元素
					typeSpot = new Spot();// 创建兴趣点对象
				
				}
				if (typeSpot != null) {
					if ("id".equals(name)) {
						typeSpot.setSpotId(Integer.parseInt(pullParser.nextText()));
						
						
					}
					if ("spotName".equals(name)) {
						typeSpot.setSpotName(pullParser.nextText());
						
					}
					if ("spotImage".equals(name)) {
						typeSpot.setSpotImage(pullParser.nextText());
						
					}
					if ("audioUrl".equals(name)) {
						typeSpot.setAudioUrl(pullParser.nextText());
						
					}
					
					// audioSize must be a plain decimal integer, for example "20480". A value like
					// "20 KB" throws.
					if ("audioSize".equals(name)) {
						typeSpot.setAudioSize(Integer.parseInt(pullParser.nextText()));
						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// item结束时，对象已封装完整
				if ("item".equals(pullParser.getName()) == true) {
					typeSpots.add(typeSpot);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		return typeSpots;
	}
	
	/*
	 * 定义方法：解析景点详细信息的XML文件
	 */
	public static List<scenicInfo> getScenicInfos(InputStream inStream) throws Throwable {
		List<scenicInfo> scenicInfos = null;
		scenicInfo scenicInfo = null;
		// spotTypes and spotType hold the nested list and entry being built. They are reassigned
		// for each spotType and type element, so every scenicInfo receives its own list object.
		List<spotType> spotTypes = null;
		spotType spotType = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				scenicInfos = new ArrayList<scenicInfo>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				// Here the record element is scenicInfo, not item. An item tag in this document
				// would be ignored.
				if ("scenicInfo".equals(name)) {// 判断是不是scenicInfo元素
					scenicInfo = new scenicInfo();// 创建景点详细信息对象
				}
					// Every field check below, including the nested type fields, runs only after a
					// scenicInfo start tag has created the object.
					if (scenicInfo != null) {
						if ("id".equals(name)) {
							scenicInfo.setID(Integer.parseInt(pullParser.nextText()));
						
						
						}
						if ("name".equals(name)) {
							scenicInfo.setSenicName(pullParser.nextText());
						
						}
						if ("image".equals(name)) {
							scenicInfo.setImageUrl(pullParser.nextText());
						
						}
						// description is read with nextText, so it must be plain text without
						// child elements inside it.
						if ("description".equals(name)) {
							scenicInfo.setDescription(pullParser.nextText());
						
						}
						if ("audioUrl".equals(name)) {
							scenicInfo.setAudioUrl(pullParser.nextText());
						
						}
					
						if ("audioSize".equals(name)) {
							scenicInfo.setAudioSize(Integer.parseInt(pullParser.nextText()));
						
						}
					
						// A fresh list at each spotType start means types from one scenicInfo
						// never leak into the next one's list.
						if ("spotType".equals(name)) {
							spotTypes = new ArrayList<spotType>();
						}

						if ("type".equals(name)) {
						spotType = new spotType();
						}
					
						// typeId and typeName are written into the object made by the latest type
						// tag. They rely on sitting inside a type element that has already opened.
						if ("typeId".equals(name)) {
							spotType.setTypeId(Integer.parseInt(pullParser.nextText()));
						}
						if ("typeName".equals(name)) {
							spotType.setTypeName(pullParser.nextText());
						}
				}
				break;
			case XmlPullParser.END_TAG:
				// 子元素结束时，添加进对应的集合或对象
				if ("type".equals(pullParser.getName()) == true) {
					spotTypes.add(spotType);
				}
				if ("spotType".equals(pullParser.getName()) == true) {
					scenicInfo.setSpotTypes(spotTypes);
				}
				if ("scenicInfo".equals(pullParser.getName()) == true) {
					scenicInfos.add(scenicInfo);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		return scenicInfos;
	}
	
	/*
	 * 定义方法：读取XML（景点图片）文件，数据模型是一个对象
	 */
	public static List<ScenicPicture> getScenicPictures(InputStream inStream) throws Throwable {
		List<ScenicPicture> scenicPictures = null;
		ScenicPicture scenicPicture = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				scenicPictures = new ArrayList<ScenicPicture>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("item".equals(name)) {// 判断是不是item元素
					scenicPicture = new ScenicPicture();// 创建景点图片对象
				
				}
				if (scenicPicture != null) {
					if ("id".equals(name)) {
						// The id must parse as an int. saveScenicPictures writes it as decimal
						// text, which keeps the round trip consistent.
						scenicPicture.setScenicPictureId(Integer.parseInt(pullParser.nextText()));
						
						
					}
					if ("name".equals(name)) {
						
						scenicPicture.setScenicPictureName(pullParser.nextText());
						
					}
					// url is stored exactly as read, with no checks on its form.
					if ("url".equals(name)) {
						scenicPicture.setScenicPictureUrl(pullParser.nextText());
						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// item结束时，对象已封装完整
				if ("item".equals(pullParser.getName()) == true) {
					scenicPictures.add(scenicPicture);// 完整的对象添加进集合
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inStream.close();
		}
		return scenicPictures;
	}
	
	/*
	 * 定义方法：写XML（景点图片）文件
	 */
	public static void saveScenicPictures(List<ScenicPicture> scenicPictures, OutputStream out) throws Exception {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {
		xmlSerializer.setOutput(out, "UTF-8");
		// startDocument with standalone true writes the XML declaration naming UTF-8, matching the
		// encoding given to setOutput and the encoding the readers assume.
		xmlSerializer.startDocument("UTF-8", true);
		// The empty namespace string keeps element names unprefixed, which is what the readers'
		// plain name comparisons expect.
		xmlSerializer.startTag("", "scenicPicture");
		// 循环每张景点图片，写item标签
		for (ScenicPicture scenicPicture : scenicPictures) {
			xmlSerializer.startTag("", "item");
			
			//写id和url子标签
			xmlSerializer.startTag("", "id");
			// The id is written as its decimal text, so getScenicPictures can turn it back into an
			// int with parseInt.
			xmlSerializer.text(String.valueOf(scenicPicture.getScenicPictureId()));
			xmlSerializer.endTag("", "id");
			
			xmlSerializer.startTag("", "url");
			xmlSerializer.text(String.valueOf(scenicPicture.getScenicPictureUrl()));
			xmlSerializer.endTag("", "url");

			xmlSerializer.endTag("", "item");
		}
		xmlSerializer.endTag("", "scenicPicture");
		// endDocument closes any tags still open and flushes the serializer, so it must come
		// before the stream is closed in finally.
		xmlSerializer.endDocument();
		} finally {
		// 关闭写出流
		out.close();
		}
	}
	
	/*
	 * 定义方法：解析个人历史记录信息的XML文件
	 */
	public static userHistory getHistoryInfo(InputStream inputStream) throws Throwable {
		userHistory userhistory = null;
		List<usersign> usersigns = null;
		usersign usersign = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				userhistory = new userHistory();// 创建历史记录对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
				// count is read wherever it appears in the document and stored as a string. It is
				// not compared with the number of sign records.
				if ("count".equals(name)) {
					userhistory.setCount(pullParser.nextText());
				}
				// The list starts at the signs start tag and is attached to the result only at the
				// signs end tag. A document without a signs element leaves the history's sign list
				// unset.
				if ("signs".equals(name)) {
					usersigns = new ArrayList<usersign>();// 声明一个集合
				}
				if ("sign".equals(name)) {
					usersign = new usersign();// 创建签到对象
				}
				// Field tags are handled only after the first sign tag has created a record.
				if (usersign != null) {
					if ("usersignId".equals(name)) {
						usersign.setUsersignId(pullParser.nextText());
					}
					if ("signplace".equals(name)) {
						usersign.setSignplace(pullParser.nextText());
					}
					if ("signtime".equals(name)) {
						usersign.setSigntime(pullParser.nextText());
					}
					if ("imagesNumber".equals(name)) {
						usersign.setImagesNumber(pullParser.nextText());
					}
					if ("commentNumber".equals(name)) {
						usersign.setCommentNumber(pullParser.nextText());
					}
					if ("content".equals(name)) {
						usersign.setContent(pullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 子元素结束时，添加进对应的集合或对象
				if ("sign".equals(pullParser.getName()) == true) {
					usersigns.add(usersign);
				}
				if ("signs".equals(pullParser.getName()) == true) {
					userhistory.setUsersigns(usersigns);
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inputStream.close();
		}
		return userhistory;
	}
	
	/*
	 * 定义方法：解析评论信息的XML文件
	 */
	public static PLComment getPLComment(InputStream inputStream) throws Throwable {
		PLComment plComment = null;
		List<comment> comments = null;
		comment comment = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				plComment = new PLComment();// 创建评论信息对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
				if ("count".equals(name)) {
					plComment.setCount(pullParser.nextText());
				}
				if ("comments".equals(name)) {
					comments = new ArrayList<comment>();// 声明一个集合
				}
				// The element, the class and the local variable are all named comment. Only the
				// string literal refers to the XML.
				if ("comment".equals(name)) {
					comment = new comment();// 创建评论对象
				}
				if (comment != null) {
					if ("CUserFace".equals(name)) {
						comment.setCUserFace(pullParser.nextText());
					}
					if ("CNickName".equals(name)) {
						comment.setCNickName(pullParser.nextText());
					}
					if ("CommentTime".equals(name)) {
						comment.setCommentTime(pullParser.nextText());
					}
					if ("Content".equals(name)) {
						comment.setContent(pullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 子元素结束时，添加进对应的集合或对象
				if ("comment".equals(pullParser.getName()) == true) {
					comments.add(comment);
				}
				if ("comments".equals(pullParser.getName()) == true) {
					plComment.setComments(comments);;
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inputStream.close();
		}
		return plComment;
	}
	
	/*
	 * 定义方法：解析地点信息的XML文件
	 */
	public static placeInfo getPlaceInfo(InputStream inputStream) throws Throwable {
		placeInfo placeInfo = null;
		List<Place> places = null;
		Place place = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				placeInfo = new placeInfo();// 创建地点信息对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
				if ("count".equals(name)) {
					placeInfo.setCount(pullParser.nextText());
				}
				if ("places".equals(name)) {
					places = new ArrayList<Place>();// 声明一个集合
				}
				if ("place".equals(name)) {
					place = new Place();// 创建地点对象
				}
				
				if (place != null) {
					if ("placeid".equals(name)) {
						place.setPlaceid(pullParser.nextText());
					}
					if ("categoryId".equals(name)) {
						place.setCategoryId(pullParser.nextText());
					}
					if ("title".equals(name)) {
						place.setTitle(pullParser.nextText());
					}
					// distance is kept as the raw text, so units and number format are whatever
					// the document provides.
					if ("distance".equals(name)) {
						place.setDistance(pullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 子元素结束时，添加进对应的集合或对象
				if ("place".equals(pullParser.getName()) == true) {
					places.add(place);
				}
				if ("places".equals(pullParser.getName()) == true) {
					placeInfo.setPlaces(places);;
				}
				break;
			}
			eventType = pullParser.next();// 进入下一个元素

		}
		} finally {
		// 关闭输入流
		inputStream.close();
		}
		return placeInfo;
	}
	
	/*
	 * 定义方法：解析签到信息的XML文件
	 */
	public static qdUserInfo getqdUserInfo(InputStream inputStream) throws Throwable {
		qdUserInfo qdUserInfo = null;
		List<userface> userfaces = null;
		userface userface = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				qdUserInfo = new qdUserInfo();// 创建签到信息对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
								if ("count".equals(name)) {
									qdUserInfo.setCount(pullParser.nextText());
								}
								if ("users".equals(name)) {
									userfaces = new ArrayList<userface>();// 声明一个集合
								}
								if ("user".equals(name)) {
									userface = new userface();// 创建用户对象
								}
								if (userface != null) {
									if ("userid".equals(name)) {
										userface.setUserid(pullParser.nextText());
									}
									// userFace is camel-cased here, while getUserInfo matches a
									// lowercase userface tag. The two documents are not
									// interchangeable.
									if ("userFace".equals(name)) {
										userface.setUserFace(pullParser.nextText());
									}
									if ("nickName".equals(name)) {
										userface.setNickName(pullParser.nextText());
									}
								}
							break;
						case XmlPullParser.END_TAG:
						// 子元素结束时，添加进对应的集合或对象
							if ("user".equals(pullParser.getName()) == true) {
								userfaces.add(userface);
							}
							if ("users".equals(pullParser.getName()) == true) {
							qdUserInfo.setUserfaces(userfaces);
						}
						break;
					}
			eventType = pullParser.next();// 进入下一个元素

			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			return qdUserInfo;
	}
	
	/*
	 * 定义方法：解析地点评论信息的XML文件
	 */
	public static CommentInfo getCommentInfo(InputStream inputStream) throws Throwable {
		CommentInfo CommentInfo = null;
		List<userplComment> userplComments = null;
		userplComment userplComment = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				CommentInfo = new CommentInfo();// 创建评论信息对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
								if ("count".equals(name)) {
									CommentInfo.setCount(pullParser.nextText());
								}
								if ("signs".equals(name)) {
									userplComments = new ArrayList<userplComment>();// 声明一个集合
								}
								if ("sign".equals(name)) {
									userplComment = new userplComment();// 创建评论对象
								}
								// All seven field tags start with a capital letter and are matched
								// exactly, so lowercase variants are ignored.
								if (userplComment != null) {
									if ("UserID".equals(name)) {
										userplComment.setUserID(pullParser.nextText());
									}
									if ("UserSignId".equals(name)) {
										userplComment.setUserSignId(pullParser.nextText());
									}
									if ("PlaceId".equals(name)) {
										userplComment.setPlaceId(pullParser.nextText());
									}
									if ("NickName".equals(name)) {
										userplComment.setNickName(pullParser.nextText());
									}
									if ("UserFace".equals(name)) {
										userplComment.setUserFace(pullParser.nextText());
									}
									if ("SignTime".equals(name)) {
										userplComment.setSignTime(pullParser.nextText());
									}
									if ("Content".equals(name)) {
										userplComment.setContent(pullParser.nextText());
									}
								}
							break;
						case XmlPullParser.END_TAG:
						// 子元素结束时，添加进对应的集合或对象
							if ("sign".equals(pullParser.getName()) == true) {
								userplComments.add(userplComment);
							}
							if ("signs".equals(pullParser.getName()) == true) {
								CommentInfo.setUserplComments(userplComments);
						}
						break;
					}
			eventType = pullParser.next();// 进入下一个元素

			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			return CommentInfo;
	}
	
	/**
	 * Returns a list of personalPlace built from place elements, each with placeId and placeName.
	 * Every place is also stamped with the document-level count, so all entries carry the same
	 * count text.
	 */
	public static List<personalPlace> getpersonPlace(InputStream inputStream) throws Throwable {
		List<personalPlace> personalPlaces = null;
		personalPlace personPlace = null;
		// Count starts as the empty string. Places whose tags are read before any count tag
		// receive that value.
		String Count = "";
		
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				personalPlaces = new ArrayList<personalPlace>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:
				
				String name = pullParser.getName();// 获得元素名称
			
									// A count tag stores its text for later stamping. It must come
									// before the place elements for every place to receive it.
									if ("count".equals(name)) {
										Count = pullParser.nextText();
									}			
									if ("place".equals(name)) {
										personPlace = new personalPlace();// 创建个人地点对象
									}
									if (personPlace != null) {
										if ("placeId".equals(name)) {
											personPlace.setPlaceId(pullParser.nextText());
										}
										if ("placeName".equals(name)) {
											personPlace.setPlaceName(pullParser.nextText());;
										}
										// setCount runs on every start tag once a place exists,
										// the place tag itself included, so each place gets the
										// Count value current while its tags are read. With
										// <count>3</count> followed by two places, both end up
										// with count "3".
										personPlace.setCount(Count);
									}
							
							break;
						case XmlPullParser.END_TAG:
						// place结束时，对象已封装完整
							if ("place".equals(pullParser.getName()) == true) {
							personalPlaces.add(personPlace);
						}
						break;
					}
					eventType = pullParser.next();// 进入下一个元素

			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			return personalPlaces;
	}
	
	/**
	 * Returns a list of personnalImage built from image elements, each with an imageurl. Each
	 * entry is stamped with the document-level count, in the same way getpersonPlace stamps
	 * places.
	 */
	public static List<personnalImage> getpersonImage(InputStream inputStream) throws Throwable {
		List<personnalImage> personnalImages = null;
		personnalImage personImage = null;
		String Count = "";
		
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				personnalImages = new ArrayList<personnalImage>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:
				
				String name = pullParser.getName();// 获得元素名称
			
									// As in getpersonPlace, count must precede the image elements
									// for every image to carry it.
									if ("count".equals(name)) {
										Count = pullParser.nextText();
									}			
									if ("image".equals(name)) {
										personImage = new personnalImage();// 创建个人图片对象
									}
									if (personImage != null) {
										if ("imageurl".equals(name)) {
											personImage.setImageurl(pullParser.nextText());
										}
										// The count is applied on each start tag while an image
										// object exists, so the image tag itself already receives
										// the current Count.
										personImage.setCount(Count);
									}
							
							break;
						case XmlPullParser.END_TAG:
						// image结束时，对象已封装完整
							if ("image".equals(pullParser.getName()) == true) {
							personnalImages.add(personImage);
						}
						break;
					}
					eventType = pullParser.next();// 进入下一个元素

			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			return personnalImages;
	}
	
	/*
	 * 定义方法：解析用户评论信息的XML文件
	 */
	public static UserCommentInfo getUserCommentInfo(InputStream inputStream) throws Throwable {
		UserCommentInfo userCommentInfo = null;
		List<userCommentList> userCommentLists = null;
		userCommentList userComment = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				userCommentInfo = new UserCommentInfo();// 创建用户评论信息对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
								if ("count".equals(name)) {
									userCommentInfo.setCount(pullParser.nextText());
									// The list is created when count is read. Comment records
									// therefore need a count tag before them, and a second count
									// tag would replace the list and drop the records gathered so
									// far.
									userCommentLists = new ArrayList<userCommentList>();// 声明一个集合
								}
						
								if ("comment".equals(name)) {
									userComment = new userCommentList();// 创建评论对象
								}
								if (userComment != null) {
									if ("CUserFace".equals(name)) {
										userComment.setCUserFace(pullParser.nextText());
									}
									if ("CNickName".equals(name)) {
										userComment.setCNickName(pullParser.nextText());
									}
									if ("CommentTime".equals(name)) {
										userComment.setCommentTime(pullParser.nextText());
									}
									if ("Content".equals(name)) {
										userComment.setContent(pullParser.nextText());
									}
									
								}
							break;
						case XmlPullParser.END_TAG:
						// 子元素结束时，添加进对应的集合或对象
							if ("comment".equals(pullParser.getName()) == true) {
							userCommentLists.add(userComment);
							}
							// The list reaches the result only when the document element is named
							// root and closes. Under any other root name the collected comments
							// are not attached.
							if ("root".equals(pullParser.getName()) == true) {
							userCommentInfo.setUserCommentLists(userCommentLists);
						}
						break;
					}
					eventType = pullParser.next();// 进入下一个元素

			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			return userCommentInfo;
	}
	
	/*
	 * 定义方法：解析个人统计数量信息的XML文件
	 */
	public static perCountInfo getPerCountInfo(InputStream inputStream) throws Throwable {
		perCountInfo perCountInfo = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				perCountInfo = new perCountInfo();// 创建统计信息对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
								if ("PlaceCount".equals(name)) {
									perCountInfo.setPlaceCount(pullParser.nextText());
								}
								if ("SignCount".equals(name)) {
									perCountInfo.setSignCount(pullParser.nextText());
								}
								if ("ImagesCount".equals(name)) {
									perCountInfo.setImagesCount(pullParser.nextText());
								}
						
							// Other event types, such as text and end tags, match no case and are
							// passed over by the next() call below.
							break;
				}
					eventType = pullParser.next();// 进入下一个元素
			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			
			return perCountInfo;
	}
	
	/*
	 * 定义方法：解析用户信息的XML文件
	 */
	public static UserInfo getUserInfo(InputStream inputStream) throws Throwable {
		UserInfo userinfo = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				userinfo = new UserInfo();// 创建用户信息对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
								// result is copied as text. Any interpretation of its value is
								// left to the caller.
								if ("result".equals(name)) {
									userinfo.setResult(pullParser.nextText());
								}
								if ("uid".equals(name)) {
									userinfo.setUid(pullParser.nextText());
								}
								if ("username".equals(name)) {
									userinfo.setUsername(pullParser.nextText());
								}
								if ("email".equals(name)) {
									userinfo.setEmail(pullParser.nextText());
								}
								if ("userface".equals(name)) {
									userinfo.setUserface(pullParser.nextText());
								}
								if ("lastlogintime".equals(name)) {
									userinfo.setLastlogintime(pullParser.nextText());
								}
								if ("UserToken".equals(name)) {
									userinfo.setUserToken(pullParser.nextText());
								}
								if ("usersex".equals(name)) {
									userinfo.setUsersex(pullParser.nextText());
								}
								if ("usernick".equals(name)) {
									userinfo.setUsernick(pullParser.nextText());
								}
								if ("userphone".equals(name)) {
									userinfo.setUserphone(pullParser.nextText());
								}
						
							break;
				}
					eventType = pullParser.next();// 进入下一个元素
			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			
			return userinfo;
	}
	
	/*
	 * 定义方法：解析中奖名单信息的XML文件
	 */
	public static List<luckyman> getLuckyMan(InputStream inputStream) throws Throwable {
		List<luckyman> luckymans = null;
		luckyman luckyman = null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				luckymans = new ArrayList<luckyman>();// 声明一个集合
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				if ("view".equals(name)) {
					luckyman = new luckyman();// 创建中奖者对象
				}
								// Field tags before the first view tag are skipped, because no
								// record exists yet.
								if (luckyman != null) {
									if ("username".equals(name)) {
										luckyman.setUsername(pullParser.nextText());
									}
									if ("mobile".equals(name)) {
										luckyman.setMobile(pullParser.nextText());
									}
									if ("datetime".equals(name)) {
										luckyman.setDatetime(pullParser.nextText());
									}
									if ("award".equals(name)) {
										luckyman.setAward(pullParser.nextText());
									}
								}
						
							break;
						case XmlPullParser.END_TAG:
						// view结束时，对象已封装完整
							if ("view".equals(pullParser.getName()) == true) {
								luckymans.add(luckyman);// 完整的对象添加进集合
							}
							break;
						
						}
					eventType = pullParser.next();// 进入下一个元素
			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			
			return luckymans;
	}
	
	/*
	 * 定义方法：解析抽奖结果信息的XML文件
	 */
	public static LuckyResult getLuckyResult(InputStream inputStream) throws Throwable {
		LuckyResult luckyResult= null;
		XmlPullParser pullParser = Xml.newPullParser();// 获得xml解析类的引用
		try {
		pullParser.setInput(inputStream, "UTF-8");// 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		// 判断事件类型 当为END_DOCUMENT 之时，解析完毕
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				luckyResult = new LuckyResult();// 创建抽奖结果对象
				break;
			case XmlPullParser.START_TAG:

				String name = pullParser.getName();// 获得元素名称
				
								if ("error".equals(name)) {
									luckyResult.setError(pullParser.nextText());
								}
								if ("research".equals(name)) {
									luckyResult.setResearch(pullParser.nextText());
								}
						
							break;
				}
					eventType = pullParser.next();// 进入下一个元素
			}
			} finally {
			// 关闭输入流
			inputStream.close();
			}
			
			return luckyResult;
	}
	
}
