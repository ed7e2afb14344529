/*
 * Wires a PersonTrainPlanActivity. The shared activity routine receives the fragment-injector
 * provider first, and afterwards the activity's presenter field is set from the plan-presenter
 * provider. create simply forwards to the constructor, which stores the providers. Every call to
 * injectMembers or injectActivity requests values from the providers anew rather than reusing
 * earlier ones.
 */
package cn.sylatec.idxyer.openclass.biz.mine.plan;

import android.support.v4.app.Fragment;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class PersonTrainPlanActivityMembersInjector
    implements MembersInjector<PersonTrainPlanActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;
  private final Provider<PersonTrainPlanPresenter> presenterProvider;

  public PersonTrainPlanActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<PersonTrainPlanPresenter> presenterProvider) {
    // These checks apply only when the JVM runs with assertions enabled.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PersonTrainPlanActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<PersonTrainPlanPresenter> presenterProvider) {
    return new PersonTrainPlanActivityMembersInjector(androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PersonTrainPlanActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(PersonTrainPlanActivity instance) {
    // A null activity causes a NullPointerException before any injection work starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    cn.sylatec.core.base.ui.ActivityMembersInjector.injectActivity(
        instance, androidInjectorProvider);
    // This assignment comes after the base routine, so the base step sees the activity before its
    // presenter field is set by this injector.
    instance.presenter = presenterProvider.get();
  }
}
