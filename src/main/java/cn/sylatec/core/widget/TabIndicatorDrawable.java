/*
 * Paints a rounded pill along the bottom of a host view. On each draw it reads the pill's left and
 * right edges from the view's private int fields indicatorLeft and indicatorRight through
 * reflection. The horizontal extent follows the first mode that applies: a nonzero inset trims
 * both ends equally, a nonzero indicatorWidth centres a pill of fixed width, and otherwise
 * marginLeft and marginRight trim each end.
 */
package cn.sylatec.core.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.sylatec.core.R;

import java.lang.reflect.Field;

public class TabIndicatorDrawable extends Drawable {
    private Paint paint;
    private View view;
    /**
     * 留下距离pill两侧的距离，留为0是铺满
     */
    private int inset;
    private int marginLeft, marginRight;
    /**
     * pill的高度
     */
    private int indicatorHeight;
    /**
     * pill的圆角
     */
    private int radius;
    /**
     * pill的宽度
     */
    private int indicatorWidth;

    /**
     * Margin mode: indicatorWidth stays 0, so draw trims the pill by the two margins.
     */
    public TabIndicatorDrawable(View indicator, int marginLeft, int marginRight, int indicatorHeight, int radius) {
        this.view = indicator;
        paint = new Paint();
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.indicatorHeight = indicatorHeight;
        this.radius = radius;
        paint.setColor(ContextCompat.getColor(indicator.getContext(), R.color.color_7c5dc7));
    }

    /**
     * Fixed-width mode: the margins stay 0 and the pill is centred between the edges read at draw
     * time.
     */
    public TabIndicatorDrawable(int indicatorWidth, int indicatorHeight, int radius, View indicator) {
        this.view = indicator;
        paint = new Paint();
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.radius = radius;
        paint.setColor(ContextCompat.getColor(indicator.getContext(), R.color.color_7c5dc7));
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        int left = readIntField("indicatorLeft");
        int right = readIntField("indicatorRight");
        int radius = this.radius;
        // A failed field read yields 0 for both edges, so right <= left and nothing is drawn.
        if (left < 0 || right <= left) {
            return;
        }
        if(inset!=0){
            RectF rectF1 = new RectF(left + inset, view.getHeight() - indicatorHeight, right - inset, view.getHeight());
            canvas.drawRoundRect(rectF1, radius, radius, paint);
        }else{
            if(indicatorWidth !=0){
                // Half the spare width goes to each side: edges 100 and 300 with width 80 give 60,
                // so the pill spans 160 to 240.
                int dis = (right - left-indicatorWidth) >> 1;
                final RectF rectF1 = new RectF(left + dis, view.getHeight() - indicatorHeight, right - dis, view.getHeight());
                canvas.drawRoundRect(rectF1, radius, radius, paint);
            }else {
                final RectF rectF1 = new RectF(left + marginLeft, view.getHeight() - indicatorHeight, right - marginRight, view.getHeight());
                canvas.drawRoundRect(rectF1, radius, radius, paint);
            }
        }
    }

    private int readIntField(String indicatorLeft) {
        try {
            // getDeclaredField searches only the view's own class, not its superclasses, so the
            // fields must be declared there; any failure prints the trace and returns 0.
            Field field = view.getClass().getDeclaredField(indicatorLeft);
            field.setAccessible(true);
            return (Integer) field.get(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
