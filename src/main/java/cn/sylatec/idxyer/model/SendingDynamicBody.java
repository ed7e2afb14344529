/*
 * Plain, mutable and not Serializable: holds a dynamic-post draft with its text, an image flag and
 * path, and feed, circle-topic and special-topic ids, all kept as strings.
 */
package cn.sylatec.idxyer.model;

public class SendingDynamicBody {
    // 帖子内容
    public String mText;
    // 是否带图
    public boolean mImageFlag;
    // 图片文件路径
    public String mImagePath;
    // feed的id
    public String mFeedId;
    // 圈子的topic_id
    public String mTopicId;
    // 专题topic_id
    public String specialTopicId;
}
