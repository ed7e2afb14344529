package cn.sylatec.core.base.ui;

import android.support.v4.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Members injection of BaseActivity: the injector its fragments are injected with. The screens'
 * injectors call injectActivity before they set their own fields.
 */
public final class ActivityMembersInjector implements MembersInjector<BaseActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

    public ActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
        assert supportFragmentInjectorProvider != null;
        this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    }

    public static MembersInjector<BaseActivity> create(Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
        return new ActivityMembersInjector(supportFragmentInjectorProvider);
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.supportFragmentInjector = supportFragmentInjectorProvider.get();
    }

    public static void injectActivity(BaseActivity instance, Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
        instance.supportFragmentInjector = supportFragmentInjectorProvider.get();
    }
}
