/*
 * Gives the download library a task id made from the hash of the save path's digest, so one path
 * always yields one id whatever the url.
 */
package cn.sylatec.idxyer.component

import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import com.liulishuo.filedownloader.util.FileDownloadHelper

/**
 * 仅根据保存路径生成下载任务的 id
 */
class HashCodeKeyGenerator : FileDownloadHelper.IdGenerator {
    /**
     * oldId is ignored and recomputed the same way.
     */
    override fun transOldId(oldId: Int, url: String?, path: String?, pathAsDirectory: Boolean): Int {
        return generateId(url, path, pathAsDirectory)
    }

    override fun generateId(url: String?, path: String?, pathAsDirectory: Boolean): Int {
        return AlgorithmUtils.digest(path).hashCode()
    }
}
