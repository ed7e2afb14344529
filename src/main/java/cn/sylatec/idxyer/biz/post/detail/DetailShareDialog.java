/*
 * Shows a bottom-anchored dialog with a grid of share targets for a post, and passes the post's
 * title, link, text and image to ShareManager when one is tapped. One of three static factories
 * packs the post data into the argument bundle. onActivityCreated unpacks it into fields, creates
 * the ShareManager and fills the grid from the configured share platforms, sorted. The click
 * listener sets shareId, trackParam and shareCode before starting a share. The shared listener
 * reads those fields when the share completes, uploads analytics and logs an event chosen by the
 * dialog type.
 */
package cn.sylatec.idxyer.biz.post.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import account.UserManager;
import account.UserSession;
import analytics.AnalysisUploader;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.entity.Share;
import cn.sylatec.library.share.entity.ShareItem;
import cn.sylatec.library.share.utils.Config;
import sharing.ShareManager;
import sharing.ShareParams2;
import analytics.EventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子详情分享dialog
 *
 */
public class DetailShareDialog extends DialogFragment {

    /**
     * Created in onActivityCreated from the host activity; every share started by the click
     * listener goes through it.
     */
    private ShareManager shareHelper;

    /**
     * Found in onViewCreated and filled in onActivityCreated, which the framework calls later, so
     * the grid exists before the adapter is set.
     */
    private GridView shareGrid;

    /**
     * Read from the arguments and encoded by UserManager into shareId each time an item is
     * clicked.
     */
    private long postId;
    private String title;
    /**
     * Falls back to the title when the arguments carry no text, so the image-card shares still get
     * a description.
     */
    private String content;
    private String url;
    /**
     * When nonzero, a completed share also uploads an Analysis record built from this value and
     * msgUrl.
     */
    private int openType;
    private String msgUrl;
    /**
     * These three fields are written by the click listener just before a share starts and read by
     * onComplete, so the analytics describe the most recent tap.
     */
    private String trackParam = "";
    private String shareId;
    private String shareCode;
    private String imageUrl;
    /**
     * Replaced by the "TYPE" argument in onActivityCreated; onComplete logs a different event for
     * 1, 2 and 3, and none for any other value.
     */
    private int shareType = 2;
    //消息是否需要链接中见传msgUrl
    public static DetailShareDialog newLinkInstance(int type, Long pId, String postUrl,
                                                    String postTitle, int openType, String msgUrl) {
        // Link form: it stores no content or image URL, so content falls back to the title and
        // imageUrl is null.
        DetailShareDialog shareDialog = new DetailShareDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putLong("", pId);
        bundle.putSerializable("TITLE", postTitle);
        bundle.putSerializable("URL", postUrl);
        bundle.putInt("OPEN_TYPE", openType);
        bundle.putString("MSG_URL", msgUrl);

        shareDialog.setArguments(bundle);

        return shareDialog;
    }
    public static DetailShareDialog newContentInstance(int type, int pId, String postUrl,
                                                       String postTitle, String postContent,int openType, String msgUrl,String imageUrl ) {
        // Content form: it also carries the text and image URL used by the image-card shares; the
        // int id is widened to long when stored.
        DetailShareDialog shareDialog = new DetailShareDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putLong("", pId);
        bundle.putSerializable("TITLE", postTitle);
        bundle.putString("CONTENT",postContent);
        bundle.putSerializable("URL", postUrl);
        bundle.putInt("OPEN_TYPE", openType);
        bundle.putString("MSG_URL", msgUrl);
        bundle.putString("IMAGE_URL", imageUrl);

        shareDialog.setArguments(bundle);
        return shareDialog;

    }


    public static DetailShareDialog newMessageInstance(int type, long pId, String postTitle,
                                                       String postContent, String postUrl) {
        // Message form: it stores no open type or message URL, so openType reads 0 and a completed
        // share uploads no Analysis record.
        DetailShareDialog shareDialog = new DetailShareDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putLong("", pId);
        bundle.putString("TITLE", postTitle);
        bundle.putString("CONTENT",postContent);
        bundle.putString("URL", postUrl);

        shareDialog.setArguments(bundle);
        return shareDialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Full width, wrap height and bottom gravity make the dialog a sheet along the screen's
        // lower edge.
        final Window window = getDialog().getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.color_f2fcfcfc);
        window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;

        getDialog().setCanceledOnTouchOutside(true);

        // Inflated without a parent; the window layout set above decides the dialog's size.
        final View view = inflater.inflate(R.layout.bbs_share_dialog, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shareGrid = (GridView) view.findViewById(R.id.bbs_share_dialog_grid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the dialog came from one of the factories; a dialog constructed directly has no
        // arguments, and the reads below would then fail.
        final Bundle arguments = getArguments();

        postId = arguments.getLong("");
        title = arguments.getString("TITLE");
        content = arguments.getString("CONTENT","");
        // TextUtils.isEmpty covers both a missing value and an empty one.
        if (TextUtils.isEmpty(content)){
            content=title;
        }
        url = arguments.getString("URL");
        openType = arguments.getInt("OPEN_TYPE", 0);
        msgUrl = arguments.getString("MSG_URL", "");
        // Stays null when absent and is passed as-is to the two image-card shares.
        imageUrl=arguments.getString("IMAGE_URL" , null);

        shareHelper = ShareManager.create(getActivity());
        shareType=getArguments().getInt("TYPE");

        // The items are built and sorted before the adapter receives them, so grid order follows
        // ShareItem's natural ordering.
        final ShareItemAdapter adapter = new ShareItemAdapter(getActivity(), buildShareItems());
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            final String baseTitle = title;
            final String baseUrl = url;
            // Text for the text-only share: a title "A" and url "B" give "A B".
            final String shareContent = baseTitle + " " + baseUrl + "";

            trackParam = "";
            shareId = UserManager.encodeId(String.valueOf(postId));

            // The adapter's getItem returns a ShareItem, so this cast holds.
            final ShareItem shareItem = (ShareItem) adapter.getAdapter().getItem(position);
            // Any platform not listed falls to default: nothing is shared, so no listener callback
            // or toast follows.
            switch (shareItem.getPlatform()) {
                case SINAWEIBO:
                    shareCode = "";
                    shareHelper.shareToWeibo(shareContent, shareListener);
                    break;
                case QZONE:
                    shareCode = "";
                    shareHelper.shareToQZone(baseTitle, baseUrl, shareListener);
                    break;
                case QQ:
                    shareCode = "";
                    shareHelper.shareToQQ(baseTitle, baseUrl, shareListener);
                    break;
                case WECHAT:
                    shareCode = "";
                    // Only the two image-card shares receive imageUrl and content; QQ and QZone
                    // get the title and link, and SINAWEIBO gets the combined text.
                    shareHelper.shareToWechat(imageUrl,baseTitle,content,baseUrl,shareListener);//分享到微信
                    break;
                case WECHATMOMENT:
                    shareCode = "";
                    shareHelper.shareToWechatMoments(imageUrl,baseTitle,content,baseUrl, shareListener);//分享到朋友圈
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by every share call; the platform argument is ignored, so the outcome is handled the
     * same way for every target.
     */
    private DxyShareListener shareListener = new DxyShareListener() {
        @Override
        public void onComplete(Platform platform) {
            // Sent on every completed share, before the optional Analysis upload and the event
            // log.
            AnalysisUploader.send(ShareParams2.buildShareParams(shareId, trackParam, shareCode));

            if (openType != 0) {
                final Analysis analysis = new Analysis(UserSession.getCurrentUser(), openType,
                        1004, msgUrl, msgUrl);
                AnalysisUploader.sendTo(ShareParams2.getAnalysisUrl(), ShareParams2.buildAnalysisParams(analysis));
            }

            // The toast is shown before dismissal. dismissAllowingStateLoss avoids an
            // IllegalStateException when the callback arrives after the host activity has saved
            // its state, such as on return from another app.
            Toast.makeText(getActivity(), R.string.share_success, Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();

            // The event chosen here depends on shareType; type 3 sends a page-scoped topic event
            // with the type number and shareCode as category.
            if(shareType==2){
                EventBuilder.create("event_share").setLabel("").setCategory("").setChannel(shareCode).send();
            }else if (shareType==1){
                EventBuilder.create("event_share").setLabel("").setCategory("post").setChannel(shareCode).send();
            }else if(shareType==3){//话题详情页
                EventBuilder.createForPage("app_e_topic_share","app_p_topic_content").setType(String.valueOf(shareType)).setCategory(shareCode).send();
            }
        }

        @Override
        public void onError(Platform platform, cn.sylatec.library.share.entity.Error error) {
            // Prefers the platform's own error message and falls back to the generic failure
            // string.
            if (error.errorMessage != null) {
                Toast.makeText(getActivity(), error.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(Platform platform) {
            // Cancelling only shows a toast; the dialog stays open so the user can pick another
            // target.
            Toast.makeText(getActivity(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Makes one ShareItem per entry of Config.mShareConfig, taking the name, platform and icon
     * from the entry's tag and the sort key from the entry; tags are compared case-sensitively.
     */
    private List<ShareItem> buildShareItems() {
        final List<ShareItem> shareItems = new ArrayList<>();
        for (Share share : Config.mShareConfig.values()) {
            final ShareItem item = new ShareItem();
            if (share.getTag().equals("SianWeibo")) {
                item.setName(getActivity().getString(R.string.sinaweibo));
                item.setPlatform(Platform.SINAWEIBO);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_weibo);
            } else if (share.getTag().equals("QQ")) {
                item.setName(getActivity().getString(R.string.qq));
                item.setPlatform(Platform.QQ);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_qq);
            } else if (share.getTag().equals("QZone")) {
                item.setName(getActivity().getString(R.string.qzone));
                item.setPlatform(Platform.QZONE);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_qzone);
            } else if (share.getTag().equals("Wechat")) {
                item.setName(getActivity().getString(R.string.wechat));
                item.setPlatform(Platform.WECHAT);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_weixin);
            } else if (share.getTag().equals("WechatMoments")) {
                item.setName(getActivity().getString(R.string.wechatmoments));
                item.setPlatform(Platform.WECHATMOMENT);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_pengyou);
            }
            shareItems.add(item);
        }
        // Uses ShareItem's natural ordering, so ShareItem must implement Comparable or this call
        // throws ClassCastException.
        Collections.sort(shareItems);
        return shareItems;
    }

    /**
     * Backs the grid with the list built by buildShareItems; the click listener reads items back
     * through getItem.
     */
    class ShareItemAdapter extends BaseAdapter {
        private List<ShareItem> items;

        public ShareItemAdapter(Context context, List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty grid rather than throwing.
            return items == null ? 0 : items.size();
        }

        public ShareItem getShareItem(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getShareItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the list does not change after the adapter is set.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View view = inflater.inflate(R.layout.share_item, parent, false);

            final TextView title = (TextView) view.findViewById(R.id.share_item_title);

            final ShareItem item = items.get(position);
            title.setText(item.getName());
            // The icon is drawn above the label as the top compound drawable, at its intrinsic
            // size.
            title.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);

            return view;
        }
    }

}
