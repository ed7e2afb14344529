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

public class HorizontalCutTransform extends BitmapTransformation {

    private static final byte[] idBytes = "cn.sylatec.library.dxycore.glide.GlideHorizontalCut".getBytes(CHARSET);

    private static final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }

        Matrix transform = new Matrix();
        float scale;
        float dx = 0;
        float dy = 0;
        // Same cross-multiplied ratio test as the bottom-aligned cut.
        if (toTransform.getWidth() * outHeight > outWidth * toTransform.getHeight()) {
            // The bitmap has a larger ratio than the destination area so the bitmap height
            // will fit to that of the destination area while the width should be cropped.
            scale = outHeight / (float) toTransform.getHeight();
            dx = (outWidth - toTransform.getWidth() * scale) * 0.5f;
        } else {
            // The bitmap has a smaller ratio than the destination area so the bitmap width
            // will fit to that of the destination area while the height should be cropped.
            scale = outWidth / (float) toTransform.getWidth();
            // Takes a third of the vertical overflow off the top and the rest off the bottom,
            // which biases the view toward the upper part. For example, an overflow of -300 gives
            // dy of about -100.
            dy = (outHeight - toTransform.getHeight() * scale) * 0.333f;
        }

        transform.setScale(scale, scale);
        // Pixel offsets are rounded before translating.
        transform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        Bitmap result = pool.get(outWidth, outHeight, pickConfig(toTransform));
        TransformationUtils.setAlpha(toTransform, result);

        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, transform, paint);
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
        // No parameters, so any two instances are equal.
        return o instanceof HorizontalCutTransform;
    }

    @Override
    public int hashCode() {
        // Must agree with equals; it is a constant for every instance.
        return "cn.sylatec.library.dxycore.glide.GlideHorizontalCut".hashCode();
    }

    private static Bitmap.Config pickConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

}
