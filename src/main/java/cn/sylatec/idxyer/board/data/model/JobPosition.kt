/*
 * Holds a job opening's details as read-only values; because every property has a default, Kotlin
 * also provides a no-argument constructor on the JVM.
 */
package cn.sylatec.idxyer.board.data.model

data class JobPosition(
        val id: Int = 0,
        val name: String = "",
        val salaryText: String = "",
        val locationText: String = "",
        val jobYearText: String = "",
        val gradeText: String = "",
        val positionText: String = "",
        val entName: String = "",
        val entId: Int = 0,
        val entLogo: String = "",
        val h5Link: String = "",
        val rdna: Long = 0,
        val position: Int = 0
)
