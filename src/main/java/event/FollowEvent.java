package event;

/**
 * A follow state changed elsewhere (sticky on EventBus): status -1 asks the open screens to load
 * their follow state again (LabelFragment) or to reload (ArticleDetailActivity, which reads it as
 * type); any other status closes the article.
 */
public class FollowEvent {

    public final int status;
    public final int type;

    public FollowEvent(int status) {
        this.status = status;
        this.type = status;
    }
}
