/*
 * Describes a file by name, size text and modification time, and sorts by lastModify.
 */
package cn.sylatec.idxyer.user.data.model

class FileAttributes : Comparable<FileAttributes> {
    var lastModify = 0L
    var fileName = ""
    var fileSize = ""

    // newest first
    override fun compareTo(other: FileAttributes): Int {
        return other.lastModify.compareTo(lastModify)
    }


}
