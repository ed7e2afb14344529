package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Play times of the players and the message list's dates. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void playTimesShowHoursOnlyFromOneHour() {
        assertEquals("00:00", TimeFormatter.format(-5L));
        assertEquals("01:05", TimeFormatter.format(65_999L));
        assertEquals("59:59", TimeFormatter.format(3_599_000));
        assertEquals("1:00:01", TimeFormatter.formatMillis(3_601_000L));
    }

    @Test
    public void messageTimesNarrowWithAge() {
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now.getTime()),
                TimeFormatter.formatSmartTime(now.getTimeInMillis()));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("昨天", TimeFormatter.formatSmartTime(yesterday.getTimeInMillis()));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(lastYear.getTime()),
                TimeFormatter.formatSmartTime(lastYear.getTimeInMillis()));
        assertEquals("", TimeFormatter.formatSmartTime(0L));
        assertEquals("", TimeFormatter.formatDate(new Date(), ""));
    }

    @Test
    public void todayAsNumber() {
        Calendar now = Calendar.getInstance();
        int expected = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(expected, TimeFormatter.getTodayDateInt());
    }
}
