package cn.sylatec.library.share.api;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.entity.Error;

/**
 * The end of a share: done, failed (with the reason), or given up by the user.
 */
public interface DxyShareListener {
    void onComplete(Platform platform);

    void onError(Platform platform, Error error);

    void onCancel(Platform platform);
}
