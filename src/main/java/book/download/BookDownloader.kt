/*
 * Starts book downloads and keeps the local shelf database in step with them. downloadBean checks
 * connectivity or asks the user to confirm, then calls downloadBook. downloadBook picks the free
 * or paid service request by type. Each request shows a progress dialog and enqueues a Retrofit
 * call. On a successful body, insertBookRecord derives the target file, hands the returned URL to
 * DownloadManager, and stores the shelf row under the returned download id. DownloadManager later
 * calls removeByDownloadId with that id when a download fails.
 */
package book.download

import storage.AppDirectories
import app.booksearch.BookServiceProvider
import app.util2.NetworkUtils
import app.util2.ToastUtils2
import book.R
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils
import cn.sylatec.idxyer.book.model.BookBean
import cn.sylatec.idxyer.book.model.DownloadBookResponse
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse
import cn.sylatec.sso.v2.util.DeviceInfoUtil
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookDownloader {

    companion object DownloadHelper {

        /**
         * 根据bookId生成图书文件.
         */
        @JvmStatic
        fun getBookFile(context: Context, bookId: String, type: Int): File {
            // The name is the MD5 of the session id, bookId and type concatenated as text, so the
            // same three inputs always give the same file, and a new session id gives a different
            // one. BigInteger reads the 16 bytes as a signed value, so abs keeps the result
            // non-negative. At most 2^127 fits in 25 base-36 digits. The !! throws if MD5 is
            // unavailable.
            val fileName = digest((DeviceInfoUtil.getSessionId(context) + bookId + type).toByteArray())!!.let {
                BigInteger(it).abs().toString(36)
            }

            val bookDir = AppDirectories.getBookDir()
            return File(bookDir, fileName + ".epub")
        }

        /**
         * 计算摘要.
         */
        fun digest(data: ByteArray): ByteArray? {
            try {
                with(MessageDigest.getInstance("MD5")) {
                    update(data)
                    return digest()
                }
            } catch (e: NoSuchAlgorithmException) {
                // Null is returned only when the MD5 algorithm cannot be obtained; getBookFile
                // then fails on its !!.
                return null
            }
        }

        /**
         * 插入到本地数据库.
         */
        private fun insertBookRecord(context: Context, bookId: String, type: Int, title: String,
                                    cover: String, response: DownloadBookResponse, desc: String, gradeLevel: String) {

            val file = getBookFile(context, bookId, type)
            // The download must start first because its returned Int id is the key stored in the
            // shelf row. DownloadManager's callbacks use that id to find the row again.
            val downloadId = DownloadManager.getInstance().startDownload(context,
                    response.item.url, file.path)
            BookSelfsDaoUtils.insertBookSelf(context, bookId, downloadId.toLong(), title, cover, type, response, desc, gradeLevel)
        }

        /**
         * 更新书本.
         */
        @JvmStatic
        fun updateBooks(context: Context, list: List<BookBean>?) {
            // Runs the bulk update on a new thread and returns at once; callers get no completion
            // signal. A null list does nothing.
            object : Thread() {
                override fun run() {
                    list?.let {
                        BookSelfsDaoUtils.bulkUpdateBookSelf(context, list)
                    }
                }
            }.start()
        }

        /**
         * 下载失败时删除记录, 返回bookId.
         */
        fun removeByDownloadId(context: Context?, downloadId: Long): String {
            // Returns an empty bookId when there is no context; no toast is shown in that case.
            context ?: return ""
            // The error toast is shown before the lookup, so it appears even when no row matches
            // the id.
            ToastUtils2.showShort(context, R.string.download_book_error)

            with(BookSelfsDaoUtils.queryByDownloadId(context, downloadId)) {
                // No row for this download id: nothing is deleted and an empty bookId is returned
                // to the caller.
                this ?: return ""
                BookSelfsDaoUtils.delete(context, this)
                return bookId
            }
        }

        /**
         * 下载图书.
         */
        @JvmStatic
        fun downloadBook(context: Context, bookId: String, type: Int,
                         title: String, cover: String, desc: String, gradeLevel: String) {
            // Only type 1 takes the free request and keeps gradeLevel. Every other type goes to
            // the paid request, which drops gradeLevel and stores an empty one.
            when (type) {
                1 -> requestFreeBook(context, bookId, type, title, cover, desc, gradeLevel)
                else -> requestPaidBook(context, bookId, type, title, cover, desc)
            }
        }

        /**
         * 请求付费图书下载.
         */
        private fun requestPaidBook(context: Context, bookId: String, type: Int,
                                    title: String, cover: String, desc: String) {
            val service = BookServiceProvider.getService(context)
            val call = when (type) {
                // Type 0 sends 2 to the service, and any other type sends 1. For example,
                // downloadBean passes type 2, so it reaches the else branch and sends 1.
                0 -> service.downloadPaidBook(bookId, 2)
                else -> service.downloadPaidBook(bookId, 1)
            }
            val dialog = ProgressDialogs.create(context)
            dialog.show()
            call.enqueue(object : Callback<IdxyerBaseResponse<DownloadBookResponse>> {
                override fun onResponse(call: Call<IdxyerBaseResponse<DownloadBookResponse>>,
                                        response: Response<IdxyerBaseResponse<DownloadBookResponse>>) {
                    // The dialog is dismissed first in both callbacks, so it closes whatever the
                    // outcome.
                    dialog.dismiss()
                    response.isSuccessful
                    val body = response.body()
                    // A missing body or an unsuccessful flag only shows a toast; no file is
                    // created and no record is written.
                    if (body == null || !body.success) {
                        ToastUtils2.showShort(context, "")
                    } else {
                        insertBookRecord(context, bookId, type, title, cover, body.results, desc, "")
                    }
                }

                override fun onFailure(call: Call<IdxyerBaseResponse<DownloadBookResponse>>, t: Throwable) {
                    dialog.dismiss()
                    ToastUtils2.showShort(context, "")
                }
            })
        }

        /**
         * 请求免费图书.
         */
        private fun requestFreeBook(context: Context, bookId: String, type: Int,
                                    title: String, cover: String, desc: String, gradeLevel: String) {
            val dialog = ProgressDialogs.create(context)
            dialog.show()
            BookServiceProvider.getService(context).downloadFreeBook(bookId).enqueue(object : Callback<IdxyerBaseResponse<DownloadBookResponse>> {
                override fun onResponse(call: Call<IdxyerBaseResponse<DownloadBookResponse>>,
                                        response: Response<IdxyerBaseResponse<DownloadBookResponse>>) {
                    dialog.dismiss()
                    response.isSuccessful
                    val body = response.body()
                    // Comparing with true means a null success value also counts as failure.
                    if (body == null || body.success != true) {
                        ToastUtils2.showShort(context, "")
                    } else {
                        insertBookRecord(context, bookId, type, title, cover, body.results, desc, gradeLevel)
                    }
                }

                override fun onFailure(call: Call<IdxyerBaseResponse<DownloadBookResponse>>, t: Throwable) {
                    dialog.dismiss()
                    ToastUtils2.showShort(context, "")
                }
            })
        }

        /**
         * 下载图书.
         */
        @JvmStatic
        fun downloadBean(context: Context, bean: BookBean) {
            // Both branches call downloadBook with type 2 and gradeLevel "0". Because type 2 goes
            // to the paid request, that gradeLevel is not stored.
            if (NetworkUtils.isConnected(context)) {
                downloadBook(context, bean.id, 2,
                        bean.title, bean.cover, bean.description, "0")
            } else {
                // Without a connection, the user is asked to confirm. Confirm still starts the
                // same download, and cancel does nothing.
                with(AlertDialog.Builder(context)) {
                    setTitle(R.string.prompt)
                    setMessage(R.string.book_download_file_big)
                    setNegativeButton(R.string.cancel, null)
                    setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        downloadBook(context, bean.id, 2, bean.title, bean.cover, bean.description
                                ?: "", "0")
                    })
                    show()
                }
            }
        }
    }
}
