/*
 * Opens a downloaded book from the shelf. openBook looks up the shelf record, resolves the local
 * file through BookDownloader, and then either starts a background task or asks the user to delete
 * the stale record. The task is an AsyncTask. onPreExecute shows a progress dialog, doInBackground
 * passes the file to BookDownloadHelper.startDownload with arguments chosen from the record and
 * returns a path, and onPostExecute dismisses the dialog and hands that path to DxyFBReader. The
 * dialog field is set in onPreExecute and read in onPostExecute, which relies on the order
 * AsyncTask runs them in.
 */
package cn.sylatec.idxyer.book.reader

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import cn.sylatec.idxyer.book.activity.BookDetailActivity
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils
import cn.sylatec.sso.v2.util.DeviceInfoUtil
import download.BookDownloadHelper
import book.download.BookDownloader
import book.download.ProgressDialogs
import resources.R
import storage.AppDirectories
import java.io.File

/**
 * 打开书籍
 */
object BookOpener {

    /**
     * 打开一本图书
     */
    @JvmStatic
    fun openBook(context: Context, bookId: String, downloadEngine: Int) {

        // 查询数据库，获得downloadId
        val queryByBookId = BookSelfsDaoUtils.queryByBookId(context, bookId)

        // 没有找到下载记录，提示删除记录
        if (queryByBookId == null) {
            // The same dialog serves both a missing record and an unusable one.
            showDeleteDialog(context, bookId)
        } else {
            // 找到，开始打开图书
            val downloadId = queryByBookId.downloadId
            // The file location comes from the book id and engine; only downloadId is taken from
            // the record.
            val bookFile = BookDownloader.getBookFile(context, bookId, downloadEngine)
            val filePath = bookFile.path

            // 数据有效(downloadId有效)，则打开图书
            if (!TextUtils.isEmpty(filePath) && File(filePath).exists() && downloadId != 0L) {
                // All three checks must pass: a non-empty path, an existing file, and a downloadId
                // other than 0. The background task uses that downloadId to look the record up
                // again.
                startOpenTask(context, bookId, filePath, downloadId)
            } else {
                // 数据无效，提示删除记录
                showDeleteDialog(context, bookId)
            }
        }
    }

    /**
     * 开始执行具体的Task，打开图书
     */
    private fun startOpenTask(context: Context, bookId: String, filePath: String, downloadId: Long) {
        // execute() uses AsyncTask's default serial executor, so several opens queue one behind
        // another.
        BookOpenTask(context, bookId, filePath, downloadId).execute()
    }

    /**
     * 图书文件不存在，删除图书信息
     */
    private fun showDeleteDialog(context: Context, bookId: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.prompt)
        builder.setMessage(R.string.book_file_deleted)
        builder.setNegativeButton(R.string.cancel, null)
        // Confirming deletes the shelf record and opens the detail page for the same id; the
        // negative button only closes the dialog.
        builder.setPositiveButton(R.string.confirm, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                BookSelfsDaoUtils.deleteByBookId(context, bookId)
                BookDetailActivity.start(context, bookId)
            }
        })
        builder.show()
    }

    private class BookOpenTask(
            private val context: Context,
            private val bookId: String,
            private val filePath: String,
            private val downloadId: Long) : AsyncTask<Void, Void, String>() {

        /**
         * Assigned in onPreExecute and read in openBookFile; reading it before assignment throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var progressDialog: ProgressDialog

        /**
         * Runs on the worker thread and fetches the record again by downloadId. If the record is
         * gone, the original file path is returned unchanged.
         */
        override fun doInBackground(vararg params: Void?): String {
            // 首先查找数据库，看看是否有图书
            val bookItem = BookSelfsDaoUtils.queryByDownloadId(context, downloadId)

            // 数据库中存在数据
            if (bookItem != null) {
                val uid = bookItem.uid
                val ownerName = bookItem.ownerName
                val mc = bookItem.mc
                val hot = bookItem.hot
                val bookType = bookItem.bookType
                // 获得指定路径，用于图书解密
                val destFilePath = AppDirectories.getDownloadFilePath(context, downloadId)
                // 解密
                if (bookType == 1) {
                    BookDownloadHelper.startDownload(ownerName, mc, filePath, destFilePath)
                } else if (hot) { // 热点图书
                    BookDownloadHelper.startDownload("" + uid, "", filePath, destFilePath)
                } else if (DeviceInfoUtil.isLoggedIn(context) && !TextUtils.isEmpty(ownerName)) {// 用户已经登陆(和匿名用户区别开)
                    // Logged-in users with a non-empty ownerName get uid, ownerName and mc joined
                    // in that order; otherwise the fallback below drops ownerName.
                    BookDownloadHelper.startDownload(uid + ownerName + mc, mc, filePath, destFilePath)
                } else {
                    BookDownloadHelper.startDownload(uid + "" + mc, mc, filePath, destFilePath)
                }
                // Returns the destination path, not the source file; onPostExecute opens whatever
                // path is returned.
                return destFilePath
            } else {
                // 没有记录时直接打开原文件
                return filePath
            }
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            openBookFile(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialogs.showProgress(context, "\u6b63\u5728\u6253\u5f00\u56fe\u4e66\uff0c\u8bf7\u7a0d\u5019...")
            // Non-cancelable, so the user cannot dismiss it while doInBackground is still running.
            progressDialog.setCancelable(false)
        }

        private fun openBookFile(filePath: String) {
            progressDialog.dismiss()
            // Trial status is read on the main thread, just before the reader opens the file.
            val isTrail = BookSelfsDaoUtils.isBookTrail(context, bookId, 0)
            DxyFBReader.open(context, filePath, bookId, isTrail)
        }
    }
}
