package cn.sylatec.idxyer.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.idxyer.R;

/**
 * Compound row that inflates its own layout into itself and shows an icon, a title and a value
 * text. The constructor reads these from XML attributes before inflating, because initViews
 * applies the stored fields. setValue depends on valueView, which initViews assigns.
 */
public class ProfileItem extends LinearLayout {

    private Drawable icon;
    private String title;
    private String value;
    private TextView valueView;

    public ProfileItem(Context context) {
        this(context, null);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This order is required: initViews reads icon, title and value, so the attributes must
        // already be loaded.
        readAttributes(attrs);
        initViews();
    }

    public void setValue(String value) {
        this.value = value;
        valueView.setText(value);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(2130968858, this, true);

        ImageView iconView = (ImageView) findViewById(R.id.profile_item_img);
        TextView titleView = (TextView) findViewById(R.id.profile_item_txt);
        valueView = (TextView) findViewById(R.id.profile_item_result_txt);

        // When no profileIcon attribute is given, the layout's own image is kept.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }

        titleView.setText(title);
        valueView.setText(value);
    }

    /**
     * With null attrs, as in the one-argument constructor, no attributes are found, so icon, title
     * and value are null. setText(null) then shows empty text.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.V, 0, 0);

        icon = array.getDrawable(R.styleable.V_profileIcon);
        title = array.getString(R.styleable.V_profileTitle);
        value = array.getString(R.styleable.V_profileValue);

        // The TypedArray is recycled right after reading and must not be used afterwards.
        array.recycle();
    }

}
