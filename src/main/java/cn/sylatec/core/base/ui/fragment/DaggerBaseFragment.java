/*
 * A support fragment that has InjectionHelper inject its dependencies on attach. Through
 * HasSupportFragmentInjector it then gives its child fragments the injected childFragmentInjector.
 */
package cn.sylatec.core.base.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import app.injection.InjectionHelper;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

public class DaggerBaseFragment extends Fragment implements HasSupportFragmentInjector {

    /**
     * 供子Fragment注入使用
     */
    DispatchingAndroidInjector<Fragment> childFragmentInjector;

    @Override
    public void onAttach(Context context) {
        // 在attach前完成依赖注入
        InjectionHelper.injectFragment(this);
        super.onAttach(context);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return childFragmentInjector;
    }

    /**
     * The fragment's view; only call between onCreateView and onDestroyView.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
