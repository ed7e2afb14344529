/*
 * Wraps one nullable Titles value that holds five nullable string lists, one per title kind.
 */
package cn.sylatec.idxyer.user.data.model

data class UserTitles(
        var item: Titles?
) {
    /**
     * A list can be null as well as empty, so readers must check for both.
     */
    data class Titles(
            val admin: List<String>?,
            val moderator: List<String>?,
            val assistant: List<String>?,
            val honor: List<String>?,
            val doctorIdentify: List<String>?
    )
}
