package download

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import java.io.File

/**
 * 图书解密: a downloaded book is either the EPUB itself or, for a protected book, a zip whose one
 * entry is the EPUB, AES-encrypted under the password key + mc. The readable EPUB is written to
 * the destination; a wrong key or a damaged file leaves no destination file.
 */
object BookDownloadHelper {

    /**
     * @return whether the destination now holds the readable book
     */
    @JvmStatic
    fun startDownload(key: String, mc: String, srcPath: String, destPath: String): Boolean {
        val src = File(srcPath)
        val dest = File(destPath)
        dest.delete()
        dest.parentFile?.mkdirs()
        val zip = ZipFile(src)
        return try {
            if (!zip.isValidZipFile) {
                false
            } else if (!zip.isEncrypted) {
                src.copyTo(dest, overwrite = true)
                true
            } else {
                zip.setPassword((key + mc).toCharArray())
                zip.extractFile(zip.fileHeaders[0], dest.parent, dest.name)
                dest.isFile
            }
        } catch (e: ZipException) {
            dest.delete()
            false
        }
    }
}
