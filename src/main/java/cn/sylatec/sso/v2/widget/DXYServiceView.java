/*
 * A text view that appends a service name to its layout-supplied text and makes every occurrence
 * of that name a link that opens the service terms screen. All the work happens in the
 * three-argument constructor, so text set later through setText replaces the spanned text and
 * loses the link.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;

import res.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DXYServiceView extends AppCompatTextView {

    public DXYServiceView(Context context) {
        this(context, null);
    }

    public DXYServiceView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DXYServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final String serviceName = getContext().getString(R.string.sso_dxy_service_name);
        // The text from the layout attributes is already loaded by super; it is trimmed before the
        // name is appended.
        String originText = getText().toString().trim();
        originText = originText + serviceName;

        final int color = ContextCompat.getColor(getContext(), R.color.sso_color);
        SpannableString spannableString = new SpannableString(originText);
        // The name is used as a regular expression; if the original text already contains it, each
        // match gets its own clickable span.
        Matcher matcher = Pattern.compile(serviceName).matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    SSODXYServiceTermsActivity.launch(getContext());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    // The link is drawn in the themed color with no underline.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.setText(spannableString);
        // Without LinkMovementMethod, taps on the spans would not reach onClick.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
