package cn.sylatec.sso.v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sso.R;
import sso.SSOAccountStore;

import cn.sylatec.sso.v2.activity.OnItemSelectedListener;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.widget.DXYWechatUserView;

import java.util.HashMap;
import java.util.Map;

import toast.SSOToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new account for a WeChat identity (the other choice, position 1, binds it to an
 * existing account): the WeChat profile is shown, and registering signs the new account in. An
 * account that still needs a phone number goes through the completion step first (302); the host
 * finishes with RESULT_OK once it is signed in.
 */
public class WechatRegFragment extends Fragment {
    private OnItemSelectedListener switchListener;
    private DXYWechatUserView wechatUserView;

    private String accessToken;
    private String openId;

    public static WechatRegFragment newInstance(String accessToken, String openId, WechatUserInfoBean userBean) {
        WechatRegFragment fragment = new WechatRegFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", accessToken);
        bundle.putString("openId", openId);
        bundle.putParcelable("userBean", userBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnItemSelectedListener) {
            switchListener = (OnItemSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sso_fragment_wechat_reg, container, false);
        wechatUserView = (DXYWechatUserView) root.findViewById(R.id.wechat_user);
        root.findViewById(R.id.wechat_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(getContext());
            }
        });
        root.findViewById(R.id.tab_dxy_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onItemSelected(1);
                }
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            accessToken = data.getString("accessToken");
            openId = data.getString("openId");
            WechatUserInfoBean userBean = data.getParcelable("userBean");
            wechatUserView.setUserInfo(userBean);
        }
    }

    private void register(final Context context) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_registering), fragmentManager);
        Map<String, String> extra = new HashMap<>();
        extra.put("accessToken", accessToken);
        extra.put("openId", openId);
        ApiClient.getApi(context, extra)
                .wechatLoginOrReg(accessToken, openId, DeviceInfoUtil.getDeviceId(context), DeviceInfoUtil.getIdentifier(context))
                .enqueue(new Callback<SSOUserBean>() {
                    @Override
                    public void onResponse(Call<SSOUserBean> call, Response<SSOUserBean> response) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismissLoading(fragmentManager);
                        SSOUserBean data = response.body();
                        if (!response.isSuccessful() || data == null) {
                            SSOToast.show(R.string.sso_error_network);
                        } else if (!data.success) {
                            SSOToast.show(data.message);
                        } else {
                            SSOAccountStore.getInstance(context).save(data);
                            if (!TextUtils.isEmpty(data.tempToken)) {
                                SSOCompleteActivity.start(WechatRegFragment.this, 302, data.tempToken);
                            } else {
                                finishHost();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SSOUserBean> call, Throwable t) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismissLoading(fragmentManager);
                        SSOToast.show(R.string.sso_error_network);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 302 && resultCode == Activity.RESULT_OK) {
            finishHost();
        }
    }

    private void finishHost() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
