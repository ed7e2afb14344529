/*
 * Maps emotion ids to Emotion records built from two parallel string-array resources, and converts
 * emotion image URLs back into local drawables or bracketed display names. getEmotionMap builds
 * the map once from the application context and then returns the same instance, which
 * toEmotionText relies on for its lookups.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Emotion;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class EmotionUtils {

    /**
     * Lazily filled cache shared by getEmotionMap and toEmotionText; it stays null until the first
     * lookup.
     */
    private static Map<String, Emotion> emotionMap;

    public static Map<String, Emotion> getEmotionMap() {
        if (emotionMap == null) {
            emotionMap = buildEmotionMap(IDxyerApplicationLike.getInstance().getApplication());
        }
        return emotionMap;
    }

    public static Map<String, Emotion> buildEmotionMap(Context context) {
        Map<String, Emotion> emotionMap = new HashMap<>();
        String[] idArrays = context.getResources().getStringArray(R.array.dxmm_id_array);
        String[] nameArrays = context.getResources().getStringArray(R.array.dxmm_name_array);

        // Exactly 24 entries are read, so both arrays must hold at least 24 items in matching
        // order; any extra items are ignored.
        for (int i = 0; i < 24; i++) {
            Emotion dxmm = new Emotion();
            dxmm.setDrawableId(idArrays[i]);
            dxmm.setShowText(nameArrays[i]);
            // Ids keep their prefix in the map key and in the bracket text, while both URLs use
            // the id with the prefix stripped, e.g. id dxmm_05 fills the templates with 05.
            dxmm.setDrawableText("[" + idArrays[i] + "]");
            dxmm.setDrawableUrl(String.format(emotionImgTemplate, idArrays[i].replace(emotionPrefix, "")));
            dxmm.setServerUrl(String.format(emotionServerTemplate, idArrays[i].replace(emotionPrefix, "")));
            emotionMap.put(idArrays[i], dxmm);
        }
        return emotionMap;
    }

    private static Pattern trailingEmotionPattern = Pattern.compile("\\[dxmm_\\d{2}\\]$");
    private static Pattern emotionPattern = Pattern.compile("\\[dxmm_\\d{2}\\]");
    public static String emotionImgTemplate = "<img class=\"emotion emotion-dxmm\" src=\"http://assets.cdn.example/app/bbs/emotions/dxmm/%s.png\"/>";
    public static String emotionPrefix = "dxmm_";
    public static String emotionBaseUrl = "http://assets.cdn.example/app/bbs/emotions/dxmm/";
    private static String emotionServerTemplate = "http://assets.cdn.example/app/bbs/emotions/dxmm/%s.png";


    public static Drawable getEmotionDrawable(Context context, String resName) {
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        // getIdentifier yields 0 for an unknown name, and that case returns null instead of asking
        // ContextCompat.
        if (resId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawableFromUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(emotionBaseUrl)) {
            // A URL is emotionBaseUrl plus the number plus .png, so swapping the base for the
            // prefix and dropping .png recovers the id, e.g. base + 05.png becomes dxmm_05.
            url = url.replace(emotionBaseUrl, emotionPrefix).replace(".png", "");
            return getEmotionDrawable(context, url);
        }
        return null;
    }

    public static String toEmotionText(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(emotionBaseUrl)) {
            url = url.replace(emotionBaseUrl, emotionPrefix).replace(".png", "");
            // The recovered id must exist in the map, otherwise get returns null and getShowText
            // throws.
            return "[" + getEmotionMap().get(url).getShowText() + "]";
        }
        return url;
    }
}
