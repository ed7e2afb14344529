/*
 * Declares the subcomponent type that injects a DocumentDetailActivity, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.detail.DocumentDetailActivity;

import dagger.android.AndroidInjector;

public abstract class DocumentDetailActivityInjectorModule {
    public interface DocumentDetailActivitySubcomponent extends AndroidInjector<DocumentDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<DocumentDetailActivity> {
        }
    }
}
