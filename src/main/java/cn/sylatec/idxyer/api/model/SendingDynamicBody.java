/*
 * Public-field holder for text, an image path, topic and feed ids and an image flag; unlike
 * SendingBbsPostBody, it is not Serializable.
 */
package cn.sylatec.idxyer.api.model;

public class SendingDynamicBody {
    public String mText;
    public String mImagePath;
    public String mTopicId;
    public String specialTopicId;
    public String mFeedId;
    public boolean mImageFlag;
}
