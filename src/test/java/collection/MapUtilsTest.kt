package collection

import org.junit.Assert.assertEquals
import org.junit.Test
import pair.PairUtils

/** Event parameters keep their order and leave out missing values. */
class MapUtilsTest {

    @Test
    fun pairsBecomeAnOrderedMapWithoutNulls() {
        val rdna: String? = null
        val map = MapUtils.toMap(PairUtils.pairOf("videoId", ""), PairUtils.pairOf("rdna", rdna), PairUtils.of("pos", 3))
        assertEquals(listOf("videoId", "pos"), map.keys.toList())
        assertEquals(3, map["pos"])
    }
}
