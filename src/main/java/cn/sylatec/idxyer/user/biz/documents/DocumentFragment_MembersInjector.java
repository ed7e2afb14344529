/*
 * Fills the injected members of a DocumentFragment. The two providers are kept from construction,
 * and each injectMembers call passes the fragment and the child-fragment injector provider to
 * BaseFragmentInjector. It then assigns the fragment's presenter field a LiteraturesPresenter
 * obtained from presenterProvider.
 */
package cn.sylatec.idxyer.user.biz.documents;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class DocumentFragment_MembersInjector implements MembersInjector<DocumentFragment> {

  private final Provider<DispatchingAndroidInjector<Fragment>> childInjector;
  private final Provider<LiteraturesPresenter> presenterProvider;

  public DocumentFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector,
      Provider<LiteraturesPresenter> presenterProvider) {
    // The asserts are checked only when assertions are enabled at run time; otherwise a null
    // provider is stored as given.
    assert childInjector != null;
    this.childInjector = childInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DocumentFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector,
      Provider<LiteraturesPresenter> presenterProvider) {
    return new DocumentFragment_MembersInjector(childInjector, presenterProvider);
  }

  @Override
  public void injectMembers(DocumentFragment instance) {
    // A null fragment is rejected with NullPointerException before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, childInjector);
    instance.presenter = presenterProvider.get();
  }
}
