package cn.sylatec.idxyer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.sylatec.core.R;

/**
 * The bubble of a tip popup: a rounded box with a small triangle on its top (TOP) or bottom (BOTTOM)
 * edge, pointing at what the tip is about.
 */
public class TriangleFrameLayout extends FrameLayout {

    public static final int TOP = 0;
    public static final int BOTTOM = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private int side = TOP;
    private int triangleSize;

    public TriangleFrameLayout(Context context) {
        this(context, null);
    }

    public TriangleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(context, R.color.core_tip_background));
        setTriangle(TOP, Math.round(8 * getResources().getDisplayMetrics().density));
    }

    /**
     * @param side TOP or BOTTOM
     * @param size the triangle's height in px
     */
    public void setTriangle(int side, int size) {
        this.side = side;
        this.triangleSize = size;
        setPadding(getPaddingLeft(), side == TOP ? size : 0, getPaddingRight(), side == BOTTOM ? size : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = triangleSize / 2f;
        box.set(0, side == TOP ? triangleSize : 0, w, side == BOTTOM ? h - triangleSize : h);
        canvas.drawRoundRect(box, radius, radius, paint);
        float center = w / 2;
        path.reset();
        if (side == TOP) {
            path.moveTo(center - triangleSize, triangleSize);
            path.lineTo(center, 0);
            path.lineTo(center + triangleSize, triangleSize);
        } else {
            path.moveTo(center - triangleSize, h - triangleSize);
            path.lineTo(center, h);
            path.lineTo(center + triangleSize, h - triangleSize);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
