/*
 * Links a WeChat account to the account already signed in, and reports the outcome both as the
 * activity result and as a sticky LegacyHolder event. onCreate sends the WeChat authorization
 * request, and the SendAuth.Resp comes back through EventBus to onEvent. onEvent turns the
 * returned code into a WeChat access token and open id, through the Dxy OAuth API when a stored
 * access token exists or through the WeChat API with the stored app id and secret.
 * submitWechatBind then sends that pair to the bind endpoint. finish is called only from
 * finishWithSuccess and finishWithCancel, so the result code and the posted event always agree.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.ApiServiceHolder;
import cn.sylatec.sso.v2.model.DxyWeChatOAuthBean;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.WechatOauthBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.WechatUtil;

import ssocore.R;
import sso.SSOAccountStore;
import sso.legacy.LegacyHolder;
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

public class SSOWeChatBindActivity extends FragmentActivity {

	/**
	 * The caller gets RESULT_OK or RESULT_CANCELED in onActivityResult under the given request
	 * code.
	 */
	public static void start(Activity context, int code) {
		Intent intent = new Intent(context, SSOWeChatBindActivity.class);
		context.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a signed-in account there is nothing to bind to, so the activity cancels at once
		// and never contacts WeChat.
		if (DeviceInfoUtil.isLoggedIn(this)) {
			WechatUtil.register(this);
			// The answer is not returned here; it arrives later as a SendAuth.Resp event handled
			// by onEvent.
			WechatUtil.sendAuthRequest(this);
		} else {
			SSOToast.show("未登录");
			finishWithCancel();
		}
	}

	/**
	 * Sticky, so a response posted while this activity is stopped, for example while WeChat is in
	 * front, is still delivered once onStart registers again. Codes other than the four handled
	 * fall through the switch and leave the activity open.
	 */
	@Subscribe(sticky = true) public void onEvent(SendAuth.Resp resp) {
		int errCode = resp.errCode;

		switch (errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String code = resp.code;
				if (!TextUtils.isEmpty(code)) {
					// A non-empty stored access token selects the Dxy OAuth exchange; an empty or
					// null one selects the direct WeChat exchange with the stored app credentials.
					if (!TextUtils.isEmpty(SSOAccountStore.get(this).accessToken)) {
						bindWithAccessCode(this, code);
					} else {
						exchangeCodeForToken(this, code);
					}
				} else {
					// An OK status with an empty code has nothing to exchange, so it counts as a
					// cancel.
					finishWithCancel();
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				SSOToast.show(R.string.sso_wx_errcode_deny);
				finishWithCancel();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// In the Gaia app a cancel closes silently; elsewhere a toast explains it.
				if (!DeviceInfoUtil.isGaiaApp(this)) {
					SSOToast.show(R.string.sso_wx_errcode_cancel);
				}

				finishWithCancel();
				break;
			case BaseResp.ErrCode.ERR_BAN:
				SSOToast.show(R.string.sso_wx_errcode_ban);
				finishWithCancel();
				break;
		}

		// Removing the handled response keeps it from being delivered again on the next register
		// in onStart.
		EventBus.getDefault().removeStickyEvent(resp);
	}

	/**
	 * Trades the authorization code for a WeChat token pair using the app id and secret from
	 * SSOAccountStore. Both callbacks dismiss the loading dialog first, so submitWechatBind can
	 * show its own.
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

					        // A successful HTTP reply still cancels when the body is missing or
					        // has no access token; openId is passed on even if it is empty.
					        if (oauthBean != null && !TextUtils.isEmpty(oauthBean.accessToken)) {
						        String accessToken = oauthBean.accessToken;
						        String openId = oauthBean.openId;

						        submitWechatBind(context, accessToken, openId);
					        } else {
						        finishWithCancel();
					        }
				        } else {
					        finishWithCancel();
				        }
			        }

			        @Override
			        public void onFailure(Call<WechatOauthBean> call, Throwable t) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        SSOToast.show(R.string.sso_error_network);
				        finishWithCancel();
			        }
		        });
	}

	/**
	 * Same exchange as exchangeCodeForToken but through the Dxy OAuth API, authenticated by the
	 * stored access token; here the body must also report success and hold a non-null item.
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

						submitWechatBind(context, accessToken, openId);
					} else {
						finishWithCancel();
					}
				} else {
					finishWithCancel();
				}
			}

			@Override
			public void onFailure(Call<DxyWeChatOAuthBean> call, Throwable t) {
				LoadingDialogFragment.dismissLoading(fragmentManager);
				SSOToast.show(R.string.sso_error_network);
				finishWithCancel();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration follows the started state and onStop undoes it; sticky delivery covers a
		// response posted in between.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends the WeChat pair to the bind endpoint together with the app id, device id and
	 * identifier from DeviceInfoUtil, and also hands the same pair to ApiClient.getApi as the
	 * extra map.
	 */
	private void submitWechatBind(final Context context, String accessToken, final String openId) {
		final FragmentManager fragmentManager = getSupportFragmentManager();

		LoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);

		String appId = DeviceInfoUtil.getAppId(context);
		String clientSecret = DeviceInfoUtil.getIdentifier(context);
		String deviceCode = DeviceInfoUtil.getDeviceId(context);

		Map<String, String> extra = new HashMap<>();
		extra.put("accessToken", accessToken);
		extra.put("openId", openId);

		ApiClient.getApi(context, extra)
		        .wechatBind(appId, accessToken, openId, deviceCode, clientSecret)
		        .enqueue(new Callback<SSOBaseBean>() {
			        @Override
			        public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);

				        if (response.isSuccessful()) {
					        SSOBaseBean bean = response.body();
					        if (bean != null) {
						        // Only a body with success set yields RESULT_OK; a rejected bind
						        // first shows the server's message.
						        if (bean.success) {
							        finishWithSuccess();
						        } else {
							        SSOToast.show(bean.message);
							        finishWithCancel();
						        }
					        } else {
						        finishWithCancel();
					        }
				        } else {
					        finishWithCancel();
				        }
			        }

			        @Override
			        public void onFailure(Call<SSOBaseBean> call, Throwable t) {
				        LoadingDialogFragment.dismissLoading(fragmentManager);
				        finishWithCancel();
			        }
		        });
	}

	private void finishWithSuccess() {
		// The event is posted as sticky before setResult and finish, so a subscriber that
		// registers later still receives the outcome.
		EventBus.getDefault().postSticky(new LegacyHolder(RESULT_OK));

		setResult(RESULT_OK);
		finish();
	}

	private void finishWithCancel() {
		EventBus.getDefault().postSticky(new LegacyHolder(RESULT_CANCELED));

		setResult(RESULT_CANCELED);
		finish();
	}
}
