/*
 * Pairs a special's id and name with a mutable status code.
 */
package cn.sylatec.idxyer.subject.data.model

data class SubjectStatus(
        val specialId: Long,
        val specialName: String,
        var status: Int)
