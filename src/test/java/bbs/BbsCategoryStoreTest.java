package bbs;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.data2.SearchHistoryDao;
import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.idxyer.model.BbsCategory;
import cn.sylatec.idxyer.model.BbsCategoryList;

/**
 * The home screen's forum categories are kept locally: a category without boards is not stored, the
 * boards the user may view are flagged, and a later list replaces the earlier rows instead of adding to
 * them.
 */
@RunWith(RobolectricTestRunner.class)
// the rule on its own, without the app's start (which registers the app's own handlers and rows)
@Config(application = android.app.Application.class)
public class BbsCategoryStoreTest {

    private static final String LIST = "{\"version\":3,\"items\":["
            + "{\"id\":1,\"t_id\":1,\"pos\":0,\"title\":\"临床\",\"shortTitle\":\"临床\",\"clinical\":true,\"boards\":["
            + "{\"id\":101,\"title\":\"心血管\",\"shortTitle\":\"心血管\"},{\"id\":102,\"title\":\"神经内科\",\"shortTitle\":\"神内\"}]},"
            + "{\"id\":2,\"t_id\":2,\"pos\":1,\"title\":\"空\",\"shortTitle\":\"空\",\"boards\":[]}]}";

    @Test
    public void savesCategoriesWithBoardsAndFlagsTheAllowedOnes() {
        // the database helper is process-wide: rows an earlier test's start saved are cleared first
        DatabaseOpenHelper helper = DatabaseOpenHelper.newInstance(RuntimeEnvironment.getApplication());
        helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS bbs_category");
        helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS bbs_board");
        BbsCategoryStore store = new BbsCategoryStore(RuntimeEnvironment.getApplication());
        BbsCategoryList list = new Gson().fromJson(LIST, BbsCategoryList.class);

        store.saveCategories(list.getItems(), new Integer[]{102});
        store.saveCategories(list.getItems(), new Integer[]{101, 102});

        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(Arrays.asList("1"), column(db, "SELECT category_id FROM bbs_category"));
        assertEquals(Arrays.asList("101:1:1", "102:1:1"),
                column(db, "SELECT board_id || ':' || category_id || ':' || flag FROM bbs_board ORDER BY board_id"));
        // the search's board list reads the same database (after the followed boards' group)
        java.util.List<BbsCategory> read = new SearchHistoryDao(helper).queryBbsCategories(null, null).toBlocking().first();
        assertEquals("神内", read.get(1).getBoards().get(1).getShortTitle());
    }

    private static java.util.List<String> column(SQLiteDatabase db, String sql) {
        java.util.List<String> values = new java.util.ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
