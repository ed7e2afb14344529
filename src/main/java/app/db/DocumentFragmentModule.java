/*
 * Declares an AndroidInjector subcomponent for DocumentFragment, whose empty Builder adds nothing
 * to AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.documents.DocumentFragment;

import dagger.android.AndroidInjector;

public abstract class DocumentFragmentModule {
  public interface DocumentFragmentSubcomponent extends AndroidInjector<DocumentFragment> {

    abstract class Builder extends AndroidInjector.Builder<DocumentFragment> { }
  }
}
