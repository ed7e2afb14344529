/*
 * Declares an injector interface for LiteratureListActivity and its builder; neither adds members
 * beyond those inherited from AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity;

import dagger.android.AndroidInjector;

/**
 * Module: 文学素养列表模块
 */

public abstract class LiteratureListActivityModule {

    public interface LiteratureListActivitySubcomponent extends AndroidInjector<LiteratureListActivity> {

        abstract class Builder extends AndroidInjector.Builder<LiteratureListActivity> {
        }
    }
}
