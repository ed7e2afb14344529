package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sylatec.idxyer.model.Emotion;

/**
 * Shows a message or post text whose emotions are written as "[dxmm_05]" or "[表情名]": the HTML of the text
 * is rendered, each known emotion becomes its drawable at the text's size, and links are tappable.
 */
public final class EmotionTextHelper {

    private static final Pattern EMOTION = Pattern.compile("\\[([^\\[\\]]+)\\]");

    private EmotionTextHelper() {
    }

    public static void setEmotionText(Context context, TextView textView, String text) {
        textView.setText(emotionText(context, textView, text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setEmotionText(Context context, TextView textView, String text, int linkColor) {
        setEmotionText(context, textView, text);
        textView.setLinkTextColor(linkColor);
    }

    private static CharSequence emotionText(Context context, TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(text == null ? "" : text));
        int size = (int) textView.getTextSize();
        Matcher matcher = EMOTION.matcher(builder.toString());
        while (matcher.find()) {
            Emotion emotion = find(matcher.group(1));
            Drawable drawable = emotion == null ? null : EmotionUtils.getEmotionDrawable(context, emotion.getDrawableId());
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** the emotion named by its id ("dxmm_05") or by the text it shows */
    private static Emotion find(String name) {
        Emotion emotion = EmotionUtils.getEmotionMap().get(name);
        if (emotion != null) {
            return emotion;
        }
        for (Emotion e : EmotionUtils.getEmotionMap().values()) {
            if (name.equals(e.getShowText())) {
                return e;
            }
        }
        return null;
    }
}
