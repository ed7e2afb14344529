/*
 * A vertical LinearLayout that inflates sso_custom_view_wechat_user into itself and shows an
 * avatar, a nickname and a description. The description comes from the wechat_desc attribute once,
 * at construction. setUserInfo later fills the nickname through a highlighted string resource and
 * loads the avatar from bean.headimgurl with Glide, cropped to a circle.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.HighlightTextUtil;

import resources.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * 模仿TextView，控制微信头像和呢称的显示.
 */
public class DXYWechatUserView extends LinearLayout {

    private ImageView avatarView;
    private TextView nicknameView;

    public DXYWechatUserView(Context context) {
        this(context, null);
    }

    public DXYWechatUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYWechatUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before the findViewById calls, since the child views exist only after this
        // layout is attached to this view.
        inflate(context, R.layout.sso_custom_view_wechat_user, this);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DXYWechatUserView,
                defStyleAttr, 0);
        String desc = array.getString(R.styleable.DXYWechatUserView_wechat_desc);
        array.recycle();
        setOrientation(VERTICAL);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        TextView descView = (TextView) findViewById(R.id.desc);
        // An empty attribute keeps whatever description text the layout already has.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    public void setUserInfo(WechatUserInfoBean bean) {
        // A null bean leaves the current nickname and avatar unchanged.
        if (bean != null) {
            String nickname = bean.nickname;
            SpannableString nicknameHighlightText = HighlightTextUtil.highlightResource(
                    getContext(), R.string.sso_wechat_reg_nickname, nickname);
            nicknameView.setText(nicknameHighlightText);
            ((RequestBuilder) Glide.with(this).load(bean.headimgurl).circleCrop())
                    .into(avatarView);
        }
    }
}
