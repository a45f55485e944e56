/*
 * Holds one sign record listed inside userHistory, with usersignId, signplace, signtime,
 * imagesNumber, commentNumber and content all kept as strings, the numbers included.
 */
package cn.selraren.domian;

public class usersign {
	
    private String usersignId = "";
    private String signplace = "";
    private String signtime = "";
    private String imagesNumber = "";
    /**
     * The other fields start empty, but commentNumber defaults to the string "1", so a record
     * built without the six-argument constructor or setCommentNumber reports one.
     */
    private String commentNumber = "1";
    private String content = "";

    public usersign() {
        super();
    }

    /**
     * Six string arguments fill the fields in declaration order; a null argument is stored as null
     * and replaces the empty or "1" default.
     */
    public usersign(String usersignId, String signplace, String signtime,
            String imagesNumber, String commentNumber, String content) {
        super();
        this.usersignId = usersignId;
        this.signplace = signplace;
        this.signtime = signtime;
        this.imagesNumber = imagesNumber;
        this.commentNumber = commentNumber;
        this.content = content;
    }

    public String getUsersignId() {
        return usersignId;
    }

    public void setUsersignId(String usersignId) {
        this.usersignId = usersignId;
    }

    public String getSignplace() {
        return signplace;
    }

    public void setSignplace(String signplace) {
        this.signplace = signplace;
    }

    public String getSigntime() {
        return signtime;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public String getImagesNumber() {
        return imagesNumber;
    }

    public void setImagesNumber(String imagesNumber) {
        this.imagesNumber = imagesNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

	
}
