package cn.sylatec.idxyer.user.biz.message.allfollowing

import android.content.Context
import account.UserManager
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import bbs.BbsCategoryStore
import cn.sylatec.core.base.data.db.DatabaseOpenHelper
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.FollowingRecordList
import cn.sylatec.idxyer.model.FollowingUserList
import presenter.BasePresenter
import scheduler.Schedulers2

/**
 * Loads the contact list from the following table (sorted by letter, then pinyin), which the
 * fragment's follow sync writes through DatabaseOpenHelper; when the table holds nobody yet, the
 * followings are fetched from the server, stored there and shown. Also asks
 * for the follow changes and the profiles they name, which the fragment writes to the table.
 */
class MessageAllFollowingPresenter(private val context: Context,
                                   private val userRepository: UserRepository) : BasePresenter<MessageAllFollowingView>() {

    fun loadFollowings() {
        val stored = queryFollowings()
        if (stored.isNotEmpty() || !UserManager.getInstance().isLogin) {
            view?.showContacts(stored)
            return
        }
        userRepository.getFollowingList(UserManager.getInstance().dxyUserId, 1, FETCH_SIZE)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<FollowItemList>(this) {
                    override fun onNext(list: FollowItemList?) {
                        val items = list?.items
                        if (!items.isNullOrEmpty()) {
                            BbsCategoryStore(context).saveFollowItems(items)
                        }
                        view?.showContacts(queryFollowings())
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean = false
                })
    }

    fun fetchFollowingRecords(startTime: Long, userName: String) {
        userRepository.getFollowingRecord(startTime, userName)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<FollowingRecordList>(this) {
                    override fun onNext(list: FollowingRecordList?) {
                        view?.syncFollowingRecords(list?.items ?: emptyList())
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean = true
                })
    }

    fun fetchFollowingUsers(userIds: String) {
        userRepository.getFollowingUserInfo(userIds)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<FollowingUserList>(this) {
                    override fun onNext(list: FollowingUserList?) {
                        view?.onFollowingUsersLoaded(list?.items ?: emptyList())
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean = true
                })
    }

    private fun queryFollowings(): List<FollowItem> {
        val list = ArrayList<FollowItem>()
        val db = DatabaseOpenHelper.newInstance(context).readableDatabase
        db.query("following", null, "followed = 1", null, null, null, "sort_letter = '#', sort_letter, pinyin").use { c ->
            while (c.moveToNext()) {
                val item = FollowItem()
                item.userId = c.getLong(c.getColumnIndexOrThrow("following_user_id"))
                item.userName = c.getString(c.getColumnIndexOrThrow("user_name"))
                item.nickname = c.getString(c.getColumnIndexOrThrow("nickname"))
                item.infoUserId = c.getLong(c.getColumnIndexOrThrow("info_user_id"))
                item.infoUsername = c.getString(c.getColumnIndexOrThrow("info_username"))
                item.infoAvatar = c.getString(c.getColumnIndexOrThrow("info_avatar"))
                item.section = c.getString(c.getColumnIndexOrThrow("section"))
                item.followerCount = c.getInt(c.getColumnIndexOrThrow("follower_count"))
                item.isFollowed = true
                item.sortLetter = c.getString(c.getColumnIndexOrThrow("sort_letter")) ?: "#"
                item.pinyin = c.getString(c.getColumnIndexOrThrow("pinyin"))
                list.add(item)
            }
        }
        return list
    }

    companion object {
        private const val FETCH_SIZE = 200
    }
}
