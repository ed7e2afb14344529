/*
 * Injects a PurchaseCompleteActivity after something else has created it. The activity first goes
 * through the shared ActivityMembersInjector.injectActivity step with the fragment-injector
 * provider. Only after that is its presenter field filled from the PurchaseCompletePresenter
 * provider. Each call to injectMembers reads the providers anew rather than reusing an earlier
 * value.
 */
package cn.sylatec.idxyer.openclass.biz.purchased;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PurchaseCompleteActivityMembersInjector implements MembersInjector<PurchaseCompleteActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final Provider<PurchaseCompletePresenter> presenter;

  public PurchaseCompleteActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<PurchaseCompletePresenter> presenter) {
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenter != null;
    this.presenter = presenter;
  }

  public static MembersInjector<PurchaseCompleteActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<PurchaseCompletePresenter> presenter) {
    return new PurchaseCompleteActivityMembersInjector(fragmentInjector, presenter);
  }

  @Override
  public void injectMembers(PurchaseCompleteActivity instance) {
    // Null input fails fast with a NullPointerException, and no field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base activity setup runs before the presenter assignment, so the presenter is still
    // unset during injectActivity.
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    instance.presenter = presenter.get();
  }
}
