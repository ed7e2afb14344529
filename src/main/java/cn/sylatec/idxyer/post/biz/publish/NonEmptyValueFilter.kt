/*
 * Keeps a key-value pair only when ImageUtils.isJpegFile accepts its path.
 */
package cn.sylatec.idxyer.post.biz.publish

import app.image.ImageUtils
import cn.sylatec.idxyer.model.KeyValue
import io.reactivex.functions.Predicate

object NonEmptyValueFilter : Predicate<KeyValue<Int, String>> {
    override fun test(value: KeyValue<Int, String>): Boolean {
        val (_, path) = value
        return ImageUtils.isJpegFile(path)
    }
}
