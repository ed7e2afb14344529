/*
 * Shows a bottom sheet with an optional title, a list of strings or a caller-supplied adapter, and
 * a cancel row. Setters (usually called by the Builder) store the title, items, adapter and item
 * listener in fields. onCreateView only looks up the views, and onActivityCreated fills them from
 * those fields, so the setters must be called before the dialog is shown. Only the title and the
 * string items are kept across recreation.
 */
package cn.sylatec.core.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util2.AppLogger;
import app.util2.FragmentUtils;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹窗列表
 */
public class DUIBottomSheetListDialog extends BottomSheetDialogFragment {
    private String title;
    private TextView titleView;
    private ListAdapter adapter;
    private ArrayList<String> items;
    private DialogInterface.OnClickListener itemClickListener;
    private ListView listView;
    private TextView cancelView;

    public DUIBottomSheetListDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_sheet, container, false);

        titleView = (TextView) view.findViewById(R.id.tv_bottom_sheet_title);
        listView = (ListView) view.findViewById(R.id.lv_bottom_sheet);
        cancelView = (TextView) view.findViewById(R.id.tv_bottom_sheet_cancel);
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Copies the items into a new ArrayList, so the list can be saved later and a fixed-size list
     * from Arrays.asList is never stored directly. A null list becomes an empty one.
     */
    public void setItems(List<String> items, DialogInterface.OnClickListener itemClickListener) {
        if(items != null) {
            this.items = new ArrayList<String>(items);
        } else {
            this.items = new ArrayList<String>();
        }
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置适配器
     */
    public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener clickListener) {
        // A non-null adapter takes priority over the items, because the default ArrayAdapter is
        // only made when this field is null.
        this.adapter = adapter;
        this.itemClickListener = clickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation, the saved title replaces the unset one.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            items = savedInstanceState.getStringArrayList("items");
        }
        // Guards against a saved state that held no list, so the ArrayAdapter always gets a
        // non-null list.
        if(items == null) {
            items = new ArrayList<String>();
        }

        if(adapter == null) {
            // Each string is bound to tv_bottom_sheet_item inside item_bottom_sheet_dialog.
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_bottom_sheet_dialog, R.id.tv_bottom_sheet_item, items);
        }

        // Without a listener, no item handler is set, so tapping a row does nothing and the sheet
        // stays open.
        if (itemClickListener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener gets the dialog and the tapped row's position; for example,
                    // tapping the third row passes 2. The sheet then closes.
                    itemClickListener.onClick(getDialog(), position);
                    dismiss();
                }
            });
        }
        listView.setAdapter(adapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the title and the string items are saved. A custom adapter's data and the click
        // listener are not kept.
        outState.putString("title", title);
        outState.putStringArrayList("items", items);
    }



    /**
     * 显示底部弹框
     */
    public void showDialog(FragmentManager fragment) {
        if (fragment == null) {
            AppLogger.error("DUIBottomSheetListDialog", "show error : fragment manager is null.");
            return;
        }

        AppLogger.debug("DUIBottomSheetListDialog", "show DUIBottomSheetListDialog");
        // isAdded prevents adding the same instance a second time if it is already showing. The
        // tag is always "DUIBottomSheetListDialog".
        if(!isAdded()) {
            FragmentUtils.showDialogSafely(
                    fragment,
                    DUIBottomSheetListDialog.this,
                    "DUIBottomSheetListDialog");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Overrides the framework show so it follows the same rules as showDialog: a null manager
        // is logged, an added instance is skipped, and the caller's tag is used.
        if (manager == null) {
            AppLogger.error(tag, "show error : fragment manager is null.");
            return;
        }

        AppLogger.debug(tag, "show DUIBottomSheetListDialog");
        if(!isAdded()) {
            FragmentUtils.showDialogSafely(manager, this, tag);
        }
    }

    public static class Builder {
        private String title;
        private ListAdapter adapter;
        private List<String> items;
        private DialogInterface.OnClickListener itemClickListener;

        public Builder() {
        }

        public Builder setTitle(String title) {
             this.title = title;
            return this;
        }

        public Builder setItems(List<String> items, DialogInterface.OnClickListener itemListener) {
            this.items = items;
            this.itemClickListener = itemListener;
            return this;
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener itemListener) {
            // Arrays.asList returns a fixed-size view; the dialog's setItems copies it into an
            // ArrayList.
            this.items = Arrays.asList(items);
            this.itemClickListener = itemListener;
            return this;
        }

        public Builder setItemsFromResource(int items, DialogInterface.OnClickListener itemListener) {
            // The string array is read through the application's resources, so it does not need an
            // Activity context.
            this.items = Arrays.asList(CoreApplicationLike.getInstance().getApplication().getResources().getStringArray(items));
            this.itemClickListener = itemListener;
            return this;
        }

        public DUIBottomSheetListDialog build() {
            DUIBottomSheetListDialog dialog = new DUIBottomSheetListDialog();
            dialog.setTitle(title);
            // setAdapter runs before setItems, and both receive the same listener, so the listener
            // ends up the same either way.
            dialog.setAdapter(adapter, itemClickListener);
            dialog.setItems(items, itemClickListener);
            return dialog;
        }

        public void show(FragmentManager fragment) {
            // A new dialog is built on every call, so repeated calls can show more than one sheet.
            DUIBottomSheetListDialog bottomSheetListDialog = build();
            bottomSheetListDialog.showDialog(fragment);
        }
    }

}
