package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.sylatec.core.model.PicListItem;

/** Course lists show the primary picture, detail pages the secondary one. */
public class PicSelectorTest {

    private final List<PicListItem> pics = Arrays.asList(
            null, new PicListItem("", 1), new PicListItem("wide.png", 2), new PicListItem("list.png", 1));

    @Test
    public void picksByUseTypeSkippingBlankAndNullItems() {
        assertEquals("list.png", PicSelector.findPrimaryPic(pics));
        assertEquals("wide.png", PicSelector.findSecondaryPic(pics));
        assertEquals("wide.png", PicSelector.getHelper().findFirstUrl(pics));
        assertEquals("list.png", PicSelector.select(pics, true));
    }

    @Test
    public void fallsBackOnlyWhenAsked() {
        List<PicListItem> primaryOnly = Collections.singletonList(new PicListItem("list.png", 1));
        assertEquals("list.png", PicSelector.findSecondaryPic(primaryOnly, true));
        assertNull(PicSelector.findSecondaryPic(primaryOnly, false));
        assertEquals("other.png", PicSelector.findPrimaryPic(Collections.singletonList(new PicListItem("other.png", 5))));
        assertNull(PicSelector.findPrimaryPic(null));
    }
}
