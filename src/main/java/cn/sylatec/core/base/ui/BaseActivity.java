package cn.sylatec.core.base.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.LinkedList;

import app.helper.LoadingDialogs;
import app.injection.InjectionHelper;
import app.util2.ToastUtils2;

import cn.sylatec.core.R;
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment;
import cn.sylatec.library.dxycore.utils.AppStateUtils;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;

import com.yanzhenjie.permission.Action;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Base of the app's screens. It injects itself before onCreate, puts the screen's layout under a shared
 * toolbar (unless useBaseLayout() says the layout brings its own), opens the login screen and reports a
 * successful login through onLoginSuccess(), shows a loading dialog, asks for the storage and camera
 * permissions, and shows queued dialogs one after another.
 */
public class BaseActivity extends AppCompatActivity implements HasSupportFragmentInjector {

    /**
     * The request code of openLoginForResult(); a RESULT_OK for it calls onLoginSuccess().
     */
    public static final int REQUEST_CODE_LOGIN = 10026;

    /**
     * 供Fragment注入使用, set by ActivityMembersInjector
     */
    DispatchingAndroidInjector<Fragment> supportFragmentInjector;

    private Toolbar toolbar;

    private View viewLine;

    private ProgressDialog progressDialog;

    private final LinkedList<BaseDialogFragment> dialogQueue = new LinkedList<>();

    /** the dialogs still waiting to be shown (enqueueDialog); the open-class screens read it as mDialogQueue */
    protected LinkedList<BaseDialogFragment> getMDialogQueue() {
        return dialogQueue;
    }

    private BaseDialogFragment shownDialog;

    /** the older screens' names for this screen, their title bar and what their share action sends */
    protected android.app.Activity activity = this;
    protected Context context = this;
    protected TitleBar titleBar = new TitleBar(this);
    protected int type;
    protected String messageUrl;
    protected String shareType, shareId, shareTitle, shareUrl, shareText, shareImage, shareDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在onCreate前完成依赖注入
        InjectionHelper.injectActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return supportFragmentInjector;
    }

    /**
     * True when the screen's layout has its own title bar, so it is shown as it is, without the shared
     * toolbar; toolbar and divider are then null.
     */
    public boolean useBaseLayout() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (useBaseLayout()) {
            super.setContentView(layoutResID);
            return;
        }
        FrameLayout content = setBaseLayout();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (useBaseLayout()) {
            super.setContentView(view, params);
            return;
        }
        setBaseLayout().addView(view, params);
    }

    private FrameLayout setBaseLayout() {
        super.setContentView(R.layout.core_activity_base);
        toolbar = findViewById(R.id.toolbar);
        viewLine = findViewById(R.id.view_line);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return findViewById(R.id.base_content);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Toolbar getToolbarView() {
        return toolbar;
    }

    public Toolbar getTitleBar() {
        return toolbar;
    }

    public Toolbar getTopBar() {
        return toolbar;
    }

    /**
     * The line under the toolbar.
     */
    public View getViewLine() {
        return viewLine;
    }

    public View getRootDivider() {
        return viewLine;
    }

    public View getToolbarShadow() {
        return viewLine;
    }

    public View getTitleBarLine() {
        return viewLine;
    }

    public View getTopBarShadow() {
        return viewLine;
    }

    public View getTitleDivider() {
        return viewLine;
    }

    /**
     * The screen's title (setTitle, Kotlin's title =) shows on the shared toolbar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public CharSequence getToolbarTitle() {
        return toolbar != null ? toolbar.getTitle() : getTitle();
    }

    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    public void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    // ---- login ----

    public void openLogin() {
        SSOLoginActivity.start(this);
    }

    public void openLogin(int requestCode) {
        SSOLoginActivity.startForResult(this, requestCode);
    }

    public void openLoginForResult() {
        openLogin(REQUEST_CODE_LOGIN);
    }

    public void openLoginForResult(int requestCode) {
        openLogin(requestCode);
    }

    public void login() {
        openLogin();
    }

    public void loginForResult(int requestCode) {
        openLogin(requestCode);
    }

    public void goToLogin() {
        openLogin();
    }

    public void showLoginPage() {
        openLogin();
    }

    /**
     * Called when the login opened by openLoginForResult() comes back with RESULT_OK.
     */
    protected void onLoginSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            onLoginSuccess();
        }
    }

    // ---- loading dialog ----

    public void showProgressDialog() {
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = LoadingDialogs.showLoadingDialog(this);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void showLoadingDialog() {
        showProgressDialog();
    }

    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- permissions ----

    /**
     * Runs the action once the storage permission is granted.
     */
    public void onCompleted2(Action<String> action) {
        requestStoragePermission(10022, action);
    }

    public void requestStoragePermission(int requestCode, Action<String> action) {
        AppStateUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.core_permission_storage_hint, requestCode, action, new Action<String>() {
                    @Override
                    public void onAction(String permission) {
                        ToastUtils2.showShort(BaseActivity.this, R.string.message_need_sd_permission);
                    }
                });
    }

    public void requestCameraPermission(int requestCode, Action<String> action) {
        AppStateUtils.requestPermission(this, Manifest.permission.CAMERA,
                R.string.core_permission_camera_hint, requestCode, action, new Action<String>() {
                    @Override
                    public void onAction(String permission) {
                        ToastUtils2.showShort(BaseActivity.this, R.string.message_need_camera_permission);
                    }
                });
    }

    // ---- queued dialogs ----

    /**
     * Shows the dialog now, or after the dialogs queued before it have been dismissed.
     */
    public void enqueueDialog(BaseDialogFragment dialog) {
        enqueueDialog(dialog, null);
    }

    public void enqueueDialog(final BaseDialogFragment dialog, final DialogInterface.OnDismissListener listener) {
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(d);
                }
                if (shownDialog == dialog) {
                    shownDialog = null;
                    showNextQueuedDialog();
                }
            }
        });
        dialogQueue.add(dialog);
        if (shownDialog == null) {
            showNextQueuedDialog();
        }
    }

    private void showNextQueuedDialog() {
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        shownDialog = dialogQueue.poll();
        if (shownDialog != null) {
            shownDialog.show(getSupportFragmentManager(), shownDialog.getTagName());
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // A dialog queued while the state was saved is shown on return.
        if (shownDialog == null && !dialogQueue.isEmpty()) {
            showNextQueuedDialog();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        dialogQueue.clear();
        super.onDestroy();
    }
}
