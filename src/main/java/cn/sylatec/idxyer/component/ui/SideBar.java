/*
 * Draws a column of letters and turns a finger's vertical position into the selected letter.
 * onDraw splits the height into one slot more than there are letters and puts the baseline of
 * letter i at the bottom of slot i, highlighting the letter at currentIndex. dispatchTouchEvent
 * maps the touch y onto the letters, reports each change to the listener and an optional preview
 * TextView, and on release clears the selection and hides the preview. currentIndex is the state
 * the two share: touch sets it and calls invalidate so the next draw shows it.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.idxyer.R;

public class SideBar extends View {
    // 触摸事件
    private SideBarListener listener;
    // 显示字母
    private TextView textView;
    public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z" };
    // 选中
    private int currentIndex = -1;
    // 画笔
    Paint paint = new Paint();
    /**
     * Field initializers run after the View constructor, so resources are available here; the size
     * is fixed once from the screen height.
     */
    private int textSize = getSize();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView tv){
        textView = tv;
    }

    private int getSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = 0;

        // Example: a screen 800 pixels high gives 30, one 480 high gives 15 and one 320 high gives
        // 12; Paint.setTextSize takes the value in pixels.
        if (dm.heightPixels <= 320) {
            size = 12;
        } else if (dm.heightPixels <= 480) {
            size = 15;
        } else {
            size = 30;
        }

        return size;
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division; example: a 540-pixel height with 26 letters gives 20, so baselines run
        // from 20 to 520.
        int singleHeight = height / (letters.length + 1);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#333333"));
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears the highlight colour and fake bold so the next letter starts from
            // defaults, which is why every setter above runs again on each pass.
            paint.reset();
        }
    }

    /**
     * Handles touches directly and always returns true, so this view consumes every event it is
     * given.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y的位置
        final int oldSelect = currentIndex;
        final SideBarListener listener = this.listener;
        // Example: height 520 and y 260 give 260 / 520 * 26 = 13, letter "N"; a y slightly above
        // the top truncates to 0, and a y past the bottom gives 26 or more, which the range check
        // below rejects.
        final int position = (int) (y / getHeight() * letters.length);

        switch (action) {
            // Every action except ACTION_UP, including down and move, lands here.
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The old-index check makes the listener fire once per letter crossed, not on
                // every move event.
                if (oldSelect != position && position >= 0
                        && position < letters.length) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[position]);
                    }
                    if (textView != null) {
                        textView.setText(letters[position]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    currentIndex = position;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                currentIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return true;
    }

    public interface SideBarListener {
        void onLetterChanged(String letter);
    }

    /**
     * The listener the contact picker sets: told the touched letter as onTouchingLetterChanged.
     */
    public interface OnTouchingLetterChangedListener extends SideBarListener {
        void onTouchingLetterChanged(String s);

        @Override
        default void onLetterChanged(String letter) {
            onTouchingLetterChanged(letter);
        }
    }

    /**
     * Accepts any SideBarListener; an OnTouchingLetterChangedListener receives
     * onTouchingLetterChanged through its default method.
     */
    public void setOnTouchingLetterChangedListener(SideBarListener l) {
        this.listener = l;

    }

    /**
     * The new array sets the slot count for later drawing and touch mapping; currentIndex is left
     * as it was.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
        this.requestLayout();
    }
}
