package cn.sylatec.idxyer.openclass.biz.mine.cache.play

import app.util3.CryptoUtil
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.SequenceInputStream

/**
 * 离线播放的本地服务：在本机端口上提供下载目录中的音视频文件
 * （OfflineStorage 生成的地址 http://localhost:8080/video|audio|literature/<文件名>?pw=<downloadId>）。
 * 下载完成时文件头 64KB 以 downloadId 加密（DownloadNotificationListener），这里按 pw 解密后再输出。
 */
class LocalCacheServer(port: Int, private val directories: List<Any>, private val quiet: Boolean) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response {
        val name = session.uri.substringAfterLast('/')
        val file = directories.asSequence()
                .map { if (it is File) it else File(it.toString()) }
                .map { File(it, name) }
                .firstOrNull { name.isNotEmpty() && it.isFile }
                ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found")
        val key = session.parms["pw"]
        return try {
            newFixedLengthResponse(Response.Status.OK, mimeOf(session.uri), open(file, key), file.length())
        } catch (e: IOException) {
            if (!quiet) e.printStackTrace()
            newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.message ?: "")
        }
    }

    /** the file with its encrypted head decrypted; without a key the file as stored */
    private fun open(file: File, key: String?): InputStream {
        val input = FileInputStream(file)
        if (key.isNullOrEmpty()) return input
        val head = ByteArray(HEAD)
        var read = 0
        while (read < HEAD) {
            val n = input.read(head, read, HEAD - read)
            if (n < 0) break
            read += n
        }
        val plain = CryptoUtil.crypt(key, head, false).copyOf(read)
        return SequenceInputStream(plain.inputStream(), input)
    }

    private fun mimeOf(uri: String): String = when {
        uri.startsWith("/audio") || uri.startsWith("/literature") -> "audio/mpeg"
        else -> "video/mp4"
    }

    fun release() {
        stop()
    }

    companion object {
        private const val HEAD = 65536
    }
}
