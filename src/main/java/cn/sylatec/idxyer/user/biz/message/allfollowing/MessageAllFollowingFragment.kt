/*
 * Lists the user's followings by sort letter, with a letter sidebar, and keeps a local "following"
 * table in step with following records fetched through the presenter. onActivityCreated reads the
 * choose type and makes two presenter calls: loadFollowings, which is answered by showContacts,
 * and fetchFollowingRecords, which is answered by syncFollowingRecords. The sync deletes rows for
 * some records and collects user ids for the others. Those ids go to fetchFollowingUsers, whose
 * answer, onFollowingUsersLoaded, inserts the users into the table. Tapping a contact either opens
 * a private chat or returns a user name to the calling activity, depending on the choose type.
 */
package cn.sylatec.idxyer.user.biz.message.allfollowing

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import account.UserManager
import analytics.AnalyticsTracker
import cn.sylatec.core.base.data.db.DatabaseOpenHelper
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowingRecordList
import cn.sylatec.idxyer.model.FollowingUserList
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity
import cn.sylatec.idxyer.component.ui.SideBar
import com.tonicartos.superslim.LayoutManager
import kotlinx.android.synthetic.main.fragment_message_contarct.*
import cn.sylatec.idxyer.utils.PinyinUtils
import util.AppPrefs
import java.util.ArrayList
import java.util.TreeSet

class MessageAllFollowingFragment : BaseBindPresenterFragment<MessageAllFollowingPresenter>(), MessageAllFollowingView {

    lateinit var mAllFollowingAdapter: AllFollowingAdapter

    /**
     * A value of 0 opens a private chat on tap, and any other value returns the tapped user's name
     * as an activity result.
     */
    private var chooseType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_contarct, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        message_contract_sidebar.setTextView(message_contract_tv)
        message_contract_sidebar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Only the first character of the touched letter is used. A position of -1 means
                // no contact has that letter, so the list does not move.
                val position = mAllFollowingAdapter.getPositionForLetter(s[0])
                if (position != -1) {
                    message_contract_rv.scrollToPosition(position)
                }
            }

        })

        message_contract_rv.layoutManager = LayoutManager(activity)
        message_contract_rv.adapter = mAllFollowingAdapter
        mAllFollowingAdapter.setOnItemClickListener(object : AllFollowingAdapter.OnItemClickListener {
            override fun onItemClick(item: FollowItem) {
                when (chooseType) {
                    0 -> {
                        //跳转聊天页面
                        AnalyticsTracker.instance
                                .event("app_e_message_choose", "app_app_page_message_pm")
                                .send()
                        // activity!! throws if the fragment is detached. The host activity
                        // finishes once the chat screen has started.
                        PrivateChatActivity.start(activity!!,
                                item.infoUserId, item.userName, item.nickname,
                                item.infoAvatar, item.isFollowed)
                        activity?.finish()
                    }
                    else -> {
                        val intent = Intent()
                        intent.putExtra("user_name", item.infoUsername)
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments come from newInstance, and a fragment created without them fails here on
        // the !!.
        chooseType = arguments!!.getInt(KEY_CHOOSE_TYPE)
        presenter.loadFollowings()

        val userId = AppPrefs.getUserId()
        val userName: String = UserManager.getInstance().getDxyUserName()
        presenter.fetchFollowingRecords(userId, userName)
    }

    override fun showContacts(list: List<FollowItem>) {
        mAllFollowingAdapter.setData(list)
        val set = getSortLetters(list)
        message_contract_sidebar.setLetters(set)
    }

    override fun syncFollowingRecords(list: List<FollowingRecordList.FollowingRecord>) {
        // The sync time is stored before the list is examined, so an empty list still counts as a
        // sync.
        AppPrefs.setFollowingSyncTime(System.currentTimeMillis())
        if (list.isNotEmpty()) {
            val followingIds = ArrayList<Int>()
            for (i in list.indices) {
                val record = list[i]
                // Type 1 deletes the matching row at once, types 0 and 2 collect the id for a
                // later fetch, and any other type is ignored. For example, the records (0, 12),
                // (1, 7) and (2, 34) delete user 7 and then fetch "12,34".
                when (record.type) {
                    0 -> {
                        followingIds.add(record.userId)
                    }
                    1 -> {
                        // Each type 1 record opens and closes its own database handle.
                        val openHelper = DatabaseOpenHelper
                                .newInstance(context)
                        val db = openHelper.writableDatabase

                        try {
                            db.delete("following",
                                    "following_user_id=?",
                                    arrayOf(record.userId.toString()))
                        } finally {
                            db.close()
                        }
                    }
                    2 -> {
                        followingIds.add(record.userId)
                    }
                }
            }
            // No request is made when every record was a delete.
            if (followingIds.isNotEmpty()) {
                val userIds = TextUtils
                        .join(",", followingIds)
                presenter.fetchFollowingUsers(userIds)
            }
        }
    }

    override fun onFollowingUsersLoaded(list: List<FollowingUserList.FollowingUser>) {
        if (list.isNotEmpty()) {
            insertFollowingUsers(list)
        }
    }

    private fun insertFollowingUsers(list: List<FollowingUserList.FollowingUser>) {
        val openHelper = DatabaseOpenHelper
                .newInstance(context)
        val db = openHelper.writableDatabase

        try {
            // All rows go in one transaction. If anything throws before setTransactionSuccessful,
            // endTransaction rolls back the whole batch. insert returns -1 for a failed row
            // instead of throwing, so that row is skipped and the batch continues.
            db.beginTransaction()
            for (i in list.indices) {
                val user = list[i]
                val values = ContentValues(20)
                values.put("city", user.city)
                values.put("doctor", user.isDoctor)
                values.put("doctor_status", user.doctorStatus)
                values.put("expert", user.isExpert)
                values.put("expert_status", user.expertStatus)
                // Every row written here is marked followed and not blacklisted, and neither value
                // is read from the user.
                values.put("followed", true)
                values.put("follower_count", user.followerCount)
                values.put("in_blacklist", false)
                values.put("info_avatar", user.getInfoAvatar120(activity))
                values.put("info_status", user.infoStatus)
                values.put("info_user_id", user.infoUserId)
                values.put("info_username", user.infoUsername)
                values.put("org_user", user.isOrgUser)
                values.put("score", user.score)
                values.put("section", user.getSection())
                // When id is null, the following_user_id column is left out of the row.
                if (user.id != null) {
                    values.put("following_user_id", user.id?.followingId)
                }
                values.put("user_name", user.userName)
                values.put("nickname", user.nickname)
                // 设置字母
                val pinyin = PinyinUtils.toPinyin(user.nickname)
                // The sort letter is the upper-cased first pinyin character. An empty pinyin or
                // anything outside A–Z becomes "#".
                val sortString = if (pinyin.isEmpty()) "#" else pinyin.substring(0, 1)
                        .toUpperCase()
                val middle: String
                // For example, the pinyin "zhang" gives "Z", which is stored. A pinyin that starts
                // with "1" gives "1", which fails the single-letter match and is stored as "#".
                middle = if (Regex("[A-Z]")
                                .matches(sortString)) {
                    sortString.toUpperCase()
                } else {
                    "#"
                }
                values.put("sort_letter", middle)
                values.put("pinyin", pinyin)
                db.insert("following", null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    private fun getSortLetters(list: List<FollowItem>): Array<String> {
        // TreeSet drops duplicate letters and sorts them in String order, so "#" comes before the
        // letters. For example, B, A, B, # gives #, A, B.
        val treeSet = TreeSet<String>()
        for (i in list.indices) {
            treeSet.add(list[i].sortLetter)
        }
        return treeSet.toTypedArray()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val KEY_CHOOSE_TYPE = "key_choose_type"

        /**
         * This sets KEY_CHOOSE_TYPE, which onActivityCreated reads with a non-null assertion.
         */
        @JvmStatic
        fun newInstance(chooseType: Int): MessageAllFollowingFragment {
            val fragment = MessageAllFollowingFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_CHOOSE_TYPE, chooseType)
            }
            return fragment
        }
    }
}
