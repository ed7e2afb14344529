package app.util3

import cn.sylatec.core.model.PicListItem

/**
 * Picks a course picture from its picList by useType: 1 is the primary picture (lists, covers), 2
 * the secondary one (the wide picture on detail pages). Activity icon lists carry one icon each,
 * so their url is the first usable one.
 */
object PicSelector {

    private const val PRIMARY = 1
    private const val SECONDARY = 2

    /** The same object, for the callers that reach the selectors through it. */
    @JvmStatic
    val helper: PicSelector
        get() = this

    private fun find(list: List<PicListItem?>?, useType: Int): String? =
            list?.firstOrNull { it != null && it.useType == useType && !it.pic.isNullOrBlank() }?.pic

    /** The first non-blank picture, whatever its use. */
    @JvmStatic
    fun findFirstUrl(list: List<PicListItem?>?): String? = list?.firstOrNull { it != null && !it.pic.isNullOrBlank() }?.pic

    /** The primary picture, else the first picture there is; null for none. */
    @JvmStatic
    fun findPrimaryPic(list: List<PicListItem?>?): String? = find(list, PRIMARY) ?: findFirstUrl(list)

    /** The secondary picture; when it is missing and fallback is set, the primary one. */
    @JvmStatic
    @JvmOverloads
    fun findSecondaryPic(list: List<PicListItem?>?, fallback: Boolean = true): String? =
            find(list, SECONDARY) ?: if (fallback) findPrimaryPic(list) else null

    /** The primary picture when primary is set, else the secondary one (with fallback). */
    @JvmStatic
    fun select(list: List<PicListItem?>?, primary: Boolean): String? =
            if (primary) findPrimaryPic(list) else findSecondaryPic(list)

    @JvmStatic
    fun getUrl(list: List<PicListItem?>?, primary: Boolean): String? = select(list, primary)

    @JvmStatic
    fun findListPic(list: List<PicListItem?>?): String? = findPrimaryPic(list)

    @JvmStatic
    fun findCoverPic(list: List<PicListItem?>?): String? = findFirstUrl(list)

    @JvmStatic
    fun getIconUrl(list: List<PicListItem?>?): String? = findFirstUrl(list)

    @JvmStatic
    fun toUrl(list: List<PicListItem?>?): String? = findFirstUrl(list)
}
