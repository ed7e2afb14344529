package media

import cn.sylatec.library.compressor.model.MediaEntity

/**
 * Turns a file the camera has just written into the MediaEntity a picker list holds.
 */
object CouponPresenter {

    @JvmStatic
    fun getMediaEntity(path: String): MediaEntity = MediaUtils.fromPath(path)
}
