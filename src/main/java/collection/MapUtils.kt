package collection

/**
 * Maps of event parameters built from pairs, keeping their order. Pairs with a null value are
 * left out, so a missing field does not send "null".
 */
object MapUtils {

    @JvmStatic
    fun toMap(vararg pairs: Pair<String, Any?>): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for ((key, value) in pairs) {
            if (value != null) map[key] = value
        }
        return map
    }

    @JvmStatic
    fun mapOf(vararg pairs: Pair<String, Any?>): Map<String, Any> = toMap(*pairs)
}
