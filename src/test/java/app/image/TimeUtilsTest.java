package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Recent-update labels and the prompts shown at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static long daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }

    @Test
    public void recentMeansWithinTheLastSevenCalendarDays() {
        assertEquals(0, TimeUtils.daysSince(System.currentTimeMillis()));
        assertEquals(3, TimeUtils.daysSince(daysAgo(3)));
        assertTrue(TimeUtils.isRecent(daysAgo(6)));
        assertFalse(TimeUtils.isRecent(daysAgo(7)));
        assertFalse(TimeUtils.isRecent(daysAgo(-1)));
    }

    @Test
    public void recordedMeansToday() {
        assertTrue(TimeUtils.isRecorded(System.currentTimeMillis()));
        assertFalse(TimeUtils.isRecorded(daysAgo(1)));
        assertFalse(TimeUtils.isToday(0L));
    }

    @Test
    public void friendlyTimesAndParsing() {
        assertEquals("5 分钟前", TimeUtils.friendlyTime(System.currentTimeMillis() - 5 * 60_000L));
        assertEquals("", TimeUtils.formatFriendly(null));
        assertEquals(0L, TimeUtils.parse("not a date").getTime());
        assertEquals("2019-03-15", TimeUtils.formatTime(TimeUtils.parse("2019-03-15 08:00:00").getTime(), "yyyy-MM-dd"));
    }
}
