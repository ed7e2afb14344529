/*
 * Declares the subcomponent type that injects a BbsModeratorManageGagActivity, with an empty
 * abstract Builder extending AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.activity.forum.BbsModeratorManageGagActivity;

import dagger.android.AndroidInjector;

public abstract class BbsModeratorManageGagActivityInjectorModule {
    public interface BbsModeratorManageGagActivitySubcomponent extends AndroidInjector<BbsModeratorManageGagActivity> {
        abstract class Builder extends AndroidInjector.Builder<BbsModeratorManageGagActivity> {
        }
    }
}
