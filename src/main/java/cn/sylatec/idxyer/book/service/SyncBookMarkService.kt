/*
 * Pushes a user's locally pending bookmark changes for one book to the server and, on request,
 * pulls the server's bookmark list back into the local database. The work runs on the
 * IntentService worker thread only when the network is available and a user is logged in. The
 * "book_id" and "type" extras pick the book and the mode. Each upload, delete and download is
 * enqueued as its own asynchronous Retrofit call, so onHandleIntent returns before any response
 * arrives. The callbacks may finish in any order, and a download can land before the uploads do.
 */
package cn.sylatec.idxyer.book.service

import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import app.booksearch.BookServiceProvider
import app.util2.NetworkUtils
import cn.sylatec.idxyer.book.dao.BookMarks
import cn.sylatec.idxyer.book.dao.BookMarksDaoUtils
import cn.sylatec.idxyer.book.event.UpdateBookMarkEvent
import cn.sylatec.idxyer.book.model.BookMarkAddResponse
import cn.sylatec.idxyer.book.model.BookMarkListResponse
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse
import cn.sylatec.sso.v2.util.DeviceInfoUtil
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncBookMarkService : IntentService("SyncBookMarkService") {

    override fun onHandleIntent(intent: Intent?) {
        // If either check fails, the intent is dropped without reading its extras.
        if(NetworkUtils.isNetworkAvailable(this) && DeviceInfoUtil.isLoggedIn(this)){
            var userName = DeviceInfoUtil.getUserName(this)
            var bookId = intent?.getStringExtra("book_id")
            // TextUtils.isEmpty is true for both null and "", so a missing user name or book id
            // ends the handling here.
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(bookId)){
                // A missing extra gives -1; only 1 and 2 lead to requests, and any other value
                // reads both lists but sends nothing.
                var type = intent?.getIntExtra("type",-1)
                // sync status 0: pending upload, -1: pending delete
                var addList : List<BookMarks>? = BookMarksDaoUtils.getAddMarkList(this,bookId,userName,0)
                var deleteList : List<BookMarks>? = BookMarksDaoUtils.getAddMarkList(this,bookId,userName,-1)
                // Type 1 pushes local changes and then also pulls the server list; type 2 only
                // pushes.
                if(type == 1){
                    addMarkList(addList)
                    deleteMarkList(deleteList)
                    // bookId already passed the isEmpty check, so let only narrows it to a
                    // non-null String.
                    bookId?.let { downloadMarks(it) }
                }else if(type == 2){
                    addMarkList(addList)
                    deleteMarkList(deleteList)
                }
            }
        }
    }

    /**
     * A null or empty list sends no request; otherwise each mark gets its own request.
     */
    private fun deleteMarkList(deleteList : List<BookMarks>?){
        if(deleteList != null && !deleteList.isEmpty()){
            for(mark in deleteList){
                deleteMark(mark)
            }
        }
    }

    private fun addMarkList(addList : List<BookMarks>?){
        if(addList != null && !addList.isEmpty()){
            for(mark in addList){
                addMark(mark)
            }
        }
    }

    private fun downloadMarks(bookId: String){
        // onFailure is empty, so a network error changes no local data and posts no event.
        BookServiceProvider.getService(this).bookMarkNewList(bookId).enqueue(object : Callback<IdxyerBaseResponse<BookMarkListResponse>>{
            override fun onFailure(call: Call<IdxyerBaseResponse<BookMarkListResponse>>, t: Throwable) {

            }

            override fun onResponse(call: Call<IdxyerBaseResponse<BookMarkListResponse>>, response: Response<IdxyerBaseResponse<BookMarkListResponse>>) {
                response.isSuccessful()
                // A null body, results or items skips both the insert and the event; the event is
                // posted only after the insert, so subscribers can read the new rows.
                var remote = response.body()?.results?.items
                remote?.let {
                    BookMarksDaoUtils.bulkInsertBookMarks(this@SyncBookMarkService,it)
                    EventBus.getDefault().post(UpdateBookMarkEvent())
                }
            }
        })
    }

    private fun deleteMark(deleteList : BookMarks){
        BookServiceProvider.getService(this).deleteMarkNew(deleteList.markId).enqueue(object : Callback<IdxyerBaseResponse<Any>>{
            override fun onFailure(call: Call<IdxyerBaseResponse<Any>>, t: Throwable) {

            }

            override fun onResponse(call: Call<IdxyerBaseResponse<Any>>, response: Response<IdxyerBaseResponse<Any>>) {
                response.isSuccessful()
                var idxyerResp = response.body()
                // The local row is deleted only when the server reports success; otherwise it
                // keeps its -1 status.
                if(idxyerResp != null && idxyerResp.success){
                    BookMarksDaoUtils.deleteBookMark(this@SyncBookMarkService,deleteList)
                }
            }
        })
    }

    private fun addMark(addList : BookMarks){
        BookServiceProvider.getService(this).addBookMarkNewUrl(addList.bookId,addList.sectionId,addList.paragraphIndex,addList.elementIndex
        ,addList.charIndex,addList.sectionName,addList.remark).enqueue(object : Callback<IdxyerBaseResponse<BookMarkAddResponse>>{
            override fun onFailure(call: Call<IdxyerBaseResponse<BookMarkAddResponse>>, t: Throwable) {

            }

            override fun onResponse(call: Call<IdxyerBaseResponse<BookMarkAddResponse>>, response: Response<IdxyerBaseResponse<BookMarkAddResponse>>) {
                response.isSuccessful()
                var idxyerResp = response.body()
                // On success the row is marked synced (1) and given the server id from
                // results.item.id, which deleteMark later sends as markId.
                if(idxyerResp != null && idxyerResp.success){
                    addList.syncStatus = 1
                    var markId = idxyerResp.results.item.id
                    addList.markId = markId
                    BookMarksDaoUtils.updateBookMark(this@SyncBookMarkService,addList)
                }
            }
        })
    }



}
