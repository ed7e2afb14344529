/*
 * Declares an injector type for LiteratureClockInActivity and its builder, neither adding anything
 * to the methods inherited from AndroidInjector and its Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInActivity;

import dagger.android.AndroidInjector;

public abstract class LiteratureClockInActivityModule {

    public interface LiteratureClockInActivitySubcomponent extends AndroidInjector<LiteratureClockInActivity> {

        abstract class Builder extends AndroidInjector.Builder<LiteratureClockInActivity> {
        }
    }
}
