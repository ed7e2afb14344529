/*
 * Wraps the content view that a subclass supplies inside a shared toolbar layout. onCreateView
 * asks createContentView for that content. If it gets null, it shows a toast and falls back to the
 * Fragment's default view; otherwise it adds the content under the toolbar layout's root.
 * onViewCreated then looks up the toolbar widgets and routes taps on the back area to
 * onTitleBackClicked. The getters therefore return null before onViewCreated, and also whenever
 * the view has no toolbar.
 */
package cn.sylatec.idxyer.component.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.idxyer.R;

public class BaseFragment extends Fragment {

    private LinearLayout rootLayout;
    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout titleBackLayout;
    private TextView titleRightView;
    private ImageView titleBarImage;
    private View dividerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootLayout is passed as the parent, but it is only assigned below, so on the first
        // creation the subclass receives a null container.
        View contentView = createContentView(inflater, rootLayout, savedInstanceState);
        View rootView;
        if (contentView == null) {
            Toast.makeText(getContext(), "Current fragment without view! Please check it", Toast
                    .LENGTH_SHORT).show();
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.layout_toolbar_base, container, false);
            rootLayout = (LinearLayout) rootView.findViewById(R.id.root_layout);
            rootLayout.addView(contentView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private void initViews(final View view) {
        dividerView = view.findViewById(R.id.root_diveder);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        // There is no toolbar when the default view was used, so the title fields stay null in
        // that case.
        if (toolbar != null) {
            titleView = (TextView)toolbar.findViewById(R.id.tv_title);
            titleBackLayout = (LinearLayout)toolbar.findViewById(R.id.ll_title_back);
            titleBarImage = (ImageView)toolbar.findViewById(R.id.iv_title_bar);
            titleRightView = (TextView)toolbar.findViewById(R.id.tv_title_right);

            titleBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleBackClicked();
                }
            });
        }
    }

    /**
     * 当前fragment的内容界面（不包括toolbar部分）
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * 返回键的操作
     */
    public void onTitleBackClicked() {

    }

    /**
     * Empty hook; nothing in this class calls it, so subclasses override it and whoever shows the
     * fragment decides when it fires.
     */
    public void onContentVisibilityChanged(boolean isVisible) {

    }

    public ImageView getTitleBarImage() {
        return titleBarImage;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
