/*
 * Draws its image as a center-cropped circle inside a solid ring, and keeps the scale type fixed
 * at CENTER_CROP. The overridden image setters, size changes and border-width changes all call
 * updateShader. updateShader turns the current bitmap into a BitmapShader, works out the ring and
 * image radii from the view size, and has updateMatrix scale and centre the bitmap inside the
 * inset image rectangle. onDraw then paints the filled image circle and the stroked ring around
 * it. Calls that arrive before the constructor finishes are held back through pendingUpdate and
 * run once the styled attributes have been read.
 */
package cn.sylatec.core.widget.coverView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.sylatec.core.R;

/**
 *@describe 自定义带白边的头像
 */
public class AnnulusImageView extends AppCompatImageView {

    private static final ScaleType FIXED_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * initialized is still false while the superclass constructor runs, and that constructor may
     * already call an image setter. In that case updateShader only sets pendingUpdate, because
     * fields with initializers, such as imageRect, are not assigned yet at that point.
     */
    private boolean initialized;
    private boolean pendingUpdate;
    private float imageRadius;
    private float borderRadius;
    private int borderColor = Color.WHITE;
    private int borderWidth = 2;

    public AnnulusImageView(Context context) {
        this(context, null);
    }

    public AnnulusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnulusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The super call is needed because this class's own setScaleType accepts CENTER_CROP but
        // does not pass it on.
        super.setScaleType(FIXED_SCALE_TYPE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnnulusImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.AnnulusImageView_side_width, 2);
        borderColor = a.getColor(R.styleable.AnnulusImageView_side_color, Color.WHITE);
        a.recycle();
        initialized = true;
        // Runs the update that was requested during the superclass constructor; bitmap still holds
        // any image set there, because that field has no initializer.
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return FIXED_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type throws, including one requested from XML, while CENTER_CROP itself
        // is ignored because it is already in effect.
        if (scaleType != FIXED_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        //先绘制圆形
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        //再绘制空心的边框
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and the matrix come from getWidth and getHeight, so they must be recomputed on
        // every size change; an image set before the first layout is measured against a zero size
        // until this runs.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Only the paint colour changes here, so a redraw is enough and the geometry is left as it
        // is.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Width affects both radii and the shader offset, so the whole shader setup is rebuilt.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable that the superclass resolved from the resource id.
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap of its intrinsic size. A ColorDrawable, or a drawable without a positive intrinsic
     * size, becomes a 1x1 bitmap that updateMatrix scales up to fill the circle. Returns null for
     * a null drawable or when allocation runs out of memory, and updateShader then does nothing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            // Sets the bounds to fill the target bitmap so that the whole drawable is rendered
            // into it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }
        // Without a bitmap, the previous shader and radii stay in place.
        if (bitmap == null) {
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //画bitmap
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);
        //画白边
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        // The stroke is centred on borderRadius, so (smaller side - borderWidth) / 2 puts its
        // outer edge on the view edge, and the image rectangle is inset by the full borderWidth.
        // Example: a 100x100 view with borderWidth 4 gives borderRadius 48, with the stroke
        // spanning 46 to 50, and imageRect 4..96 gives imageRadius 46, which meets the stroke's
        // inner edge.
        viewRect.set(0, 0, getWidth(), getHeight());
        //计算边框半径  viewRect.height()控件的高/宽、borderWidth边框宽度
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);
        //计算图片所在矩形
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);
        updateMatrix();
        invalidate();
    }

    /**
     * Centre-crop for the shader: scales the bitmap by the larger of the two fit ratios so it
     * covers imageRect, then centres it and shifts it to imageRect's origin. Needs shader to be
     * set, which updateShader does before calling this.
     */
    private void updateMatrix() {
        final float scale;
        final float dx;
        final float dy;

        // Resets to identity so that scale and translation do not build up across updates.
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying; this is true when the bitmap is relatively
        // wider than imageRect, so height sets the scale and the overflow is split left and right.
        // Example: a 200x100 bitmap in a 92x92 rect gives scale 0.92, a scaled width of 184 and dx
        // of -46.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            //图片放大比例
            scale = imageRect.width() / (float) bitmapWidth;
            //留出的边距高度
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
            dx = 0;
        }
        shaderMatrix.setScale(scale, scale);
        // Offsets are cut to whole pixels after adding 0.5, then moved by borderWidth because
        // imageRect starts at that inset and not at 0.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }
}
