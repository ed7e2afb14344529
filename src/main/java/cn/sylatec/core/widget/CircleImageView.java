/*
 * Draws the view's current drawable clipped to a circle, optionally inside a solid ring, by
 * painting two concentric circles in onDraw. parseAttributes sets up both paints and reads the
 * ring settings. onSizeChanged records the smaller side as size and rebuilds the shader. onDraw
 * first calls updateBitmap, which turns a newly set drawable into a Bitmap and a size×size
 * BitmapShader. The bitmap circle therefore relies on size having been set by a size change before
 * it can line up with the view.
 */
package cn.sylatec.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.sylatec.idxyer.R;

public class CircleImageView extends ImageView {

    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    private Paint bitmapPaint;
    private Paint borderPaint;
    /**
     * Ring thickness in pixels; it stays 0 when the civBorder attribute is false.
     */
    private int borderWidth;

    /**
     * Smaller of width and height; it sizes the shader bitmap and is the measured size when the
     * parent gives no constraint (0 until the first size change).
     */
    private int size;
    private Bitmap bitmap;
    /**
     * Last drawable turned into bitmap; updateBitmap compares it by identity to spot a new
     * drawable.
     */
    private Drawable drawable;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        // Passes the platform image view style attribute as the default style, so theme values for
        // image views still apply.
        this(context, attrs, R.attr.imageViewStyle);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        parseAttributes(context, attrs, defStyle);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyle) {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        // Attributes are read with defStyle as the fallback style and no default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);

        // Whether a border is drawn
        if (a.getBoolean(R.styleable.CircularImageView_civBorder, true)) {

            // White border, 4dp wide, unless set otherwise
            int defaultColor = DEFAULT_BORDER_COLOR;
            // Converts 4dp to whole pixels, rounding to nearest; at density 2.0 this gives (int)
            // (8 + 0.5) = 8 px.
            int defaultBorderWidth = (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f);

            setBorderWidth(a.getDimensionPixelOffset(R.styleable.CircularImageView_civBorderWidth, defaultBorderWidth));
            setBorderColor(a.getColor(R.styleable.CircularImageView_civBorderColor, defaultColor));

        }
        // The TypedArray must be recycled after all reads and must not be used after this.
        a.recycle();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // Width changes the drawn geometry and can change what onMeasure returns, so both layout
        // and redraw are requested.
        this.requestLayout();
        this.invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Must run before drawing so a drawable swapped in through ImageView setters gets a fresh
        // bitmap and shader.
        updateBitmap();
        if (bitmap != null) {

            // The ring uses the canvas's smaller side here, while the shader was sized from
            // onSizeChanged; both agree when the canvas matches the view.
            size = canvas.getWidth();
            if (canvas.getHeight() < size) {
                size = canvas.getHeight();
            }

            // Radius of the image circle inside the border
            int radius = (size - (borderWidth * 2)) / 2;

            // Border circle first, image circle on top
            canvas.drawCircle(borderWidth + radius,
                    borderWidth + radius,
                    borderWidth + radius,
                    borderPaint);
            // Example: size 200, borderWidth 8 gives radius 92, so both circles are centred at
            // (100, 100), the ring is radius 100 and the image circle radius 92. The shader has no
            // offset, so the image bitmap spans 0..size and its outer 8 px fall under the visible
            // ring.
            canvas.drawCircle(borderWidth + radius,
                    borderWidth + radius,
                    radius,
                    bitmapPaint);
        }
    }

    private void updateBitmap() {
        // Only a different drawable object triggers conversion; changes inside the same drawable
        // instance are not picked up here.
        if (drawable != getDrawable()) {
            drawable = getDrawable();
            bitmap = drawableToBitmap(drawable);
            updateShader();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stores the smaller dimension so the shader bitmap is square and fits the circle's
        // bounding square.
        this.size = w;
        if (h < this.size) {
            this.size = h;
        }

        if (bitmap != null) {
            // A bitmap built before the size change was scaled to the old size, so it is rebuilt.
            updateShader();
        }

    }

    private void updateShader() {
        // extractThumbnail centre-crops and scales the bitmap to size×size, so non-square images
        // keep their aspect ratio. CLAMP repeats edge pixels outside that square.
        if (bitmap != null) {
            // Create BitmapShader
            BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(ThumbnailUtils
                    .extractThumbnail(bitmap, this.size, this.size), this.size, this.size, false),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Set BitmapShader
            bitmapPaint.setShader(shader);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = null;

        if (drawable != null) {
            // A BitmapDrawable's own bitmap is used directly, with no copy.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();

                // Drawables without an intrinsic size, such as a plain colour drawable reporting
                // -1, can't be rasterised at a known size, so no bitmap is made and nothing is
                // drawn.
                if (!(intrinsicWidth > 0 && intrinsicHeight > 0)) {
                    return null;
                }

                try {
                    // Create Bitmap object out of the drawable
                    bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Bounds must match the new canvas or the drawable would draw at whatever
                    // bounds it last had.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } catch (OutOfMemoryError e) {
                    // Simply return null on failed bitmap creations
                    Log.e(getClass().toString(), "Encountered OutOfMemoryError while generating bitmap!");
                    // On allocation failure bitmap stays null, so onDraw skips drawing rather than
                    // crashing.
                    return null;
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // A parent-given size is taken as is for both EXACTLY and AT_MOST; only UNSPECIFIED falls
        // back to size.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = size;
        }

        return result;
    }

    private int measureHeight(int measureSpecHeight) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // We were told how big to be
            result = specSize;
        } else {
            result = size;
        }

        // Two pixels are added to the height in every mode; for example, an EXACTLY spec of 100
        // measures 102 high.
        result += 2;

        return result;
    }

}
