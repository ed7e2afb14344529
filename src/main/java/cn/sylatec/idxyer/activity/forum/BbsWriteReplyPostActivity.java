/*
 * Sets up the forum reply screen by filling the inherited sendingBody in one of two ways, chosen
 * in onCreate by the "topicId" extra. A nonzero id starts an asynchronous topic request, and its
 * callback builds a fresh reply body from the first returned post. Zero reads a serialized body
 * from the intent and restores the text of a stored draft with the same board and post id. Any
 * failure on the network path shows a load-error toast and closes the screen. The shared views are
 * initialized right after the chosen load path starts, without waiting for the topic request.
 */
package cn.sylatec.idxyer.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.image.CustomGalleryActivity;
import cn.sylatec.idxyer.api.model.BbsPost;
import cn.sylatec.idxyer.api.model.BbsPostList;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.api.model.SendingBbsPostBody;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.provider.post.PostCursor;
import cn.sylatec.idxyer.provider.post.PostQuery;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.idxyer.util.ToastUtil;
import cn.sylatec.library.analytics.NotificationDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * <p>论坛回复界面类</p>
 */
public class BbsWriteReplyPostActivity extends ForumBaseActivity {

    /**
     * Holds this activity so the anonymous callback can show toasts and run response checks
     * against it.
     */
    Context context = this;

    /**
     * Topic id from the intent; 0 means no topic was passed and the reply body comes from the
     * "sendingBody" extra instead.
     */
    private long topicId;

    /**
     * Every failure branch ends in showErrorAndFinish: a request error, an empty response, a
     * response rejected by ResponseChecker, no items, or a null first post. Only the first post of
     * a good response is used.
     */
    private ResultCallback topicCallback = new ResultCallback() {
        @Override
        public void failed(RequestError error) {
            showErrorAndFinish();
        }

        @Override
        public void success(String result) {
            if (!TextUtils.isEmpty(result)) {
                BbsPostList list = JsonUtils.fromJson(result, BbsPostList.class);
                if (ResponseChecker.check(context, list)) {
                    if (list.getItems() != null && list.getItems().size() > 0) {
                        List<BbsPost> posts = list.getItems();
                        if (posts != null && posts.size() > 0) {
                            BbsPost post = posts.get(0);
                            if (post != null) {
                                // Builds a plain reply (neither new post nor quote) whose board
                                // and post id come from the first post, with sub id 0.
                                sendingBody = new SendingBbsPostBody();
                                sendingBody.isNewPost = false;
                                sendingBody.isQuoteFlag = false;
                                sendingBody.mBoardid = post.getBoardId();
                                sendingBody.mSubId = 0;
                                sendingBody.mPostId = post.getId();
                                if (!TextUtils.isEmpty(post.getSubject())) {
                                    // The subject is the reply prefix string followed by the post
                                    // subject, so a subject "abc" becomes the prefix plus "abc";
                                    // without a subject, mSubject is left as the fresh body has
                                    // it.
                                    sendingBody.mSubject = getString(R.string.bbs_reply) + post.getSubject();
                                }
                            } else {
                                showErrorAndFinish();
                            }
                        } else {
                            showErrorAndFinish();
                        }
                    } else {
                        showErrorAndFinish();
                    }
                } else {
                    showErrorAndFinish();
                }
            } else {
                showErrorAndFinish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_write_reply_post);
        editMode = 5;
        // A missing extra yields 0, which selects the intent-body path.
        topicId = getIntent().getLongExtra("topicId", 0);
        if (topicId != 0) {
            loadTopic();
        } else {
            loadSendingBody();
        }
        initCommonViews();
        initViews();
    }

    /**
     * 根据主题 id 请求该主题的帖子
     */
    private void loadTopic() {
        PageBean p = new PageBean();
        String url = ApiUrls.getTopicPostsUrl(p, topicId, 0, 0);
        AnalysisReporter.get(context, topicCallback, url);
        // Left null on the topic path, unlike loadSendingBody, which reads the board title from
        // the intent.
        boardShortTitle = null;
    }

    /**
     * Shared failure exit for topicCallback: a load-error toast, then the activity is finished.
     */
    final void showErrorAndFinish() {
        ToastUtil.show(context, R.string.bbs_load_error);
        finish();
    }

    /**
     * 加载body二次加载，看数据库中能否查询到之前有备份的草稿
     */
    private void loadSendingBody() {
        Intent intent = getIntent();
        // Precondition: when topicId is 0 the intent must carry a "sendingBody" extra, since the
        // next line dereferences it.
        sendingBody = (SendingBbsPostBody) intent.getSerializableExtra("sendingBody");
        // Forced to a plain reply whatever flags the passed body had, so the draft query below
        // matches reply drafts only.
        sendingBody.isNewPost = false;
        sendingBody.isQuoteFlag = false;
        boardShortTitle = intent.getStringExtra("bbs_board_short_title");
        PostQuery p = new PostQuery();
        // Draft lookup key: a non-new, non-quote post with the same board id and post id.
        p.newPost(false).and().quoteFlag(false).and().
                boardId(sendingBody.mBoardid).and().
                postId(sendingBody.mPostId);
        PostCursor pc = p.query(getContentResolver(), null);
        // Only the first matching draft's body is restored; with no match, mBody stays as it came
        // in the intent.
        if (pc != null && pc.getCount() > 0) {
            pc.moveToFirst();
            sendingBody.mBody = pc.getBody();
            pc.close();
        }
    }

    private void initViews() {
        View titleLayout = findViewById(R.id.title_layout);
        titleLayout.setPadding(0, 0, 0, 0);
        View pictureLayout = findViewById(R.id.select_picture_layout);
        // Logs the select-picture event to both analytics channels, then opens the gallery with
        // the camera enabled under request code 1; this class does not override onActivityResult.
        pictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> para = AnalyticsParams.build(BbsWriteReplyPostActivity.this,
                        "app_e_write_new_topic_selectpic",
                        "app_page_write_new_topic");
                NotificationDisplayer.onEvent(BbsWriteReplyPostActivity.this, para);
                MobclickAgent.onEvent(BbsWriteReplyPostActivity.this,
                        "app_e_write_new_topic_selectpic");
                Intent intent = new Intent(BbsWriteReplyPostActivity.this, CustomGalleryActivity.class);
                intent.putExtra("SHOW_CAMERA", true);
                startActivityForResult(intent, 1);
            }
        });
        // A reply takes its board and subject from the post, so those inherited inputs are hidden.
        subjectView.setVisibility(View.GONE);
        boardView.setVisibility(View.GONE);
    }

}
