/*
 * Builds colored SpannableStrings for tip text. A resource or format string is filled with the
 * arguments, the first occurrence of each argument is found with indexOf, and a
 * ForegroundColorSpan is laid over it. Every method returns null for a null context and otherwise
 * expects each argument to appear in the formatted text.
 */
package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import android.support.v4.content.ContextCompat;
import sso.R;

public class HighlightTextUtil {

    /**
     * Reads the resource as a format string and hands it to highlightKeyword, so the resource
     * needs a placeholder for the span.
     */
    public static SpannableString highlightResource(Context context, int res, String span) {
        if (context == null) {
            return null;
        }
        String sourceText = context.getString(res);
        return highlightKeyword(context, sourceText, span);
    }

    public static SpannableString highlightKeyword(Context context, String source, String span) {
        if (context == null) {
            return null;
        }
        // The span is inserted through String.format, so source should hold one %s. For example,
        // "Send to %s" with span "138" gives "Send to 138", and indices 8 to 11 are colored.
        String text = String.format(source, span);
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf(span);
        int end = start + span.length();

        int spanColor = ContextCompat.getColor(context, R.color.sso_tips_warning);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the span take its color, while
        // text inserted before it does not.
        ss.setSpan(new ForegroundColorSpan(spanColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    public static SpannableString highlightTips(Context context, String phone, String smsBody, String smsTo) {
        if (context == null) {
            return null;
        }
        String text = context.getString(R.string.sso_dxy_phone_uplink_tips_2, phone, smsBody, smsTo);
        SpannableString ss = new SpannableString(text);
        // indexOf takes the first match, so if the phone text also occurs earlier in the template
        // the color lands on that earlier spot.
        int start1 = text.indexOf(phone);
        int end1 = start1 + phone.length();

        int start2 = text.indexOf(smsBody);
        int end2 = start2 + smsBody.length();

        int start3 = text.indexOf(smsTo);
        int end3 = start3 + smsTo.length();

        int spanColor = ContextCompat.getColor(context, R.color.sso_tips_warning);
        int textColor = ContextCompat.getColor(context, R.color.sso_tips_text_color);

        ss.setSpan(new ForegroundColorSpan(spanColor), start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(textColor), start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(textColor), start3, end3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }
    public static SpannableString highlightPhoneTips(Context context,int countryCode, String phone, String smsBody, String smsTo) {
        if (context == null) {
            return null;
        }
        // The country code gets a plus prefix, so 86 becomes "+86", and that prefixed text is what
        // gets colored.
        String areaCode  = "+" + countryCode;
        String text = context.getString(R.string.sso_dxy_phone_uplink_tips, areaCode, phone, smsBody, smsTo);
        SpannableString ss = new SpannableString(text);
        int start0 = text.indexOf(areaCode);
        int end0 = start0 + areaCode.length();

        int start1 = text.indexOf(phone);
        int end1 = start1 + phone.length();

        int start2 = text.indexOf(smsBody);
        int end2 = start2 + smsBody.length();

        int start3 = text.indexOf(smsTo);
        int end3 = start3 + smsTo.length();

        int spanColor = ContextCompat.getColor(context, R.color.sso_tips_warning);
        int textColor = ContextCompat.getColor(context, R.color.sso_tips_text_color);

        // The area code and phone take the warning color, while the SMS body and recipient take
        // the plain tip color.
        ss.setSpan(new ForegroundColorSpan(spanColor), start0, end0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(spanColor), start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(textColor), start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(textColor), start3, end3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }
}
