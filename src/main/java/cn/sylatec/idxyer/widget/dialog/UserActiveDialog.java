/*
 * Shows a centered prompt with HTML-formatted hint text that offers to fill in an activation form
 * or to close. onCreateView inflates the layout, sizes and styles the dialog window, and wires
 * both buttons to onClick. The fill-in button sends an analytics event and opens the activation
 * page through PhysicianAuth before dismissing.
 */
package cn.sylatec.idxyer.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import analytics.PageEvent;

import app.util2.DensityUtils;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.PhysicianAuth;

import config.UrlConfig;

public class UserActiveDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_active, container, false);
        TextView active_hint_tv = rootView.findViewById(R.id.user_active_hint_tv);
        active_hint_tv.setText(Html.fromHtml(getString(R.string.active_hint)));

        // The window is set up here, which relies on the dialog already existing when onCreateView
        // runs.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // The width leaves 100dp of the screen width unused: on a screen 1080px wide at density 3,
        // that is 1080 - 300 = 780px. The height is fixed at 330dp.
        lp.width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dipToPx(getActivity(), 100);
        lp.height = DensityUtils.dipToPx(getActivity(), 330);
        getDialog().getWindow().setAttributes(lp);
        // A fully transparent color, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_anim_float_up;
        initClickListeners(rootView);

        return rootView;
    }

    /**
     * 设置点击事件
     *
     * @param rootView 根布局
     */
    private void initClickListeners(View rootView) {
        rootView.findViewById(R.id.user_active_fill_in_tv).setOnClickListener(this);
        rootView.findViewById(R.id.user_active_close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelable is left at its default here, so a back press can also close the dialog
            // besides this button.
            case R.id.user_active_close_iv:
                dismiss();
                break;
            case R.id.user_active_fill_in_tv:
                PageEvent.newBuilder("app_e_activationguide_click", "app_p_activationguide")
                        .send();
                PhysicianAuth.start(getActivity(), UrlConfig.activateUrl(), 1);
                dismiss();
                break;
            default:
                break;
        }
    }
}
