package cn.sylatec.core.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.core.R;
import cn.sylatec.core.model.ShareInfoBean;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.entity.Error;

/**
 * The share panel: one button per platform (WeChat, Moments, QQ, QZone, Weibo) and "copy link". A tap
 * shares the content to that platform through ShareHelper and reports to the listener: which platform was
 * picked, then the outcome. Built with {@link Builder}.
 */
public class ShareDialog extends DialogFragment {

    /** Outcome codes passed to onShareResult and its other names. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CANCELLED = 2;

    /**
     * What the screens are told. Every method has a default, and each of the several names a callback
     * goes by calls the next, so a listener implements whichever it uses.
     */
    public interface ShareListener {
        /** A platform was tapped, before sharing starts. */
        default void onPlatformSelected(Platform platform) {
            onShare(platform);
        }

        default void onShare(Platform platform) {
        }

        default void onShareSuccess(int code, Platform platform) {
            onShareSuccess(platform);
        }

        default void onShareSuccess(Platform platform) {
        }

        /** The outcome: RESULT_SUCCESS, RESULT_FAILED or RESULT_CANCELLED. */
        default void onShareResult(int result, Platform platform) {
            onShareStatus(result, platform);
        }

        default void onShareStatus(int result, Platform platform) {
            onPlatformAction(result, platform);
        }

        default void onPlatformAction(int result, Platform platform) {
            onShareChannel(result, platform);
        }

        default void onShareChannel(int result, Platform platform) {
        }

        default void onPlatformCancelled(int code, Platform platform) {
        }
    }

    public interface OnShareListener extends ShareListener {
    }

    public interface ShareCallback extends ShareListener {
    }

    public interface PlatformListener extends ShareListener {
    }

    /**
     * Adjusts the content for one platform before it is shared.
     */
    public interface InfoFilter {
        ShareInfoBean getInfo(Platform platform, ShareInfoBean info);
    }

    public static class Builder {
        private final ShareInfoBean info;
        private ShareType shareType = ShareType.WEBPAGE;
        private int gravity = Gravity.BOTTOM;
        private CharSequence hint;
        private boolean cancelable = true;
        private boolean fullWidth = true;
        private boolean showCopyLink = true;
        private ShareListener listener;
        private InfoFilter infoFilter;

        public Builder(ShareInfoBean info) {
            this.info = info;
        }

        public Builder setShareType(ShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder gravity(int gravity) {
            return setGravity(gravity);
        }

        public Builder setPosition(int gravity) {
            return setGravity(gravity);
        }

        /**
         * A line of text above the buttons.
         */
        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder hint(CharSequence hint) {
            return setHint(hint);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public Builder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder setShowCopyLink(boolean showCopyLink) {
            this.showCopyLink = showCopyLink;
            return this;
        }

        public Builder setShareListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListener(ShareListener listener) {
            return setShareListener(listener);
        }

        public Builder listener(ShareListener listener) {
            return setShareListener(listener);
        }

        public Builder infoFilter(InfoFilter infoFilter) {
            this.infoFilter = infoFilter;
            return this;
        }

        public ShareDialog build() {
            ShareDialog dialog = new ShareDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    private Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Recreated by the system without its content: nothing to share.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null && builder != null) {
            window.setGravity(builder.gravity);
            window.setLayout(builder.fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_share_dialog, container, false);
        if (builder == null) {
            return view;
        }
        TextView hint = view.findViewById(R.id.core_share_hint);
        if (TextUtils.isEmpty(builder.hint)) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setText(builder.hint);
        }
        bind(view, R.id.core_share_wechat, Platform.WECHAT);
        bind(view, R.id.core_share_moment, Platform.WECHATMOMENT);
        bind(view, R.id.core_share_qq, Platform.QQ);
        bind(view, R.id.core_share_qzone, Platform.QZONE);
        bind(view, R.id.core_share_weibo, Platform.SINAWEIBO);
        bind(view, R.id.core_share_copy, Platform.COPYURL);
        view.findViewById(R.id.core_share_copy).setVisibility(builder.showCopyLink ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.core_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private void bind(View root, int id, final Platform platform) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(getActivity(), platform);
            }
        });
    }

    private void share(Context context, Platform platform) {
        final ShareListener listener = builder.listener;
        if (listener != null) {
            listener.onPlatformSelected(platform);
        }
        ShareInfoBean info = builder.infoFilter != null ? builder.infoFilter.getInfo(platform, builder.info) : builder.info;
        if (platform == Platform.COPYURL) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(info.getShareTitle(), info.getShareUrl()));
            Toast.makeText(context, R.string.core_share_link_copied, Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onShareSuccess(RESULT_SUCCESS, platform);
                listener.onShareResult(RESULT_SUCCESS, platform);
            }
        } else {
            ShareHelper.share(context, platform, info, builder.shareType, new DxyShareListener() {
                @Override
                public void onComplete(Platform platform) {
                    if (listener != null) {
                        listener.onShareSuccess(RESULT_SUCCESS, platform);
                        listener.onShareResult(RESULT_SUCCESS, platform);
                    }
                }

                @Override
                public void onError(Platform platform, Error error) {
                    if (listener != null) {
                        listener.onShareResult(RESULT_FAILED, platform);
                    }
                }

                @Override
                public void onCancel(Platform platform) {
                    if (listener != null) {
                        listener.onPlatformCancelled(RESULT_CANCELLED, platform);
                        listener.onShareResult(RESULT_CANCELLED, platform);
                    }
                }
            }, false);
        }
        dismissAllowingStateLoss();
    }
}
