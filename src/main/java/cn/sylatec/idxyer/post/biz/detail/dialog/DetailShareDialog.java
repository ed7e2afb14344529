/*
 * A bottom sheet that lists share targets in a grid and hands the chosen one to ShareManager. Four
 * factory methods pack type, content id, title, url and optional text, open type, message url and
 * image url into arguments. onActivityCreated unpacks them, falling back to the title when the
 * text is empty, and fills the grid from Config.mShareConfig in sorted order. A grid click picks
 * the matching ShareManager call, and shareListener handles the outcome. On success it records the
 * share, optionally submits an Analysis, shows a toast, dismisses the sheet and sends tracking
 * chosen by shareType.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsTracker;
import analytics.PageEvent;
import cn.sylatec.library.share.ShareManager;
import app.data.DataRepository;
import cn.sylatec.core.base.data.db.ConfigPreferences;
import utils.StringCodec;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.entity.Share;
import cn.sylatec.library.share.entity.ShareItem;
import cn.sylatec.library.share.utils.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子分享dialog
 */
public class DetailShareDialog extends DialogFragment {

    private String url;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Reset to "" on every grid click.
     */
    private String channel = "";
    private long contentId;
    /**
     * Default only; onActivityCreated overwrites it with the TYPE argument, which selects the
     * tracking branch in onComplete.
     */
    private int shareType = 2;
    /**
     * Zero unless supplied; nonzero turns on the Analysis submission after a successful share.
     */
    private int openType;
    private String msgUrl;
    private ShareManager shareManager;
    private String shareSource;
    /**
     * Encoded from contentId on each click and sent with the share record on success.
     */
    private String trackingKey;

    private GridView shareGrid;

    /**
     * webViewId is a boxed Long unboxed by putLong, so it must not be null.
     */
    public static DetailShareDialog newShareDialog(int type, Long webViewId, String url, String title, int openType,
                                                   String msgUrl) {
        DetailShareDialog dialog = new DetailShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        // The id is written and read back in onActivityCreated under this same key, as every
        // factory does.
        bundle.putLong("", webViewId);
        bundle.putSerializable("TITLE", title);
        bundle.putSerializable("URL", url);
        bundle.putInt("OPEN_TYPE", openType);
        bundle.putString("MSG_URL", msgUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The int id is widened to long when stored; of the four factories, only this one also passes
     * text, open type, message url and image url.
     */
    public static DetailShareDialog newShareDialogWithContent(int type, int webViewId, String url, String title,
                                                              String content, int openType, String msgUrl,
                                                              String imageUrl) {
        DetailShareDialog dialog = new DetailShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putLong("", webViewId);
        bundle.putSerializable("TITLE", title);
        bundle.putString("CONTENT", content);
        bundle.putSerializable("URL", url);
        bundle.putInt("OPEN_TYPE", openType);
        bundle.putString("MSG_URL", msgUrl);
        bundle.putString("IMAGE_URL", imageUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Passes no OPEN_TYPE, so openType reads as 0 and no Analysis is submitted for these shares.
     */
    public static DetailShareDialog newTopicShareDialog(int type, long webViewId, String title, String content,
                                                        String url) {
        DetailShareDialog dialog = new DetailShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putLong("", webViewId);
        bundle.putString("TITLE", title);
        bundle.putString("DESCRIPTION", content);
        bundle.putString("URL", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Link shares carry id 0, so trackingKey is built from "0".
     */
    public static DetailShareDialog newLinkShareDialog(int type, String url, String content, String title,
                                                       String imageLink) {
        DetailShareDialog dialog = new DetailShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putLong("", 0L);
        bundle.putString("CONTENT", content);
        bundle.putSerializable("TITLE", title);
        bundle.putSerializable("URL", url);
        bundle.putString("IMAGE_URL", imageLink);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Makes the window full width and bottom aligned before the layout is inflated.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.color_f2fcfcfc);
        window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.bbs_share_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only found here; its adapter is set in onActivityCreated once the arguments are parsed.
        shareGrid = (GridView) view.findViewById(R.id.bbs_share_dialog_grid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        contentId = bundle.getLong("");
        title = bundle.getString("TITLE");
        // A missing or empty CONTENT falls back to the title, so the WeChat calls always get some
        // text when a title exists.
        content = bundle.getString("CONTENT", "");
        if (TextUtils.isEmpty(content)) {
            content = title;
        }
        url = bundle.getString("URL");
        openType = bundle.getInt("OPEN_TYPE", 0);
        msgUrl = bundle.getString("MSG_URL", "");
        // Stays null when absent and is passed as is to both WeChat share calls.
        imageUrl = bundle.getString("IMAGE_URL", null);
        shareManager = ShareManager.getInstance(getActivity());
        shareType = getArguments().getInt("TYPE");
        ShareItemAdapter adapter = new ShareItemAdapter(buildShareItems());
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(itemClickListener);
    }

    private List<ShareItem> buildShareItems() {
        List<ShareItem> shareItems = new ArrayList<>();
        // One item per config entry; each known tag gets its name, platform, icon and the entry's
        // sort value.
        for (Share share : Config.mShareConfig.values()) {
            ShareItem item = new ShareItem();
            if (share.getTag().equals("SianWeibo")) {
                item.setName(getActivity().getString(R.string.sinaweibo));
                item.setPlatform(Platform.SINAWEIBO);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_weibo_dxy);
            } else if (share.getTag().equals("QQ")) {
                item.setName(getActivity().getString(R.string.qq));
                item.setPlatform(Platform.QQ);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_qq_dxy);
            } else if (share.getTag().equals("QZone")) {
                item.setName(getActivity().getString(R.string.qzone));
                item.setPlatform(Platform.QZONE);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_qzone_dxy);
            } else if (share.getTag().equals("Wechat")) {
                item.setName(getActivity().getString(R.string.wechat));
                item.setPlatform(Platform.WECHAT);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_weixin_dxy);
            } else if (share.getTag().equals("WechatMoments")) {
                item.setName(getActivity().getString(R.string.wechatmoments));
                item.setPlatform(Platform.WECHATMOMENT);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_pengyou_dxy);
            }
            // Added even when the tag matches none of the branches, leaving name, platform and
            // icon unset.
            shareItems.add(item);
        }
        // Orders items by ShareItem's natural ordering, which is why each carries the config's
        // sort value.
        Collections.sort(shareItems);
        return shareItems;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String tmp = title;
            String tmpUrl = url;
            // Used only for the Weibo branch: title "A" and url "u" give "A u". The QQ and QZone
            // calls take title and url separately.
            String text = tmp + " " + tmpUrl + "";
            channel = "";
            trackingKey = StringCodec.encode(String.valueOf(contentId));
            ShareItem item = (ShareItem) parent.getAdapter().getItem(position);
            // Each branch clears shareSource before calling, so onComplete tracks an empty source.
            switch (item.getPlatform()) {
                case SINAWEIBO:
                    shareSource = "";
                    shareManager.shareWeibo(text, shareListener);
                    break;
                case QQ:
                    shareSource = "";
                    shareManager.shareQQ(tmp, tmpUrl, shareListener);
                    break;
                case QZONE:
                    shareSource = "";
                    shareManager.shareQzone(tmp, tmpUrl, shareListener);
                    break;
                case WECHAT:
                    shareSource = "";
                    shareManager.shareWechat(imageUrl, title, content, tmpUrl, shareListener);
                    break;
                case WECHATMOMENT:
                    shareSource = "";
                    shareManager.shareWechatMoments(imageUrl, title, content, tmpUrl, shareListener);
                    break;
                default:
                    break;
            }
        }
    };

    private DxyShareListener shareListener = new DxyShareListener() {
        @Override
        public void onComplete(Platform platform) {
            //分享成功通知服务器
            PageEvent.newBuilder("app_e_share_record", "app_p_share").setObjId(trackingKey).send();

            // Only when an open type was given: submits an Analysis with the user id, the open
            // type, a fixed code and the message url twice. The result is ignored and errors are
            // only printed.
            if (openType != 0) {
                Analysis analysis = new Analysis(
                        ConfigPreferences.getUserDxyId(),
                        openType,
                        1004,
                        msgUrl,
                        msgUrl
                );
                DataRepository.getSharedInstance().submitAnalysis(analysis).subscribe(result -> { }, Throwable::printStackTrace);
            }
            Toast.makeText(getActivity(), R.string.share_success, Toast.LENGTH_SHORT).show();
            // Allows state loss because the callback can arrive after the host has saved its
            // state, when the user is returning from the sharing app.
            DetailShareDialog.this.dismissAllowingStateLoss();
            // Type 2 tracks with an empty category, type 1 with "post", and type 3 sends a topic
            // event carrying contentId; any other type sends nothing.
            if (shareType == 2) { // cms share
                AnalyticsTracker.forName("event_share")
                        .type("")
                        .category("")
                        .source(shareSource)
                        .send();
            } else if (shareType == 1) {
                AnalyticsTracker.forName("event_share")
                        .type("")
                        .category("post")
                        .source(shareSource)
                        .send();
            } else if (shareType == 3) {
                AnalyticsTracker.forEvent("app_e_topic_share", "app_p_topic_content")
                        .objectId(String.valueOf(contentId))
                        .category(shareSource)
                        .send();
            }

        }

        @Override
        public void onError(Platform platform, cn.sylatec.library.share.entity.Error error) {
            // getContext is null once the fragment is detached, so the toast is skipped rather
            // than shown on no context.
            Context context = getContext();
            if (error.errorMessage != null) {
                if (context != null) {
                    Toast.makeText(context, error.errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onCancel(Platform platform) {
            // The same detached-fragment check as onError before showing the cancel toast.
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, R.string.share_cancel, Toast.LENGTH_SHORT).show();
            }
        }
    };

    class ShareItemAdapter extends BaseAdapter {
        private List<ShareItem> items;

        @Override
        public Object getItem(int position) {
            return getShareItem(position);
        }

        public ShareItemAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return items == null ? 0 : items.size();
        }

        public ShareItem getShareItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh cell for every position and shows the item's name with its icon
            // above it.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.share_item, parent, false);
            TextView shareTitle = (TextView) v.findViewById(R.id.share_item_title);
            ShareItem item = items.get(position);
            shareTitle.setText(item.getName());
            shareTitle.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            return v;
        }
    }
}
