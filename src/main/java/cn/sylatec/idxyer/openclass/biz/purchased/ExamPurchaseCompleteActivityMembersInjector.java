/*
 * Fills the dependencies of an ExamPurchaseCompleteActivity that already exists. injectMembers
 * first passes the activity and the fragment-injector provider to
 * ActivityMembersInjector.injectActivity. It then sets the presenter field from a fresh
 * presenter.get() call. Both providers are stored at construction and read only when injectMembers
 * runs, so every injection asks them again.
 */
package cn.sylatec.idxyer.openclass.biz.purchased;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ExamPurchaseCompleteActivityMembersInjector implements MembersInjector<ExamPurchaseCompleteActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final Provider<ExamPurchasePresenter> presenter;

  public ExamPurchaseCompleteActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<ExamPurchasePresenter> presenter) {
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert presenter != null;
    this.presenter = presenter;
  }

  public static MembersInjector<ExamPurchaseCompleteActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<ExamPurchasePresenter> presenter) {
    return new ExamPurchaseCompleteActivityMembersInjector(fragmentInjector, presenter);
  }

  @Override
  public void injectMembers(ExamPurchaseCompleteActivity instance) {
    // A null activity is rejected with a NullPointerException before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, fragmentInjector);
    instance.presenter = presenter.get();
  }
}
