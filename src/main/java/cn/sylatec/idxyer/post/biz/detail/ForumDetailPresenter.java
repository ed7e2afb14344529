package cn.sylatec.idxyer.post.biz.detail;

/**
 * The presenter of a forum post's detail screen (PostDetailActivity): PostDetailPresenter's work
 * for the PostDetailView the activity is.
 */
public class ForumDetailPresenter extends PostDetailPresenter<PostDetailView> {

    public ForumDetailPresenter() {
    }
}
