/*
 * Vertical title-and-description block whose description can carry a highlighted keyword, built as
 * a SpannableString by HighlightTextUtil.highlightKeyword. The description string is kept in a
 * field so setColorText can re-highlight another word on the same text. setDescWithColor first
 * swaps in new text from a string resource.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.sso.v2.util.HighlightTextUtil;

import sso.R;

public class DXYLabelView extends LinearLayout {
    private String desc;
    private TextView descView;

    public DXYLabelView(Context context) {
        this(context, null);
    }

    public DXYLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.sso_custom_view_dxy_label, this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DXYLabelView, defStyleAttr, 0);
        String titleText = typedArray.getString(R.styleable.DXYLabelView_dxy_label_title);
        // Kept in a field rather than a local so later highlight calls reuse the same text.
        desc = typedArray.getString(R.styleable.DXYLabelView_dxy_label_desc);
        String colorText = typedArray.getString(R.styleable.DXYLabelView_dxy_label_color_string);
        typedArray.recycle();

        setOrientation(VERTICAL);

        final TextView titleView = (TextView) findViewById(R.id.dxy_label_title);
        descView = (TextView) findViewById(R.id.dxy_label_desc);

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        if (!TextUtils.isEmpty(desc)) {
            // The highlight is applied only when XML supplies both a description and a color word;
            // otherwise plain text is shown.
            if (!TextUtils.isEmpty(colorText)) {
                SpannableString spannableString = HighlightTextUtil.highlightKeyword(context, desc, colorText);
                descView.setText(spannableString);
            } else {
                descView.setText(desc);
            }
        }
    }

    public void setDescWithColor(int resId, String colorWord) {
        // A null word leaves both the stored description and the shown text unchanged.
        if (colorWord == null) {
            return;
        }
        // Stored before highlighting, so a later setColorText works on this new text.
        this.desc = getContext().getString(resId);

        SpannableString spannableString = HighlightTextUtil.highlightKeyword(getContext(), desc, colorWord);
        descView.setText(spannableString);
    }

    public void setColorText(String colorText) {
        if (colorText == null) {
            return;
        }
        SpannableString spannableString = HighlightTextUtil.highlightKeyword(getContext(), desc, colorText);
        descView.setText(spannableString);
    }
}
