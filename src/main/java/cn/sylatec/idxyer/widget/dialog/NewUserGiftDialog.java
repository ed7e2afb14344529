/*
 * Shows a centered, non-cancelable promotional image with a close button, and routes a tap on the
 * image by login state. newInstance puts a drawable resource id and a link into the arguments,
 * onAttach keeps the context, onCreateView wires both views to onClick, and onActivityCreated
 * reads the arguments and loads the rounded image. Tapping the image opens the link for logged-in
 * users and the login screen for everyone else. Tapping close raises a stored counter, and either
 * tap dismisses the dialog.
 */
package cn.sylatec.idxyer.widget.dialog;

import account.UserManager;

import android.content.Context;
import android.os.Bundle;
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

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.InfoActivity;
import cn.sylatec.idxyer.post.biz.academic.AcademicTabPresenter;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;

import image.ImageLoader;

import imagetransform.RoundedTransformation;

import prefs.PreferenceKeys;

public class NewUserGiftDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach. onActivityCreated skips image loading while it is null, and onClick uses it
     * to start activities.
     */
    private Context context;

    private ImageView activityImage;
    private String linkUrl;
    private String imageUrl;
    /**
     * Optional; it is only used to set the login-gift flag when a logged-out user taps the image.
     */
    private AcademicTabPresenter loginListener;
    private int resImage;

    public void setLoginListener(AcademicTabPresenter loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 获取NewUserGiftDialog实例
     *
     * @param imageUrl 活动图片资源
     * @param linkUrl  活动链接
     * @return NewUserGiftDialog实例
     */
    public static NewUserGiftDialog newInstance(int imageUrl, String linkUrl) {
        // The int is stored as RES_IMAGE and is later loaded as a drawable resource id. No
        // IMAGE_URL entry is written, so instances built here take the resource branch in
        // onActivityCreated.
        Bundle args = new Bundle();
        args.putInt("RES_IMAGE", imageUrl);
        args.putString("LINK_URL", linkUrl);
        NewUserGiftDialog fragment = new NewUserGiftDialog();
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
        // Back presses and outside touches do not close the dialog. The two views handled in
        // onClick are therefore the only way out, and the counter only counts taps on the close
        // button.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Sized in onStart, once the dialog window exists. The width comes from the dp_300
        // dimension and the height wraps the image.
        window.getAttributes().width = getResources().getDimensionPixelSize(R.dimen.dp_300);
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageUrl = getArguments().getString("IMAGE_URL");
        linkUrl = getArguments().getString("LINK_URL");
        resImage = getArguments().getInt("RES_IMAGE");

        if (context != null) {
            // A remote image is loaded only when the arguments carry an IMAGE_URL string;
            // otherwise RES_IMAGE is loaded, and an absent RES_IMAGE reads as 0. Both paths round
            // the corners by 8dp converted to pixels.
            if (imageUrl != null) {
                ImageLoader.with(context)
                        .load(imageUrl)
                        .transform(new RoundedTransformation(DensityUtils.dipToPx(context, 8)))
                        .into(activityImage);
            } else {
                ImageLoader.with(context)
                        .load(resImage)
                        .transform(new RoundedTransformation(DensityUtils.dipToPx(context, 8)))
                        .into(activityImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity:
                // With an empty or absent link, a tap on the image only dismisses the dialog and
                // sends no event.
                if (!TextUtils.isEmpty(linkUrl)) {
                    PageEvent.newBuilder("app_e_present_click", "app_p_present")
                            .send();
                    // Logged in: open the link and store the current time as the gift page landing
                    // time. Logged out: start login and, if a presenter was set, tell it to show
                    // the login gift.
                    if (UserManager.getInstance().isLogin()) {
                        InfoActivity.startWithShare(context, linkUrl, "", false);
                        PreferencesHelper.getInstance().putLong(PreferenceKeys.loginGiftPageLandTimeKey,
                                System.currentTimeMillis());
                    } else {
                        SSOLoginActivity.start(context);
                        if (loginListener != null) {
                            loginListener.setShowLoginGift(true);
                        }
                    }
                }
                break;
            case R.id.iv_close:
                // A missing key reads as 0, so the first close stores 1, and a close when the
                // stored value is 2 stores 3.
                int closeCount = PreferencesHelper.getInstance().getInt(PreferenceKeys.loginGiftDialogCloseCountKey, 0);
                PreferencesHelper.getInstance().putInt(PreferenceKeys.loginGiftDialogCloseCountKey, closeCount + 1);
                break;
            default:
                break;
        }
        // Runs after every click. The state-loss-allowing variant avoids the exception a plain
        // dismiss throws once the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public String getTagName() {
        return "NewUserGiftDialog";
    }


}
