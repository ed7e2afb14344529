package cn.sylatec.idxyer.post.biz.publish

import app.image.ImageUtils
import cn.sylatec.idxyer.model.KeyValue
import ms.p_2

/**
 * Keeps only entries whose path is a JPEG file, whatever the class name says.
 */
object NonEmptyValueFilter : p_2<KeyValue<Int, String>> {
    override fun a(value: KeyValue<Int, String>): Boolean {
        val (_, path) = value
        return ImageUtils.isJpegFile(path)
    }
}
