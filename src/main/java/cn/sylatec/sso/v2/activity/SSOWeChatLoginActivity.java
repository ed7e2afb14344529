/*
 * Signs the user in with WeChat, possibly by way of follow-up screens, and sets RESULT_OK only
 * when a sign-in completes. onCreate sends the WeChat authorization request and records a
 * statistics event, and the SendAuth.Resp arrives through EventBus in onEvent. The code becomes a
 * token pair through the Dxy OAuth API when an access token is stored, or through the WeChat API
 * otherwise. checkWechatBound then asks the server whether this WeChat account is already linked.
 * From there the flow calls loginOrRegister or starts a select-user, registration or completion
 * activity, and onActivityResult copies that activity's success to the caller; other paths call
 * plain finish, which leaves the default RESULT_CANCELED.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.ApiServiceHolder;
import cn.sylatec.sso.v2.model.DxyWeChatOAuthBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.SSOWechatCheckBean;
import cn.sylatec.sso.v2.model.WechatOauthBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.util.WechatUtil;

import ssocore.R;
import sso.SSOAccountStore;
import toast.SSOToast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOWeChatLoginActivity extends FragmentActivity {

	/**
	 * Set once in setupLoadingView from the showWechatLoading extra; onEvent reads it to know
	 * whether the progress view exists.
	 */
	private boolean showLoading = false;

	public static void start(Activity context, int requestCode) {
		Intent intent = new Intent(context, SSOWeChatLoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as start, but when showLoading is true the activity shows its own layout with a
	 * progress view while WeChat is open.
	 */
	public static void startWithLoading(Activity context, int requestCode, boolean showLoading) {
		Intent intent = new Intent(context, SSOWeChatLoginActivity.class);
		intent.putExtra("showWechatLoading", showLoading);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs first because it decides whether any content view is set at all; without the extra,
		// no layout is set.
		setupLoadingView();
		WechatUtil.register(this);
		WechatUtil.sendAuthRequest(this);
		StatisticsEvents.sendStatistics(this, StatisticsEvents.wechatLoginClick, StatisticsEvents.userLoginPage);
	}

	private void setupLoadingView() {
		Intent intent = getIntent();
		showLoading = (intent != null && intent.getBooleanExtra("showWechatLoading", false));
		if (showLoading) {
			setContentView(R.layout.sso_activity_wechat_login);
			findViewById(R.id.root_wechat_login).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the background abandons the sign-in; removing a response that is
					// already pending keeps the next subscriber from acting on it.
					EventBus.getDefault().removeStickyEvent(SendAuth.Resp.class);
					finish();
				}
			});
		}
	}

	/**
	 * Sticky, so a response posted while this activity is stopped is delivered when onStart
	 * registers again. Failures end with plain finish, so the caller sees RESULT_CANCELED; codes
	 * not listed leave the activity open.
	 */
	@Subscribe(sticky = true) public void onEvent(SendAuth.Resp resp) {
		int errCode = resp.errCode;

		switch (errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String code = resp.code;
				if (!TextUtils.isEmpty(code)) {
					// The progress view exists only when the loading layout was set; without that
					// layout findViewById would return null.
					if (showLoading)
						findViewById(R.id.progress_wechat_login).setVisibility(View.GONE);
					// A non-empty stored access token picks the Dxy OAuth exchange; otherwise the
					// code goes straight to the WeChat API.
					if (!TextUtils.isEmpty(SSOAccountStore.get(this).accessToken)) {
						bindWithAccessCode(this, code);
					} else {
						exchangeCodeForToken(this, code);
					}
				} else {
					finish();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// In the Gaia app a cancel closes without a toast.
				if (!DeviceInfoUtil.isGaiaApp(this)) {
					SSOToast.show(R.string.sso_wx_errcode_cancel);
				}

				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				SSOToast.show(R.string.sso_wx_errcode_deny);
				finish();
				break;
			case BaseResp.ErrCode.ERR_BAN:
				SSOToast.show(R.string.sso_wx_errcode_ban);
				finish();
				break;
		}

		// Clearing the handled response stops it from being delivered again on the next onStart.
		EventBus.getDefault().removeStickyEvent(resp);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Exchanges the code for a WeChat token pair with the app id and secret from SSOAccountStore,
	 * then passes the pair to checkWechatBound. Each callback dismisses the dialog first so the
	 * next step can show its own.
	 */
	private void exchangeCodeForToken(final Context context, String code) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

		SSOAccountStore sp = SSOAccountStore.get(context);
		String appId = sp.appId;
		String appSecret = sp.appSecret;

		ApiServiceHolder.getInstance()
		        .getWechatApi()
		        .accessToken(appId, appSecret, code)
		        .enqueue(new Callback<WechatOauthBean>() {
			        @Override
			        public void onResponse(Call<WechatOauthBean> call, Response<WechatOauthBean> response) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        if (response.isSuccessful()) {
					        WechatOauthBean oauthBean = response.body();

					        if (oauthBean != null && !TextUtils.isEmpty(oauthBean.accessToken)) {
						        String accessToken = oauthBean.accessToken;
						        String openId = oauthBean.openId;

						        checkWechatBound(context, accessToken, openId);
					        } else {
						        finish();
					        }
				        } else {
					        finish();
				        }
			        }

			        @Override
			        public void onFailure(Call<WechatOauthBean> call, Throwable t) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        SSOToast.show(R.string.sso_error_network);
				        finish();
			        }
		        });
	}

	/**
	 * Like exchangeCodeForToken but through the Dxy OAuth API with the stored access token; the
	 * body must report success and carry an item with a non-empty access token.
	 */
	private void bindWithAccessCode(final Context context, String code) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

		SSOAccountStore sp = SSOAccountStore.get(context);
		String token = sp.accessToken;

		ApiClient.getDxyOAuthApi(this).accessToken(token, code).enqueue(new Callback<DxyWeChatOAuthBean>() {
			@Override
			public void onResponse(Call<DxyWeChatOAuthBean> call, Response<DxyWeChatOAuthBean> response) {
				LoadingDialogFragment.dismissLoading(fragmentManager);
				if (response.isSuccessful()) {
					DxyWeChatOAuthBean oauthBean = response.body();
					if (oauthBean != null && oauthBean.success && oauthBean.item != null
							&& !TextUtils.isEmpty(oauthBean.item.accessToken)) {
						String accessToken = oauthBean.item.accessToken;
						String openId = oauthBean.item.openId;

						checkWechatBound(context, accessToken, openId);
					} else {
						finish();
					}
				} else {
					finish();
				}
			}

			@Override
			public void onFailure(Call<DxyWeChatOAuthBean> call, Throwable t) {
				LoadingDialogFragment.dismissLoading(fragmentManager);
				SSOToast.show(R.string.sso_error_network);
				finish();
			}
		});
	}

	/**
	 * Asks the server whether the WeChat pair is linked and branches on a successful body. If the
	 * account exists and multiBound is non-empty, the select-user screen opens under request 603.
	 * If it exists without that list, loginOrRegister runs. If it does not exist, loginOrRegister
	 * runs in the Gaia app and the registration screen opens under request 600 elsewhere. A body
	 * with success false shows its message, and a missing body shows the network error.
	 */
	private void checkWechatBound(final Context context, final String accessToken, final String openId) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

		String deviceId = DeviceInfoUtil.getDeviceId(context);
		String clientSecret = DeviceInfoUtil.getIdentifier(context);

		Map<String, String> extra = new HashMap<>();
		extra.put("accessToken", accessToken);
		extra.put("openId", openId);

		ApiClient.getApi(context, extra)
		        .checkWechatBindDXY(accessToken, openId, deviceId, clientSecret)
		        .enqueue(new Callback<SSOWechatCheckBean>() {
			        @Override
			        public void onResponse(Call<SSOWechatCheckBean> call, Response<SSOWechatCheckBean> response) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        if (response.isSuccessful()) {
					        SSOWechatCheckBean bean = response.body();
					        if (bean != null) {
						        if (bean.success) {
							        if (bean.exists) {
								        if (bean.multiBound != null && !bean.multiBound.isEmpty()) {
									        SSOWechatSelectUserActivity.launch(SSOWeChatLoginActivity.this, 603,
									                accessToken, openId, bean.multiBound);
								        } else {
									        loginOrRegister(context, accessToken, openId, deviceId, clientSecret);
								        }
							        } else {
								        // For an unlinked WeChat account, Gaia builds let
								        // wechatLoginOrReg create the account instead of opening
								        // the registration screen.
								        if (DeviceInfoUtil.isGaiaApp(context)) {
									        loginOrRegister(context, accessToken, openId, deviceId, clientSecret);
								        } else {
									        SSOWeChatRegActivity.start(SSOWeChatLoginActivity.this, 600, accessToken,
									                openId);
								        }
							        }
						        } else {
							        SSOToast.show(bean.message);
							        finish();
						        }
					        } else {
						        SSOToast.show(R.string.sso_error_network);
						        finish();
					        }
				        } else {
					        finish();
				        }
			        }

			        @Override
			        public void onFailure(Call<SSOWechatCheckBean> call, Throwable t) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        SSOToast.show(R.string.sso_error_network);
				        finish();
			        }
		        });
	}

	/**
	 * Signs in or registers with the WeChat pair; both success branches store the returned user in
	 * SSOAccountStore before going on.
	 */
	private void loginOrRegister(final Context context, String accessToken, String openId, String deviceId,
			String clientSecret) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

		Map<String, String> extra = new HashMap<>();
		extra.put("accessToken", accessToken);
		extra.put("openId", openId);

		ApiClient.getApi(context, extra)
		        .wechatLoginOrReg(accessToken, openId, deviceId, clientSecret)
		        .enqueue(new Callback<SSOUserBean>() {
			        @Override
			        public void onResponse(Call<SSOUserBean> call, Response<SSOUserBean> response) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        if (response.isSuccessful()) {
					        SSOUserBean userInfo = response.body();
					        if (userInfo != null) {
						        if (userInfo.success) {
							        // A non-empty tempToken means the account still needs
							        // completing, so the activity stays open for
							        // SSOCompleteActivity under request 300 and finishes in
							        // onActivityResult.
							        if (!TextUtils.isEmpty(userInfo.tempToken)) {
								        SSOAccountStore.get(context).save(userInfo);
								        SSOCompleteActivity.start(SSOWeChatLoginActivity.this, 300, userInfo.tempToken);
							        } else {
								        SSOAccountStore.get(context).save(userInfo);
								        setResult(RESULT_OK);
								        finish();
							        }
						        } else {
							        SSOToast.show(userInfo.message);
							        finish();
						        }
					        } else {
						        // A missing body shows the bind error, not the network error.
						        SSOToast.show(R.string.sso_oauth_bind_error);
						        finish();
					        }
				        } else {
					        finish();
				        }
			        }

			        @Override
			        public void onFailure(Call<SSOUserBean> call, Throwable t) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        SSOToast.show(R.string.sso_error_network);
				        finish();
			        }
		        });
	}

	/**
	 * Each of the three follow-up screens also ends this activity; only their RESULT_OK is copied,
	 * so any other result leaves the default cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 300:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
				}

				finish();
				break;
			case 600:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
				}

				finish();
				break;
			case 603:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
				}

				finish();
				break;
		}
	}
}
