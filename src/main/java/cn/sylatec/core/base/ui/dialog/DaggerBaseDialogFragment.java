/*
 * A dialog fragment that asks InjectionHelper to inject its dependencies before the framework's
 * attach handling runs.
 */
package cn.sylatec.core.base.ui.dialog;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import app.injection.InjectionHelper;

public class DaggerBaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        // 在attach前完成依赖注入
        InjectionHelper.injectFragment(this);
        super.onAttach(context);
    }

}
