package routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import router.RouteConfig;
import java.util.HashMap;
import java.util.Map;

/**
 * Links to screens: the scheme and path pick the route's row, the link's parameters are typed and
 * renamed as the row says, handlers see the link first (with the route as presenter).
 */
@RunWith(RobolectricTestRunner.class)
// the rule on its own, without the app's start (which registers the app's own handlers and rows)
@Config(application = android.app.Application.class)
public class UrlRouterTest {

    public static class MessageScreen extends Activity {
    }

    public static class PrivateScreen extends Activity {
    }

    private static final java.util.List<String> handled = new java.util.ArrayList<>();

    @BeforeClass
    public static void registerRows() {
        UrlRouter.register(null, new String[]{"app-scheme://"});
        // the shape of RouterMapHome's "nativejump/message" row
        RouteConfig message = new RouteConfig();
        message.setPathTypes(new String[]{"d", "l", "s", "b"});
        message.setPath("nativejump/testmessage");
        message.setTargetClass(MessageScreen.class);
        message.setQueryKeys(new String[]{"tabAt", "id", "username", "isFollowed"});
        message.setExtraKeys(new String[]{"tabAt", "userId", "username", "isFollowed"});
        UrlRouter.register(message);
        // the OpenClass table's way of writing a row
        RouteBuilder course = new RouteBuilder();
        course.initTypes(new String[]{"d"});
        course.setPath("nativejump/testcourse");
        course.setLoginRequired(true);
        course.setActivity(PrivateScreen.class);
        course.initParams(new String[]{"id"});
        course.initAliases(new String[]{"courseId"});
        UrlRouter.register(course);
        UrlRouter.addHandler(new UrlHandler() {
            @Override
            public boolean handleUrl(Context context, String url, BasePresenter presenter) {
                if (url.startsWith("https://handled.test/")) {
                    handled.add("web " + url);
                    return true;
                }
                // only this test's own route: the handlers stay registered for the app's tests that follow
                if (presenter != null && presenter.needLogin() && url.contains("nativejump/testcourse")) {
                    handled.add("login " + url);
                    return true;
                }
                return false;
            }
        });
    }

    private static boolean open(Context context, String url, Map<String, String> params, Bundle extras) {
        return UrlRouter.open(context, url, params, extras, null);
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linkParametersAreTypedAndRenamed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(open(from, "app-scheme://nativejump/testmessage/?tabAt=1&id=42&username=w%20u&isFollowed=true",
                null, null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MessageScreen.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals(1, extras.getInt("tabAt"));
        assertEquals(42L, extras.getLong("userId"));
        assertEquals("w u", extras.getString("username"));
        assertTrue(extras.getBoolean("isFollowed"));
    }

    @Test
    public void requestParametersJoinTheQueryAndTypedValuesGoAsTheyAre() {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("id", "7");
        params.put("unknown", "3");
        Bundle typed = new Bundle();
        typed.putString("username", "given");
        assertTrue(open(app, "nativejump/testmessage?tabAt=x", params, typed));
        Intent intent = next();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Bundle extras = intent.getExtras();
        // a value that is no number is left out
        assertFalse(extras.containsKey("tabAt"));
        assertEquals(7L, extras.getLong("userId"));
        assertEquals("3", extras.getString("unknown"));
        assertEquals("given", extras.getString("username"));
    }

    @Test
    public void handlersSeeLinksFirstAndUnknownLinksOpenNothing() {
        Context app = RuntimeEnvironment.getApplication();
        handled.clear();
        assertTrue(open(app, "https://handled.test/a", null, null));
        // the route needs a signed-in user: the handler takes it, the screen does not open
        assertTrue(open(app, "app-scheme://nativejump/testcourse?id=5", null, null));
        assertEquals("[web https://handled.test/a, login app-scheme://nativejump/testcourse?id=5]",
                handled.toString());
        // no route and no handler taking it: nothing opens
        assertFalse(open(app, "app-scheme://nativejump/none", null, null));
        // another scheme is not one of the app's links
        assertNull(UrlRouter.find("other://nativejump/testmessage"));
        assertNull(next());
    }
}
