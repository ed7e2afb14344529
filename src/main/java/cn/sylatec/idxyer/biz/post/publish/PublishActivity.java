/*
 * Runs the post composer for new discussions and cases, post edits, and replies. The intent's
 * "key_type" chooses the mode, and stage tracks which screen is visible. The Next button either
 * publishes straight away (replies and edits of non-root posts) or slides in
 * PublicTagSelectFragment over the hidden PublicEditFragment. publish gathers the title, body,
 * images and tag ids; sendPost then routes them through AnalysisUploader to the URL for the mode.
 * Request callbacks then finish the activity, show the trash dialog or reset the busy flag. The
 * static analyticsPage is shared with the tag fragment so that its events use the same page name.
 */
package cn.sylatec.idxyer.biz.post.publish;

import analytics.EventBuilder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import request.AnalysisUploader;

import cn.sylatec.library.dxycore.utils.JsonUtil;
import app.util2.KeyboardUtil;
import util.MapUtil;
import cn.sylatec.idxyer.util.ToastUtil;
import util.UserSession;

import listener.LabelLoadListener;

import manager.LabelManager;

import bbs.PostTextUtil;
import bbs.ShareParams2;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.post.detail.PostDetailActivity;
import cn.sylatec.idxyer.model.BbsPostEdit;
import cn.sylatec.idxyer.model.BbsPostPlead;
import cn.sylatec.idxyer.model.BbsPostState;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.widget.KeyDownEditText;

import dialog.CommonDialog;

import http.RequestCallback;
import http.RequestError;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布帖子页面
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener, LabelLoadListener {

    /**
     * The id of the post being edited or replied to. It is -1 when the intent lacks "id".
     */
    private long topicId;
    /**
     * Set to true when a publish request succeeds.
     */
    public boolean posted;
    /**
     * Static, so every instance shares it, and the tag fragment reads it directly. initData sets
     * it for types 1 to 5 only.
     */
    public static String analyticsPage;

    /**
     * The latest title and content reported by the edit fragment. They are used only to decide
     * whether the Next/Release button is enabled.
     */
    private String title;
    private String content;

    /**
     * Types 4 and 5 are replies; 5 additionally carries the quoted user and content.
     */
    private int type; //讨论:1,病例:2,编辑贴:3
    /**
     * 17 is the editing screen, 18 the tag selection screen and 19 the tag search overlay. onClick
     * and onBackPressed branch on this value.
     */
    private int stage;//关闭,下一步--插入标签，搜索标签;发布

    private ImageView closeButton;
    private TextView nextButton;

    private PublicEditFragment editFragment;
    private PublicTagSelectFragment tagFragment;

    private LayoutInflater inflater;

    private KeyDownEditText tagSearchInput;
    private ImageView tagSearchDelete;
    private TextView titleView;
    private LinearLayout tagSearchResultLayout;
    private ScrollView tagSearchContainer;

    /**
     * Must be true for publish to send anything. It is set by updateStage(18) for topics and by
     * updateReleaseButton for reply modes.
     */
    private boolean canPublish;

    /**
     * For edits, the root post id. When it equals topicId the edited post is a topic with a title
     * and tags; otherwise it is a reply and skips the tag step.
     */
    private long rootId;
    /**
     * imagesReady is set by onImagesReady. sendPending and pendingContent hold a publish that was
     * started before the images were ready, and onImagesReady sends it.
     */
    private boolean imagesReady;
    private boolean sendPending;
    private String pendingContent;

    /**
     * Filled by editCallback in edit mode. It stays null until that response arrives, and publish
     * refuses to send while it is null.
     */
    private BbsPostEdit postEdit;
    private long boardId;
    /**
     * Stays empty for types 3 to 5, so the header title is blank in those modes.
     */
    private String headerTitle = "";

    /**
     * Each non-blank change to the search input starts a label search, and the results come back
     * through this activity's onLabelsLoaded. Blank text hides the delete icon, clears the results
     * and restores the translucent background.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tagSearchDelete.setVisibility(View.VISIBLE);
                LabelManager.getInstance().searchLabels(PublishActivity.this,
                        s.toString(), PublishActivity.this);
            } else {
                tagSearchDelete.setVisibility(View.GONE);
                tagSearchResultLayout.removeAllViews();
                tagSearchContainer.setBackgroundColor(getResources().getColor(R.color.color_70000000));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * True while a publish request is in flight. It blocks repeat sends and is cleared by
     * publishCallback.
     */
    private boolean releasing;
    private String pageName;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public);

        // initViews must run first, because initData writes to nextButton and titleView.
        initViews();
        initData();

    }

    private void initViews() {
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        getTitleBar().setVisibility(View.GONE);
        closeButton = (ImageView) findViewById(R.id.public_top_close);
        closeButton.setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.public_top_guide);
        nextButton.setOnClickListener(this);
        // The button stays disabled until updateReleaseButton or updateStage enables it.
        nextButton.setClickable(false);

        tagSearchInput = (KeyDownEditText) findViewById(R.id.public_top_tag_search);
        tagSearchInput.addTextChangedListener(searchWatcher);

        tagSearchDelete = (ImageView) findViewById(R.id.public_top_tag_search_delete);
        tagSearchDelete.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_top_title);
        tagSearchResultLayout = (LinearLayout) findViewById(R.id.public_top_tag_search_result);

        tagSearchContainer = (ScrollView) findViewById(R.id.public_top_tag_search_result_container);

        inflater = LayoutInflater.from(this);
    }

    /**
     * Reads the mode, starts in stage 17 and sets the page name, title and ids for that mode. It
     * then attaches the edit fragment with a bundle that always carries "edit_type" and, for type
     * 5, the quote.
     */
    private void initData() {

        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        type = intent.getIntExtra("key_type", -1);
        stage = 17;

        switch (type) {
            case 1:
                analyticsPage = "app_p_write_new_post";
                headerTitle = getString(R.string.write_discuss);
                break;
            case 2:
                analyticsPage = "app_p_write_new_post";
                headerTitle = getString(R.string.write_case);
                break;
            // This local boardId shadows the field and is used only to build the fetch URL. Edits
            // of replies (rootId != topicId) publish from the first screen, so the button reads
            // "release".
            case 3: {
                analyticsPage = "app_p_edit_post";
                topicId = intent.getLongExtra("id", -1);
                rootId = intent.getLongExtra("root", 0);
                int boardId = intent.getIntExtra("boardId", -1);
                if (rootId != topicId) {
                    nextButton.setText(getString(R.string.public_release));
                }
                // Fetches the existing post; editCallback fills postEdit and the editor fields.
                AnalysisUploader.get(this,
                        editCallback, ShareParams2.getPostEditUrl(boardId, topicId));
                break;
            }
            case 4:
                analyticsPage = "app_p_reply_post";
                nextButton.setText(getString(R.string.public_release));
                topicId = intent.getLongExtra("id", -1);
                boardId = intent.getIntExtra("boardId", -1);
                break;
            case 5:
                analyticsPage = "app_p_reply_post";
                nextButton.setText(getString(R.string.public_release));
                topicId = intent.getLongExtra("id", -1);
                boardId = intent.getIntExtra("boardId", -1);
                bundle.putString("quote_user", intent.getStringExtra("quote_user"));
                bundle.putString("quote_content", intent.getStringExtra("quote_content"));
                break;
        }
        titleView.setText(headerTitle);
        editFragment = new PublicEditFragment();
        bundle.putInt("edit_type", type);
        editFragment.setArguments(bundle);
        // The "PublicEditFragment" tag is how switchToEdit finds this fragment again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.public_container, editFragment,
                        "PublicEditFragment").commit();
    }

    /**
     * Stage 17 restores the editing header, the close icon and an enabled Next button. Stage 18
     * shows the add-tag header with a back icon and the release label, and marks the post
     * publishable.
     */
    private void updateStage(int newStage) {
        switch (newStage) {
            case 17:
                titleView.setText(headerTitle);
                closeButton.setImageResource(R.drawable.top_close);
                nextButton.setText(getString(R.string.next));
                nextButton.setTextColor(getResources().getColor(R.color.color_6a4c9c));
                nextButton.setClickable(true);
                break;
            case 18:
                canPublish = true;
                titleView.setText(getText(R.string.add_tag));
                closeButton.setImageResource(R.drawable.top_back);
                nextButton.setText(getString(R.string.public_release));
                if (!canPublish) {
                    nextButton.setTextColor(getResources().getColor(R.color.color_dedede));
                    nextButton.setClickable(false);
                }
                break;
        }
    }

    /**
     * Edits need postEdit loaded, and a request already in flight shows a toast instead. For type
     * 3 in the HTML editor, the spanned content is converted to HTML and newlines are stripped,
     * each blockquote is wrapped in a quote div, and the body and subject are set on postEdit. If
     * uploaded images exist but are not ready, the send is deferred to onImagesReady. The send
     * event is logged in all three paths.
     */
    private void publish() {
        if (type == 3 && postEdit == null) {
            ToastUtil.showRes(getApplicationContext(), R.string.get_bbs_information_error);
            return;
        }
        if (canPublish && !releasing) {
            showLoadingDialog();

            releasing = true;

            String title = editFragment.getTitle();
            // Concatenating "" gives the content as a String, while the HTML branch below works
            // from the spanned value itself.
            String content = editFragment.getContent() + "";
            //如果是HTML模式，统一做格式化！！

            switch (type) {
                case 3:
                    if ("HTML".equals(UserSession.getEditorType())) {
                        content = Html.toHtml(editFragment.getContent());
                        content = PostTextUtil.formatHtml(content.trim());
                        if (content.contains("\n")) {
                            content = content.replaceAll("\n", "");
                        }
                        if (content.contains("<blockquote>")) {
                            // For example, "<blockquote>x</blockquote>" becomes "<div
                            // class=\"quote\"><blockquote>x</blockquote></div>".
                            content = content.replace("<blockquote>", "<div class=\"quote\"><blockquote>");
                        }
                        if (content.contains("</blockquote>")) {
                            content = content.replace("</blockquote>", "</blockquote></div>");
                        }
                    }
                    // The original quote prefix is kept ahead of the new body. sendPost sets the
                    // body again from the formatted content before sending.
                    if (!TextUtils.isEmpty(postEdit.getQuote())) {
                        postEdit.setBody(postEdit.getQuote() + content);
                    } else {
                        postEdit.setBody(content);
                    }
                    postEdit.setSubject(title);
                    break;
            }
            List<String> urlList = editFragment.getUploadedImages();
            if (urlList != null && urlList.size() > 0) {
                if (imagesReady) {
                    sendWithImages(content, urlList);
                } else {
                    // The formatted but not image-appended content is kept for onImagesReady,
                    // which rebuilds the image list at that time.
                    pendingContent = content;
                    sendPending = true;
                }
            } else {
                // Without images the body is formatted and sent at once.
                sendPost(PostTextUtil.formatBody(content));
            }

            //发布
            EventBuilder.event("app_e_write_new_post_send", analyticsPage)
                    .send();

        } else if (releasing) {
            ToastUtil.showRes(getApplicationContext(), R.string.releasing);
        }
    }

    /**
     * Puts a break after the formatted body, then each URL followed by a break. For example, "hi"
     * with [a, b] becomes formatBody("hi") + "<br/>a<br/>b<br/>".
     */
    private void sendWithImages(String content, List<String> urlList) {
        StringBuilder builder = new StringBuilder();
        for (String url : urlList) {
            builder.append(url).append("<br/>");
        }
        content = PostTextUtil.formatBody(content) + "<br/>" + builder.toString();
        sendPost(content);
    }

    /**
     * Types 1 and 2 go to the new-post URL, 3 to the update URL with edit parameters, and 4 falls
     * through to 5 at the reply URL. Root edits reach publish only from the tag step, so
     * tagFragment exists when tagId is added for them.
     */
    private void sendPost(String content) {
        switch (type) {
            case 1:
            case 2:
                AnalysisUploader.post(this,
                        publishCallback, ShareParams2.getNewPostUrl(),
                        buildPostParams(content));
                break;
            case 3://编辑
                if (!TextUtils.isEmpty(postEdit.getQuote())) {
                    postEdit.setBody(postEdit.getQuote() + content);
                } else {
                    postEdit.setBody(content);
                }
                Map<String, String> params = ShareParams2.buildEditParams(postEdit);
                if (rootId == topicId) {
                    params.put("tagId", tagFragment.getTagIds());
                }
                AnalysisUploader.post(this,
                        publishCallback, ShareParams2.getUpdatePostUrl(), params);
                break;
            case 4://回复
                //帖子回复
            case 5:
                //评论回复
                AnalysisUploader.post(this,
                        publishCallback, ShareParams2.getReplyUrl(),
                        buildPostParams(content));
                break;
        }
    }

    /**
     * Builds the form sent for new posts and replies. It holds the subject, the body with newlines
     * turned into <br/> (so "a\nb" becomes "a<br/>b"), anonymousBtn set to false, and tagId when
     * any tags are selected. It also adds the fields specific to the mode.
     */
    private Map<String, String> buildPostParams(String content) {
        Map<String, String> params = MapUtil.newMap();

        //标题
        String title = editFragment.getTitle();
        params.put("subject", title);

        if (content.contains("\n")) {
            content.replace("\n", "<br/>");
            params.put("body", content.replace("\n", "<br/>"));
        } else {
            params.put("body", content);
        }

        params.put("anonymousBtn", String.valueOf(false));
        // tagFragment is null for replies because the tag step is skipped.
        if (tagFragment != null && !TextUtils.isEmpty(tagFragment.getTagIds())) {
            params.put("tagId", tagFragment.getTagIds());
        }
        //设置postType和isConsultationPost
        if (type == 2) {
            params.put("postType", String.valueOf(1));
            params.put("isConsultationPost", String.valueOf(false));
        } else if (type == 5) {
            params.put("parent", String.valueOf(topicId));
            params.put("bid", String.valueOf(boardId));
            params.put("quote", "1");
        } else if (type == 4) {
            params.put("parent", String.valueOf(topicId));
            params.put("bid", String.valueOf(boardId));
        }
        return params;
    }

    /**
     * Turning search on moves to stage 19, shows the input and results, and focuses the input with
     * the keyboard up. Turning it off returns to stage 18. Clearing the text also fires
     * searchWatcher's blank branch, which empties the results. It needs tagFragment to be
     * non-null, so it is used only from the tag step.
     */
    public void setTagSearchMode(boolean search) {
        if (search) {
            stage = 19;
            tagSearchInput.setVisibility(View.VISIBLE);
            tagSearchContainer.setVisibility(View.VISIBLE);
            tagSearchInput.requestFocus();
            KeyboardUtil.showKeyboard(this, tagSearchInput);
        } else {
            stage = 18;
            tagSearchInput.setText("");
            tagSearchInput.setVisibility(View.GONE);
            tagSearchContainer.setVisibility(View.GONE);
            tagSearchInput.clearFocus();
            tagFragment.showSearch();
        }
    }


    /**
     * Records the title reported by the edit fragment and re-evaluates the button.
     */
    @Override
    public void onTitleChanged(String title) {
        this.title = title;
        updateReleaseButton();
    }

    public void onContentChanged(String content) {
        this.content = content;
        updateReleaseButton();
    }

    /**
     * 更新发布按钮状态
     */
    private void updateReleaseButton() {
        // Replies and edits of replies need only content of at least 2 characters. Topics need a
        // title of 4 to 149 characters and content longer than 3. For example, the title "abc"
        // disables the button, while "abcd" with content "abcd" enables it.
        if (type == 4 || type == 5 || (type == 3 && rootId != topicId)) {
            //只需要判断内容
            if (TextUtils.isEmpty(content) || content.length() < 2) {
                nextButton.setTextColor(getResources().getColor(R.color.color_dedede));
                nextButton.setClickable(false);
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.color_6a4c9c));
                nextButton.setClickable(true);
            }
            // Reply modes publish from stage 17 without going through updateStage(18), so
            // canPublish is set here.
            canPublish = true;
        } else {
            if (TextUtils.isEmpty(title)
                    || TextUtils.isEmpty(content) || title.length() < 4 || title.length() >= 150
                    || content.length() <= 3) {
                nextButton.setTextColor(getResources().getColor(R.color.color_dedede));
                nextButton.setClickable(false);
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.color_6a4c9c));
                nextButton.setClickable(true);
            }
        }
    }

    public String getEditText() {
        // The title and content joined together; the tag fragment sends this to LabelManager for
        // recommendations.
        return String.valueOf(editFragment.getTitle() + editFragment.getContent());
    }

    /**
     * Completes a publish that was deferred in publish, using the image list as it stands now.
     */
    public void onImagesReady() {
        imagesReady = true;
        if (sendPending) {
            sendPending = false;
            sendWithImages(pendingContent,
                    editFragment.getUploadedImages());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        editFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10023 is the permission request this code answers. Once it is granted, the camera
        // capture intent from the edit fragment's photo helper starts with request code 1, and an
        // IOException is only printed.
        if (requestCode == 10023
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                startActivityForResult(editFragment.getPhotoHelper().createCaptureIntent(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The edit fragment gets the first chance. After that, stage 19 leaves search, stage 18
        // returns to editing, and otherwise the cancel event is logged and the activity closes.
        if (!editFragment.handleBackPressed()) {
            if (stage == 19) {
                setTagSearchMode(false);
                hideKeyboard();
            } else if (stage == 18) {
                switchToEdit(getSupportFragmentManager().beginTransaction());
            } else {
                EventBuilder.event("app_e_write_new_post_cancel", analyticsPage)
                        .send();
                super.onBackPressed();
            }

        }
    }

    /**
     * An error shows its message and resets the busy state. On success, BbsPostState is parsed
     * from the response. idxyer_error 0 means success, after which new posts open their detail
     * page, replies return the new id and edits return topicId. Error 200 with a non-zero id and
     * bid opens the trash dialog, and any other error shows its body.
     */
    protected RequestCallback publishCallback = new RequestCallback() {
        @Override
        public void onError(RequestError error) {
            ToastUtil.show(PublishActivity.this, error.getMessage());
            dismissLoadingDialog();
            releasing = false;
        }

        @Override public void onSuccess(String response) {

            BbsPostState bbsPostState = JsonUtil.fromJson(response, BbsPostState.class);
            if (bbsPostState == null) {
                ToastUtil.show(PublishActivity.this, getString(R.string.publish_fail));
                releasing = false;
                dismissLoadingDialog();
            } else {
                if (bbsPostState.getIdxyer_error() == 0) {

                    ToastUtil.showRes(PublishActivity.this, R.string.publish_success);
                    EventBuilder.event("app_e_write_new_topic_success", "app_p_write_new_topic")
                            .send();
                    posted = true;
                    // Stays 0 unless the raw JSON has a positive "postId"; parse failures are
                    // swallowed.
                    long tid = 0;
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        if (jsonObj.has("postId") && jsonObj.getLong("postId") > 0) {
                            tid = jsonObj.getLong("postId");
                        }
                    } catch (Exception e) {
                    }
                    if (type == 2 || type == 1) {
                        //跳转
                        PostDetailActivity.start(PublishActivity.this, tid);
                    } else if (type == 4 || type == 5) {
                        Intent intent = new Intent();
                        intent.putExtra("topicId", tid);
                        setResult(RESULT_OK, intent);
                    } else if (type == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("topicId", topicId);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else if (bbsPostState.getIdxyer_error() == 200 && bbsPostState.getId() != 0 && bbsPostState.getBid() != 0) {
                    showDeleteDialog(bbsPostState.getId(), bbsPostState.getBid());
                } else {
                    ToastUtil.show(PublishActivity.this,
                            bbsPostState.getErrorBody());
                }
                // On success these run after finish(); otherwise they let the user try again.
                releasing = false;
                dismissLoadingDialog();
            }
        }
    };

    /**
     * Handles the request made from the trash dialog. A successful reply shows its message and
     * closes the activity, and anything else shows a failure toast.
     */
    private RequestCallback pleadCallback = new RequestCallback() {
        @Override
        public void onError(RequestError error) {
            ToastUtil.show(PublishActivity.this, error.getMessage());
        }

        @Override public void onSuccess(String response) {
            dismissLoadingDialog();
            BbsPostPlead bbsPostPlead = JsonUtil.fromJson(response, BbsPostPlead.class);
            if (bbsPostPlead != null && bbsPostPlead.isSuccess()) {
                ToastUtil.show(PublishActivity.this, bbsPostPlead.getMessage());
                finish();
            } else {
                ToastUtil.showRes(PublishActivity.this, R.string.plead_fail);
            }
        }
    };

    /**
     * Loads the post being edited. An empty response returns early and leaves postEdit null, so
     * publish keeps refusing. A parse failure closes the activity. Otherwise the quote is shown,
     * the body without the quote fills the editor, and the subject is set with true for topics and
     * false for replies.
     */
    private RequestCallback editCallback = new RequestCallback() {
        @Override
        public void onError(RequestError error) {
            ToastUtil.show(PublishActivity.this, error.getMessage());
        }

        @Override public void onSuccess(String response) {
            dismissLoadingDialog();
            if (TextUtils.isEmpty(response)) {
                return;
            }

            BbsPostEdit bbsPostEdit = JsonUtil.fromJson(response, BbsPostEdit.class);

            postEdit = bbsPostEdit;
            if (bbsPostEdit == null) {
                //获取失败，关闭
                ToastUtil.showRes(PublishActivity.this, R.string.get_bbs_information_error);
                finish();
            } else {
                if (!TextUtils.isEmpty(bbsPostEdit.getQuote())) {
                    editFragment.showQuote(bbsPostEdit.getParentNickname(), bbsPostEdit.getParentBody());
                }
                String body = bbsPostEdit.getBodyNoQuote();
                if (!TextUtils.isEmpty(body)) {
                    editFragment.setContent(body, topicId != rootId);
                }
                if (topicId == rootId) {
                    // For topics, an empty subject leaves the title field untouched.
                    if (!TextUtils.isEmpty(bbsPostEdit.getSubject())) {
                        editFragment.setTitle(bbsPostEdit.getSubject(), true);
                    }
                } else {
                    editFragment.setTitle(bbsPostEdit.getSubject(), false);
                }
            }
        }
    };

    /**
     * Fills the search results under the search input. Tapping an item selects that label in the
     * tag fragment, clears the results, leaves search mode and logs the event.
     */
    @Override
    public void onLabelsLoaded(List<Label> searchTags) {
        tagSearchContainer.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        tagSearchResultLayout.removeAllViews();
        int count = searchTags.size();
        for (int i = 0; i < count; i++) {
            final Label label = searchTags.get(i);
            View searchItem = inflater.inflate(R.layout.item_public_select_item, tagSearchResultLayout, false);
            TextView tagName = (TextView) searchItem.findViewById(R.id.item_public_select_tag_title);
            tagName.setText(label.getName());
            searchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagFragment.addTag(label.getId(), label.getName());
                    tagSearchResultLayout.removeAllViews();
                    setTagSearchMode(false);

                    EventBuilder.event("app_e_write_new_post_tagsearch", analyticsPage)
                            .send();
                }
            });
            tagSearchResultLayout.addView(searchItem);
        }
    }

    @Override
    public void onClick(View view) {
        // Created up front so that the delayed runnable below can use it; branches that do not
        // need it never commit it.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.public_top_close:
                switch (stage) {
                    case 17:
                        EventBuilder.event("app_e_write_new_post_cancel", analyticsPage)
                                .send();
                        finish();
                        break;
                    case 18:
                        switchToEdit(transaction);
                        break;
                    case 19:
                        tagSearchResultLayout.removeAllViews();
                        hideKeyboard();
                        setTagSearchMode(false);
                        break;
                }
                break;
            case R.id.public_top_guide:
                switch (stage) {
                    case 17:
                        if (type == 4 || type == 5 || (type == 3 && rootId != topicId)) {//回复不需要弹出选择标签
                            publish();
                            break;
                        }
                        // Input is deactivated first, and the fragment swap runs 200 ms later on a
                        // Handler bound to the main thread.
                        editFragment.setInputActive(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                transaction.hide(editFragment);
                                // Must run before add, because it assigns tagFragment, either
                                // reused or newly created.
                                showTagFragment();
                                transaction.add(R.id.public_container, tagFragment, "PublicTagSelectFragment");
                                transaction.commit();
                                stage = 18;
                                updateStage(stage);
                            }
                        }, 200);
                        EventBuilder.event("app_e_write_new_post_next", analyticsPage)
                                .send();
                        break;
                    case 18:
                        publish();
                        break;
                }
                break;
            // Clearing the text also runs searchWatcher's blank branch.
            case R.id.public_top_tag_search_delete:
                EventBuilder.event("app_e_write_new_post_tagsearch_cancel", analyticsPage)
                        .send();
                tagSearchResultLayout.removeAllViews();
                tagSearchInput.setText("");
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * Reuses the fragment still registered under its tag and asks it to reload its
     * recommendations. Otherwise it creates a new one whose arguments carry the intent's label (id
     * 0 when absent) and the mode.
     */
    private void showTagFragment() {
        tagFragment = (PublicTagSelectFragment) getSupportFragmentManager().findFragmentByTag("PublicTagSelectFragment");
        if (tagFragment == null) {
            tagFragment = new PublicTagSelectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_label_id", getIntent().getIntExtra("key_label_id", 0));
            bundle.putString("key_label_title", getIntent().getStringExtra("key_label_title"));
            bundle.putInt("edit_type", type);
            tagFragment.setArguments(bundle);
        } else {
            tagFragment.onRefreshRequested(true);
        }
    }

    /**
     * Removes the tag fragment, looks the edit fragment up again by tag and shows it, and returns
     * to stage 17. It reactivates the editor input after 400 ms.
     */
    private void switchToEdit(final FragmentTransaction transaction) {
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.remove(tagFragment);
        editFragment = (PublicEditFragment) getSupportFragmentManager().findFragmentByTag("PublicEditFragment");
        transaction.show(editFragment);
        transaction.commit();
        stage = 17;
        updateStage(stage);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                editFragment.setInputActive(true);
            }
        }, 400);
    }

    /**
     * 删除提示
     */
    private void showDeleteDialog(final int id, final int bid) {
        // The positive button shows the loading dialog and requests the plead URL for this id and
        // bid, and pleadCallback handles the reply.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.trash_title)
                .setContent(R.string.trash_content)
                .setPositiveText(R.string.trash)
                .setNegativeText(R.string.close)
                .setCallback(new CommonDialog.Callback() {
                    @Override
                    public void onPositive(CommonDialog dialog) {
                        super.onPositive(dialog);
                        showLoadingDialog();
                        //请求接口，加载数据
                        AnalysisUploader.get(PublishActivity.this, pleadCallback,
                                ShareParams2.getPleadUrl(id, bid));
                    }
                });
        builder.show();
    }

    @Override protected void onResume() {
        super.onResume();
        // The page name depends on the mode, and onPause ends the same page that was started here.
        if (type == 1
                || type == 2) {
            pageName = "app_p_write_new_post";
        } else if (type == 3){
            pageName = "app_p_edit_post";
        } else {
            pageName = "app_p_reply_post";
        }
        EventBuilder.page(pageName).onPageStart();
    }

    @Override protected void onPause() {
        super.onPause();
        EventBuilder.page(pageName).onPageEnd();
    }
}
