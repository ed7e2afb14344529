/*
 * Shows a WeChat user's avatar and nickname in a layout inflated into this RelativeLayout. The
 * constructor can replace the default description with the wechat_desc attribute. bindUserInfo
 * colours the nickname inside a formatted string and loads the avatar with a center crop and
 * rounded corners.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.sso.v2.model.WechatUserInfoBean;

import resources.R;

import image.ImageLoader;

import app.util2.ImageOptions;

import image.transform.RoundedCornersTransform;

public class WechatUserView extends RelativeLayout {

	private ImageView avatarView;
	private TextView nicknameView;

	public WechatUserView(Context context) {
		this(context, null);
	}

	public WechatUserView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WechatUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.sso_custom_view_wechat_user, this);

		// The attributes are recycled at once because only the description string is needed.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WechatUserView, defStyle, 0);
		final String wechatDesc = a.getString(R.styleable.WechatUserView_wechat_desc);
		a.recycle();

		avatarView = (ImageView) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);
		TextView descView = (TextView) findViewById(R.id.desc);

		// Without the attribute, the layout's own description text stays.
		if (!TextUtils.isEmpty(wechatDesc)) {
			descView.setText(wechatDesc);
		}

	}

	public void bindUserInfo(WechatUserInfoBean userInfo) {
		// A null user leaves the current nickname and avatar unchanged.
		if (userInfo != null) {
			String nickname = userInfo.nickname;
			String displayText = getContext().getString(R.string.sso_wechat_reg_nickname, nickname);
			SpannableString spannableString = new SpannableString(displayText);
			// The span covers the first occurrence of the nickname in the formatted text, so only
			// the name takes the R.color.sso_text colour.
			int startIndex = spannableString.toString().indexOf(nickname);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sso_text));
			spannableString.setSpan(colorSpan,
				startIndex, startIndex + nickname.length(), 0);
			nicknameView.setText(spannableString);

			// The image loader is tied to this view and draws the URL into avatarView with 30-unit
			// rounded corners.
			ImageLoader.with(this)
				.load(userInfo.headimgurl)
				.apply(new ImageOptions().centerCrop().transform(new RoundedCornersTransform(30)))
				.into(avatarView);
		}
	}
}
