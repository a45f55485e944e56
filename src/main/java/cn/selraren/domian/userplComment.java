/*
 * Holds one entry of the list that CommentInfo carries, with UserID, NickName, UserFace, SignTime,
 * UserSignId, PlaceId and Content all kept as strings.
 */
package cn.selraren.domian;

public class userplComment {

	/**
	 * Every field starts as an empty string, so an object built with the no-argument constructor
	 * returns empty text, not null, from each getter.
	 */
	private String UserID = "";
	private String NickName = "";
	private String UserFace = "";
	private String SignTime = "";
	private String UserSignId = "";
	private String PlaceId = "";
	private String Content = "";


    public userplComment() {
        super();
    }
    /**
     * Arguments are taken in field order and are all strings, so swapped ids or times compile
     * without error; the assignments skip this. because the parameter names differ in case.
     */
    public userplComment(String userID, String nickName, String userFace, String signTime, String userSignId, String placeId, String content) {
        super();
        UserID = userID;
        NickName = nickName;
        UserFace = userFace;
        SignTime = signTime;
        UserSignId = userSignId;
        PlaceId = placeId;
        Content = content;
    }
    public String getUserID() {
        return UserID;
    }
    public void setUserID(String userID) {
        UserID = userID;
    }
    public String getNickName() {
        return NickName;
    }
    public void setNickName(String nickName) {
        NickName = nickName;
    }
    public String getUserFace() {
        return UserFace;
    }
    public void setUserFace(String userFace) {
        UserFace = userFace;
    }
    public String getSignTime() {
        return SignTime;
    }
    public void setSignTime(String signTime) {
        SignTime = signTime;
    }
    public String getUserSignId() {
        return UserSignId;
    }
    public void setUserSignId(String userSignId) {
        UserSignId = userSignId;
    }
    public String getPlaceId() {
        return PlaceId;
    }
    public void setPlaceId(String placeId) {
        PlaceId = placeId;
    }
    public String getContent() {
        return Content;
    }
    public void setContent(String content) {
        Content = content;
    }
}
