/*
 * Serves as an RxJava mapping step that sets a key-value pair's path to what
 * ImageUtils.compressToJpeg returns for the app's SD cache directory.
 */
package cn.sylatec.idxyer.post.biz.publish

import app.image.ImageUtils
import app.util2.FileUtil
import cn.sylatec.idxyer.model.KeyValue
import io.reactivex.functions.Function

object CacheDirMapper:Function<KeyValue<Int, String>, KeyValue<Int, String>> {
    override fun apply(t: KeyValue<Int, String>): KeyValue<Int, String> {
        return mapCachePath(t)!!
    }

    fun mapCachePath(keyValue: KeyValue<Int, String>): KeyValue<Int, String> {
        // The pair is changed in place and the same object is returned, so anything else holding
        // it sees the new path.
        keyValue.value = ImageUtils.compressToJpeg(keyValue.value, FileUtil.getAppSDCacheDir())
        return keyValue
    }
}
