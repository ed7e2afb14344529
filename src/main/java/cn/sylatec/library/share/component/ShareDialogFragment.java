/*
 * Shows a bottom-anchored dialog with a grid of share targets and starts the share the user picks.
 * getInstance puts the ShareParams in the fragment arguments, and onCreateDialog builds the
 * full-width window that holds the grid. onActivityCreated reads the params back, builds one item
 * per entry of Config.mShareConfig, sorts the items and binds them to the grid. A tap creates the
 * IShare for that item's platform, gives it the listener set through setDXYListener, starts it and
 * dismisses the dialog. The Sina Weibo share type set through setSianWBShareType affects only the
 * Weibo target.
 */
package cn.sylatec.library.share.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareParams;
import cn.sylatec.library.share.api.copy.CopyUrl;
import cn.sylatec.library.share.api.qq.QQShare;
import cn.sylatec.library.share.api.qq.QZoneShare;
import cn.sylatec.library.share.api.sina.SinaWBShare;
import cn.sylatec.library.share.api.wx.MomentsShare;
import cn.sylatec.library.share.api.wx.WechatShare;
import cn.sylatec.library.share.entity.Share;
import cn.sylatec.library.share.entity.ShareItem;
import cn.sylatec.library.share.utils.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * dialog
 *
 */
public class ShareDialogFragment extends DialogFragment {

    private static final String TAG = "ShareDialogFragment";

    /**
     * Params go into the arguments bundle under "SHARE_PARAM", which the framework keeps when it
     * recreates the fragment. onActivityCreated reads them back.
     */
    public static ShareDialogFragment getInstance(ShareParams params) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SHARE_PARAM", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    private GridView mGridVIew;

    private DxyShareListener mListener;
    private ShareParams mParams;
    private Context mContext;
    /**
     * Holds the Weibo share type override. The value -1 means none, and setSianWBShareType
     * replaces it only with positive values.
     */
    private int mWBShareType = -1;

    /**
     * 分享的图标
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IShare share = null;
            ShareItem item = (ShareItem) parent.getAdapter().getItem(position);
            switch (item.getPlatform()) {
                case WECHAT:
                    share = new WechatShare(mParams);
                    break;
                case WECHATMOMENT:
                    share = new MomentsShare(mParams);
                    break;
                case SINAWEIBO:
                    // With an override, Weibo gets a copy of the params that carries the override
                    // type and the same title, text, image URL, image path and URL, so mParams
                    // stays unchanged for the other targets. Without an override, Weibo gets
                    // mParams itself.
                    if (mWBShareType > 0) {
                        ShareParams newParams = new ShareParams(mWBShareType);
                        newParams.setTitle(mParams.getTitle());
                        newParams.setText(mParams.getText());
                        newParams.setImageUrl(mParams.getImageUrl());
                        newParams.setImagePath(mParams.getImagePath());
                        newParams.setUrl(mParams.getUrl());
                        share = new SinaWBShare(newParams);
                    } else {
                        share = new SinaWBShare(mParams);
                    }
                    break;
                case QQ:
                    share = new QQShare(mParams);
                    break;
                case QZONE:
                    share = new QZoneShare(mParams);
                    break;
                case COPYURL:
                    share = new CopyUrl(mParams);
                    break;
                default:
                    // Unknown platforms start nothing, but the dialog is still dismissed below.
                    share = null;
                    break;
            }
            if (share != null) {
                // mListener is null unless setDXYListener was called before the tap. What a null
                // listener does depends on each IShare, and BaseShare ignores it and keeps its
                // default.
                share.setDxyShareListener(mListener);
                share.share();
            }
            // Dismissal happens as soon as share() returns, while image downloads started by the
            // share may still be running.
            ShareDialogFragment.this.dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 设置布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null);
        mGridVIew = (GridView) view.findViewById(R.id.share_dialog_grid_view);

        Dialog builder = new Dialog(getActivity(), R.style.Theme_Aspirin_Dialog);

        // 隐藏标题栏
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(view);

        // 设置显示的位置和宽度
        Window window = builder.getWindow();

        // Bottom gravity plus a width equal to the display width in pixels makes the dialog a
        // full-width bottom sheet. For a 1080-pixel-wide display, params.width becomes 1080.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();

        // 设置dialog的宽度为屏幕的宽度，单位像素
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        params.width = p.x;
        window.setAttributes(params);

        builder.setCanceledOnTouchOutside(true);
        return builder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext must be set before createShareItems runs, because it is used for every item
        // name.
        mContext = getActivity();
        // 设置动画
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The params are read here rather than in onCreateDialog, so the click listener depends on
        // this method having run first.
        mParams = (ShareParams) getArguments().getSerializable("SHARE_PARAM");
        // 获取已经初始化的数据
        ShareAdapter adapter = new ShareAdapter(getActivity(), createShareItems());

        // 设置到GridView上
        mGridVIew.setAdapter(adapter);
        mGridVIew.setOnItemClickListener(mItemClickListener);
    }

    /**
     * 通过map创建一个分享组件列表
     *
     * @return List
     */
    private List<ShareItem> createShareItems() {
        List<ShareItem> shareItems = new ArrayList<ShareItem>();
        // One item is added per config entry. The tag strings are compared exactly, including
        // "SianWeibo" as written, and each matched tag sets the name, platform, icon and the
        // entry's sort value.
        for (Share share : Config.mShareConfig.values()) {
            ShareItem item = new ShareItem();
            if (share.getTag().equals("SianWeibo")) {
                item.setName(mContext.getString(R.string.sinaweibo));
                item.setPlatform(Platform.SINAWEIBO);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_sina);
            } else if (share.getTag().equals("QQ")) {
                item.setName(mContext.getString(R.string.qq));
                item.setPlatform(Platform.QQ);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_qq);
            } else if (share.getTag().equals("QZone")) {
                item.setName(mContext.getString(R.string.qzone));
                item.setPlatform(Platform.QZONE);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_qzone);
            } else if (share.getTag().equals("Wechat")) {
                item.setName(mContext.getString(R.string.wechat));
                item.setPlatform(Platform.WECHAT);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_weixin);
            } else if (share.getTag().equals("WechatMoments")) {
                item.setName(mContext.getString(R.string.wechatmoments));
                item.setPlatform(Platform.WECHATMOMENT);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_pengyou);
            } else if (share.getTag().equals("CopyUrl")) {
                item.setName(mContext.getString(R.string.copy_url));
                item.setPlatform(Platform.COPYURL);
                item.setSort(share.getSort());
                item.setIcon(R.drawable.share_copy);
            }
            shareItems.add(item);
        }
        // 根据组件的排序值使用Collections进行排序
        Collections.sort(shareItems);
        // The list is returned after Collections.sort, which orders it by ShareItem's natural
        // ordering rather than by the config map's iteration order.
        return shareItems;
    }

    /**
     * 设置回调接口
     *
     * @param listener DxyShareListener
     */
    public void setDXYListener(DxyShareListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置新浪微博的分享类型
     *
     * @param type int
     */
    public void setSianWBShareType(int type) {
        // Zero and negative values are ignored, leaving any earlier positive type in place.
        if (type > 0) {
            this.mWBShareType = type;
        }
    }

    /**
     * 关闭DialogFragment
     */
    private void dismissDialogFragment() {
        this.dismiss();
    }
}
