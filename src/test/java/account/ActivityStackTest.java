package account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A restart (the environment switch starts the launcher again) finishes every activity opened before
 * the new start, and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void restartFinishesTheOlderActivitiesOnce() {
        ActivityStack.getInstance().init(RuntimeEnvironment.getApplication());
        Activity old = Robolectric.buildActivity(Activity.class).create().get();

        ActivityStack.getInstance().setRestart(true);
        Activity fresh = Robolectric.buildActivity(Activity.class).create().get();
        Activity next = Robolectric.buildActivity(Activity.class).create().get();

        assertTrue(old.isFinishing());
        assertFalse(fresh.isFinishing());
        assertFalse(next.isFinishing());
    }
}
