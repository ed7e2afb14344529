/*
 * Shows a full-width dialog pinned to the bottom of the screen, listing test resource results with
 * an optional info line supplied by the SDK. newInstance puts the result list in the arguments
 * bundle and the SDK in a field. onCreateDialog builds the views, and onActivityCreated, which the
 * lifecycle runs after it, fills them. Tapping a row asks the SDK for that row's test package by
 * URL and closes the dialog; the cancel row or a touch outside also closes it.
 */
package cn.sylatec.library.hybrid.rds;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.hybrid.model.ResTestResultBean;

import hybridres.R;

import hybrid.restest.ResTestAdapter;

import java.util.ArrayList;

public class RdsTestResListFragment extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the result list and onActivityCreated reads it
     * back.
     */
    private static final String ARG_PARAM = "ResTestBean";
    private RecyclerView listView;
    private TextView rdsInfoView;
    private ArrayList<ResTestResultBean> mList;
    /**
     * Set only through setDXYRdsSDK, and dereferenced in onActivityCreated without a check, so it
     * must be set before the fragment is shown.
     */
    private DXYRdsSDK mDXYRdsSDK;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setDXYRdsSDK(DXYRdsSDK method) {
        mDXYRdsSDK = method;
    }

    public static RdsTestResListFragment newInstance(ArrayList<ResTestResultBean> list, DXYRdsSDK method) {
        RdsTestResListFragment fragment = new RdsTestResListFragment();
        fragment.setDXYRdsSDK(method);
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the Dialog becomes its parent through setContentView.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hybrid, null);

        rdsInfoView = (TextView) contentView.findViewById(R.id.tv_rds_info);
        listView = (RecyclerView) contentView.findViewById(R.id.rv_hybrid_test);
        LinearLayout mCancelBtn = (LinearLayout) contentView.findViewById(R.id.ll_hybrid_dialog_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);

        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Aspirin_Dialog);
        // FEATURE_NO_TITLE has to be requested before setContentView, which is why this call comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Width is the display width in pixels, e.g. 1080 on a 1080×1920 screen, so with
            // BOTTOM gravity the dialog spans the screen edge to edge.
            lp.width = width;
            dialogWindow.setAttributes(lp);
        }
        mCancelBtn.setOnClickListener(clickListener);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments()!=null){
            mList = getArguments().getParcelableArrayList(ARG_PARAM);
        }

        String rdsInfo = mDXYRdsSDK.getRdsInfo();
        if (!TextUtils.isEmpty(rdsInfo)){
            rdsInfoView.setText(getString(R.string.rds_info, rdsInfo));
            rdsInfoView.setVisibility(View.VISIBLE);
        }else {
            rdsInfoView.setVisibility(View.GONE);
        }
        // With a null or empty list no adapter is attached, so the list area stays blank while the
        // info line may still show.
        if (mList!=null&&mList.size()>0){
            ResTestAdapter adapter = new ResTestAdapter(getActivity());
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ResTestAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String url) {
                    // The SDK is asked for the tapped row's package before the dialog is
                    // dismissed.
                    mDXYRdsSDK.getTestPackage(url);
                    dismiss();
                }

            });

            adapter.setResults(mList);
        }
    }

}
