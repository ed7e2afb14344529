package cn.sylatec.idxyer.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A content provider over one SQLite database. A subclass names the database and maps each uri
 * to a table (buildQueryInfo); rows are read and written with the caller's selection and
 * arguments, and the uri's observers are told of every change. A read-only provider refuses
 * writes.
 */
public abstract class SqlContentProvider extends ContentProvider {

    protected SQLiteOpenHelper openHelper;

    protected abstract SQLiteOpenHelper getOpenHelper();

    protected abstract boolean isReadOnly();

    protected abstract QueryInfo buildQueryInfo(Uri uri, String selection, String[] selectionArgs);

    @Override
    public boolean onCreate() {
        openHelper = getOpenHelper();
        return true;
    }

    private void checkWritable() {
        if (isReadOnly()) {
            throw new UnsupportedOperationException("This provider is read-only");
        }
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkWritable();
        QueryInfo info = buildQueryInfo(uri, null, null);
        long rowId = openHelper.getWritableDatabase().insertOrThrow(info.table, null, values);
        if (rowId == -1) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        checkWritable();
        QueryInfo info = buildQueryInfo(uri, null, null);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(info.table, null, value) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkWritable();
        QueryInfo info = buildQueryInfo(uri, selection, selectionArgs);
        int count = openHelper.getWritableDatabase().update(info.table, values, info.selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkWritable();
        QueryInfo info = buildQueryInfo(uri, selection, selectionArgs);
        int count = openHelper.getWritableDatabase().delete(info.table, info.selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        QueryInfo info = buildQueryInfo(uri, selection, selectionArgs);
        Cursor cursor = openHelper.getReadableDatabase().query(info.tables, projection, info.selection,
                selectionArgs, null, null, sortOrder == null ? info.orderBy : sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }
}
