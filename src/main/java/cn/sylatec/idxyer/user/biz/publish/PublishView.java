/*
 * Callbacks the publish screen's view must handle: first and later pages of topics and of replies,
 * the empty and failed outcome of each list, and the result of a vote on a reply, either as a
 * status or as an ApiError.
 */
package cn.sylatec.idxyer.user.biz.publish;

import app.error.ApiError;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;
import cn.sylatec.idxyer.model.Status;
import cn.sylatec.idxyer.model.UserTopic;

import java.util.List;

import view.AppView;

public interface PublishView extends AppView {

    void showEmpty();

    void showVoteError(ApiError apiError);

    /**
     * isVoted is the vote state before the request, and position indexes the reply list. In
     * UserPublishFragment a null status is treated as a failed request.
     */
    void onVoteResult(Boolean isVoted, int position, Status<Void> response);

    void showTopics(List<UserTopic> response);

    void showMoreTopics(List<UserTopic> response);

    void showReplies(List<AcademicItemBean> response);

    void showMoreReplies(List<AcademicItemBean> response);

    void stopLoadTopics();

    void showEmptyReplies();

    void stopLoadReplies();

}
