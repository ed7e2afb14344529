/*
 * A Glide transformation that scales a bitmap to cover the requested size and crops the overflow.
 * A source wider than the target is centered horizontally; a taller one keeps its bottom edge and
 * loses its top. Drawing goes into a pooled bitmap while Glide's drawable lock is held. The class
 * has no parameters, so equality, hash and disk-cache key are constant and all instances share
 * cached results.
 */
package image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public class BottomAlignCutTransform extends BitmapTransformation {

    /**
     * Feeds the disk-cache key; changing this string makes earlier cached outputs unreachable.
     */
    private static final byte[] idBytes = "cn.sylatec.core.glide.GlideBottomAlignCut".getBytes(CHARSET);

    private static final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // An exact size match returns the input itself and takes nothing from the pool.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }

        Matrix transform = new Matrix();
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios by cross-multiplying to avoid division. Example: a 200x100 source
        // into 100x100 gives 200*100 > 100*100, so scale is 1.0 and dx = (100-200)*0.5 = -50,
        // which centers it.
        if (toTransform.getWidth() * outHeight > outWidth * toTransform.getHeight()) {
            scale = outHeight / (float) toTransform.getHeight();
            dx = (outWidth - toTransform.getWidth() * scale) * 0.5f;
        } else {
            // Width fits; the whole vertical overflow is cut from the top so the bottom stays aligned.
            scale = outWidth / (float) toTransform.getWidth();
            // Example: a 100x300 source into 100x100 gives scale 1.0 and dy = 100-300 = -200, so
            // only source rows 200 to 299 land in the output.
            dy = (outHeight - toTransform.getHeight() * scale);
        }
        transform.setScale(scale, scale);
        // The offsets are converted to whole pixels before translating.
        transform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        Bitmap result = pool.get(outWidth, outHeight, pickConfig(toTransform));
        TransformationUtils.setAlpha(toTransform, result);

        // Drawing happens under Glide's shared bitmap lock, so it is serialized with Glide's own
        // transformations.
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, transform, paint);
            // Detaches the canvas so the returned bitmap is no longer bound to it.
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    public boolean equals(Object o) {
        // With no fields, any two instances are interchangeable for Glide's memory-cache lookups.
        return o instanceof BottomAlignCutTransform;
    }

    @Override
    public int hashCode() {
        return "cn.sylatec.core.glide.GlideBottomAlignCut".hashCode();
    }

    private static Bitmap.Config pickConfig(Bitmap bitmap) {
        // A null config falls back to ARGB_8888 when requesting the pooled bitmap.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

}
