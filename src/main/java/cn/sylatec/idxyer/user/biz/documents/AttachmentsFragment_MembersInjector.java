/*
 * Fills the injected members of an AttachmentsFragment. Construction keeps two providers, and each
 * injectMembers call first hands the fragment and the child-fragment injector provider to
 * BaseFragmentInjector. It then sets the fragment's presenter field from a new
 * presenterProvider.get() call.
 */
package cn.sylatec.idxyer.user.biz.documents;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class AttachmentsFragment_MembersInjector
    implements MembersInjector<AttachmentsFragment> {

  private final Provider<DispatchingAndroidInjector<Fragment>> childInjector;
  private final Provider<AttachmentPresenter> presenterProvider;

  public AttachmentsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector,
      Provider<AttachmentPresenter> presenterProvider) {
    // The asserts are checked only when assertions are enabled at run time; otherwise a null
    // provider is stored as given.
    assert childInjector != null;
    this.childInjector = childInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AttachmentsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector,
      Provider<AttachmentPresenter> presenterProvider) {
    return new AttachmentsFragment_MembersInjector(childInjector, presenterProvider);
  }

  @Override
  public void injectMembers(AttachmentsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, childInjector);
    // This runs after the child-injector step, and the provider is asked again on every call, so
    // whether fragments share one presenter depends on that provider alone.
    instance.presenter = presenterProvider.get();
  }
}
