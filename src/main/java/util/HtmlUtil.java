package util;

import android.text.Spanned;

import cn.sylatec.idxyer.utils.HtmlUtils;

/**
 * HTML 文字转换
 */
public class HtmlUtil {

    public static Spanned parse(String html) {
        return HtmlUtils.fromHtml(html);
    }
}
