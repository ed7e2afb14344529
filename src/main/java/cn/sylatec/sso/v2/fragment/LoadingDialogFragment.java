/*
 * Shows one progress dialog per fragment manager, keyed by a tag that defaults to the class name.
 * The static show helpers reuse any fragment already registered under the tag and only update its
 * message, so repeated calls do not stack dialogs. The overridden show adds the fragment only when
 * it is not yet added and ignores commit exceptions. Dismissal looks the fragment up by the same
 * tag and uses dismissAllowingStateLoss, so it can run after the host has saved its state.
 */
package cn.sylatec.sso.v2.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sso.R;

/**
 * 通用的加载对话框
 */

public class LoadingDialogFragment extends DialogFragment {

    private TextView messageView;

    /**
     * The message and the dismissable flag are stored in the arguments so onCreateView can read
     * them, including after the fragment is recreated. Cancelable starts true and is changed only
     * in onCreateView when a message is present.
     */
    private static LoadingDialogFragment newInstance(boolean dissmissable, String msg){
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putBoolean("dismissable", dissmissable);
        fragment.setArguments(args);
        fragment.setCancelable(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_loading_dialog, container, false);
        messageView = (TextView) view.findViewById(R.id.load_msg);

        // The dismissable flag is applied only together with a non-empty message; it controls both
        // back-key cancel and touch-outside cancel. With no message the text view is hidden and
        // the dialog keeps the cancelable setting from newInstance.
        if (null != this.getArguments() && !TextUtils.isEmpty(getArguments().getString("msg"))){
            messageView.setVisibility(View.VISIBLE);
            String msg = getArguments().getString("msg");
            messageView.setText(msg);
            if (null != getDialog()) {
                boolean dismissable = getArguments().getBoolean("dismissable");
                setCancelable(dismissable);
                getDialog().setCanceledOnTouchOutside(dismissable);
            }
        } else
            messageView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super builds the dialog, or it would not take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
        return super.onCreateDialog(savedInstanceState);
    }

    public static void showLoading(String msg, FragmentManager fm) {
        showLoadingDismissable(msg, fm, false);
    }

    public static void showLoadingDismissable(String msg, FragmentManager fm, boolean dismissable) {
        showLoadingWithTag(msg, fm, dismissable, "LoadingDialogFragment");
    }

    /**
     * A reused fragment keeps its original dismissable argument and only gets its message
     * refreshed. setMessage has no effect until that fragment's view exists.
     */
    public static void showLoadingWithTag(String msg, FragmentManager fm, boolean dismissable, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        LoadingDialogFragment fragment;
        if (f == null) {
            fragment = newInstance(dismissable, msg);
        } else
            fragment = (LoadingDialogFragment) fm.findFragmentByTag(tag);

        fragment.setMessage(msg);
        fragment.show(fm, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction fm = manager.beginTransaction();
        show(fm, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns the commit id, or 0 when the fragment was already added or the commit threw.
        int ret = 0;
        try {
            if (!isAdded()) {
                transaction.add(this, tag);
                ret = transaction.commit();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static void dismissLoading(FragmentManager fm) {
        if (null != fm)
            dismissLoadingWithTag(fm, "LoadingDialogFragment");
    }

    public static void dismissLoadingWithTag(FragmentManager fm, String tag) {
        try {
            // Exceptions from the lookup or the dismissal are ignored, so dismissing when nothing
            // is shown does nothing.
            LoadingDialogFragment fragment = (LoadingDialogFragment) fm.findFragmentByTag(tag);
            if (null != fragment)
                fragment.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void setMessage(String msg) {
        if (null != messageView) {
            if (TextUtils.isEmpty(msg)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(msg);
            }
        }
    }
}
