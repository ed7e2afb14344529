/*
 * Base activity that puts each subclass layout inside a shared toolbar layout and adds the
 * activity to the application's activity list. It also reports page start and end plus touch
 * events to the trackers and asks for storage permission on resume. onCreate installs the base
 * layout. A subclass's setContentView then adds its own view into root_layout and binds the
 * toolbar again. Between onStart and onStop the activity takes sticky EventBus messages. A login
 * message (type 1) starts a user-info request, and userCallback stores the reply through
 * saveUserInfo into application-wide state.
 */
package cn.sylatec.idxyer.biz;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import event.EventMessage;

import dialog.LoadingDialog;

import tracker.PageTracker;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.StartupActivity;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.model.User;
import cn.sylatec.idxyer.model.Users;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.PermissionUtils;
import cn.sylatec.idxyer.utils.AppConfig;
import cn.sylatec.idxyer.utils.DialogUtils;
import cn.sylatec.idxyer.utils.TrackUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.ResponseChecker;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;

import com.bugtags.library.Bugtags;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {

    protected LoadingDialog progressDialog;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout titleBackLayout;
    private TextView titleText;
    private TextView titleRightText;
    private ImageView titleImage;
    private View rootDivider;
    protected boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any view is inflated, so the window
        // has no framework action bar and the Toolbar can become the support action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        IDxyerApplicationLike.getInstance().addActivity(this);
        // The super version is called because this class overrides setContentView to add views
        // into root_layout; calling its own version here would not install the base layout.
        super.setContentView(R.layout.layout_toolbar_base);
        initToolbar();
    }

    /**
     * If the layout has no toolbar view, this returns early and the title getters below return
     * null. A click on the back area runs the onTitleBackClick hook first and then finishes the
     * activity.
     */
    private void initToolbar() {
        rootDivider = findViewById(R.id.root_diveder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.tv_title);
        titleBackLayout = (LinearLayout) toolbar.findViewById(R.id.ll_title_back);
        titleImage = (ImageView) toolbar.findViewById(R.id.iv_title_bar);
        titleRightText = (TextView) toolbar.findViewById(R.id.tv_title_right);
        titleText.setText(getTitle());
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
                finish();
            }
        });
    }

    public TextView getTitleRightText() {
        return titleRightText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Empty hook for subclasses; it runs before finish() when the toolbar back area is clicked.
     */
    public void onTitleBackClick() {

    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getRootDivider() {
        return rootDivider;
    }

    public ImageView getTitleImage() {
        return titleImage;
    }

    @Override
    public void setContentView(int layoutId) {
        // The view is inflated with no parent, so the layout's own root params are dropped; the
        // View overload gives it MATCH_PARENT in both directions.
        setContentView(View.inflate(this, layoutId, null));
    }

    @Override
    public void setContentView(View childView) {
        // If root_layout is not found, the child view is not added at all. initToolbar runs again
        // after the add, so the toolbar fields are read from the full hierarchy.
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        if (rootLayout != null) {
            rootLayout.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initToolbar();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This flag is read by isActivityDestroyed only on API levels below 17.
        destroyed = true;
        IDxyerApplicationLike.getInstance().removeActivityList(this);
    }

    /**
     * API 17 and later use the framework's isDestroyed. Earlier levels also count an activity that
     * is only finishing as destroyed.
     */
    public boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= 17) {
            return isDestroyedNative();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedNative() {
        return super.isDestroyed();
    }

    /**
     * The dialog is created once and reused on later calls. It is not shown while the activity is
     * finishing.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createLoadingDialog(this);
        }
        if (!isFinishing() && progressDialog != null) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        // The dialog is only dismissed if the activity is not destroyed and the dialog is actually
        // showing.
        if (!isActivityDestroyed() && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void launchSsoLogin() {
        SSOLoginActivity.start(this);
    }

    @Override
    protected void onPause() {
        // Dismissing before pause keeps a loading dialog from staying up after the page leaves the
        // screen.
        dismissProgressDialog();
        super.onPause();
        PageTracker.pageEnd(this);
        Bugtags.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.pageStart(this);
        Bugtags.onResume(this);
        // StartupActivity skips the storage permission check.
        if ((this instanceof StartupActivity)) {
            return;
        }

        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 10024 is the value matched in onRequestPermissionsResult.
            PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    R.string.permission_hint, R.string.permission_apply,
                    R.string.permission_setting, R.string.cancel, 10024);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop. A sticky event posted while the activity was
        // stopped is delivered when it registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // type 1: logged in, reload the user info; type 2: continuing as guest
    @Subscribe(sticky = true)
    public void onEvent(EventMessage event) {
        // After a non-null event is handled, it is removed from the sticky store, so a later
        // registration does not receive it again.
        if (event != null) {
            switch (event.type) {
                case 1:
                    final String user = IDxyerApplicationLike.getDxyUserName();
                    // This makes a new dialog even if progressDialog already exists. It cannot be
                    // cancelled and stays up until userCallback dismisses it.
                    progressDialog = DialogUtils.createLoadingDialog(this);
                    if (progressDialog != null) {
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                    // The request runs asynchronously. Guest mode is cleared right away, before
                    // the response arrives.
                    NetworkRequest.execute(this, userCallback, ApiUrls.getUserInfoUrl(user));
                    AppConfig.isGuestMode = false;
                    break;

                case 2:
                    TrackUtils.trackEvent(this, "app_e_click_guest", "app_p_user_login");
                    AppConfig.isGuestMode = true;
                    break;

                default:
                    // For any other event type, the activity finishes unless the app is in guest
                    // mode.
                    if (!AppConfig.isGuestMode) {
                        finish();
                    }
                    break;
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Both outcomes dismiss the loading dialog. On success, the body is parsed as Users and
     * checked by ResponseChecker, and only a non-null item updates money, the active flag and the
     * fields set in saveUserInfo.
     */
    private ResponseCallback userCallback = new ResponseCallback() {

        @Override
        public void onFailure(NetworkError error) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(String body) {
            dismissProgressDialog();
            Users users = JsonUtils.fromJson(body, Users.class);
            if (ResponseChecker.isValid(BaseActivity.this, users)) {
                User user = users.getItems();
                if (user != null) {
                    AppConfig.money = user.getMoney();
                    IDxyerApplicationLike.setUserIsActive(user.isActived());
                    saveUserInfo(user);
                }
            }
        }
    };

    /**
     * Protected, so subclasses can override or extend what is stored after the user info loads.
     */
    protected void saveUserInfo(User user) {
        IDxyerApplicationLike.setUserStatus(user.getStatusName());
        IDxyerApplicationLike.setCurrentEditorMode(user.getEditModel());
        IDxyerApplicationLike.setNewUserGuide(user.isGuideForNewUser());
        IDxyerApplicationLike.setLoginInfo(user.getInfoUserId(), user.isActived());
        // The user counts as a doctor only for status codes 1, 4 to 9 and 11 to 14. For example,
        // 2, 3 or 10 gives false.
        int doctorStatus = user.getDoctorStatus();
        IDxyerApplicationLike.setDoctor(doctorStatus == 1 || doctorStatus == 4
                || doctorStatus == 5 || doctorStatus == 6
                || doctorStatus == 7
                || doctorStatus == 8
                || doctorStatus == 9
                || doctorStatus == 11
                || doctorStatus == 12
                || doctorStatus == 13
                || doctorStatus == 14);
        // A stored order of 0 or more is used as is. Otherwise infoStatus picks it: 99 gives order
        // 0 and 98 gives order 3.
        if (IDxyerApplicationLike.getBBSPostSelectedOrder() >= 0) {
            AppConfig.bbsPostOrder = IDxyerApplicationLike.getBBSPostSelectedOrder();
        } else {
            AppConfig.bbsPostOrder = user.getInfoStatus() > 98 ? 0 : 3;
        }
    }

    // Without the storage permission, restart from the startup page
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10024:
                // An empty grantResults array, which is what a cancelled request returns, is
                // treated the same as a denial.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(this, StartupActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so
                    // the startup page is the only one left.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
