/*
 * Holds the data for a post to be sent: flags, ids, quoted user and text, subject, body and
 * reference fields, all as public Serializable fields. Serializing an instance with a non-null
 * mQuoteUser also requires BbsUser to be Serializable.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

public class SendingBbsPostBody implements Serializable {

    private static final long serialVersionUID = -1944166096649600602L;
    public boolean isNewPost;
    public boolean isQuoteFlag;

    public Long mPostId;
    public int mBoardid;
    public int mSubId;
    //quote data
    public BbsUser mQuoteUser;
    public String mQuoteContent;
    public String mSubject;
    public String mBody;

    public int postType;
    public String referId;
    public int referType;

}
