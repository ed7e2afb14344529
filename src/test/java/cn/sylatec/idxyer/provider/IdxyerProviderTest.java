package cn.sylatec.idxyer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content provider: a table uri reads and writes the table, a table/# uri one row, with the
 * caller's selection kept beside the id; other uris are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class IdxyerProviderTest {
    private static final String AUTHORITY = "cn.sylatec.idxyer.provider.IdxyerProvider";
    private static final Uri HISTORY = Uri.parse("content://" + AUTHORITY + "/search_history");

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(IdxyerProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri insert(String keyword, int type) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("type", type);
        return resolver.insert(HISTORY, values);
    }

    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void rowsAreReadAndWrittenByTableAndById() {
        Uri first = insert("heart", 1);
        insert("lung", 1);
        insert("heart failure", 2);
        assertEquals(3, count(HISTORY, null));
        assertEquals(2, count(HISTORY, "type=?", "1"));
        assertEquals(1, count(first, null));
        // the id of the uri and the caller's selection both hold
        assertEquals(0, count(first, "type=?", "2"));

        ContentValues values = new ContentValues();
        values.put("keyword", "kidney");
        assertEquals(1, resolver.update(first, values, null, null));
        try (Cursor cursor = resolver.query(first, new String[]{"keyword"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("kidney", cursor.getString(0));
        }
        assertEquals(1, resolver.delete(HISTORY, "keyword LIKE ?", new String[]{"heart%"}));
        assertEquals(2, count(HISTORY, null));
        assertEquals("vnd.android.cursor.item/search_history",
                resolver.getType(ContentUris.withAppendedId(HISTORY, 3)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTablesAreRefused() {
        count(Uri.parse("content://" + AUTHORITY + "/users"), null);
    }
}
