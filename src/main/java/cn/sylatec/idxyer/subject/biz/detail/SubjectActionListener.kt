/*
 * Declares a two-method callback contract, each method taking a subject id as a Long.
 */
package cn.sylatec.idxyer.subject.biz.detail

interface SubjectActionListener {
    fun onFollowChanged(subjectId: Long)

    fun onPushChanged(subjectId: Long)
}
