/*
 * Declares an AndroidInjector subcomponent for AttachmentsFragment, with an empty Builder that
 * adds nothing to AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.documents.AttachmentsFragment;

import dagger.android.AndroidInjector;

public abstract class AttachmentsFragmentModule {
  public interface AttachmentsFragmentSubcomponent extends AndroidInjector<AttachmentsFragment> {

    abstract class Builder extends AndroidInjector.Builder<AttachmentsFragment> { }
  }
}
