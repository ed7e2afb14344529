/*
 * Declares the subcomponent type that injects a BbsModeratorWriteMessageActivity, paired with an
 * empty abstract Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.detail.BbsModeratorWriteMessageActivity;

import dagger.android.AndroidInjector;

public abstract class BbsModeratorWriteMessageActivityInjectorModule {
    public interface BbsModeratorWriteMessageActivitySubcomponent extends AndroidInjector<BbsModeratorWriteMessageActivity> {
        abstract class Builder extends AndroidInjector.Builder<BbsModeratorWriteMessageActivity> {
        }
    }
}
