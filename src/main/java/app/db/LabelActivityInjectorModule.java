/*
 * Declares the injector subcomponent for LabelActivity and its empty abstract Builder based on
 * AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.label.LabelActivity;

import dagger.android.AndroidInjector;

public abstract class LabelActivityInjectorModule {
    public interface LabelActivitySubcomponent extends AndroidInjector<LabelActivity> {
        abstract class Builder extends AndroidInjector.Builder<LabelActivity> {
        }
    }
}
