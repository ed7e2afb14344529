package cn.sylatec.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.util3.QrCodeUtil;

/**
 * Shows a URL as a QR code at the view's size; set the URL once the view is laid out.
 */
public class QRcodeView extends ImageView {

    private Bitmap bitmap;

    public QRcodeView(Context context) {
        super(context);
    }

    public QRcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrlString(String url) {
        recycleBitmap();
        bitmap = QrCodeUtil.createQrCode(url, getWidth(), getHeight(), null);
        setImageBitmap(bitmap);
    }

    /**
     * Frees the code's bitmap once the view is no longer shown.
     */
    public void recycleBitmap() {
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
