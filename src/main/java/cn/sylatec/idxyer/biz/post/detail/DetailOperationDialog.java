/*
 * Shows a bottom-anchored dialog whose content depends on the integer TYPE argument: type 1 shows
 * a reward picker, and any other type shows a ListView of text actions built by
 * buildOperationItems with a cancel footer. A tap on a list row is dispatched by the row's text.
 * It then sends a network request, opens a MaterialDialog or another activity, or shows a fresh
 * instance of this dialog for the report reasons (type 4) or the reward picker (type 1).
 * onCreateDialog copies the arguments into fields, and onActivityCreated and every handler depend
 * on them. The ResponseCallback fields handle each result: they show toasts, update the shared
 * BbsPost, and report back through TopicActionListener, the host activity's result or
 * CollectListener.
 */
package cn.sylatec.idxyer.biz.post.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.biz.post.BbsModeratorManageGagActivity;
import cn.sylatec.idxyer.biz.post.BbsModeratorWriteMessageActivity;
import cn.sylatec.idxyer.biz.post.publish.PublishActivity;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.model.BaseState;
import cn.sylatec.idxyer.model.BbsPost;
import cn.sylatec.idxyer.model.ModeratorAuthority;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.AppConfig;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.ResponseChecker;
import util.ToastUtils;
import cn.sylatec.idxyer.utils.TrackUtils;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情相关操作对话框:
 * 1.打赏
 * 2.版主管理操作
 * 3.话题长按
 * 4.举报
 * 5.是否收藏
 */
public class DetailOperationDialog extends DialogFragment {

    /**
     * Set to the hosting activity in onCreateDialog; the nested-dialog helpers cast it to
     * BaseActivity to reach its support fragment manager.
     */
    private Context context;
    /**
     * Holds the inflated reward layout for type 1 and a ListView for every other type;
     * onActivityCreated casts it based on the same type test, so the two methods must agree.
     */
    private View contentView;
    /**
     * Optional receiver of score, reward, only-author and delete events; every use checks it for
     * null first.
     */
    private TopicActionListener callback;
    /**
     * Receives the collect toggle; it is only called from the 收藏 or 取消收藏 rows, which only type 5
     * adds.
     */
    private CollectListener collectListener;
    /**
     * Null when the dialog was built from a post id only (report and collect instances); those
     * paths read postId instead of post.
     */
    private BbsPost post;
    private ModeratorAuthority authority;
    /**
     * Comes from the ID argument, or from post.getId() when ID is absent or 0.
     */
    private long postId;
    private int type;
    /**
     * Read from REPLAY_NUM and 0 when that key is absent, so instances created without a reply
     * count let the owner see 删除.
     */
    private int replyNum;
    /**
     * Starts at 2 to match the first reward button; the reward buttons overwrite it, the confirm
     * button sends it, and a successful reward subtracts it from the global balance.
     */
    private int rewardAmount = 2;
    /**
     * These three flags mirror the post's top, lock and archive state; onActivityCreated copies
     * them only for moderators, and topicActionListener flips one of them on success and writes it
     * back into post.
     */
    private boolean isTop = false;
    private boolean isLocked = false;
    private boolean isArchived = false;
    private boolean anonymousTopic;
    private String tag;
    /**
     * Set to a string resource before each moderator request; topicActionListener compares it with
     * the same resources to decide which flag to flip, so it must be assigned before the request
     * is sent.
     */
    private String actionText = "";
    /**
     * Hold the value chosen in the score and 丁当 dialogs; the listeners store them into post once
     * the server reports success.
     */
    private int score = 0;
    private int eMoney = 0;
    /**
     * 1 means only the author's floors are shown and 0 means all floors; each tap on the matching
     * row toggles it.
     */
    private int onlyAuthor;

    /**
     * Rebuilt from scratch on every buildOperationItems call; its order is the order of the rows
     * on screen.
     */
    private List<String> operationItems;
    private ArrayAdapter<String> adapter;

    //item点击
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // Rows come from bbs_operation_item and are cast to TextView; the branches either finish
        // with dismiss, open another dialog on top, or wait for a network callback to dismiss.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cancel footer added in onCreateDialog is the only non-TextView row expected
            // here, so any LinearLayout just closes the dialog.
            if (view instanceof LinearLayout) {
                dismiss();
                return;
            }
            // Matching is on the visible label, so every string tested below must equal the text
            // added in buildOperationItems exactly. A label no branch matches does nothing and
            // leaves the dialog open.
            String item = (String) ((TextView) view).getText();
            if ("只看楼主".equals(item) || "查看全部".equals(item)) {
                // 0 becomes 1 and 1 becomes 0; any other stored value becomes 1.
                onlyAuthor = onlyAuthor == 1 ? 0 : 1;
                if (onlyAuthor == 1) {
                    TrackUtils.trackEvent(context, "app_e_forum_only_main", "app_p_forum_detail");
                } else {
                    TrackUtils.trackEvent(context, "app_e_forum_show_all", "app_p_forum_detail");
                }
                if (callback != null) {
                    callback.onOnlyAuthorChanged(onlyAuthor);
                }
                dismiss();
                return;
            } else if ("取消置顶".equals(item) || "置顶".equals(item)) {      //置顶、取消置顶
                if ("置顶".equals(item)) {
                    TrackUtils.trackEvent(context, "app_e_board_manager_top_topic", "app_p_forum_detail");
                } else {
                    TrackUtils.trackEvent(context, "app_e_board_manager_untop_topic", "app_p_forum_detail");
                }
                // Assigned before branching so that both the pin and the unpin response are
                // recognised by topicActionListener.
                actionText = getString(R.string.moderator_top);
                // An unpinned post first asks for a number of days; a pinned post sends 0 days
                // straight away to clear the pin.
                if (!post.isTop()) {
                    showTopDaysDialog();
                } else {
                    //topDays为0即为取消置顶
                    NetworkRequest.post(context, topicActionListener, ApiUrls.topPostUrl(), ApiUrls
                            .topPostParams(post.getId(), post.getBoardId(), 0));
                }
            } else if ("删除帖子".equals(item)) {      //移动帖子
                // This row opens the move confirmation; on success topicActionListener puts
                // move=true into the activity result.
                actionText = getString(R.string.moderator_move_post);
                showMoveDialog();
            } else if ("解锁".equals(item) || "锁帖".equals(item)) {      //锁帖、解锁
                if ("锁帖".equals(item)) {
                    TrackUtils.trackEvent(context, "app_e_board_manager_lock_topic", "app_p_forum_detail");
                } else {
                    TrackUtils.trackEvent(context, "app_e_board_manager_unlock_topic", "app_p_forum_detail");
                }
                actionText = getString(R.string.moderator_lock_post_tag);
                // Locking and unlocking use the same endpoint and parameters; only the local
                // isLocked flag flips when the server reports success.
                NetworkRequest.post(context, topicActionListener, ApiUrls.lockPostUrl(), ApiUrls
                        .lockPostParams(post.getId(), post.getBoardId()));
            } else if ("取消加精".equals(item) || "加精".equals(item)) {      //加精、取消加精
                if ("加精".equals(item)) {
                    TrackUtils.trackEvent(context, "app_e_board_manager_highlight_topic", "app_p_forum_detail");
                } else {
                    TrackUtils.trackEvent(context, "app_e_board_manager_unhighlight_topic", "app_p_forum_detail");
                }
                actionText = getString(R.string.moderator_elite_post);
                NetworkRequest.post(context, topicActionListener, ApiUrls.archivePostUrl(), ApiUrls
                        .archivePostParams(post.getId(), post.getBoardId()));
            } else if ("编辑".equals(item)) {        //编辑
                // The edit row is only added when authority is non-null, so this check does not
                // run on a missing authority.
                if (authority.isModerator()) {
                    TrackUtils.trackEvent(context, "app_e_board_manager_edit_topic", "app_p_forum_detail");
                } else {
                    TrackUtils.trackEvent(context, "app_e_forum_edit_topic", "app_p_forum_detail");
                }
                // A locked post only gets a toast. Both outcomes then dismiss the menu.
                if (post.isLocked()) {
                    ToastUtils.show(getContext(), getString(R.string.moderator_post_locked_not_reply));
                } else {
                    // Started through the activity with request code 10020, so the editor's result
                    // goes to the activity rather than to this fragment.
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    intent.putExtra("key_type", 3);
                    intent.putExtra("boardId", post.getBoardId());
                    intent.putExtra("id", post.getId());
                    intent.putExtra("root", post.getRoot());
                    intent.putExtra("isAnonymous", post.isAnonymous());
                    intent.putExtra("isAnonymousTopic", anonymousTopic);
                    getActivity().startActivityForResult(intent, 10020);
                }
                dismiss();
                return;
            } else if ("删除".equals(item)) {        //删除
                if (authority.isModerator()) {
                    TrackUtils.trackEvent(context, "app_e_board_manager_delete_topic", "app_p_forum_detail");
                } else {
                    TrackUtils.trackEvent(context, "app_e_forum_delete_topic", "app_p_forum_detail");
                }
                // The delete request is sent only when the signed-in user owns the post; otherwise
                // nothing is sent and the menu stays open. The reply is handled by deleteListener.
                String userId = IDxyerApplicationLike.getDxyUserId();
                if (userId.equals(post.getUserId())) {
                    NetworkRequest.post(getContext(), deleteListener, ApiUrls.deletePostUrl(), ApiUrls.deletePostParams(post.getId(),
                            post.getBoardId()));
                }
            } else if ("版主留言".equals(item)) {    //版主留言
                TrackUtils.trackEvent(context, "app_e_board_manager_leavemessage_topic", "app_p_forum_detail");
                // Opened for result with request code 10012, the same code the gag screen uses
                // below.
                Intent intent = new Intent(getActivity(), BbsModeratorWriteMessageActivity.class);
                intent.putExtra("id", post.getId());
                intent.putExtra("boardId", post.getBoardId());
                getActivity().startActivityForResult(intent, 10012);
                dismiss();
            } else if ("评分".equals(item)) {    //评分
                TrackUtils.trackEvent(context, "app_e_board_manager_score_topic", "app_p_forum_detail");
                showScoreDialog();
            } else if ("禁言".equals(item)) {    //禁言
                TrackUtils.trackEvent(context, "app_e_board_manager_silent_topic", "app_p_forum_detail");
                Intent intent = new Intent(getActivity(), BbsModeratorManageGagActivity.class);
                intent.putExtra("boardId", post.getBoardId());
                intent.putExtra("username", post.getUsername());
                getActivity().startActivityForResult(intent, 10012);
                dismiss();
            } else if ("丁当".equals(item)) {
                TrackUtils.trackEvent(context, "app_e_board_manager_dingdang_topic", "app_p_forum_detail");
                // The board's reward options are a comma-separated list, e.g. "1,2,5" becomes
                // three spinner entries and "3" becomes one. A blank list shows a toast instead of
                // the dialog.
                String items = authority.getRewardOption().trim();
                if (!TextUtils.isEmpty(items)) {
                    String[] list;
                    if (items.contains(",")) {
                        list = items.split(",");
                    } else {
                        list = new String[]{items.trim()};
                    }
                    showDingdangDialog(list);
                } else {
                    ToastUtils.showRes(getContext(), R.string.moderator_board_no_dingdang);
                }
            } else if ("复制链接".equals(item)) {    //复制链接
                // The copied text is the fixed topic address prefix with the post id appended, and
                // the same prefix is used as the clip label.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("http://www.forum.example/bbs/topic/",
                        "http://www.forum.example/bbs/topic/" + post.getId()));
                ToastUtils.showRes(getContext(), R.string.already_copied);
                dismiss();
                return;
            } else if ("举报".equals(item)) {
                // Closes this menu and opens a type 4 instance listing the report reasons.
                showReportDialog();
            } else if ("丁当打赏".equals(item)) {
                // Runs the repeat and self-reward checks first and only then opens the type 1
                // picker; this menu stays open.
                showRewardDialog();
            } else if ("广告推广".equals(item) || "政治敏感".equals(item) || "垃圾信息".equals(item) || "侵权争执".equals(item)
                    || "附件异常".equals(item) || "其他".equals(item)) {
                // These six labels are exactly the type 4 rows, and the label itself is sent as
                // the report reason.
                reportPost(item);
            } else if ("忽略这条内容".equals(item)) {
                // A logged-in user only closes the dialog; otherwise the login screen opens and
                // the dialog stays up.
                if (IDxyerApplicationLike.isLogin()) {
                    dismiss();
                } else {
                    SSOLoginActivity.start(context);
                }
            } else if (item.startsWith("不再接受")) {
                if (IDxyerApplicationLike.isLogin()) {
                    dismiss();
                } else {
                    SSOLoginActivity.start(context);
                }
            } else if ("收藏".equals(item) || "取消收藏".equals(item)) {
                // Passes the COLLECT flag as it was when the dialog opened; the host carries out
                // the actual collect or uncollect.
                collectListener.onCollectChanged(getArguments().getBoolean("COLLECT"));
                dismiss();
            }
        }
    };

    /**
     * Not stored in the arguments, so it must be set on each instance after newInstance and is not
     * restored when the framework recreates the fragment.
     */
    public void setCallback(TopicActionListener callback) {
        this.callback = callback;
    }


    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * Carries only the post; showRewardDialog uses this form with type 1.
     */
    public static DetailOperationDialog newInstance(int type, BbsPost bbsPost) {
        DetailOperationDialog dialog = new DetailOperationDialog();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putSerializable("BBS_POST", bbsPost);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 举报
     */
    public static DetailOperationDialog newInstance(int type, long bbsPostId) {
        DetailOperationDialog dialog = new DetailOperationDialog();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        // Only the id is stored, so post stays null and onCreateDialog takes postId from ID.
        args.putLong("ID", bbsPostId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 收藏
     */
    public static DetailOperationDialog newInstance(int type, String bbsPostId, boolean isCollected, String url) {
        DetailOperationDialog dialog = new DetailOperationDialog();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        // Long.parseLong throws NumberFormatException when the id string is null or not numeric,
        // so callers must pass a numeric id.
        args.putLong("ID", Long.parseLong(bbsPostId));
        args.putBoolean("COLLECT", isCollected);
        args.putString("ARTICLE_URL", url);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Leaves out REPLAY_NUM, so replyNum reads as 0 in the dialog.
     */
    public static DetailOperationDialog newInstance(int type, BbsPost bbsPost, ModeratorAuthority authority, int
            onlyAuthor) {
        DetailOperationDialog dialog = new DetailOperationDialog();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putSerializable("BBS_POST", bbsPost);
        args.putSerializable("MODERATOR_AUTHORITY", authority);
        args.putInt("ONLY_AUTHOR", onlyAuthor);
        dialog.setArguments(args);
        return dialog;
    }

    public static DetailOperationDialog newInstance(int type, BbsPost bbsPost, int replyNum, ModeratorAuthority
            authority, int onlyAuthor) {
        DetailOperationDialog dialog = new DetailOperationDialog();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putSerializable("BBS_POST", bbsPost);
        args.putSerializable("MODERATOR_AUTHORITY", authority);
        args.putInt("ONLY_AUTHOR", onlyAuthor);
        // The key spelling must match the read in onCreateDialog.
        args.putInt("REPLAY_NUM", replyNum);
        dialog.setArguments(args);
        return dialog;
    }

    //举报
    private void showReportDialog() {
        TrackUtils.trackEvent(context, "app_e_forum_detail_report_click", "app_p_forum_detail");
        // Dismissed before the new instance is shown, so only the reason list stays on screen;
        // both use the host activity's fragment manager.
        dismiss();
        DetailOperationDialog.newInstance(4, postId).show(((BaseActivity) context)
                .getSupportFragmentManager(), "BbsPostDetailActivity");
    }

    //丁当打赏
    private void showRewardDialog() {
        // Checked before the self-reward check, so a post that was already rewarded gets that
        // message first.
        if (post.isPostRewarded()) {
            ToastUtils.showRes(context, R.string.can_not_repeat_reward);
            return;
        }
        if (IDxyerApplicationLike.getDxyUserId().equals(post.getUserId())) {
            ToastUtils.showRes(context, R.string.can_not_reward_yourself);
        } else {
            DetailOperationDialog.newInstance(1, post).show(((BaseActivity) context)
                    .getSupportFragmentManager(), "BbsPostDetailActivity");
        }
    }

    //举报操作
    private void reportPost(String reason) {
        TrackUtils.trackEvent(context, "app_e_forum_detail_report_confirm", "app_p_forum_detail");
        // Sends postId rather than post.getId(), because report instances carry no post;
        // reportListener handles the reply.
        NetworkRequest.post(context, reportListener, ApiUrls.reportUrl(), ApiUrls.reportParams(postId, reason));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getInt returns 0 for missing keys, so type, onlyAuthor and replyNum default to 0.
        Bundle arguments = getArguments();
        type = arguments.getInt("TYPE");
        post = (BbsPost) arguments.getSerializable("BBS_POST");
        authority = (ModeratorAuthority) arguments.getSerializable("MODERATOR_AUTHORITY");
        onlyAuthor = arguments.getInt("ONLY_AUTHOR", 0);
        if (post != null) {
            anonymousTopic = post.isAnonymousTopic();
        }
        context = getActivity();
        replyNum = arguments.getInt("REPLAY_NUM");
        // Example: a report instance built with id 42 gets 42, and a menu built from a post with
        // no ID argument falls back to that post's id.
        postId = arguments.getLong("ID") == 0 ? post.getId() : arguments.getLong("ID");
        tag = arguments.getString("TAG");

        // Only list types get the cancel footer that itemClickListener recognises as a
        // LinearLayout.
        if (type == 1) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_detail_reward, null);
        } else {
            contentView = new ListView(getActivity());
            View cancel = LayoutInflater.from(getActivity()).inflate(R.layout.view_bbs_operation_cancel, null);
            ((ListView) contentView).addFooterView(cancel);
            ((ListView) contentView).setDividerHeight(1);
        }
        // A title-less dialog docked to the bottom, widened to the full display width, e.g. 1080
        // pixels on a 1080-wide screen.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Aspirin_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        window.setAttributes(lp);

        // A tap outside closes the dialog without any action.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreateDialog, after the dialog and its window exist.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        if (type == 1) {
            TextView currentDingdangTV = (TextView) contentView.findViewById(R.id.bbs_detail_reward_current_dingdang_tv);
            // Shows the balance held in AppConfig.dingdang, which a successful reward lowers.
            currentDingdangTV.setText(getString(R.string.current_dingdang, AppConfig.dingdang));

            // All four buttons share one listener: the first three only pick an amount and the OK
            // button sends the request.
            contentView.findViewById(R.id.bbs_detail_reward_two).setOnClickListener(rewardClickListener);
            contentView.findViewById(R.id.bbs_detail_reward_five).setOnClickListener(rewardClickListener);
            contentView.findViewById(R.id.bbs_detail_reward_eight).setOnClickListener(rewardClickListener);
            contentView.findViewById(R.id.bbs_detail_reward_ok).setOnClickListener(rewardClickListener);
        } else {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.bbs_operation_item, buildOperationItems());
            ((ListView) contentView).setAdapter(adapter);
            // Past five rows the list height is capped at 5.5 row heights, so a half row shows
            // there is more to scroll; e.g. a 48-pixel first row gives a 264-pixel list.
            if (adapter.getCount() > 5) {
                View listItem = adapter.getView(0, null, ((ListView) contentView));
                // measure(0, 0) passes UNSPECIFIED specs, giving the row's natural height.
                listItem.measure(0, 0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .MATCH_PARENT, (int) (listItem.getMeasuredHeight() * 5.5));
                contentView.setLayoutParams(params);
            }
            ((ListView) contentView).setOnItemClickListener(itemClickListener);
            // Non-moderators keep the false defaults, since only moderators get the rows that use
            // these flags.
            if (authority != null && authority.isModerator()) {
                isTop = post.isTop();
                isArchived = post.isArchived();
                isLocked = post.isLocked();
            }
        }
    }

    /**
     * Returns the row labels for the current type. Type 1 never calls this, and an unknown type
     * gives an empty list, so only the cancel footer shows.
     */
    private String[] buildOperationItems() {
        operationItems = new ArrayList<>();
        switch (type) {
            case 3:
                // Type 3 reads authority and post.getUser() without null checks, so these
                // instances need both. A moderator who owns the post always gets 删除, a
                // non-moderator owner gets it only with no replies, any other user gets 丁当打赏, and
                // 举报 is always last.
                if (authority.isModerator() && IDxyerApplicationLike.getDxyUserId().equals(post.getUser().getUserId())) {
                    if (authority.isEditPost()) {
                        operationItems.add("编辑");
                    }
                    operationItems.add("删除");
                    operationItems.add("版主留言");
                    if (authority.isAddScore()) {
                        operationItems.add("评分");
                    }
                    if (authority.isAddEMoney()) {
                        operationItems.add("丁当");
                    }
                    if (authority.isAllowGag()) {
                        operationItems.add("禁言");
                    }
                } else if (authority.isModerator()) {
                    if (authority.isEditPost()) {
                        operationItems.add("编辑");
                    }
                    operationItems.add("版主留言");
                    if (authority.isAddScore()) {
                        operationItems.add("评分");
                    }
                    if (authority.isAddEMoney()) {
                        operationItems.add("丁当");
                    }
                    if (authority.isAllowGag()) {
                        operationItems.add("禁言");
                    }
                } else if (IDxyerApplicationLike.getDxyUserId().equals(post.getUser().getUserId())) {
                    operationItems.add("编辑");
                    if (replyNum == 0) {
                        operationItems.add("删除");
                    }
                } else {
                    operationItems.add("丁当打赏");
                }
                operationItems.add("举报");
                break;
            case 4:
                operationItems.add("广告推广");
                operationItems.add("政治敏感");
                operationItems.add("垃圾信息");
                operationItems.add("侵权争执");
                operationItems.add("附件异常");
                operationItems.add("其他");
                break;
            case 5:
                // A single row whose label shows the opposite of the current collect state.
                boolean isCollected = getArguments().getBoolean("COLLECT");
                operationItems.add(isCollected ? "取消收藏" : "收藏");
                break;
            case 2:
                // The first row is the only-author toggle, labelled with the mode a tap switches
                // to.
                if (onlyAuthor == 1) {
                    operationItems.add("查看全部");
                } else {
                    operationItems.add("只看楼主");
                }
                // A non-moderator owner gets edit, plus delete only while the post has no replies.
                // This branch needs a non-null authority, so it adds nothing when authority is
                // missing.
                if (post.getUser() != null && IDxyerApplicationLike.getDxyUserId().equals(post.getUser().getUserId
                        ()) && authority != null && !authority.isModerator()) {
                    operationItems.add("编辑");
                    if (replyNum == 0) {
                        operationItems.add("删除");
                    }
                }

                // Example: a moderator with every permission viewing their own post with 0 replies
                // sees 13 rows in total, which triggers the 5.5-row height cap.
                if (authority != null && authority.isModerator()) {
                    if (authority.isLockTopic()) {
                        operationItems.add(post.isLocked() ? "解锁" : "锁帖");
                    }
                    if (authority.isBumpTopic()) {
                        operationItems.add(post.isTop() ? "取消置顶" : "置顶");
                    }
                    if (authority.isMoveTopic()) {
                        operationItems.add("删除帖子");
                    }
                    if (authority.isArchiveTopic()) {
                        operationItems.add(post.isArchived() ? "取消加精" : "加精");
                    }
                    if (authority.isEditPost()) {
                        operationItems.add("编辑");
                    }
                    // Even a moderator may delete only their own post, and only while it has no
                    // replies.
                    if (replyNum == 0 && post.getUser() != null && IDxyerApplicationLike.getDxyUserId().equals(post
                            .getUser().getUserId())) {
                        operationItems.add("删除");
                    }
                    operationItems.add("版主留言");
                    if (authority.isAddScore()) {
                        operationItems.add("评分");
                    }
                    if (authority.isAddEMoney()) {
                        operationItems.add("丁当");
                    }
                    if (authority.isAllowGag()) {
                        operationItems.add("禁言");
                    }
                }
                // Copy-link and report close every type 2 menu, whoever the user is.
                operationItems.add("复制链接");
                operationItems.add("举报");
                break;
            default:
                break;
        }
        return operationItems.toArray(new String[operationItems.size()]);
    }

    //举报回调
    private ResponseCallback reportListener = new ResponseCallback() {

        @Override
        public void onError(NetworkError error) {
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(context, error.getMessage());
            }
        }

        // A toast appears only when both keys are present; dismiss runs either way unless parsing
        // throws, which leaves the dialog open.
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jo = new JSONObject(response);
                if (jo.has("success") && jo.has("message")) {
                    String message = jo.getString("message");
                    // Example: success true shows 已投诉; success false with message "x" shows "x";
                    // an empty message also shows 已投诉.
                    if (TextUtils.isEmpty(message) || jo.getBoolean("success")) {
                        message = "已投诉";
                    }
                    ToastUtils.show(context, message);
                }
                dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 置顶、加精、锁帖成功监听器
     */
    private ResponseCallback topicActionListener = new ResponseCallback() {

        @Override
        public void onError(NetworkError error) {
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(context, error.getMessage());
            }
        }

        @Override
        public void onSuccess(String json) {
            // The parse result is used without a null check. On success the string resources are
            // tested against actionText in the order archive, top, lock, move, and contains
            // matching means the first match wins.
            BaseState data = JsonUtils.parse(json, BaseState.class);
            if (data.isSuccess()) {
                ToastUtils.show(context, actionText + getString(R.string.moderator_success));
                Intent intent = new Intent();
                if (actionText.contains(getString(R.string.moderator_elite_post))) {
                    // Flipping the local copy and storing it in post sends the updated post back
                    // in the activity result.
                    isArchived = !isArchived;
                    post.setArchived(isArchived);
                    intent.putExtra("bbsPost", post);
                } else if (actionText.contains(getString(R.string.moderator_top))) {
                    isTop = !isTop;
                    post.setTop(isTop);
                    intent.putExtra("bbsPost", post);
                } else if (actionText.contains(getString(R.string.moderator_lock_post_tag))) {
                    isLocked = !isLocked;
                    post.setLocked(isLocked);
                    intent.putExtra("bbsPost", post);
                } else if (actionText.contains(getString(R.string.moderator_move_post))) {
                    intent.putExtra("move", true);
                }

                // The result goes to the host activity, which sees it when it finishes. A failure
                // only shows a toast with the server's error body, and the dialog stays open.
                getActivity().setResult(Activity.RESULT_OK, intent);
                dismiss();
            } else {
                ToastUtils.show(context, actionText + getString(R.string.moderator_fail) + "，" + data.getErrorBody());
            }
        }
    };

    /**
     * 删除成功监听器
     */
    private ResponseCallback deleteListener = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(getContext(), error.getMessage());
            }
        }

        @Override
        public void onSuccess(String response) {
            // The success toast depends on ResponseChecker, but onPostDeleted and dismiss run
            // whatever the check returns.
            BaseState data = JsonUtils.parse(response, BaseState.class);
            if (ResponseChecker.check(getContext(), data)) {
                ToastUtils.showRes(getContext(), R.string.delete_success);
            }
            if (callback != null) {
                callback.onPostDeleted();
            }
            dismiss();
        }
    };

    /**
     * 评分结果监听器
     */
    private ResponseCallback scoreListener = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            ToastUtils.show(getContext(), error.getMessage());
        }

        @Override
        public void onSuccess(String response) {
            // A null parse result shows the failure toast and keeps the dialog open; a parsed
            // result always dismisses.
            BaseState data = JsonUtils.parse(response, BaseState.class);
            if (data == null) {
                ToastUtils.show(getContext(), getString(R.string.moderator_rate_fail));
            } else {
                if (data.isSuccess()) {
                    // Stores the chosen score in post, so a later score or 丁当 attempt on this post
                    // fails the zero check.
                    post.setScore(score);
                    ToastUtils.showRes(getContext(), R.string.moderator_rate_success);
                    if (callback != null) {
                        callback.onScoreAdded(score, post.getId());
                    }
                } else {
                    ToastUtils.show(getContext(), getString(R.string.moderator_rate_fail) + "，" + data.getErrorBody());
                }
                dismiss();
            }
        }
    };

    /**
     * 丁当结果监听器
     */
    private ResponseCallback eMoneyListener = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            ToastUtils.show(getContext(), error.getMessage());
        }

        @Override
        public void onSuccess(String response) {
            // Mirrors scoreListener but stores the amount in post and notifies no callback.
            BaseState data = JsonUtils.parse(response, BaseState.class);
            if (data == null) {
                ToastUtils.show(getContext(), getString(R.string.moderator_dingdang_fail));
            } else {
                if (data.isSuccess()) {
                    post.seteMoney(eMoney);
                    ToastUtils.showRes(getContext(), R.string.moderator_dingdang_success);
                } else {
                    ToastUtils.show(getContext(), getString(R.string.moderator_dingdang_fail) + "，" + data.getErrorBody
                            ());
                }
                dismiss();
            }
        }
    };

    private void showScoreDialog() {
        // The spinner lists the list_score resource values; the post's existing score is
        // preselected if it has one, otherwise index 4 is selected.
        String[] temp = getResources().getStringArray(R.array.list_score);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_add_score, null);
        final Spinner spinner = (Spinner) view.findViewById(R.id.score_spinner);
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.gag_spinner_item, temp);
        adapter.setDropDownViewResource(R.layout.search_spinner_drop_down_item);
        spinner.setAdapter(adapter);
        TextView currentScoreTV = (TextView) view.findViewById(R.id.current_score_tv);
        // The assignment also loads the post's current score into the field before the dialog
        // opens.
        if ((score = post.getScore()) != 0) {
            // getPosition matches on the text, e.g. a score of 3 selects the entry "3".
            spinner.setSelection(adapter.getPosition(String.valueOf(post.getScore())));
            currentScoreTV.setVisibility(View.VISIBLE);
            currentScoreTV.setText(getString(R.string.moderator_current_score, score));
        } else {
            spinner.setSelection(4);
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(getString(R.string.moderator_score_dialog));
        builder.customView(view, true);
        builder.positiveText(getString(R.string.ok));
        builder.negativeText(getString(R.string.cancel));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                // A post that already has a score, a 丁当 amount or a warning cannot be scored, so
                // scoring and 丁当 exclude each other; the spinner's text is parsed as the value.
                if (post.geteMoney() == 0 && post.getScore() == 0 && !post.isWarning()) {
                    score = Integer.valueOf(spinner.getSelectedItem().toString());
                    NetworkRequest.post(getContext(), scoreListener, ApiUrls.scorePostUrl(), ApiUrls.scorePostParams(post.getId(),
                            post.getBoardId(), score));
                } else {
                    ToastUtils.showRes(getContext(), R.string.moderator_dingdang_score_fail);
                    dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Offers the board's reward options; with no current amount the spinner keeps its first entry.
     */
    private void showDingdangDialog(String[] temp) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_add_dingdang, null);
        final Spinner spinner = (Spinner) view.findViewById(R.id.dingdang_spinner);
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.gag_spinner_item, temp);
        adapter.setDropDownViewResource(R.layout.search_spinner_drop_down_item);
        spinner.setAdapter(adapter);
        TextView currentDingdangTV = (TextView) view.findViewById(R.id.current_dingdang_tv);
        // The assignment also loads the post's current amount into the field.
        if ((eMoney = post.geteMoney()) != 0) {
            spinner.setSelection(adapter.getPosition(String.valueOf(post.geteMoney())));
            currentDingdangTV.setVisibility(View.VISIBLE);
            currentDingdangTV.setText(getString(R.string.moderator_current_dingdang, eMoney));
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(getString(R.string.moderator_dingdang_dialog));
        builder.customView(view, true);
        builder.positiveText(getString(R.string.ok));
        builder.negativeText(getString(R.string.cancel));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                // Same exclusion rule as scoring, checked again when confirming.
                if (post.geteMoney() == 0 && post.getScore() == 0 && !post.isWarning()) {
                    // Example: picking 5 stores 5 in eMoney and sends 100005 as the score.
                    int dingDang = Integer.valueOf(spinner.getSelectedItem().toString());
                    eMoney = dingDang;
                    //丁当通过评分接口提交，数值加上100000以区分评分
                    NetworkRequest.post(getContext(), eMoneyListener, ApiUrls.scorePostUrl(), ApiUrls.scorePostParams(post.getId(), post
                            .getBoardId(), dingDang + 100000));
                } else {
                    ToastUtils.showRes(getContext(), R.string.moderator_dingdang_score_fail);
                    dismiss();
                }
            }
        });
        builder.show();
    }

    //打赏点击监听
    private View.OnClickListener rewardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three amount buttons only set rewardAmount; nothing is sent until the OK button.
            switch (v.getId()) {
                case R.id.bbs_detail_reward_two:
                    rewardAmount = 2;
                    break;
                case R.id.bbs_detail_reward_five:
                    rewardAmount = 5;
                    break;
                case R.id.bbs_detail_reward_eight:
                    rewardAmount = 8;
                    break;
                case R.id.bbs_detail_reward_ok:
                    // A GET request with the post id and the last chosen amount, 2 if no amount
                    // button was tapped.
                    NetworkRequest.get(getActivity(), rewardListener, ApiUrls.rewardUrl(post.getId(), rewardAmount));
                    break;
                default:
                    break;
            }
        }
    };

    //打赏回调
    private ResponseCallback rewardListener = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            ToastUtils.show(getActivity(), error.getMessage());
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jo = new JSONObject(response);
                // On success the global balance drops by the amount, e.g. 10 with amount 5 leaves
                // 5, and the host is told the amount.
                if (jo.getBoolean("success")) {
                    AppConfig.dingdang -= rewardAmount;
                    TrackUtils.trackEvent(context, "app_e_forum_reward_topic", "app_p_forum_detail");
                    if (callback != null) {
                        callback.onRewarded(rewardAmount);
                    }
                }
                // The info text is shown whether or not the reward succeeded. A missing key
                // throws, is logged, and leaves the dialog open.
                if (!TextUtils.isEmpty(jo.getString("info"))) {
                    ToastUtils.show(getActivity(), jo.getString("info"));
                }
                dismiss();
            } catch (Exception e) {
                Log.e("BbsOperationDialog", e.getMessage());
            }
        }
    };

    private void showTopDaysDialog() {
        // Asks how many days to pin the post; the value is sent through topicActionListener with
        // actionText already set for pinning.
        View view = LayoutInflater.from(context).inflate(R.layout.view_top_days, null);
        final EditText input = (EditText) view.findViewById(R.id.et_moderator_top_days);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(getString(R.string.moderator_top_days));
        builder.customView(view, true);
        builder.positiveText(getString(R.string.ok));
        builder.negativeText(getString(R.string.cancel));
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Calling super first keeps MaterialDialog's default handling of the positive
                // button.
                super.onPositive(dialog);
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    Integer topDays = Integer.valueOf(input.getText().toString());
                    // Only values below 30 are sent, e.g. 7 sends a request and 30 shows the
                    // over-limit toast; empty input shows its own toast.
                    if (topDays < 30) {
                        NetworkRequest.post(context, topicActionListener, ApiUrls.topPostUrl(), ApiUrls.topPostParams(post.getId(),
                                post.getBoardId(), topDays));
                    } else {
                        ToastUtils.show(context, getString(R.string.moderator_top_days_over_limit));
                    }
                } else {
                    ToastUtils.show(context, getString(R.string.moderator_top_days_null));
                }
            }
        });
        builder.show();
    }

    private void showMoveDialog() {
        // Confirms the move before sending; the numeric arguments are passed unchanged to
        // movePostParams.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(getString(R.string.moderator_move_post));
        builder.content(getString(R.string.moderator_move_post_confirm));
        builder.positiveText(getString(R.string.ok));
        builder.negativeText(getString(R.string.cancel));
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                NetworkRequest.post(context, topicActionListener, ApiUrls.movePostUrl(), ApiUrls
                    .movePostParams(post.getId(), post.getBoardId(), 206, 0, 1, 1));
            }
        });
        builder.show();
    }

    //收藏需由外部执行，通知外部收藏状态改变
    interface CollectListener {
        /**
         * Gets the COLLECT flag from the arguments; the implementer performs the change.
         */
        void onCollectChanged(boolean isCollected);
    }

    //除收藏外的监听，包括：评分、打赏、只看楼主、删帖
    interface TopicActionListener {
        /**
         * Called after a successful score with the chosen score and the post id.
         */
        void onScoreAdded(int score, long postId);

        /**
         * Called after a successful reward with the amount that was sent.
         */
        void onRewarded(int rewardAmount);

        /**
         * Receives 1 for only-author mode and 0 for all floors.
         */
        void onOnlyAuthorChanged(int onlyAuthorType);

        /**
         * Called after any parsed delete response, whether or not ResponseChecker accepted it.
         */
        void onPostDeleted();
    }

}
