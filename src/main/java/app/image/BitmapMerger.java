/*
 * Stacks two bitmaps into one new ARGB_8888 bitmap, the first above the second, after scaling them
 * to a shared width while keeping each aspect ratio. The shared width is the wider of the two when
 * max is true and the narrower otherwise.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BitmapMerger {
    public static Bitmap mergeVertically(Bitmap top, Bitmap bottom, boolean max) {
        // A null or recycled input yields null rather than a bitmap.
        if (top == null || top.isRecycled() || bottom == null || bottom.isRecycled()) {
            return null;
        }

        int resultWidth;
        int resultHeight;
        if (max) {
            resultWidth = Math.max(top.getWidth(), bottom.getWidth());
        } else {
            resultWidth = Math.min(top.getWidth(), bottom.getWidth());
        }

        // The shared width always equals one of the two widths, so at most one bitmap needs
        // rescaling, hence the else-if. Example: top 200x100, bottom 100x300, max false gives
        // width 100; top becomes 100x50 (the cast truncates the height) and the result is 100x350.
        if (top.getWidth() != resultWidth) {
            top = Bitmap.createScaledBitmap(top, resultWidth,
                    (int) (top.getHeight() * 1.0f / top.getWidth() * resultWidth), false);
        } else if (bottom.getWidth() != resultWidth) {
            bottom = Bitmap.createScaledBitmap(bottom, resultWidth,
                    (int) (bottom.getHeight() * 1.0f / bottom.getWidth() * resultWidth), false);
        }

        resultHeight = top.getHeight() + bottom.getHeight();
        Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        //重新绘回去咯
        Canvas canvas = new Canvas(result);

        Rect beginRect = new Rect(0, 0, top.getWidth(), top.getHeight());
        Rect temp = new Rect(0, 0, bottom.getWidth(), bottom.getHeight());
        //相对于画布的位置
        Rect beginRectCanvas = new Rect(0, 0, resultWidth, top.getHeight());
        Rect tempCanvas = new Rect(0, top.getHeight(), resultWidth, resultHeight);

        //画进去
        canvas.drawBitmap(top, beginRect, beginRectCanvas, null);
        canvas.drawBitmap(bottom, temp, tempCanvas, null);

        return result;
    }
}
