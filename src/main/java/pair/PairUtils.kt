package pair

/**
 * Key-value pairs for event parameters, e.g. MapUtils.toMap(PairUtils.pairOf("pos", 3)).
 */
object PairUtils {

    @JvmStatic
    fun <V> pairOf(key: String, value: V): Pair<String, V> = Pair(key, value)

    @JvmStatic
    fun <V> of(key: String, value: V): Pair<String, V> = pairOf(key, value)
}
