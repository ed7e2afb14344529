/*
 * Shows a centered, non-cancelable activity image whose tap follows a link, and sends analytics
 * events for exposure, click and close. newInstance stores the image address and the link, and
 * onAttach keeps the context. onActivityCreated loads the image, sends the exposure event and tags
 * the link with location=24. onClick either opens the tagged link or records the close, and both
 * taps dismiss the dialog.
 */
package cn.sylatec.idxyer.widget.dialog;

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
import android.widget.ImageView;

import analytics.PageEvent;

import app.util2.DensityUtils;
import app.util2.UrlJumper;
import app.util2.UrlMatcher;

import cn.sylatec.idxyer.R;

import image.ImageLoader;

import imagetransform.RoundedTransformation;

import java.util.HashMap;
import java.util.Map;

public class OpenClassActivityDialog extends DialogFragment implements View.OnClickListener {

    private ImageView activityImage;
    /**
     * Set in onAttach. While it is null, onActivityCreated loads no image, sends no exposure event
     * and leaves the link untagged.
     */
    private Context context;
    private String linkUrl;
    private String imageUrl;

    /**
     * 获取OpenClassActivityDialog实例
     *
     * @param imageUrl 活动图片地址
     * @param linkUrl  活动链接
     * @return OpenClassActivityDialog实例
     */
    public static DialogFragment newInstance(String imageUrl, String linkUrl) {
        Bundle args = new Bundle();
        args.putString("IMAGE_URL", imageUrl);
        args.putString("LINK_URL", linkUrl);
        OpenClassActivityDialog fragment = new OpenClassActivityDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置弹窗style
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_openclass_adver, container, false);
        activityImage = view.findViewById(R.id.iv_activity);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        activityImage.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Back presses and outside touches are ignored, so only the image or the close button can
        // dismiss the dialog.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Sized in onStart, once the window exists: the width comes from the dp_325 dimension, the
        // height wraps the content, and the window is centered.
        window.getAttributes().width = getResources().getDimensionPixelSize(R.dimen.dp_325);
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageUrl = getArguments().getString("IMAGE_URL");
        linkUrl = getArguments().getString("LINK_URL");

        if (context != null) {
            // Nothing is loaded when IMAGE_URL is null; this dialog has no fallback resource.
            if (imageUrl != null) {
                ImageLoader.with(context)
                        .load(imageUrl)
                        .transform(new RoundedTransformation(DensityUtils.dipToPx(context, 8)))
                        .into(activityImage);
            }
            // The exposure event carries the untagged link. classType, as a string, and the object
            // id are added only when UrlMatcher reports a positive content type.
            if (!TextUtils.isEmpty(linkUrl)) {
                int contentType = UrlMatcher.getContentType(linkUrl);
                Map<String, Object> params = new HashMap<>();
                params.put("location", "24");
                params.put("url", linkUrl);
                PageEvent.Builder builder = PageEvent.newBuilder("app_e_openclass_expose", "");
                if (contentType > 0) {
                    params.put("classType", String.valueOf(contentType));
                    builder.setObjId(UrlMatcher.getContentId(linkUrl));
                }
                builder.setExt(params)
                        .send();
                // Tags the link for the later click. A link that already has a query gets
                // &location=24 and any other link gets ?location=24, so a/b becomes
                // a/b?location=24 and a/b?id=5 becomes a/b?id=5&location=24. linkUrl is first
                // re-read from the arguments, so repeated calls do not stack the suffix.
                if (linkUrl.contains("?")) {
                    linkUrl += "&location=24";
                } else {
                    linkUrl += "?location=24";
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity:
                if (!TextUtils.isEmpty(linkUrl)) {
                    // Opens the tagged link. The click event runs UrlMatcher on that link again
                    // and is sent only for a positive content type, with classType as a number,
                    // unlike the string in the exposure event.
                    UrlJumper.openSchemeUrl(context, linkUrl);
                    int contentType = UrlMatcher.getContentType(linkUrl);
                    if (contentType > 0) {
                        String contentId = UrlMatcher.getContentId(linkUrl);
                        Map<String, Object> mapExt = new HashMap<>();
                        mapExt.put("classType", contentType);
                        PageEvent.newBuilder("app_e_openclass_click_alert", "app_p_openclass_home")
                                .setObjId(contentId)
                                .setExt(mapExt)
                                .send();
                    }
                }
                break;
            case R.id.iv_close:
                PageEvent.newBuilder("app_e_openclass_click_alert_close", "app_p_openclass_home")
                        .send();
                break;
            default:
                break;
        }
        // Dismisses after any click, including a tap on the image when the link is empty.
        dismissAllowingStateLoss();
    }
}
