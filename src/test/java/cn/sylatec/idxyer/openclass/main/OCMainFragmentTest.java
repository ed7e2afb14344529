package cn.sylatec.idxyer.openclass.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapter.OpenClassItemsAdapter2;

import com.google.gson.JsonArray;

import server.StandInServer;

/**
 * The home screen's "class" tab as MainActivity shows it (OCMainFragment.newInstance() in the tab's place):
 * the home floors and their courses come from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OCMainFragmentTest {

    /** the home screen's place for the tab */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheServersCourseFloors() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OCMainFragment.Factory.newInstance(), "main_tab_1").commitNow();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        List<String> shown = texts(host.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("免费好课"));
        assertTrue(shown.toString(), shown.contains("心电图快速入门"));
        assertTrue(shown.toString(), shown.contains("超声诊断精讲"));
    }

    private static RecyclerView cardRow(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof OpenClassItemsAdapter2) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = cardRow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyTheLastCardOfACardRowHasARightMargin() throws Exception {
        JsonArray courseIds = StandInServer.start().store().find("ocBlocks", "id", 4).getAsJsonArray("courseIds");
        JsonArray seeded = courseIds.deepCopy();
        for (int id : new int[]{101, 102, 103, 201, 202, 101, 102}) {
            courseIds.add(id);
        }
        try {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, OCMainFragment.Factory.newInstance(), "main_tab_1").commitNow();
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = host.getWindow().getDecorView();
            texts(root);
            RecyclerView floors = host.findViewById(res.R.id.recycler_openclass_list);
            RecyclerView row = cardRow(root);
            for (int i = 0; row == null && i < 10; i++) {
                floors.scrollBy(0, 600);
                texts(root);
                row = cardRow(root);
            }
            assertNotNull(row);
            int last = row.getAdapter().getItemCount() - 1;
            row.scrollToPosition(last);
            texts(root);
            row.scrollToPosition(0);
            texts(root);

            for (int i = 0; i < row.getChildCount(); i++) {
                View card = row.getChildAt(i);
                if (row.getChildAdapterPosition(card) != last) {
                    assertEquals(0, ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).rightMargin);
                }
            }
        } finally {
            StandInServer.start().store().find("ocBlocks", "id", 4).add("courseIds", seeded);
        }
    }
}
