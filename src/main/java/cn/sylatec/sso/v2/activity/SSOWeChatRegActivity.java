/*
 * Fetches the WeChat profile for the token pair passed to start, then shows either the
 * registration fragment or the bind fragment in the container. The choice is made once the profile
 * arrives and can be switched later through onItemSelected.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.sylatec.sso.v2.fragment.WechatBindFragment;
import cn.sylatec.sso.v2.fragment.WechatRegFragment;
import cn.sylatec.sso.v2.http.ApiServiceHolder;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import ssocore.R;
import toast.SSOToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOWeChatRegActivity extends SSOBaseActivity implements OnItemSelectedListener {

	/**
	 * Read from the intent extras in onCreate and handed to whichever fragment is shown.
	 */
	private String accessToken, openId;
	/**
	 * Set only by fetchUserInfo; it is null when the reply has no body and is passed to the
	 * fragments as it is.
	 */
	private WechatUserInfoBean userInfo;

	public static void start(Activity context, int requestCode, String accessToken, String openId) {
		Intent intent = new Intent(context, SSOWeChatRegActivity.class);
		intent.putExtra("accessToken", accessToken);
		intent.putExtra("openId", openId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sso_activity_wechat);

		accessToken = getIntent().getStringExtra("accessToken");
		openId = getIntent().getStringExtra("openId");

		// Nothing is shown until this request answers, so the container stays empty in the
		// meantime.
		fetchUserInfo(this);
	}

	private void fetchUserInfo(final Context context) {
		ApiServiceHolder.getInstance()
		        .getWechatApi()
		        .userInfo(accessToken, openId)
		        .enqueue(new Callback<WechatUserInfoBean>() {
			        @Override
			        public void onResponse(Call<WechatUserInfoBean> call, Response<WechatUserInfoBean> response) {
				        // On an HTTP error or a network failure the network error is shown and the
				        // activity finishes, cancelled.
				        if (response.isSuccessful()) {
					        userInfo = response.body();

					        // Aspirin builds start on position 0, the registration fragment; all
					        // others start on position 1, the bind fragment.
					        if (DeviceInfoUtil.isAspirinApp(context)) {
						        showFragment(0);
					        } else {
						        showFragment(1);
					        }
				        } else {
					        SSOToast.show(R.string.sso_error_network);
					        finish();
				        }
			        }

			        @Override public void onFailure(Call<WechatUserInfoBean> call, Throwable t) {
				        SSOToast.show(R.string.sso_error_network);
				        finish();
			        }
		        });
	}

	/**
	 * Any position other than 0 selects the bind fragment. commitAllowingStateLoss lets the swap
	 * go through even when the network callback arrives after the state is saved, where commit
	 * would throw.
	 */
	private void showFragment(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = WechatRegFragment.newInstance(accessToken, openId, userInfo);
		} else {
			fragment = WechatBindFragment.newInstance(accessToken, openId, userInfo);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
	}

	@Override public void onItemSelected(int position) {
		showFragment(position);
	}
}
