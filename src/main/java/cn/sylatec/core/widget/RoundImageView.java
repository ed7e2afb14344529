/*
 * Image view that draws its drawable clipped to a rounded rectangle, with an optional stroked
 * border. The constructor reads the border color, border width and corner radius from attributes.
 * onDraw never calls super, so it replaces ImageView's own drawing: it turns the drawable into a
 * bitmap shader scaled to cover the view, fills the rounded path with it, then strokes the border
 * on top. Nothing is drawn, not even the border, while there is no drawable.
 */
package cn.sylatec.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.sylatec.core.R;
import app.util2.DensityUtils;

/**
 * 圆角 Image
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when attributes are absent are a white border, zero border width (no visible
        // stroke) and a 6dp corner radius in pixels. The TypedArray is recycled once read, as the
        // framework requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        borderColor = typedArray.getColor(R.styleable.RoundImageView_border_color, Color.WHITE);
        borderWidth = typedArray.getDimension(R.styleable.RoundImageView_border_width, 0);
        cornerRadius = typedArray.getDimension(R.styleable.RoundImageView_corner_radius, DensityUtils.dp2px(getContext(), 6));
        typedArray.recycle();
        initPaints();
    }

    private Path path;
    private Paint borderPaint;
    private Paint imagePaint;
    private int borderColor;
    private float borderWidth;
    private float cornerRadius;

    private BitmapShader shader;

    private void initPaints() {
        path = new Path();

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Border color and width are pushed into the paint on every draw, so field changes show at
        // the next invalidate.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        if (getDrawable() != null) {
            // The shader must be refreshed before the path is filled. If updateShader cleared it
            // because no bitmap could be made, only the border is drawn.
            updateShader();
            buildPath();

            // draw Image
            if (imagePaint.getShader() != null) {
                canvas.drawPath(path, imagePaint);
            }
            // draw border
            canvas.drawPath(path, borderPaint);
        }
    }

    private RectF bounds;

    private void buildPath() {
        path.reset();
        // Bounds are created on the first draw from the size at that moment and reused afterwards.
        // The right and bottom edges are pulled in by half the border width, so a 100x100 view
        // with a 4px border gets a rectangle from 0,0 to 98,98.
        if (bounds == null) {
            bounds = new RectF(0, 0, getWidth() - borderWidth / 2.f, getHeight() - borderWidth / 2.f);
        }
        path.addRoundRect(bounds, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius}, Path.Direction.CW);
    }

    private void updateShader() {
        float scale = 1;
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = drawableToBitmap(drawable);
            // drawableToBitmap can return null on failure; the image is then not drawn.
            if (bitmap == null) {
                imagePaint.setShader(null);
                return;
            }
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scaling works like a center crop: the larger ratio makes the bitmap cover the view,
            // and the translation centers the overflow. For a 200x100 bitmap in a 100x100 view,
            // scale is max(0.5, 1) = 1, dx is -(200-100)/2 = -50 and dy is 0.
            boolean needScale = bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight();
            if (needScale) {
                float scaleX = getWidth() * 1.f / bitmap.getWidth();
                float scaleY = getHeight() * 1.f / bitmap.getHeight();
                scale = Math.max(scaleX, scaleY);
                float dx = -(bitmap.getWidth() * scale - getWidth()) / 2;
                float dy = -(bitmap.getHeight() * scale - getHeight()) / 2;
                matrix.setTranslate(dx, dy);
            }
            // preScale puts the scale before the translation, so points are scaled first and then
            // shifted. When the sizes already match, the matrix stays identity at scale 1.
            matrix.preScale(scale, scale);
            shader.setLocalMatrix(matrix);
            imagePaint.setShader(shader);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // A BitmapDrawable hands back its own bitmap. Any other drawable is painted into a new
            // bitmap at its intrinsic size, using ARGB_4444 if it is not opaque and RGB_565 if it
            // is.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                        drawable.getOpacity() != PixelFormat.OPAQUE
                                ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Takes whole pixels, redraws only when the value actually changes, and returns the view so
     * calls can be chained.
     */
    public RoundImageView setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }
        return this;
    }
}
