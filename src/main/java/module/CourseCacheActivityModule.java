/*
 * Declares an injector interface for CourseCacheActivity and its builder; neither adds members
 * beyond what AndroidInjector supplies.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.cache.CourseCacheActivity;

import dagger.android.AndroidInjector;

public abstract class CourseCacheActivityModule {
    public interface CourseCacheActivitySubcomponent extends AndroidInjector<CourseCacheActivity> {
        abstract class Builder extends AndroidInjector.Builder<CourseCacheActivity> {
        }
    }
}
