package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Fills a LiteratureClockInResultActivity with the Fragment injector and its
 * LiteratureClockInResultPresenter.
 */
public final class LiteratureClockInResultActivity_MembersInjector implements mh.a_2<LiteratureClockInResultActivity> {
  private final nm.a_2<LiteratureClockInResultPresenter> presenterProvider;

  private final nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjector;

  /**
   * The asserts run only with assertions enabled. Otherwise null providers are kept.
   */
  public LiteratureClockInResultActivity_MembersInjector(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjector,
      nm.a_2<LiteratureClockInResultPresenter> presenterProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static mh.a_2<LiteratureClockInResultActivity> create(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjector,
      nm.a_2<LiteratureClockInResultPresenter> presenterProvider) {
    return new LiteratureClockInResultActivity_MembersInjector(androidInjector, presenterProvider);
  }

  /**
   * Throws on a null activity. Otherwise it does the activity-level injection before assigning the
   * presenter field.
   */
  @Override
  public void injectMembers(LiteratureClockInResultActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    instance.presenter = presenterProvider.b();
  }
}
