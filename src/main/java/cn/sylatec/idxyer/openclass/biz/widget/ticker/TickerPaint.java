/*
 * Wraps a Paint to supply per-character widths, a line height and an ascent for ticker drawing.
 * Each width is measured once with measureText and then cached by character. updateMetrics clears
 * that cache and rereads the font metrics, so it has to run again after the paint's size or
 * typeface changes, or stale widths are returned.
 */
package cn.sylatec.idxyer.openclass.biz.widget.ticker;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装了高度和宽度缓存
 */

class TickerPaint {

    private final Paint paint;
    private final Map<Character, Float> widthCache = new HashMap<>(256);

    private float height;
    private float ascent;

    private TickerView.TickerType type = TickerView.TickerType.ANY;

    TickerPaint(Paint paint) {
        this.paint = paint;
        updateMetrics();
    }

    // 清空宽度缓存并重新读取字体度量
    void updateMetrics() {
        widthCache.clear();
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        height = metrics.bottom - metrics.top;
        // metrics.top is negative, so this gives ascent as a positive distance from the top of the
        // line to the baseline.
        ascent = -metrics.top;
    }

    /**
     * 如果有缓存就积极去复用
     */
    float getCharWidth(char c) {
        // A '\0' marks an empty cell. It always measures 0 and is never cached.
        if (c == '\0') {
            return 0;
        }
        Float width = widthCache.get(c);
        if (width != null) {
            return width;
        }
        width = paint.measureText(Character.toString(c));
        widthCache.put(c, width);
        return width;
    }

    float getHeight() {
        return height;
    }

    float getAscent() {
        return ascent;
    }

    TickerView.TickerType getType() {
        return type;
    }

    void setType(TickerView.TickerType type) {
        this.type = type;
    }
}
