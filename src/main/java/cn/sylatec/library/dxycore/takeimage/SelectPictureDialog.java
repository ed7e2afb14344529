/*
 * Shows a dialog anchored to the bottom of the screen with three buttons, all wired to one click
 * listener supplied by the caller, so that listener has to tell them apart by view id. The
 * constructor only stores the context and listener. Inflating the view and wiring the buttons
 * happen later, in onCreate.
 */
package cn.sylatec.library.dxycore.takeimage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import core.R;

public class SelectPictureDialog extends Dialog {

    private Context context;
    private View.OnClickListener listener;

    public SelectPictureDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.DialogFloatUpAndDownStyle);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent, so the root view's XML layout params are dropped.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_picture, null, false);
        view.findViewById(R.id.btn_picture_selectfrom_camera).setOnClickListener(listener);
        view.findViewById(R.id.btn_picture_selectfrom_storage).setOnClickListener(listener);
        view.findViewById(R.id.btn_picture_select_cancel).setOnClickListener(listener);

        setContentView(view);
        // Edits the window's attribute object in place: pinned to the bottom edge, full width, and
        // as tall as its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
    }
}
