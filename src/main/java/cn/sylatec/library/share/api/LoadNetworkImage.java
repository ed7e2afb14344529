package cn.sylatec.library.share.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a share thumbnail off the main thread and answers on the main thread.
 */
public class LoadNetworkImage {

    public static void loadImage(final String imageUrl, final LoadNetworkImageCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(imageUrl)) {
            callBack.loadFail();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(imageUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.loadSuccess(result);
                        } else {
                            callBack.loadFail();
                        }
                    }
                });
            }
        }, "share-image").start();
    }
}
