package app.util2;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 安全地显示 DialogFragment：the dialog is added with commitAllowingStateLoss, so showing it after
 * the activity saved its state does not throw; nothing happens when the manager is missing or
 * destroyed, or the dialog is already added.
 */
public class FragmentUtils {

    public static void showDialogSafely(FragmentManager manager, DialogFragment dialog, String tag) {
        if (manager == null || dialog == null || manager.isDestroyed() || dialog.isAdded()) {
            return;
        }
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public static void showDialogSafely(FragmentActivity activity, DialogFragment dialog, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showDialogSafely(activity.getSupportFragmentManager(), dialog, tag);
    }

    public static void showDialogSafely(Fragment fragment, DialogFragment dialog, String tag) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        showDialogSafely(fragment.getChildFragmentManager(), dialog, tag);
    }

    public static void showDialog(FragmentActivity activity, DialogFragment dialog, String tag) {
        showDialogSafely(activity, dialog, tag);
    }

    public static void showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        showDialogSafely(manager, dialog, tag);
    }
}
