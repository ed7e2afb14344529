/*
 * Declares an injector interface for LiteratureClassActivity and an empty builder for it; both
 * have only the members inherited from dagger.android's AndroidInjector types.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity;

import dagger.android.AndroidInjector;

/**
 * Module: 文学素养内容页组件内容模块
 */

public abstract class LiteratureClassActivityModule {

    public interface LiteratureClassActivitySubcomponent extends AndroidInjector<LiteratureClassActivity> {

        abstract class Builder extends AndroidInjector.Builder<LiteratureClassActivity> {
        }
    }
}
