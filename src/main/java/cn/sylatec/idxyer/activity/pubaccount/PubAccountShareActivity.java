/*
 * Shows share buttons for an article whose title, body, link, text, image, target, referer, type
 * and messageUrl arrive as Intent extras. Each button logs an analytics event, records a channel
 * code and calls the matching ShareManager method. The in-app target reports through
 * shareCallback, the external platforms through shareListener. A successful share posts a
 * statistic built from shareReferer, shareTarget and shareChannel, plus a source-analysis record
 * when shareType is nonzero. Platform results are forwarded to ShareHandler as messages.
 */
package cn.sylatec.idxyer.activity.pubaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.idxyer.api.model.BaseState;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ShareManager;
import cn.sylatec.idxyer.util.ToastUtil;
import cn.sylatec.library.analytics.NotificationDisplayer;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 公众号文章分享 Activity
 *
 */
public class PubAccountShareActivity extends BaseActivity {
    /**
     * Kept for toasts and analytics calls made from the callbacks.
     */
    Context context = this;

    // intent params
    protected String shareTitle;
    protected String shareBody;
    protected String shareUrl;
    protected String shareText;
    protected String shareImage;
    protected String shareTarget;
    protected String shareReferer;
    protected String messageUrl;
    /**
     * Zero means no source-analysis record is posted after a successful share.
     */
    protected int shareType = 0;

    // share config
    private ShareManager shareApi;
    protected ShareHandler shareHandler;
    /**
     * Channel code of the last tapped button; the callbacks read it when reporting, so it is set
     * before each share call.
     */
    String shareChannel;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968860);

        // Created before any share starts, since shareListener posts its results to it.
        this.shareHandler = new ShareHandler(this);
        loadIntentExtras();
        bindShareButtons();
    }

    /**
     * load data from intent
     */
    private void loadIntentExtras() {
        // Target and referer arrive under the short keys "t" and "r"; type defaults to 0 when
        // absent.
        Bundle bundle = getIntent().getExtras();
        shareTitle = bundle.getString("shareTitle");
        shareUrl = bundle.getString("shareUrl");
        shareText = bundle.getString("shareText");
        shareImage = bundle.getString("shareImage");
        shareBody = bundle.getString("shareBody");
        shareTarget = bundle.getString("t");
        shareReferer = bundle.getString("r");
        shareType = bundle.getInt("type", 0);
        messageUrl = bundle.getString("messageUrl");

        // share sdk init
        shareApi = ShareManager.getInstance(this);
    }

    /**
     * bind share button
     */
    private void bindShareButtons() {
        TextView idxyerTextView = (TextView) findViewById(R.id.weblink_share_idxyer);
        TextView sinaWeiboTextView = (TextView) findViewById(R.id.weblink_share_sinaweibo);
        TextView weChatTimelineTextView = (TextView) findViewById(R.id.weblink_share_wechat_timeline);
        TextView weChatSessionTextView = (TextView) findViewById(R.id.weblink_share_wechat_session);
        TextView qzoneTextView = (TextView) findViewById(R.id.weblink_share_qzone);
        TextView cancelTextView = (TextView) findViewById(R.id.weblink_share_cancel);
        // All six buttons share one listener, which dispatches on the view id.
        cancelTextView.setOnClickListener(clickListener);
        idxyerTextView.setOnClickListener(clickListener);
        qzoneTextView.setOnClickListener(clickListener);
        weChatSessionTextView.setOnClickListener(clickListener);
        weChatTimelineTextView.setOnClickListener(clickListener);
        sinaWeiboTextView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            handleShareClick(v.getId());
        }
    };

    /**
     * 执行对应的分享渠道
     */
    protected void handleShareClick(int clickId) {
        switch (clickId) {
        case R.id.weblink_share_idxyer:
            MobclickAgent.onEvent(this, "app_e_share_to_idxyer");
            Map<String, String> attrs = AnalyticsParams.buildEventParams(context, "app_e_share_to_idxyer", "app_e_share_to");
            NotificationDisplayer.track(context, attrs);
            // Channel codes: "1" in-app, "2" Sina Weibo, "5" QZone, "3" WeChat session, "4" WeChat
            // timeline.
            shareChannel = "1";
            // The body is cut to its first 100 characters, so a 150-character body sends 100; the
            // cut stays in shareBody for later taps.
            if (!TextUtils.isEmpty(shareBody) && shareBody.length() > 100) {
                shareBody = shareBody.substring(0, 100);
            }

            shareApi.shareToIdxyer(shareTitle, shareBody, getShareLinkType(), shareUrl, shareCallback);
            break;
        case R.id.weblink_share_sinaweibo:
            MobclickAgent.onEvent(this, "app_e_share_to_sinaweibo");
            attrs = AnalyticsParams.buildEventParams(context, "app_e_share_to_sinaweibo", "app_e_share_to");

            NotificationDisplayer.track(context, attrs);
            shareChannel = "2";
            // Weibo receives only the combined shareText.
            shareApi.shareToSinaWeibo(shareText, shareListener);
            break;
        case R.id.weblink_share_qzone:
            MobclickAgent.onEvent(this, "app_e_share_to_qzone");
            attrs = AnalyticsParams.buildEventParams(context, "app_e_share_to_qzone", "app_e_share_to");
            NotificationDisplayer.track(context, attrs);
            shareChannel = "5";
            shareApi.shareToQzone(shareTitle, shareUrl, shareListener);
            break;
        case R.id.weblink_share_wechat_session:
            MobclickAgent.onEvent(this, "app_e_share_to_wechat_session");
            attrs = AnalyticsParams.buildEventParams(context, "app_e_share_to_wechat_session", "app_e_share_to");
            NotificationDisplayer.track(context, attrs);
            shareChannel = "3";
            // The WeChat targets get the image, shareTitle for both text arguments, and the link.
            shareApi.shareToWeChatSession(shareImage, shareTitle, shareTitle, shareUrl, shareListener);
            break;
        case R.id.weblink_share_wechat_timeline:
            MobclickAgent.onEvent(this, "app_e_share_to_wechat_timeline");
            attrs = AnalyticsParams.buildEventParams(context, "app_e_share_to_wechat_timeline", "app_e_share_to");
            NotificationDisplayer.track(context, attrs);
            shareChannel = "4";
            shareApi.shareToWeChatTimeline(shareImage, shareTitle, shareTitle, shareUrl, shareListener);
            break;
        // Cancel finishes without sharing or reporting.
        case R.id.weblink_share_cancel:
            finish();
            break;
        }
    }

    /**
     * Maps the link to a type code for the in-app share, checked in order: topic "2", talk "3",
     * bbs "1", otherwise "4". Example: a ".../talk/..." link gives "3".
     */
    private String getShareLinkType() {
        String shareLinkType = "4";
        if (shareUrl.contains("http://i.community.example/topic/")) {
            shareLinkType = "2";
        } else if (shareUrl.contains("http://i.community.example/talk/")) {
            shareLinkType = "3";
        } else if (shareUrl.contains("community.example/bbs/topic") || shareUrl.contains("community.example/bbs/thread")) {
            shareLinkType = "1";
        }
        return shareLinkType;
    }

    private ResultCallback shareCallback = new ResultCallback() {
        @Override public void success(String json) {
            // Success means the parsed reply's idxyer_error is 0, and only then are statistics
            // sent; the loading indicator is hidden on every path.
            if (JsonUtils.fromJson(json, BaseState.class).getIdxyer_error() == 0) {
                ToastUtil.show(context, getString(2131296879));
                // 统计
                AnalysisReporter.sendRequest(ApiUrls.getShareStatUrl(shareReferer, shareTarget, shareChannel));
                // 统计来源分析
                if (shareType != 0) {
                    // Source analysis uses code 1004 with messageUrl in both URL slots, unlike the
                    // 1001 record posted from the news page's link taps.
                    Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), shareType, 1004, messageUrl, messageUrl);
                    AnalysisReporter.postAnalysis(ApiUrls.getAnalysisUrl(), ApiUrls.buildAnalysisParams(analysis));
                }
            } else {
                ToastUtil.show(context, getString(2131296878));
            }
            hideLoading();
        }

        @Override public void failed(RequestError error) {
            ToastUtil.show(context, getString(2131296878));
            hideLoading();
        }
    };

    /**
     * 分享监听
     */
    protected DxyShareListener shareListener = new DxyShareListener() {
        @Override public void onComplete(Platform platform) {
            // Results reach shareHandler as message codes: 1003 on completion, 1001 on error with
            // the error text in obj, 1002 on cancel.
            Message msg = new Message();
            msg.what = 1003;
            shareHandler.sendMessage(msg);

            // 统计
            AnalysisReporter.sendRequest(ApiUrls.getShareStatUrl(shareReferer, shareTarget, shareChannel));
            // 统计来源分析
            if (shareType != 0) {
                Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), shareType, 1004, messageUrl, messageUrl);
                AnalysisReporter.postAnalysis(ApiUrls.getAnalysisUrl(), ApiUrls.buildAnalysisParams(analysis));
            }
        }

        @Override public void onError(Platform platform, cn.sylatec.library.share.entity.Error error) {
            Message msg = new Message();
            msg.what = 1001;
            msg.obj = error.errorMessage;
            shareHandler.sendMessage(msg);
        }

        @Override public void onCancel(Platform platform) {
            Message msg = new Message();
            msg.what = 1002;
            shareHandler.sendMessage(msg);
        }
    };
}
