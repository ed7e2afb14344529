package extension

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

/** Favourite times of attachments come as date text, sometimes as plain millis. */
@RunWith(RobolectricTestRunner::class)
class TimeExtensionsTest {

    @Test
    fun dateTextNumbersAndBlanks() {
        val expected = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse("2019-03-15 08:00:00")!!.time
        assertEquals(expected, "2019-03-15 08:00:00".toMillis())
        assertEquals(1552608000000L, " 1552608000000 ".toMillis())
        assertEquals(0L, (null as String?).toMillis())
        assertEquals(0L, "soon".toMillis())
    }
}
