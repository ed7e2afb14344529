package cn.sylatec.idxyer.post.biz.detail;

import java.util.List;

import org.json.JSONObject;

import cn.sylatec.idxyer.model.HcpInfo;
import cn.sylatec.idxyer.post.data.model.PostInfo;
import view.AppView;

/**
 * What a post detail presenter (PostDetailPresenter) asks of its screen: the post and its replies
 * go to the page as JSON, the menus and dialogs open natively.
 */
public interface BaseMvpView extends AppView {

    void showPostDetail(JSONObject data);

    void showComments(JSONObject data);

    void showMoreComments(JSONObject data);

    void showHotPosts(List<PostInfo> posts);

    void showDataList(JSONObject data);

    void addPost(PostInfo post);

    void removePostItem();

    void finishPost();

    void openUrl(String url);

    void openBoardPage(int boardType, int boardId);

    void openSpecialPage(int specialId);

    void showErrorCode(int code);

    void showErrorMessage(String message);

    void showPromptDialog(int type);

    void showTaskTip(String task, String tipMessage);

    void updateCount(int count);

    void updateCount(boolean followStatus);

    void updateVoteState(long postId, boolean voted, int votes);

    void setFollowed(boolean followed);

    void setFollowVisible(boolean isVisible);

    void setFavorited(boolean favorited);

    void setCaseLibState(boolean inCaseLib);

    void showCommentMenu(PostInfo post, int menuRes);

    void showReplyPost(long postId);

    void showReplyDialog(long postId, int boardId, long rootId);

    void showSharePost(long postId);

    void showModeratorMessage(long postId, int boardId);

    void showTopDialog();

    void showDeletePost(long postId);

    void showSilentDialog(int boardId, String username);

    void showBoardSettings();

    void showFansAlert();

    void showIncludeSubject(long postId);

    void showInviteDialog(int boardId, long postId);

    void showDingdangDialog(String[] options, PostInfo post);

    void showScoreDialog(PostInfo post);

    void showScoreResult(JSONObject data);

    void showCertificationDialog();

    void showPostSettings();

    void showHcpInfo(HcpInfo hcpInfo, String type);

    void showHcpError(int code, String type);

    /** The page reports that it has drawn the post (renderFinish). */
    default void onPageLoaded() {
    }

    /** A moderator or the author edits a post: the publish screen opens on it. */
    default void openEditPost(long postId, int boardId, long rootId) {
    }

    /** Whether paying to see a locked post worked. */
    default void onUnlockResult(boolean isOk) {
    }
}
