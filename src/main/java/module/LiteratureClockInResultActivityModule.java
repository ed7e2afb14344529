/*
 * Declares an injector interface for LiteratureClockInResultActivity and an empty builder for it,
 * both typed through dagger.android's AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInResultActivity;

import dagger.android.AndroidInjector;

public abstract class LiteratureClockInResultActivityModule {

    public interface LiteratureClockInResultActivitySubcomponent extends AndroidInjector<LiteratureClockInResultActivity> {

        abstract class Builder extends AndroidInjector.Builder<LiteratureClockInResultActivity> {
        }
    }
}
