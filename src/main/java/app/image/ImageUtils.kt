/*
 * Checks a file's first bytes as a hex signature and re-encodes images as JPEG. isJpegFile reads
 * the header through readHeaderHex, which turns the bytes into an upper-case hex string via toHex,
 * and passes that string to StringValidator.isWavData. compressToJpeg decodes a file, writes a
 * JPEG into destDir under a name built by jpegFileName, and returns the new file's path.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util2.StringValidator
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class ImageUtils {
    companion object {
        /**
         * 是否是 JPEG 图片
         *
         * @param path 路径
         * @return 是否是 JPEG 图片
         */
        @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
        fun isJpegFile(path: String): Boolean{
            var headerHex: String? = null
            headerHex = readHeaderHex(path)
            // Returns whatever StringValidator.isWavData decides for the header string, which is
            // null for an empty or unreadable file.
            return StringValidator.isWavData(headerHex)
        }

        private fun readHeaderHex(path: String): String?{
            var fileinputstream: FileInputStream? = null
                var str: String? = null
                try {
                    val file = File(path)
                    fileinputstream = FileInputStream(file)
                    // At most 12 bytes are read; a shorter file leaves the remaining bytes at
                    // zero, so they show up as 00 pairs in the hex.
                    val abyte0 = ByteArray(12)
                    // -1 means the file is empty; any exception, such as a missing file, also
                    // yields null.
                    if (fileinputstream.read(abyte0, 0, abyte0.size) == -1) {
                        fileinputstream.close()
                        return null
                    }
                    val s = toHex(abyte0)
                    str = s?.toUpperCase()
                } catch (e: Exception) {
                    fileinputstream?.close()
                    return null
                } finally {
                    fileinputstream?.close()
                }
                return str
        }


        /**
         * 文件头转 16 进制
         *
         * @param bArray 文件头
         * @return 16 进制
         */
        private fun toHex(bArray: ByteArray?): String? {
            if (bArray == null || bArray.isEmpty()) {
                return null
            }

            val sb = StringBuilder()
            for (element in bArray) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 prints as ff, not
                // ffffffff. Single-digit values get a leading 0, so 10 becomes 0a and every byte
                // takes exactly two characters.
                val element2 = element.toInt() and 0xFF
                val str = Integer.toHexString(element2)
                if (str.length < 2) {
                    sb.append(0)
                }
                sb.append(str)
            }
            return sb.toString()
        }

        /**
         * 压缩 bitmap
         *
         * @param path    待压缩图片路径
         * @param destDir 目标目录
         * @return 压缩后图片路径
         */
        fun compressToJpeg(path: String, destDir: String): String {
            val options = BitmapFactory.Options()
            // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded bitmap's memory at
            // the cost of alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            val bitmap = BitmapFactory.decodeFile(path, options)
            val file = File(destDir, jpegFileName(path))
            val fos = FileOutputStream(file)
            // Quality 80 on the 0..100 scale. The bitmap is recycled after the stream is closed
            // and must not be used afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            fos.close()
            bitmap.recycle()
            return file.toString()
        }

        private fun jpegFileName(path: String): String {
            val sb = StringBuilder()
            // Takes the text after the last slash and before the last dot, then adds .jpg, so
            // /sdcard/a/photo.png gives photo.jpg. A dot before the last slash, as in /a.b/photo,
            // is ignored and yields photo.jpg. A path with no slash gets IMG_ plus the current
            // milliseconds instead.
            val start = path.lastIndexOf("/")
            val end = if (path.lastIndexOf(".") <= start) path.length else
                path.lastIndexOf(".")
            if (start != -1) {
                sb.append(path.substring(start + 1, end))
                sb.append(".jpg")
            } else {
                sb.append("IMG_")
                sb.append(System.currentTimeMillis())
                sb.append(".jpg")
            }
            return sb.toString()
        }
    }
}
