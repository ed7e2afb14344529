/*
 * Immutable user profile with identity, display, level and status fields; only professionalBoards
 * may be null, so callers must handle a missing list.
 */
package cn.sylatec.idxyer.post.data.model

import cn.sylatec.core.model.ProfessionalBoard

/**
 * Equality and hashing compare all eighteen fields, including the board list.
 */
data class User(
        val userId: Int,
        val username: String,
        val nickname: String,
        val avatar: String,
        val bbsStatusTitle: String,
        val level: Int,
        val value: Int,
        val sectionTitle: String,
        val doctorStatus: Boolean,
        val expertStatus: Boolean,
        val followedStatus: Boolean,
        val eMoney: Int,
        val levelNew: Int,
        val levelStatus: Int,
        val talentStatus: Int,
        val professional: Boolean,
        val professionalBoards: List<ProfessionalBoard>?,
        val lzFlag: Boolean
)
