/*
 * Declares a no-argument refresh callback and one that receives a FeedbackNewReply.
 */
package feedback.callback;

import cn.sylatec.library.feedback.model.FeedbackNewReply;

public interface FeedbackReplyListener {
    void onRefresh();
    void onNewReply(FeedbackNewReply newReply);
}
