/*
 * Declares the subcomponent type that injects a CommentDetailActivity, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailActivity;

import dagger.android.AndroidInjector;

public abstract class CommentDetailActivityInjectorModule {
    public interface CommentDetailActivitySubcomponent extends AndroidInjector<CommentDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<CommentDetailActivity> {
        }
    }
}
