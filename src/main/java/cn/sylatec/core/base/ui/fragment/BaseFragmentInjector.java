/*
 * Sets the child-fragment injector on a DaggerBaseFragment, taking a fresh value from the provider
 * on each injection. injectMembers casts its untyped argument, so anything other than a
 * DaggerBaseFragment causes a ClassCastException. The static helper makes the same assignment
 * without the null check.
 */
package cn.sylatec.core.base.ui.fragment;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * 为DaggerBaseFragment注入子Fragment的注入器
 */
public final class BaseFragmentInjector implements MembersInjector {

  private Provider<DispatchingAndroidInjector<Fragment>> injectorProvider;

  public BaseFragmentInjector(Provider<DispatchingAndroidInjector<Fragment>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFragment((DaggerBaseFragment) instance);
  }

  public void injectFragment(DaggerBaseFragment instance) {
    // A null instance fails with a clear message before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.childFragmentInjector = injectorProvider.get();
  }

  public static void injectChildFragmentInjector(
          DaggerBaseFragment instance,
          Provider<DispatchingAndroidInjector<Fragment>> injectorProvider) {
    instance.childFragmentInjector = injectorProvider.get();
  }
}
