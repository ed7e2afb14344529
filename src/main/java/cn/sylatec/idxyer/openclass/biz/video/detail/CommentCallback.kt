/*
 * Declares the callbacks that report a changed comment, optionally with its list position, and
 * deliver loaded chapters, selected hours and a string cache list.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Comment
import cn.sylatec.idxyer.openclass.data.model.Hour

interface CommentCallback {
    fun onCommentChanged(comment: Comment)

    fun onCommentChanged(comment: Comment, position: Int)

    fun onDataLoaded(directories: List<Chapter>, selectedDirectories: List<Hour>, cacheList: List<String>)
}
