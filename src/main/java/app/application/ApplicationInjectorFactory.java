/*
 * Fills the activity and service injector fields of an OCApplication from the two providers given
 * at construction. Each injectMembers call fetches a fresh value from each provider and writes it
 * straight into the package-visible fields.
 */
package app.application;

import android.app.Activity;
import android.app.Service;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class ApplicationInjectorFactory implements MembersInjector<OCApplication> {
  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
  private final Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;

  /**
   * Both providers are stored as given. A provider is only queried later, when injectMembers runs.
   */
  public ApplicationInjectorFactory(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider) {
    assert activityInjectorProvider != null;
    this.activityInjectorProvider = activityInjectorProvider;
    assert serviceInjectorProvider != null;
    this.serviceInjectorProvider = serviceInjectorProvider;
  }

  public static MembersInjector<OCApplication> create(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider) {
    return new ApplicationInjectorFactory(activityInjectorProvider, serviceInjectorProvider);
  }

  @Override
  public void injectMembers(OCApplication instance) {
    // A null target is rejected before either provider is asked, so no provider is queried for a
    // call that cannot succeed.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a new get from both providers, so repeated injection overwrites the fields
    // with whatever the providers return then.
    instance.activityInjector = activityInjectorProvider.get();
    instance.serviceInjector = serviceInjectorProvider.get();
  }
}
