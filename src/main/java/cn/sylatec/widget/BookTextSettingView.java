/*
 * A single-text label for a font-size picker that draws its text centered and, while selected, a
 * filled bar under the text as wide as its bounds. Sizes and colors come from attributes, with
 * coded defaults. The text bounds are measured once in the constructor; onMeasure then derives the
 * text origin and the bar rectangle from the measured size, so onDraw only picks colors and
 * paints. setNightMode swaps in dark color resources or restores the day colors saved at
 * construction.
 */
package cn.sylatec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.geometerplus.zlibrary.ui.android.R;

/**
 * 字体大小切换的文字和指示符.
 */

public class BookTextSettingView extends View {

    private Paint textPaint;
    private String text = "中";
    /**
     * Given in sp; the constructor converts it to pixels before an attribute may override it.
     */
    private int textSize = 16;
    private int textColor = 0xff333333;
    private int selectedTextColor = 0xff6a2ecc;
    private int dividerColor = 0xff895dd0;
    /**
     * Used as a raw pixel fallback by getDimension, unlike textSize, which is converted first.
     */
    private int dividerHeight = 4;
    private int paddingTop = 8;
    /**
     * Copies of the colors read at construction, so setNightMode(false) can restore them after
     * night colors have overwritten the live fields.
     */
    private int dayTextColor;
    private int daySelectedTextColor;
    private int dayDividerColor;

    private RectF indicatorRect;
    private Paint indicatorPaint;

    private Rect textBounds;

    /**
     * Drawing follows this flag; setSelected stores into it and redraws.
     */
    private boolean selected = false;

    /**
     * Text origin set in onMeasure; it stays 0 until the first measure pass.
     */
    private float textX;
    private float textY;

    public BookTextSettingView(Context context) {
        this(context, null);
    }

    public BookTextSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookTextSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // E.g. at a font scale of 2, 16sp becomes 32px.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookTextSettingView, defStyleAttr, 0);
        textSize = (int) a.getDimension(R.styleable.BookTextSettingView_android_textSize, textSize);
        String tmpText = a.getString(R.styleable.BookTextSettingView_android_text);
        if (!TextUtils.isEmpty(tmpText)) {
            text = tmpText;
        }
        textColor = a.getColor(R.styleable.BookTextSettingView_android_textColor, textColor);
        selectedTextColor = a.getColor(R.styleable.BookTextSettingView_selectedTextColor, selectedTextColor);
        dividerHeight = (int) a.getDimension(R.styleable.BookTextSettingView_dividerHeight, dividerHeight);
        paddingTop = (int) a.getDimension(R.styleable.BookTextSettingView_android_paddingTop, paddingTop);
        dividerColor = a.getColor(R.styleable.BookTextSettingView_dividerColor, dividerColor);
        selected = a.getBoolean(R.styleable.BookTextSettingView_selected, selected);
        a.recycle();
        dayTextColor = textColor;
        daySelectedTextColor = selectedTextColor;
        dayDividerColor = dividerColor;

        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // Measured once for the final text and size; onMeasure centers against these bounds.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        indicatorPaint = new Paint();
        indicatorRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Integer centering: width 100 with bounds width 30 gives textX 35.
        textX = (getMeasuredWidth() - textBounds.width()) / 2;
        textX = (getMeasuredWidth() - textBounds.width()) / 2;
        // Ascent is negative and descent positive, so subtracting half their sum puts the baseline
        // below the middle; height 80, ascent -30, descent 8 gives 40 + 11 = 51.
        textY = getMeasuredHeight() / 2 - (metrics.descent + metrics.ascent) / 2;
        // The bar sits flush with the bottom edge across the text's x range; height 80 and
        // dividerHeight 4 give top 76, bottom 80.
        float top = getMeasuredHeight() - dividerHeight;
        indicatorRect.set(textX, top, textX + textBounds.width(), top + dividerHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is set on every draw, because selection and night mode can change between
        // frames.
        if (selected) {
            textPaint.setColor(selectedTextColor);
        } else {
            textPaint.setColor(textColor);
        }
        canvas.drawText(text, textX, textY, textPaint);
        if (selected) {
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(dividerColor);
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setNightMode(boolean nightMode) {
        // Passing false restores the day colors read at construction.
        if (nightMode) {
            // Night colors are read from resources on each call rather than cached.
            textColor = getResources().getColor(R.color.book_text_color_dark);
            selectedTextColor = getResources().getColor(R.color.book_select_text_color_dark);
            dividerColor = getResources().getColor(R.color.book_indicator_color_dark);
            invalidate();
        } else {
            textColor = dayTextColor;
            selectedTextColor = daySelectedTextColor;
            dividerColor = dayDividerColor;
            invalidate();
        }
    }
}
