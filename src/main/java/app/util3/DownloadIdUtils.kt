package app.util3

import cn.sylatec.library.dxycore.utils.AlgorithmUtils

/**
 * The id a downloaded file is kept under: derived from its path, so one path always gives one id.
 */
object DownloadIdUtils {

    @JvmStatic
    fun generateId(path: String): Int = AlgorithmUtils.hash(path).hashCode()
}
