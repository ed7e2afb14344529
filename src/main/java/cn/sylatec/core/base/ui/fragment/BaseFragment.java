/*
 * Wraps the content view a subclass returns from createContentView in a toolbar layout and makes
 * the toolbar's navigation button finish the host activity. onCreateView builds the wrapper, then
 * onViewCreated finds the toolbar and divider in it, so the toolbar and divider getters return
 * null until then. The class also offers helpers for setting titles, opening login, and asking for
 * camera or storage permission through AppStateUtils, with a default denial toast unless the
 * caller passes its own denied action.
 */
package cn.sylatec.core.base.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.util2.ToastUtils2;

import cn.sylatec.core.R;
import cn.sylatec.library.dxycore.utils.AppStateUtils;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;

import com.yanzhenjie.permission.Action;

/**
 * Description: 支持Toolbar的BaseFragment，点击Toolbar的返回箭头会关闭所在的Activity
 */
public class BaseFragment extends DaggerBaseFragment {

    /**
     * createContentView receives this field as its container, which is null on the first view
     * creation and the previous wrapper's layout on later ones.
     */
    private LinearLayout rootLayout;

    private Toolbar toolbar;

    private View divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, rootLayout, savedInstanceState);
        // A subclass that returns null gets a short warning toast and the superclass view, and no
        // toolbar wrapper is built.
        if (contentView == null) {
            Toast.makeText(getContext(), "Current fragment without view! Please check it", Toast.LENGTH_SHORT).show();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View layout = inflater.inflate(R.layout.core_layout_toolbar_base, container, false);
        rootLayout = (LinearLayout) layout.findViewById(R.id.root_layout);
        // The content becomes the last child of root_layout and fills it in both directions.
        rootLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        divider = view.findViewById(R.id.root_diveder);
        toolbar = view.findViewById(R.id.toolbar);
        // Layouts without a toolbar id get no back handling, and getToolbar stays null.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishActivity();
                }
            });
        }
    }

    public void startLogin() {
        if (getContext() != null) {
            SSOLoginActivity.start(getContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the superclass call removes items already in the menu, so a subclass that
        // wants menu items must add them after calling this.
        menu.clear();
    }

    public void finishActivity() {
        getActivity().finish();
    }

    public View getDivider() {
        return divider;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected void setToolbarTitle(int resId) {
        if (toolbar != null) {
            toolbar.setTitle(resId);
        }
    }

    /**
     * 提供请求相机权限的方法
     *
     * @param requestCode  请求码
     * @param action       同意授权后, 即开始进行行为
     */
    public void requestCameraPermission(int requestCode, Action<String> action) {
        // The default denied action receives the rejected permission, casts it to String and shows
        // a camera-permission toast.
        requestCameraPermission(requestCode, action, new Action() {
            @Override
            public void onAction(Object data) {
                onDenied((String) data);
            }

            public void onDenied(String rejectPermission) {
                ToastUtils2.showShort(getContext(), R.string.message_need_camera_permission);
            }
        });
    }

    /**
     * 提供请求相机权限的方法
     * 含用户拒绝后的执行命令
     */
    public void requestCameraPermission(int requestCode, Action<String> action, Action<String> deniedAction) {
        // Nothing is requested while there is no context, and then neither action runs.
        if (getContext() != null) {
            AppStateUtils.requestPermission(getActivity(), Manifest.permission.CAMERA, R.string.core_permission_camera_hint, requestCode, action, deniedAction);
        }
    }

    public void requestStoragePermission(final Action<String> action) {
        // Uses the fixed request code 10022.
        requestStoragePermission(10022, action);
    }

    /**
     * 提供读取储存的权限的方法（操作默认）
     *
     * @param action      同意授权后, 即开始进行行为
     */
    public void requestStoragePermission(int requestCode, final Action<String> action) {
        requestStoragePermission(requestCode, action, new Action() {
            @Override
            public void onAction(Object data) {
                onDenied((String) data);
            }

            public void onDenied(String rejectPermission) {
                ToastUtils2.showShort(getContext(), R.string.message_need_sd_permission);
            }
        });
    }

    /**
     * 提供读取储存的权限的方法
     * 含用户拒绝后的执行命令
     */

    public void requestStoragePermission(int requestCode, final Action<String> action, Action<String> deniedAction) {
        if (getContext() != null) {
            // Requests only WRITE_EXTERNAL_STORAGE and passes the storage hint string and both
            // callbacks to AppStateUtils.
            AppStateUtils.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.core_permission_storage_hint, requestCode, action, deniedAction);
        }
    }

    /**
     * Subclasses override this to supply their content; the default null makes onCreateView fall
     * back without the toolbar wrapper.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onUserVisibilityChanged(boolean visible) {

    }

    /**
     * Same as startLogin: it opens login without a result and does nothing without a context.
     */
    public void openLogin() {
        startLogin();
    }

    /**
     * The login result comes back to the host Activity with this request code.
     */
    public void openLogin(int requestCode) {
        // Nothing starts while there is no activity.
        if (getActivity() != null) {
            SSOLoginActivity.startForResult(getActivity(), requestCode);
        }
    }

    public void setTitle(int resId) {
        setToolbarTitle(resId);
    }

    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public Toolbar getToolbarView() {
        return toolbar;
    }

    public View getToolbarShadow() {
        return divider;
    }

    /**
     * Runs the action once the storage permission is granted.
     */
    public void requestPermission(Action<String> action) {
        // Delegates to the storage request with code 10022 and the default denial toast.
        requestStoragePermission(action);
    }

}
