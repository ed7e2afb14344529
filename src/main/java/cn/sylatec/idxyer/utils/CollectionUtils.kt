package cn.sylatec.idxyer.utils

import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean

/**
 * 集合判空、排序与包装
 */
object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /** Puts literature items in their course order (position), in place. */
    @JvmStatic
    fun sort(list: MutableList<LiteratureListBean>) {
        list.sortBy { it.position }
    }

    @JvmStatic
    fun <T> asList(vararg items: T): List<T> = items.toList()
}
