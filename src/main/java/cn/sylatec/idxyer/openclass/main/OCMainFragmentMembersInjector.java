/*
 * Dagger members injector for OCMainFragment, obtained through the static create method.
 * injectMembers casts its argument to OCMainFragment, and any other type throws a
 * ClassCastException. injectFragment first hands the DispatchingAndroidInjector provider to
 * BaseFragmentInjector, then assigns presenter from presenterProvider.
 */
package cn.sylatec.idxyer.openclass.main;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;

public final class OCMainFragmentMembersInjector implements dagger.MembersInjector {
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

    private final javax.inject.Provider<MainPresenter> presenterProvider;

    @Override
    public void injectMembers(Object instance) {
        injectFragment((OCMainFragment) instance);
    }

    public OCMainFragmentMembersInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>>
                                              androidInjectorProvider, javax.inject.Provider<MainPresenter> presenterProvider) {
        // Assertions only run with -ea. Without them, a null provider is accepted here and
        // surfaces as a NullPointerException at injection time.
        assert androidInjectorProvider != null;
        this.androidInjectorProvider = androidInjectorProvider;

        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<OCMainFragment> create(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
                                                 javax.inject.Provider<MainPresenter> presenterProvider) {
        return new OCMainFragmentMembersInjector(androidInjectorProvider, presenterProvider);
    }

    public void injectFragment(OCMainFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjectorProvider);
        // Each injection calls presenterProvider.get() once. Whether the fragment gets a new or a
        // shared MainPresenter follows that provider's binding.
        instance.presenter = presenterProvider.get();
    }
}
