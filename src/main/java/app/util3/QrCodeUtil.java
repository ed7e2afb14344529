package app.util3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 创建二维码工具类
 */
public class QrCodeUtil {

    /**
     * 根据给出的代码创建二维码图片
     *
     * @param code   提供code
     * @param width  QR码的宽度
     * @param height QR码的高度
     * @param logo   二维码中间的logo图，如果需要的话
     * @return 二维码图片，失败时为null
     */
    public static Bitmap createQrCode(String code, int width, int height, Bitmap logo) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }

        try {
            // 参数
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, "H");
            hst.put(EncodeHintType.MARGIN, "1");

            // 生成二维码矩阵信息
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(code, BarcodeFormat.QR_CODE, width, height, hst);

            int[] pixels = new int[width * height];
            // 按照二维码的算法,逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片
            Bitmap rst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            rst.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                rst = overlayLogo(rst, logo);
            }

            return rst;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 在二维码中间覆盖上logo
     *
     * @param qrCode 二维码图片
     * @param logo   logo图
     * @return 合成后的图片
     */
    private static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo) {

        if (qrCode == null) {
            return null;
        }
        if (logo == null) {
            return qrCode;
        }

        // 获取图片的宽高
        int qrWidth = qrCode.getWidth();
        int qrHeight = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // logo大小为二维码整体大小的1/5
        float scaleFactor = 0.2f;
        Bitmap rst = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rst);
        canvas.drawBitmap(qrCode, 0, 0, null);
        canvas.scale(scaleFactor * qrWidth / logoWidth, scaleFactor * qrHeight / logoHeight, qrWidth >> 1, qrHeight >> 1);
        canvas.drawBitmap(logo, (qrWidth >> 1) - (logoWidth >> 1), (qrHeight >> 1) - (logoHeight >> 1), null);

        return rst;
    }

}
