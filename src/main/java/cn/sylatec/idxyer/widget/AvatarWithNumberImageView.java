/*
 * Compound view that shows a round avatar with a count badge, inflated from a layout into this
 * FrameLayout. Callers set url and number, and bind then loads the image and updates the badge.
 * Glide is tied to the given fragment. An empty url shows the default avatar, and the badge shows
 * only for positive numbers.
 */
package cn.sylatec.idxyer.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.app.CircleTransformation;

import com.bumptech.glide.Glide;

public class AvatarWithNumberImageView extends FrameLayout {

    private Context context;
    private ImageView avatarView;
    private TextView numberView;
    
    private String url;
    private int number;

    public AvatarWithNumberImageView(Context context) {
        this(context, null);
    }

    public AvatarWithNumberImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarWithNumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
    
    /**
     * Only stores the values; nothing changes on screen until bind or refresh runs.
     */
    public void setUrlAndNumber(String url, int number) {
        this.number = number;
        this.url = url;
    }
    
    public void bind(Fragment fragment, String url, int number) {
        setUrlAndNumber(url, number);
        
        // The fragment is needed so Glide can tie the image request to that fragment's lifecycle.
        refresh(fragment);
    }

    private void initView() {
        // Attaches the inflated children to this view, so the IDs below are found among its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.widget_avatar_with_number_image_view, this, true);
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        numberView = (TextView) findViewById(R.id.view_number);
    }

    private void refresh(Fragment fragment) {
        loadAvatar(fragment);
        updateNumberView();
    }

    private void loadAvatar(Fragment fragment) {
        if (!TextUtils.isEmpty(url)) {
            // The placeholder is shown while loading, and the image is requested at 42×42 px
            // before the transformation.
            Glide.with(fragment).load(url)
                    .placeholder(R.drawable.user_icon_default_avatar)
                    .override(42, 42)
                    .transform(new CircleTransformation(fragment.getContext()))
                    .into(avatarView);
        } else {
            // Null or empty url sets the default avatar directly, with no Glide request.
            avatarView.setImageResource(R.drawable.user_icon_default_avatar);
        }
    }

    private void updateNumberView() {
        if (number > 0) {
            numberView.setVisibility(View.VISIBLE);
            // Counts above 99 show a fixed string resource instead of the digits; for example 150
            // shows that string, and 42 shows "42".
            if (number > 99) {
                numberView.setText(R.string.two_digit_number);
            } else {
                numberView.setText(String.valueOf(number));
            }
        } else {
            // Zero or negative counts hide the badge and remove it from layout.
            numberView.setVisibility(View.GONE);
        }
    }
}
