/*
 * Holds one page of talent entries with paging data; each entry carries profile fields, counters
 * and its posts as id-title pairs.
 */
package cn.sylatec.idxyer.user.data.model

import android.text.TextUtils
import cn.sylatec.core.model.PageBean2

class TalentList {

    /**
     * Nullable despite an empty default, so readers must null-check it.
     */
    val items: List<TalentItem>? = ArrayList()
    var pageBean = PageBean2()

    class TalentItem {
        var id = 0
        var userId: Long = 0
        var realName = ""
        var username = ""
        var nickname = ""
        var sectionId = 0
        var sectionCode = 0
        var identity = 0
        var professional = false
        var talentDescription = ""
        var infoAvatar = ""
        var bbsVotes = 0
        var followerCount = 0
        var followed = false
        var talentStatus = 0
        var levelStatus = 0
        var level = 0
        var section = ""
        var label = ""
        var data: List<Post> = emptyList()
        // Uses username when nickname is empty, otherwise the nickname.
        fun getName(): String {
            return if (TextUtils.isEmpty(nickname)) {
                username
            } else nickname
        }

        class Post(val id: Long, val title: String)
    }
}
