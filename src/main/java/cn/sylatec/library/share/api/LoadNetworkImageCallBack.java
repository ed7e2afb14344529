package cn.sylatec.library.share.api;

import android.graphics.Bitmap;

public interface LoadNetworkImageCallBack {
    void loadSuccess(Bitmap bitmap);

    void loadFail();
}
