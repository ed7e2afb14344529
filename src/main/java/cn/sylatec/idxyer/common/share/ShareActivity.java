/*
 * Reads share content from the launching intent, lets the user pick one of four platforms, and
 * starts the share through a shared helper with one common listener. The listener turns each
 * platform result into a message for ShareHandler, which shows a toast on the main thread and
 * closes the activity on success. On a completed share it also reports a share record, an analysis
 * entry when shareType is nonzero, and a tracking event. requestCallback handles a separate server
 * reply with the same reporting and then calls finishRequest. onCreate must build the handler and
 * read the extras before the buttons are wired, because a click uses both.
 */
package cn.sylatec.idxyer.common.share;

import analytics.AnalyticsTracker;
import reporter.AnalysisReporter;
import util.AppPrefs;
import util.CommentSubmitListener;
import app.text.StringUtils;
import util.ToastUtils;
import request.RequestCallback;
import request.RequestError;
import helper.AnalysisParams;
import helper.ShareHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.core.model.BaseState;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;

import java.lang.ref.WeakReference;

public class ShareActivity extends BaseShareActivity {

	/**
	 * These are the message codes posted by shareListener and read by ShareHandler. Each code
	 * selects one toast, and only COMMENT_SUCCESS also finishes the activity.
	 */
	protected static final int COMMENT_SUCCESS = 1003;

	protected static final int COMMENT_FAILED = 1001;

	protected static final int COMMENT_CANCLE = 1002;

	/**
	 * This is captured as this activity when the object is built, and requestCallback uses it to
	 * show its toasts.
	 */
	private Context context = this;

	protected String shareTitle;

	protected String shareText;

	protected String shareImage;

	protected String shareUrl;
	
	/**
	 * When this is zero, no Analysis entry is reported after a share. Any other value, read from
	 * the "type" extra, is passed into the Analysis record.
	 */
	protected int shareType = 0;

	/**
	 * performShare sets this before each platform call, and both callbacks read it later as the
	 * share record tag and the tracking channel. So it must be set before the share starts.
	 */
	private String analyticsTag;
	
	protected String messageUrl;

	private ShareHelper shareHelper;

	protected String shareSourceName;

	protected String shareSourceId;

	protected String shareBody;

	/**
	 * This is created in onCreate, so its messages are handled on the main thread.
	 */
	protected ShareHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The handler is built first so it exists before any share can start, because the
		// listener's callbacks post to it.
		handler = new ShareHandler(this);
		// The fields are filled before the click listeners are attached, since a click reads them
		// straight away.
		readExtras();
		initViews();
	}

	private void readExtras() {
		// getExtras() may return null, so the activity must be started with extras. Each getString
		// with a default gives an empty string when the key is missing or maps to null.
		Bundle extras = getIntent().getExtras();
		shareTitle = extras.getString("shareTitle", "");
		shareUrl = extras.getString("shareUrl", "");
		shareText = extras.getString("shareText", "");
		shareImage = extras.getString("shareImage", "");
		shareBody = extras.getString("shareBody", "");
		shareSourceName = extras.getString("");
		shareSourceId = extras.getString("");
		shareType = extras.getInt("type", 0);
		messageUrl = extras.getString("messageUrl", "");
		shareHelper = ShareHelper.getInstance(this);
	}

	private void initViews() {
		TextView sina_weibo = (TextView)findViewById(R.id.share_sina_weibo);
		TextView weichat_moment = (TextView)findViewById(R.id.share_wetchat_moment);
		TextView weichat = (TextView)findViewById(R.id.share_wetchat);
		TextView qqzone = (TextView)findViewById(R.id.share_qzone);
		// All four buttons share one listener, and performShare tells them apart by view id.
		qqzone.setOnClickListener(shareClickListener);
		weichat.setOnClickListener(shareClickListener);
		weichat_moment.setOnClickListener(shareClickListener);
		sina_weibo.setOnClickListener(shareClickListener);
	}

	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performShare(v.getId());
		}
	};

	/**
	 * This dispatches on a view id. Each known id tracks a page event, sets analyticsTag and
	 * starts a share on one platform, and any other id does nothing. Because it is protected,
	 * subclasses can call or override it.
	 */
	protected void performShare(int which) {
		switch (which) {
			case R.id.share_sina_weibo:
				AnalyticsTracker.forPageEvent("app_e_share_to_sinaweibo", "app_p_share_to").track();
				analyticsTag = "";
				// Weibo receives only the text. The WeChat and Qzone calls below take the title
				// and URL instead.
				shareHelper.shareToWeibo(shareText, shareListener);
				break;

			case R.id.share_wetchat_moment:
				AnalyticsTracker.forPageEvent("app_e_share_to_wechat_timeline", "app_p_share_to").track();
				analyticsTag = "";
				// shareTitle is passed in two argument positions here, and the same is done for
				// plain WeChat.
				shareHelper.shareToWechatMoments(shareImage, shareTitle, shareTitle, shareUrl, shareListener);
				break;

			case R.id.share_wetchat:
				AnalyticsTracker.forPageEvent("app_e_share_to_wechat_session", "app_p_share_to").track();
				analyticsTag = "";
				shareHelper.shareToWechat(shareImage, shareTitle, shareTitle, shareUrl, shareListener);
				break;

			case R.id.share_qzone:
				AnalyticsTracker.forPageEvent("app_e_share_to_qzone", "app_p_share_to").track();
				analyticsTag = "";
				shareHelper.shareToQzone(shareTitle, shareUrl, shareListener);
				break;

			default:
				break;
		}
	}

	/**
	 * This parses the reply as a BaseState, and only a non-null state with idxyer_error equal to 0
	 * counts as success. Success shows a toast and reports in the same way as
	 * shareListener.onComplete. Either branch then calls finishRequest.
	 */
	private RequestCallback requestCallback = new RequestCallback() {
		@Override
		public void onSuccess(String result) {
			BaseState baseState = CommentSubmitListener.fromJson(result, BaseState.class);
			if (baseState != null && baseState.getIdxyer_error() == 0) {
				ToastUtils.show(context,getString(R.string.share_to_idxyer_success));
				AnalysisReporter.report(AnalysisParams.shareRecord(shareSourceId, shareSourceName, analyticsTag));
				if(shareType != 0){
					Analysis analysis = new Analysis(AppPrefs.getUserId(),shareType,1004,messageUrl,messageUrl);
					AnalysisReporter.reportTo(AnalysisParams.analysisTarget(), AnalysisParams.fromAnalysis(analysis));
				}
			} else {
				ToastUtils.show(context,getString(R.string.share_to_idxyer_error));
			}
			finishRequest();
		}

		@Override
		public void onError(RequestError error) {
		}
	};

	// Shows the share result on the main thread; holds the activity weakly.
	protected static class ShareHandler extends Handler {

		/**
		 * The reference is weak so that a queued message does not keep a closed activity in
		 * memory.
		 */
		private WeakReference<ShareActivity> activityRef;

		public ShareHandler(ShareActivity activity) {
			activityRef = new WeakReference<ShareActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final ShareActivity activity = activityRef.get();
			switch (msg.what) {
				case COMMENT_CANCLE:
					ToastUtils.show(activity,activity.getString(R.string.share_cancel));
					break;
				case COMMENT_FAILED:
					// A non-null obj, which carries the platform's error message, shows the
					// not-installed toast and returns. A null obj falls through to the generic
					// failure toast.
					String error = (String) msg.obj;
					if (error != null) {
						ToastUtils.show(activity,activity.getString(R.string.wechat_not_install));
						return;
					}
					ToastUtils.show(activity,activity.getString(R.string.share_failed));
					break;
				case COMMENT_SUCCESS:
					ToastUtils.show(activity,activity.getString(R.string.share_success));
					// Only a successful share closes the activity. A cancel or a failure leaves it
					// open so the user can try another platform.
					activity.finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * This forwards each platform result as a message to handler, so the toasts and finish run on
	 * the handler's thread.
	 */
	protected DxyShareListener shareListener = new DxyShareListener() {

		@Override
		public void onError(Platform platform, cn.sylatec.library.share.entity.Error error) {
			Message msg = new Message();
			msg.what = COMMENT_FAILED;
			// The error text travels in obj, and ShareHandler picks the toast from whether it is
			// null.
			msg.obj = error.errorMessage;
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform platform) {
			Message msg = new Message();
			msg.what = COMMENT_CANCLE;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform) {
			Message msg = new Message();
			msg.what = COMMENT_SUCCESS;
			handler.sendMessage(msg);
			// Reporting runs after the success message is posted, on the thread that calls
			// onComplete, and it reuses the analyticsTag set by performShare.
			AnalysisReporter.report(AnalysisParams.shareRecord(shareSourceId, shareSourceName, analyticsTag));
			if(shareType != 0){
				Analysis analysis = new Analysis(AppPrefs.getUserId(),shareType,1004,messageUrl,messageUrl);
				AnalysisReporter.reportTo(AnalysisParams.analysisTarget(), AnalysisParams.fromAnalysis(analysis));
			}
			// The content type is "post" when shareUrl is a post URL and empty otherwise. Both
			// events use analyticsTag as the channel.
			if(StringUtils.isPostUrl(shareUrl)){
				AnalyticsTracker
						.forEvent("event_share")
						.withCategory("")
						.withContentType("post")
						.withChannel(analyticsTag)
						.track();
			}else{
				AnalyticsTracker
						.forEvent("event_share")
						.withCategory("")
						.withContentType("")
						.withChannel(analyticsTag)
						.track();
			}
		}

	};

}
