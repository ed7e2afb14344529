package helper;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import cn.sylatec.idxyer.utils.HtmlUtils;

/**
 * 条款文字：the text's &lt;a href&gt; links become tappable.
 */
public class ClauseLinkHelper {

    public static void setClauseText(Context context, TextView textView, String html) {
        textView.setText(HtmlUtils.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
