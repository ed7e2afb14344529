/*
 * Login screen. On first launch, onCreate shows a one-time prompt and clears the "isFirst" flag.
 * It starts an update check when the intent carries isUmengUpdate, shows a toast for any
 * errorMessage extra, and prefills the username field. login hands the credentials to a LoginTask
 * whose result goes to taskListener. syncUserInfo copies the current user's profile into the user
 * preferences and reports whether it succeeded.
 */
package cn.sylatec.idxyer.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.AuthApi;
import cn.sylatec.idxyer.api.UserApi;
import cn.sylatec.idxyer.api.model.User;
import exception.ApiException;
import cn.sylatec.idxyer.app.task.LoadCallback;
import cn.sylatec.idxyer.app.task.LoginTask;
import cn.sylatec.idxyer.util.AppUtils;
import cn.sylatec.core.base.ui.BaseActivity;

import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

public class LoginActivity extends BaseActivity {
	private Button loginButton;
	private View registerButton;
	EditText usernameEdit;
	EditText passwordEdit;
	String username;
	String password;
	ProgressDialog progressDialog;
	/**
	 * Set only by a successful syncUserInfo; otherwise it stays 0.
	 */
	int followingCount;

	/**
	 * One listener serves both the login and the register button.
	 */
	View.OnClickListener clickListener = new LoginClickListener(this);

	// when login finish,this will be called
	LoadCallback taskListener = new LoginCallback(this);

	public void login(String username, String password) {
		AuthApi authApi = new AuthApi(context);
		LoginTask login = new LoginTask(taskListener, authApi, appHelper);
		// Returns at once; the array passes the username and then the password, in that order, to
		// the task.
		login.execute(new String[] { username, password });
	}

	// synced user infomation to preference.
	public boolean syncUserInfo() {
		boolean result = false;
		UserApi userApi = new UserApi(context);
		try {
			// The lookup key is the "username" stored in userPreferences; if none is stored, the
			// empty string is sent.
			User user = userApi.getUserInfo(IDxyerApplication.userPreferences.getString(
					"username", ""));
			// Returns true only for a non-null, active user; a missing or inactive user leaves the
			// preferences untouched and the result false.
			if (user != null && user.isActived()) {
				followingCount = user.getFollowingCount();
				SharedPreferences.Editor editor = IDxyerApplication.userPreferences
						.edit();
				editor.putLong("userDxyId", user.getInfoUserId());
				editor.putString("userDxyName", user.getInfoUsername());
				editor.putString("userDxyAvatar", user.getInfoAvatar());
				// commit writes the three values synchronously before result is set.
				editor.commit();
				result = true;
			}

		} catch (ApiException e) {
			// An ApiException is logged and yields false; other exceptions still propagate to the
			// caller.
			e.printStackTrace();
		}
		return result;
	}

	private void initViews() {
		usernameEdit = (EditText) findViewById(R.id.usernameEditor);
		passwordEdit = (EditText) findViewById(R.id.passwordEditor);
		loginButton = (Button) findViewById(R.id.loginButton);
		registerButton = findViewById(R.id.registerButton);

		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);

		// A username already held in the field is kept; otherwise the last one saved in
		// appPreferences is used, and the text box is filled only when that value is non-empty.
		if (AppUtils.isEmpty(username)) {
			username = IDxyerApplication.appPreferences
					.getString("username", "");
		}
		if (AppUtils.isNotEmpty(username)) {
			usernameEdit.setText(username);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		if (appHelper.isFirstLaunch()) {// show user a simple prompt,when first launch the app
			AppUtils.showPrompt(context, "每日登录客户端，自动领取丁当奖励");
			SharedPreferences.Editor preferenceEditor = IDxyerApplication.appPreferences
					.edit();
			preferenceEditor.putBoolean("isFirst", false);
			preferenceEditor.commit();
		}
		boolean isUmengUpdate = getIntent().getBooleanExtra("isUmengUpdate",
				false);
		String errorMessage = getIntent().getStringExtra("errorMessage");
		if (isUmengUpdate) {// check the application update from umeng
			try {
				UMFeedbackService.enableNewReplyNotification(activity, NotificationType.NotificationBar);
				com.umeng.update.UmengUpdateAgent.update(this);
				com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
				com.umeng.update.UmengUpdateAgent.setUpdateListener(new LoginUpdateListener(this));
				com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
			} catch (Exception e) {
				// Any failure in the update setup is logged and swallowed so the login screen
				// still opens; String.valueOf turns a null message into the text "null".
				Log.e("error", String.valueOf(e.getMessage()), e);
			}
		}
		if (AppUtils.isNotEmpty(errorMessage)) {
			AppUtils.showToast(context, errorMessage);
		}
		// Views are set up last, after the prompts and the error toast.
		initViews();
	}

}
