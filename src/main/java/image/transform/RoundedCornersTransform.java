/*
 * A Glide transformation that keeps a bitmap's own size and clips it to a rounded rectangle. Only
 * the top corners are rounded; the bottom corners stay square and pixels outside the shape become
 * transparent. The requested output size is not used. The source is first brought to ARGB_8888, or
 * kept as RGBA_F16. It is then painted through a BitmapShader onto a cleared pooled bitmap, and
 * any intermediate copy goes back to the pool. Equality, hash and disk key all include the radius,
 * so each radius is cached separately.
 */
package image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public class RoundedCornersTransform extends BitmapTransformation {

    private static final byte[] idBytes = "cn.sylatec.core.glide.GlideTopRoundedCorners".getBytes(CHARSET);

    /**
     * Part of the transform's identity; two instances with different radii never share cache
     * entries.
     */
    private final int radius;

    /**
     * Eight values, as x/y radius pairs for top-left, top-right, bottom-right and bottom-left, in
     * the order Path.addRoundRect reads them.
     */
    private float[] cornerRadii;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;

        // Only the two top corners are rounded.
        cornerRadii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        final Bitmap.Config config = pickConfig(toTransform);
        // This may return toTransform itself when its config already matches; the check near the
        // end relies on that.
        Bitmap toBitmap = copyWithConfig(pool, toTransform);
        Bitmap bitmap = pool.get(toBitmap.getWidth(), toBitmap.getHeight(), config);
        // Pooled bitmaps can come back without alpha; this is needed so the cut-away corners stay
        // transparent.
        bitmap.setHasAlpha(true);

        BitmapShader shader =
                new BitmapShader(toBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rectF = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());

        // Overwrite the target bitmap's pixels
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            Canvas canvas = new Canvas(bitmap);
            // Pooled bitmaps may hold stale pixels, so everything outside the path is cleared
            // before drawing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Path path = new Path();
            path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
            canvas.drawPath(path, paint);
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }

        // Give the intermediate copy back to the pool, never the caller's bitmap.
        if (!toBitmap.equals(toTransform)) {
            pool.put(toBitmap);
        }

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform
                && radius == ((RoundedCornersTransform) o).radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode("cn.sylatec.core.glide.GlideTopRoundedCorners".hashCode(),
                Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Appends the radius as four big-endian bytes, so radius 8 and radius 16 produce different
        // disk-cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    private static Bitmap.Config pickConfig(Bitmap bitmap) {
        // RGBA_F16 exists only from API 26, so the check is guarded by the SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())) {
                return Bitmap.Config.RGBA_F16;
            }
        }
        return Bitmap.Config.ARGB_8888;
    }

    private static Bitmap copyWithConfig(BitmapPool pool, Bitmap bitmap) {
        final Bitmap.Config config = pickConfig(bitmap);
        // A matching config returns the input uncopied. Otherwise, e.g. an RGB_565 source is drawn
        // into a pooled ARGB_8888 bitmap of the same size.
        if (config.equals(bitmap.getConfig())) {
            return bitmap;
        }
        Bitmap toBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(toBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return toBitmap;
    }

}
