/*
 * Builds a horizontal label-and-link row from a layout resource, filling the two text views from
 * XML attributes when they are non-empty and otherwise keeping the layout's own text. Taps on the
 * link are forwarded to an optional listener set later through setOnLinkClickListener, so it can
 * be attached or replaced at any time after construction.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sso.R;

public class DXYAboutItemView extends LinearLayout {

    public DXYAboutItemView(Context context) {
        this(context, null);
    }

    public DXYAboutItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYAboutItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating first attaches the children to this view, so the findViewById lookups below
        // can find the label and link.
        inflate(context, R.layout.sso_custom_view_dxy_about_item, this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DXYAboutItemView, defStyleAttr, 0);
        String labelText = typedArray.getString(R.styleable.DXYAboutItemView_dxy_about_item_label);
        String linkText = typedArray.getString(R.styleable.DXYAboutItemView_dxy_about_item_link);
        // Recycled only after both strings are read, because the typed array must not be used once
        // recycled.
        typedArray.recycle();

        setOrientation(HORIZONTAL);

        final TextView labelView = (TextView) findViewById(R.id.label);
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
        }

        TextView linkView = (TextView) findViewById(R.id.link);
        if (!TextUtils.isEmpty(linkText)) {
            linkView.setText(linkText);
        }

        linkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so with no listener set a tap does nothing.
                if(linkClickListener != null) {
                    linkClickListener.onLinkClick();
                }
            }
        });
    }

    private OnLinkClickListener linkClickListener;

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.linkClickListener = listener;
    }

    public interface OnLinkClickListener {
        void onLinkClick();
    }
}
