/*
 * A list row that inflates view_profile_item into itself and fills an icon, title, subtitle and
 * title colour from XML attributes. The one- and two-argument constructors delegate to the
 * three-argument one. That constructor reads the attributes before inflating, because initViews
 * applies the values read.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import app.util2.DensityUtils;

public class ProfileItem extends RelativeLayout {

    private Drawable iconDrawable;
    private String title;
    private String subTitle;
    private int titleColor;

    private TextView titleView;
    private TextView subTitleView;

    public ProfileItem(Context context) {
        this(context, null);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyleAtt) {
        super(context, attrs, defStyleAtt);
        readAttributes(attrs);
        initViews();
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Updates both the stored value returned by getSubTitle and the shown text.
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        subTitleView.setText(subTitle);
    }

    /**
     * The dot is the title's right compound drawable, so showing it replaces any other compound
     * drawables. hideRedDot clears all four.
     */
    public void showRedDot() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_round, 0);
    }

    public void hideRedDot() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_item, this, true);
        // Padding of 16 dp horizontally and 13 dp vertically, applied to the row itself.
        int padding = DensityUtils.dpToPx(getContext(), 16f);
        int vPadding = DensityUtils.dpToPx(getContext(), 13f);
        setPadding(padding, vPadding, padding, vPadding);


        ImageView iconImageView = (ImageView) findViewById(R.id.profile_item_icon_iv);
        titleView = (TextView) findViewById(R.id.profile_item_title_tv);
        subTitleView = (TextView) findViewById(R.id.profile_item_sub_title_tv);

        // A missing profileIcon attribute leaves the drawable null, which clears the image. A
        // missing title or subtitle gives null text.
        iconImageView.setImageDrawable(iconDrawable);
        titleView.setTextColor(titleColor);
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    private void readAttributes(AttributeSet attributeSet) {
        // The title colour falls back to color_404040 when unset.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ProfileItem, 0, 0);
        iconDrawable = typedArray.getDrawable(R.styleable.ProfileItem_profileIcon);
        title = typedArray.getString(R.styleable.ProfileItem_profileTitle);
        subTitle = typedArray.getString(R.styleable.ProfileItem_profileSubTitle);
        titleColor = typedArray.getColor(R.styleable.ProfileItem_profileTitleColor, getResources().getColor(R.color.color_404040));
        // Recycling hands the TypedArray back, so every value must be read before this line.
        typedArray.recycle();
    }
}
