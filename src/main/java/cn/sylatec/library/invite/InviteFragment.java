/*
 * Fetches invite details for a project type and, once they arrive, shows them and lets the user
 * share the invite link to WeChat or WeChat Moments. onCreateView hides the content and wires the
 * two share buttons. onActivityCreated reads projectType from the arguments and starts the
 * request, and the callback stores the response in invitePrepare, which share reads later. Until a
 * response with a non-empty inviteUrl has arrived, share does nothing, so taps made during loading
 * are ignored.
 */
package cn.sylatec.library.invite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylatec.library.invite.http.InviteClient;
import cn.sylatec.library.invite.model.InvitePrepareBean;
import cn.sylatec.library.share.DXYShare;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.api.DxyShareListener;
import util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用于准备邀请，如果可以分享调起分享面板
 */

public class InviteFragment extends Fragment {

    private TextView inviteInfoView;
    private TextView userInfoView;
    private LinearLayout loadingLayout;
    private ScrollView contentScroll;
    private ProgressBar progressBar;
    private TextView loadingText;

    /**
     * Written only by the network callback; stays null until a response body arrives, and may hold
     * a body whose success flag is false.
     */
    private InvitePrepareBean invitePrepare;

    /**
     * Sets no arguments, so projectType falls back to -1 unless the caller supplies a bundle
     * through setArguments.
     */
    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_invite_prepare, container, false);
        userInfoView = (TextView) mainView.findViewById(R.id.tv_invite_count);
        inviteInfoView = (TextView) mainView.findViewById(R.id.tv_invite_info);
        loadingLayout = (LinearLayout) mainView.findViewById(R.id.ll_loading);
        progressBar = (ProgressBar) mainView.findViewById(R.id.pb);
        loadingText = (TextView) mainView.findViewById(R.id.tv_loading);
        contentScroll = (ScrollView) mainView.findViewById(R.id.sv_content);
        // Content stays hidden until a successful response makes it visible, so the loading layout
        // is what shows first.
        contentScroll.setVisibility(View.GONE);

        mainView.findViewById(R.id.share_we_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(Platform.WECHAT);
            }
        });
        mainView.findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(Platform.WECHATMOMENT);
            }
        });

        return mainView;
    }

    private void share(Platform platform) {
        // Needs both prepared data with a non-empty inviteUrl and a share config holding a WeChat
        // id; missing data is silently ignored, while a missing config is logged and shown as a
        // toast.
        if (invitePrepare != null && !TextUtils.isEmpty(invitePrepare.inviteUrl)) {
            if (ShareManager.CONFIG != null && !TextUtils.isEmpty(ShareManager.CONFIG.getWxId())) {
                new DXYShare(getActivity()).setPlatform(platform).setDxyShareListener(new DxyShareListener() {
                    @Override
                    public void onComplete(Platform platform) {
                        ToastUtils.normal(getContext(), "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, cn.sylatec.library.share.entity.Error error) {
                        ToastUtils.normal(getContext(), "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform) {
                        ToastUtils.normal(getContext(), "取消分享");
                    }
                }).shareWebPageHttp(invitePrepare.share_title, invitePrepare.share_desc, invitePrepare.inviteUrl, null);
            } else {
                Log.e("dxy-invite", "没有配置 DXYShareConfig");
                ToastUtils.normal(getContext(), "配置错误");
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // -1 is the value sent when there are no arguments or no projectType key.
        int projectType = -1;
        if (args != null) {
            projectType = args.getInt("projectType", -1);
        }

        loadPrepareInfo(projectType);
    }

    /**
     * 获取邀请数据
     *
     * @param projectType 邀请类型
     */
    private void loadPrepareInfo(int projectType) {
        // The request runs asynchronously, so the callbacks below may arrive after the fragment
        // has been detached.
        InviteClient.createInviteService(getActivity()).getInvitePrepared(InviteClient.buildCommonParams(getActivity(), projectType)).enqueue(new Callback<InvitePrepareBean>() {
            @Override
            public void onResponse(Call<InvitePrepareBean> call, Response<InvitePrepareBean> response) {
                // Skips all view work once the fragment is no longer attached, since getString and
                // the views need an attached fragment.
                if (getActivity() != null && isAdded()) {
                    if (response != null && response.isSuccessful()) {
                        invitePrepare = response.body();
                        // An HTTP success can still carry success=false, which is handled the same
                        // way as a server error.
                        if (invitePrepare != null && invitePrepare.success) {
                            //信息返回，显示
                            loadingLayout.setVisibility(View.GONE);
                            contentScroll.setVisibility(View.VISIBLE);
                            // user_info is rendered as HTML markup, while invite_info is shown as
                            // plain text.
                            userInfoView.setText(Html.fromHtml(invitePrepare.user_info));
                            inviteInfoView.setText(invitePrepare.invite_info);
                        } else {
                            // 其他错误
                            setLoadingState(View.GONE, getString(R.string.sso_no_invite_info));
                        }
                    } else {
                        //服务器返回错误
                        setLoadingState(View.GONE, getString(R.string.sso_no_invite_info));
                    }
                }
            }

            @Override
            public void onFailure(Call<InvitePrepareBean> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    // A network failure ends in the same message as an error response, with the
                    // spinner hidden.
                    setLoadingState(View.GONE, getString(R.string.sso_no_invite_info));
                }
            }
        });
    }

    /**
     * Only the spinner and text change; loadingLayout itself stays visible so the message can be
     * read, and the content stays hidden.
     */
    private void setLoadingState(int visibility, String message) {
        progressBar.setVisibility(visibility);
        loadingText.setText(message);
    }
}
