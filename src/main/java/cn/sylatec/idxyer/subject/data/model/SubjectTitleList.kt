/*
 * A title entry with an id, a name and a mutable selection flag.
 */
package cn.sylatec.idxyer.subject.data.model

data class SubjectTitleList(val id: Int,
                            val name: String,
                            var select: Boolean)
