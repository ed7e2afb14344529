package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Fills a LiteratureClockInActivity. Its presenter field takes a LiteratureAnswerPresenter.
 */
public final class LiteratureClockInActivity_MembersInjector implements mh.a_2<LiteratureClockInActivity> {
  private final nm.a_2<LiteratureAnswerPresenter> presenterProvider;

  private final nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjector;

  /**
   * The asserts run only with assertions enabled. Otherwise null providers are stored.
   */
  public LiteratureClockInActivity_MembersInjector(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjector,
      nm.a_2<LiteratureAnswerPresenter> presenterProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static mh.a_2<LiteratureClockInActivity> create(
      nm.a_2<DispatchingAndroidInjector<Fragment>> androidInjector,
      nm.a_2<LiteratureAnswerPresenter> presenterProvider) {
    return new LiteratureClockInActivity_MembersInjector(androidInjector, presenterProvider);
  }

  /**
   * A null activity throws. Otherwise the activity-level injection runs before the presenter
   * assignment.
   */
  @Override
  public void injectMembers(LiteratureClockInActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    instance.presenter = presenterProvider.b();
  }
}
