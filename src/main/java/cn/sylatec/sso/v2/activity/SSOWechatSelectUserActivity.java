/*
 * Lets a user who signed in through WeChat pick one of several linked accounts and finish the
 * login with it. The launcher pre-selects the most active account and passes the list, access
 * token and open id as extras. onCreate reads them back, fills the list, and asks the WeChat
 * user-info endpoint for a nickname to show in the label. Pressing next posts the chosen account's
 * username and ticket to the multi-bound login endpoint. A result carrying a temp token opens the
 * completion screen under request code 304, whose result onActivityResult relays to the caller;
 * every other outcome finishes this screen directly.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.ApiServiceHolder;
import cn.sylatec.sso.v2.model.SSODXYUserBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import sso.R;
import sso.SSOAccountStore;
import sso.ui.users.UserListAdapter;

import java.util.ArrayList;

import toast.SSOToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOWechatSelectUserActivity extends SSOBaseActivity {

    private String accessToken;

    private String openId;
    private DXYLabelView label;
    private UserListAdapter adapter;

    /**
     * Only the first account flagged mostActive is marked selected, and the loop stops there, so
     * at most one starts checked. For example, with [A, B, C] where B and C are most active, only
     * B is selected. The flag is set before the list is put into the intent, so it travels with
     * the extra. A null list skips the loop and is passed as a null extra.
     */
    public static void launch(Activity activity, int requestCode,
                              String token, String openId,
                              ArrayList<SSODXYUserBean> users) {


        Intent intent = new Intent(activity, SSOWechatSelectUserActivity.class);
        if (null != users) {
            for (SSODXYUserBean user : users) {
                if (user.mostActive) {
                    user.selected = true;
                    break;
                }
            }
        }
        intent.putParcelableArrayListExtra("userList", users);
        intent.putExtra("accessToken", token);
        intent.putExtra("openId", openId);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_wechat_select_user);

        // These keys must match the ones written in launch.
        final ArrayList<SSODXYUserBean> userList = getIntent().getParcelableArrayListExtra("userList");
        accessToken = getIntent().getStringExtra("accessToken");
        openId = getIntent().getStringExtra("openId");


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        label = (DXYLabelView) findViewById(R.id.label);
        // The label starts empty and is filled only if the nickname request succeeds.
        label.setColorText("");
        adapter = new UserListAdapter(userList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.phone_step2_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSODXYUserBean user = adapter.getSelectedUser();
                if (user != null) {
                    // The account's ticket is sent as the login key.
                    loginWithWechat(SSOWechatSelectUserActivity.this, user.username, user.ticket);
                } else {
                    // Without a selection the screen closes without setting a result, so the
                    // caller receives Activity.RESULT_CANCELED.
                    SSOToast.show("请选择");
                    SSOWechatSelectUserActivity.this.finish();
                }
            }
        });

        loadWechatUserInfo(this);
    }

    private void loadWechatUserInfo(final Context context) {
        // Runs asynchronously. Only a successful response with a body changes the label; an HTTP
        // error or a network failure leaves it blank.
        Call<WechatUserInfoBean> call = ApiServiceHolder.getInstance().getService().userInfo(accessToken, openId);
        call.enqueue(new Callback<WechatUserInfoBean>() {
            @Override
            public void onResponse(Call<WechatUserInfoBean> call, Response<WechatUserInfoBean> response) {
                if (response.isSuccessful()) {
                    WechatUserInfoBean body = response.body();
                    if (null == body)
                        return;

                    label.setColorText(body.nickname);
                }
            }

            @Override
            public void onFailure(Call<WechatUserInfoBean> call, Throwable t) {

            }
        });
    }


    /**
     * The loading dialog goes up before the request and is dismissed first in both callbacks. An
     * unsuccessful HTTP response, an empty body or a transport failure shows the network error and
     * finishes. A body with success false shows the server's message and finishes. Success without
     * a temp token saves the account, sets RESULT_OK and finishes.
     */
    private void loginWithWechat(final Context context, String username, String key) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);
        String appVersionName = DeviceInfoUtil.getAppVersionName(context);
        String deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        ApiClient.getClient(context).multiBoundUserLogin(username, key, appVersionName, deviceInfo).enqueue(new Callback<SSOUserBean>() {
            @Override
            public void onResponse(Call<SSOUserBean> call, Response<SSOUserBean> response) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                if (response.isSuccessful()) {
                    SSOUserBean body = response.body();
                    if (null == body) {
                        SSOToast.show(R.string.sso_error_network);
                        SSOWechatSelectUserActivity.this.finish();
                    } else {
                        if (body.success) {
                            // With a temp token the account is still saved, but this screen stays
                            // open and waits for the completion screen's result under request 304.
                            if (!TextUtils.isEmpty(body.tempToken)) {
                                SSOAccountStore.getInstance(context).save(body);
                                SSOCompleteActivity.launch(SSOWechatSelectUserActivity.this, 304, body.tempToken);
                            } else {
                                SSOAccountStore.getInstance(context).save(body);
                                setResult(Activity.RESULT_OK);
                                SSOWechatSelectUserActivity.this.finish();
                            }
                        } else {
                            SSOToast.show(body.message);
                            SSOWechatSelectUserActivity.this.finish();
                        }
                    }
                } else {
                    SSOToast.show(R.string.sso_error_network);
                    SSOWechatSelectUserActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<SSOUserBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
                SSOWechatSelectUserActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the completion screen's request is handled here. That request always closes this
        // screen, but RESULT_OK is passed on only when the completion screen reported it.
        if (requestCode == 304) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }
}
