/*
 * Declares what the post detail screen must do for its presenter: render a post and its board
 * detail, show a list of options whose choice answers a JsCallback, set the tab index, show or
 * hide the follow and vote controls, switch the sticky header, and show a toast with a message and
 * a detail text.
 */
package cn.sylatec.idxyer.post.biz.detail;

import cn.sylatec.idxyer.board.data.model.BoardDetail;
import cn.sylatec.idxyer.post.data.model.Post;

import app.jsbridge.JsCallback;

public interface PostDetailView extends BaseMvpView {

    /**
     * 展示帖子详情
     *
     * @param post
     */
    void showPost(Post post);

    /**
     * 展示对话框
     *
     * @param callback
     * @param items
     */
    void showDialogOptions(JsCallback callback, String[] items);

    /**
     * 展示板块详情
     *
     * @param boardDetail
     */
    void showBoardDetail(BoardDetail boardDetail);

    /**
     * 设置TabIndex
     *
     * @param anInt
     */
    void setTabIndex(int anInt);

    /**
     * 设置关注按钮是否显示
     *
     * @param isVisible
     */
    void setFollowVisible(boolean isVisible);

    /**
     * 设置投票按钮是否显示
     *
     * @param isVisible
     */
    void setVoteVisible(boolean isVisible);

    /**
     * 设置是否吸顶
     *
     * @param isSticky
     */
    void setSticky(boolean isSticky);

    /**
     * 展示Toast
     * @param message
     * @param detailMessage
     */
    void showToast(String message, String detailMessage);
}
