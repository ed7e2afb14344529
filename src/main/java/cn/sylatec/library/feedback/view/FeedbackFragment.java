/*
 * Shows a feedback chat. When the view is created it loads the session's history into a
 * bottom-stacked RecyclerView, adding a welcome line from the arguments or, when there is no
 * history, a default one. Text from the box, or a single picked and compressed image, is posted
 * through FeedbackApi. Each successful reply is appended as a user message, updates the shared
 * sessionId for later requests, and can add one auto-reply per fragment. Callbacks run on the
 * Observer passed to FeedbackApi and touch the views and adapter directly.
 */
package cn.sylatec.library.feedback.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.library.feedback.FeedbackHelper;
import cn.sylatec.library.feedback.R;
import cn.sylatec.library.feedback.api.FeedbackApi;
import cn.sylatec.library.feedback.model.FeedbackDetail;
import cn.sylatec.library.feedback.model.FeedbackResult;
import cn.sylatec.library.dxycore.takeimage.TakeImageActivity;
import feedback.ui.FeedbackChatAdapter;
import static feedback.util.FeedbackHelper.createMessageBean;
import feedback.util.FeedbackParams;
import feedback.util.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 反馈聊天界面
 */
public class FeedbackFragment extends Fragment {

    /**
     * 自定义的欢迎语
     */
    public static String welcomeKey = "key_customer_welcome";

    /**
     * 用户发的信息
     */
    private static int fromUser = 1;

    /**
     * 客服发的信息
     */
    private static int fromService = 2;

    /**
     * 文本
     */
    private static int textType = 1;

    /**
     * 图片
     */
    private static int imageType = 2;

    /**
     * Bound in onCreateView; onViewCreated and the callbacks rely on that having run first.
     */
    RecyclerView recyclerView;
    ImageView selectImage;
    EditText editText;
    TextView submitButton;

    private FeedbackChatAdapter adapter;

    /**
     * Zero means there is no session yet, so posts send an empty session string; otherwise they
     * send the decimal value, so 42 becomes "42". Each successful post overwrites it from the
     * result.
     */
    private long sessionId = 0;

    /**
     * Set once sendAutoReply runs, so the auto-reply appears at most once per fragment instance.
     */
    private boolean autoReplySent; // 是否已经发送自动回复

    public FeedbackFragment() {

    }

    /**
     * The welcome text travels in the arguments under welcomeKey and is read back when the history
     * arrives.
     */
    public static FeedbackFragment newInstance(String welcome) {
        Bundle args = new Bundle();
        args.putString(welcomeKey, welcome);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        recyclerView = view.findViewById(R.id.rv_fd_recyclerview);
        selectImage = view.findViewById(R.id.iv_feedback_select_image);
        editText = view.findViewById(R.id.et_feedback_edit);
        submitButton = view.findViewById(R.id.tv_feedback_summit);

        return view;
    }

    /**
     * Listeners and the adapter are set up here, after onCreateView has bound the views. History
     * loading starts last, so the adapter already exists when it returns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the list anchored at the bottom, where the newest message
        // sits.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FeedbackChatAdapter();
        recyclerView.setAdapter(adapter);

        // 加载历史消息
        loadHistory();

    }


    /**
     *
     * 提交用户反馈
     *
     */
    private void submitFeedback() {

        String msg = editText.getText().toString();
        // Empty text only shows a toast, and no request is made.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), R.string.fd_msg_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Blocks repeat taps while the post is in flight; onError and onComplete make the button
        // clickable again.
        submitButton.setClickable(false);

        Map<String, Object> body = FeedbackParams.buildFeedbackBody("",
                msg, "", "", sessionId == 0 ? "" : String.valueOf(sessionId), textType, "");
        FeedbackApi.postFeedbackContent2(getContext(), body, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((FeedbackResult) value);
            }


            @Override
            public void onError(Throwable e) {
                submitButton.setClickable(true);
                Toast.makeText(getContext(), R.string.tip_fd_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                submitButton.setClickable(true);
            }

            public void handleResult(FeedbackResult result) {
                if (result != null && result.isSuccess()) {

                    // Later text and image posts reuse this session id.
                    sessionId = result.getSessionId();

                    FeedbackDetail.DataBean dataBean = new FeedbackDetail.DataBean();
                    dataBean.setFrom(fromUser);
                    dataBean.setContent(result.getContent());
                    dataBean.setType(result.getInfoType());
                    dataBean.setTime(result.getTime());

                    // The item is built from the server's echo, not from the typed text. Scrolling
                    // then targets the last index, so five items scroll to position 4.
                    adapter.addItem(dataBean);
                    // 聊天记录定位到最新一条消息
                    recyclerView.scrollToPosition(adapter.getItemCount() > 0 ? adapter.getItemCount() - 1 : 0);

                    // 清空输入框
                    editText.setText("");

                    // 发送自动回复语
                    if (FeedbackHelper.featureEnabled && !autoReplySent) {
                        // The auto-reply is added after the user's message, so it lands below it.
                        sendAutoReply();
                    }
                } else {
                    if (result != null) {
                        // A failed result shows the server's message; a null result shows nothing.
                        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    /**
     * 打开图库选择需要反馈的截屏图片
     */
    private void openGallery() {

        // 将最大张数设定到1以实现单选
        Intent intent = new Intent(getContext(), TakeImageActivity.class);
        intent.putExtra("key_image_gallery_max_num", 1);
        // Request code 100 is the one onActivityResult checks before it reads the chosen paths.
        startActivityForResult(intent, 100);
    }


    private void loadHistory() {
        // Runs once from onViewCreated, while sessionId is still 0, so the session argument here
        // is "0" rather than the empty string the posts send.
        FeedbackApi.fetchFeedbackDetail(getContext(), "", String.valueOf(sessionId), new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleDetail((FeedbackDetail) value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleDetail(FeedbackDetail detail) {
                if (detail != null && detail.isSuccess()) {
                    List<FeedbackDetail.DataBean> list = detail.getData();
                    Bundle args = getArguments();
                    // The welcome line is appended after any history. It also keeps a session with
                    // no history from falling through to the default welcome.
                    if (args != null && !TextUtils.isEmpty(args.getString(welcomeKey))) {
                        FeedbackDetail.DataBean welcomeBean = createMessageBean(args.getString(welcomeKey));
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(welcomeBean);
                    }
                    // Only a non-empty list updates sessionId and replaces the adapter's items.
                    if (list != null && list.size() != 0) {
                        sessionId = detail.getSessionId();
                        adapter.setItems(list);
                    } else {
                        // With no history and no welcome argument, the default welcome shows only
                        // when configEnabled is set and the fragment is still attached.
                        if (FeedbackHelper.configEnabled) {
                            if (getContext() != null) {
                                FeedbackDetail.DataBean welcomeBean = createMessageBean(getContext().getResources().getString(R.string.fd_auto_welcome));
                                List<FeedbackDetail.DataBean> welcomeList = new ArrayList<>();
                                welcomeList.add(welcomeBean);
                                adapter.setItems(welcomeList);
                            }
                        }
                    }
                } else {
                    if (detail != null) {
                        Toast.makeText(getContext(), detail.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }


    /**
     * 发送自动回复
     */
    private void sendAutoReply() {
        // The flag is set before the item is added, so a second successful post in the same
        // fragment skips the auto-reply.
        autoReplySent = true;
        FeedbackDetail.DataBean autoReplyBean =
                createMessageBean(this.getResources().getString(R.string.fd_auto_reply));
        adapter.addItem(autoReplyBean);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String[] selectedPic = data.getStringArrayExtra("key_image_gallery_paths");
            if (selectedPic != null && selectedPic.length > 0) {
                // Only the first returned path is sent, matching the gallery limit of one set in
                // openGallery.
                sendImage(selectedPic[0]);
            }
        }
    }

    /**
     * @param imagePath 目标图片的文件路径
     */
    private void sendImage(String imagePath) {
        // GIF图片不压缩
        String compressedPath = imagePath.endsWith(".gif") ? imagePath : "";
        // 图片压缩，大尺寸降到800以内
        if (!imagePath.endsWith(".gif")) {
            // Non-GIF images are compressed with the arguments 800, 800 and 80; a null result
            // leaves the path empty.
            File compressedImage = ImageCompressor.compressImage(imagePath, 800, 800, 80);
            compressedPath = compressedImage != null ? compressedImage.getAbsolutePath() : "";
        }
        // Nothing is sent or shown when compression fails.
        if (compressedPath.isEmpty()) {
            return;
        }
        // 发送图片
        Map<String, Object> body = FeedbackParams.buildFeedbackBody("",
                "", "", "", sessionId != 0 ? String.valueOf(sessionId) : "", imageType, compressedPath);
        // Image posts leave the submit button alone, so errors here only show a toast.
        FeedbackApi.postFeedbackImage2(getContext(), body, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((FeedbackResult) value);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), R.string.tip_fd_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                // Completion clears the text box even though the image post carried no text.
                editText.setText("");
            }

            public void handleResult(FeedbackResult result) {
                if (result != null && result.isSuccess()) {

                    // Shares sessionId with text posts, so an image can start the session that a
                    // later text joins.
                    sessionId = result.getSessionId();

                    FeedbackDetail.DataBean dataBean = new FeedbackDetail.DataBean();
                    dataBean.setFrom(fromUser);
                    dataBean.setContent(result.getContent());
                    dataBean.setType(result.getInfoType());
                    dataBean.setTime(result.getTime());

                    // Unlike the text path, no scroll to the newest item follows here.
                    adapter.addItem(dataBean);

                    // 发送自动回复语
                    if (FeedbackHelper.featureEnabled && !autoReplySent) {
                        sendAutoReply();
                    }
                } else {
                    if (result != null) {
                        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
