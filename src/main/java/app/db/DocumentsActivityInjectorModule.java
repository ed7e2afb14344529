/*
 * Declares the injector subcomponent for DocumentsActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.documents.DocumentsActivity;

import dagger.android.AndroidInjector;

public abstract class DocumentsActivityInjectorModule {
    public interface DocumentsActivitySubcomponent extends AndroidInjector<DocumentsActivity> {
        abstract class Builder extends AndroidInjector.Builder<DocumentsActivity> {
        }
    }
}
