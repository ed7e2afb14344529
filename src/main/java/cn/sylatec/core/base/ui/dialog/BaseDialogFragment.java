/*
 * A dialog fragment that can also be used as a DialogInterface, so callers can cancel or dismiss
 * it like a plain dialog. It holds one cancel listener and one dismiss listener. Its onCancel and
 * onDismiss callbacks first do the superclass handling and then pass the same dialog to whichever
 * listener is set.
 */
package cn.sylatec.core.base.ui.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface {

    protected OnCancelListener cancelListener;

    protected OnDismissListener dismissListener;

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void cancel() {
        // Cancelling goes through the underlying Dialog, so this does nothing while getDialog() is
        // null.
        if (getDialog() != null)
            getDialog().cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getTagName() {
        // Returns the base class's simple name for every subclass, so all subclasses share one tag
        // unless they override this.
        return BaseDialogFragment.class.getSimpleName();
    }

    /**
     * The dialog's content view; only call between onCreateView and onDestroyView.
     */
    public final View requireView() {
        View view = getView();
        // getView() is null before onCreateView or when onCreateView returned null, so this throws
        // rather than handing back null.
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
