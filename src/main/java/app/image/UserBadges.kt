/*
 * Maps a user's talent status, professional flag and level to a badge drawable or an access title.
 * The input can be raw flags, nullable flags or one of several user model types. Every variant
 * applies the same priority: talentStatus 7 or more wins, then the professional flag, then levels
 * 5, 6 and 7. Anything else, including levels above 7, gives null. The variants differ only in
 * where they read the fields and in how null input is handled.
 */
package app.image

import cn.sylatec.core.model.ProfessionalBoard
import cn.sylatec.core.model.User
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.InviteUserList

class UserBadges {
    // region User
    companion object UserBadgeResolver {

        /** The same resolver, for the callers that reach it through this name. */
        val resolver: UserBadgeResolver
            get() = this

        /**
         * Delegates to iconForStatusFlags, so the results are identical.
         */
        fun iconForFlags(talentStatus: Int, isProfessional: Boolean, level: Int): Int? =
                iconForStatusFlags(talentStatus, isProfessional, level)

        /**
         * Delegates to iconForFollow, so a null item gives null.
         */
        fun iconForInvite(user: FollowItem?): Int? = iconForFollow(user)

        /**
         * Example: talentStatus 3, not professional, level 6 gives usericon_v6. Level 8 gives
         * null. talentStatus 7 gives usericon_talent whatever the other two values are.
         */
        fun iconForStatusFlags(talentStatus: Int, isProfessional: Boolean, level: Int): Int? {
            return when {
                talentStatus >= 7 -> R.drawable.usericon_talent
                isProfessional -> R.drawable.usericon_active
                level >= 5 -> when (level) {
                    5 -> R.drawable.usericon_v5
                    6 -> R.drawable.usericon_v6
                    7 -> R.drawable.usericon_v7
                    else -> null
                }
                else -> null
            }
        }

        /**
         * Reads levelNew from FollowItem, and a null item gives null.
         */
        fun iconForFollow(user: FollowItem?) = user?.run {
            iconForStatusFlags(talentStatus, isProfessional, levelNew)
        }

        /**
         * Repeats the same rule inline, reading professional and levelNew from User. A null user
         * gives null.
         */
        fun iconForUser(user: User?): Int? =
                user?.run {
                    when {
                        talentStatus >= 7 -> R.drawable.usericon_talent
                        professional -> R.drawable.usericon_active
                        levelNew >= 5 -> when (levelNew) {
                            5 -> R.drawable.usericon_v5
                            6 -> R.drawable.usericon_v6
                            7 -> R.drawable.usericon_v7
                            else -> null
                        }
                        else -> null
                    }
                }

        @JvmStatic
        fun iconForInviteUser(user: InviteUserList.InviteUser?): Int?  =
                user?.run {
                    when {
                        talentStatus >= 7 -> R.drawable.usericon_talent
                        isProfessional -> R.drawable.usericon_active
                        levelNew >= 5 -> when (levelNew) {
                            5 -> R.drawable.usericon_v5
                            6 -> R.drawable.usericon_v6
                            7 -> R.drawable.usericon_v7
                            else -> null
                        }
                        else -> null
                    }
                }

        @JvmStatic
        fun iconForBoxedFlags(talentStatus: Int?, isProfessional: Boolean, level: Int?): Int? {
            // If talentStatus or level is null, the result is null, even for a professional user.
            if (talentStatus != null && level != null) {
                return when {
                    talentStatus >= 7 -> R.drawable.usericon_talent
                    isProfessional -> R.drawable.usericon_active
                    level >= 5 -> when (level) {
                        5 -> R.drawable.usericon_v5
                        6 -> R.drawable.usericon_v6
                        7 -> R.drawable.usericon_v7
                        else -> null
                    }
                    else -> null
                }
            }
            return null
        }

        @JvmStatic
        fun titleForBoxedFlags(talentStatus: Int?, isProfessional: Boolean, level: Int?, boardList: List<ProfessionalBoard>?): String? {
            // Title counterpart of iconForBoxedFlags, with the same null rule. A professional user
            // with a board list gets the first board's title before the suffix. An empty list
            // gives the suffix alone, and a null list gives the generic title.
            if (talentStatus != null && level != null) {
                return when {
                    talentStatus >= 7 -> "蓝鲸达人"
                    isProfessional -> {
                        if (boardList != null) {
                            "${if (boardList.isNotEmpty()) boardList[0].boardTitle else ""}版活跃站友"
                        } else {
                            "活跃站友专享"
                        }
                    }
                    level >= 5 -> when (level) {
                        5 -> "V5以上专享"
                        6 -> "V6以上专享"
                        7 -> "V7以上专享"
                        else -> null
                    }
                    else -> null
                }
            }
            return null
        }

        /**
         * Gives the same titles as titleForBoxedFlags, but reads professionalBoards and levelNew
         * from a User. A null user gives null.
         */
        fun titleForUser(user: User?): String? = user?.run {
            when {
                talentStatus >= 7 -> "蓝鲸达人"
                professional -> {
                    val boards = professionalBoards
                    if (boards != null) {
                        "${if (boards.isNotEmpty()) boards[0].boardTitle else ""}版活跃站友"
                    } else {
                        "活跃站友专享"
                    }
                }
                levelNew >= 5 -> when (levelNew) {
                    5 -> "V5以上专享"
                    6 -> "V6以上专享"
                    7 -> "V7以上专享"
                    else -> null
                }
                else -> null
            }
        }
    }
    // endregion User
}
