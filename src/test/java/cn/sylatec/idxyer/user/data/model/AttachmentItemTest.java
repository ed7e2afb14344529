package cn.sylatec.idxyer.user.data.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/** Favourite attachments are listed newest first by their favourite time text. */
public class AttachmentItemTest {

    private static AttachmentItem item(String time, long postId) {
        return new AttachmentItem(null, time, postId);
    }

    @Test
    public void newestFavouritesComeFirstAndUnreadableTimesLast() {
        List<AttachmentItem> items = new ArrayList<>(Arrays.asList(
                item("2019-03-01 10:00:00", 1L), item("", 2L), item("2019-03-15 09:30:00", 3L)));
        Collections.sort(items);
        assertEquals(3L, (long) items.get(0).getPostId());
        assertEquals(1L, (long) items.get(1).getPostId());
        assertEquals(2L, (long) items.get(2).getPostId());
    }
}
