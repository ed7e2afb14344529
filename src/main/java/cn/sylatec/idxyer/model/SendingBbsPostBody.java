/*
 * Mutable, Serializable draft of a forum post or reply: body, subject, board and sub-board ids,
 * the topic being answered, quote data, post-type and anonymity flags, and consultation settings.
 * All fields are public and set directly, with no validation.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

public class SendingBbsPostBody implements Serializable {

    /**
     * Fixed serial version so serialized drafts stay readable after recompiling.
     */
    private static final long serialVersionUID = -1944166096649600602L;
    // 帖子标题或者回复内容
    public String mBody;
    /**
     * For an instance holding a non-null quote user to serialize, BbsUser must itself be
     * Serializable.
     */
    public BbsUser mQuoteUser;
    // 引用的回复内容,只用于app的特殊显示,与服务器无关
    public String mQuoteContent;
    // 是否有引用的内容
    public boolean isQuoteFlag;
    // 对于一些infowall消息，需要传递一些refer id
    public String referId;
    /**
     * Boxed, so it can be null when no post id applies, unlike the primitive ids below, which
     * default to 0.
     */
    public Long mPostId;
    // 帖子主题
    public String mSubject;
    // 进行回复的主题ID,0为原始点(1)
    public int mBoardid;
    // 进行回复的主题二级ID,0为原始点(1)
    public int mSubId;
    // 进行回复的主题的TopicID
    public int mSelectedTopicId;
    // 发新贴还是回复，0为回复，1为新帖
    public boolean isNewPost;
    // 发新贴还是精华，0为版块，1为精华
    public int postType;
    // 匿名发帖
    public boolean isAnonymous;
    // 匿名发帖
    public boolean isAnonymousTopic;

    // 问诊
    public boolean isConsultationPost;
    // 发表问诊类型
    public int referType;
}
