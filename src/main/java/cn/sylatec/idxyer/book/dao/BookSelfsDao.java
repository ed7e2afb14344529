/*
 * Maps BookSelfs entities to the book_self table with greenDAO, keyed by an auto-increment Long
 * _id. Each property's ordinal is its cursor offset in readEntity, and that ordinal plus one is
 * its bind index in bindValues, so the Properties list, the column order in createTable and both
 * bind methods must change together. Reference-typed fields live in nullable columns and
 * round-trip as null, while int, long and boolean fields are NOT NULL, booleans being stored as 0
 * or 1. After an insert, updateKeyAfterInsert puts the new row id on the entity, which update and
 * delete then match on.
 */
package cn.sylatec.idxyer.book.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookSelfsDao extends AbstractDao<BookSelfs, Long> {

    /**
     * The table name differs from the class name; the same string is written into createTable and
     * dropTable, so change all three together.
     */
    public static final String TABLENAME = "book_self";

    /**
     * Properties of entity BookSelfs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, read back from cursor offset 0 by readKey and readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * BookId and OwnerName together make up the unique index created in createTable.
         */
        public final static Property BookId = new Property(1, String.class, "bookId", false, "book_id");
        public final static Property OwnerName = new Property(2, String.class, "ownerName", false, "owner_name");
        public final static Property Cover = new Property(3, String.class, "cover", false, "cover");
        public final static Property Title = new Property(4, String.class, "title", false, "title");
        /**
         * The four primitive properties from here on are NOT NULL and bound on every write without
         * a null check.
         */
        public final static Property DownloadId = new Property(5, long.class, "downloadId", false, "download_id");
        public final static Property Progress = new Property(6, int.class, "progress", false, "progress");
        public final static Property DownloadStatus = new Property(7, int.class, "downloadStatus", false, "download_status");
        public final static Property BookType = new Property(8, int.class, "bookType", false, "book_type");
        public final static Property PushFileId = new Property(9, String.class, "pushFileId", false, "push_file_id");
        /**
         * The three boolean properties use INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property HasBookUpdate = new Property(10, boolean.class, "hasBookUpdate", false, "has_book_update");
        public final static Property DecryptBook = new Property(11, boolean.class, "decryptBook", false, "decrypt_book");
        public final static Property Hot = new Property(12, boolean.class, "hot", false, "hot");
        public final static Property Uid = new Property(13, String.class, "uid", false, "uid");
        public final static Property Mc = new Property(14, String.class, "mc", false, "mc");
        public final static Property Description = new Property(15, String.class, "description", false, "description");
        /**
         * The three temp properties are plain nullable text columns; nothing in this class reads
         * or sets them specially.
         */
        public final static Property Temp1 = new Property(16, String.class, "temp1", false, "temp1");
        public final static Property Temp2 = new Property(17, String.class, "temp2", false, "temp2");
        public final static Property Temp3 = new Property(18, String.class, "temp3", false, "temp3");
    }


    public BookSelfsDao(DaoConfig config) {
        super(config);
    }

    public BookSelfsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is added to both the table and the index statement, so with ifNotExists true
        // a repeated call on an existing database leaves both untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for String fields are nullable and carry no NOT NULL clause; columns for
        // primitive and boolean fields require a value.
        db.execSQL("CREATE TABLE " + constraint + "\"book_self\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"book_id\" TEXT," + // 1: bookId
                "\"owner_name\" TEXT," + // 2: ownerName
                "\"cover\" TEXT," + // 3: cover
                "\"title\" TEXT," + // 4: title
                "\"download_id\" INTEGER NOT NULL ," + // 5: downloadId
                "\"progress\" INTEGER NOT NULL ," + // 6: progress
                "\"download_status\" INTEGER NOT NULL ," + // 7: downloadStatus
                "\"book_type\" INTEGER NOT NULL ," + // 8: bookType
                "\"push_file_id\" TEXT," + // 9: pushFileId
                "\"has_book_update\" INTEGER NOT NULL ," + // 10: hasBookUpdate
                "\"decrypt_book\" INTEGER NOT NULL ," + // 11: decryptBook
                "\"hot\" INTEGER NOT NULL ," + // 12: hot
                "\"uid\" TEXT," + // 13: uid
                "\"mc\" TEXT," + // 14: mc
                "\"description\" TEXT," + // 15: description
                "\"temp1\" TEXT," + // 16: temp1
                "\"temp2\" TEXT," + // 17: temp2
                "\"temp3\" TEXT);"); // 18: temp3
        // SQLite treats NULLs as distinct in a unique index, so rows with a null book_id or
        // owner_name never clash with each other, while a second row with the same non-null pair,
        // e.g. book "12" for owner "a", is rejected, or replaces the first under
        // insert-or-replace.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "unique_book_self_id" +
                " ON \"book_self\" (\"book_id\" ASC,\"owner_name\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops unique_book_self_id, so no separate index statement is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"book_self\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookSelfs entity) {
        // Clearing is what makes the null checks below work: a skipped parameter stays NULL
        // instead of keeping the previous entity's value when the statement is reused.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null _id leaves position 1 as NULL, so AUTOINCREMENT assigns the next id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        // Each nullable string is bound only when non-null, so a null field is stored as SQL NULL,
        // e.g. a book without a cover gets a NULL cover column.
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(3, ownerName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        // Primitive fields are bound unconditionally at ordinal plus one: downloadId has ordinal 5
        // and binds at 6.
        stmt.bindLong(6, entity.getDownloadId());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadStatus());
        stmt.bindLong(9, entity.getBookType());

        String pushFileId = entity.getPushFileId();
        if (pushFileId != null) {
            stmt.bindString(10, pushFileId);
        }
        // Booleans become 1L or 0L because SQLite has no boolean type; readEntity turns them back
        // with a non-zero test.
        stmt.bindLong(11, entity.getHasBookUpdate() ? 1L : 0L);
        stmt.bindLong(12, entity.getDecryptBook() ? 1L : 0L);
        stmt.bindLong(13, entity.getHot() ? 1L : 0L);

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(14, uid);
        }

        String mc = entity.getMc();
        if (mc != null) {
            stmt.bindString(15, mc);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(16, description);
        }

        String temp1 = entity.getTemp1();
        if (temp1 != null) {
            stmt.bindString(17, temp1);
        }

        String temp2 = entity.getTemp2();
        if (temp2 != null) {
            stmt.bindString(18, temp2);
        }

        String temp3 = entity.getTemp3();
        if (temp3 != null) {
            stmt.bindString(19, temp3);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookSelfs entity) {
        // Same bindings as the DatabaseStatement overload, used when greenDAO works with a raw
        // SQLiteStatement; keep the two identical.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(3, ownerName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getDownloadId());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getDownloadStatus());
        stmt.bindLong(9, entity.getBookType());

        String pushFileId = entity.getPushFileId();
        if (pushFileId != null) {
            stmt.bindString(10, pushFileId);
        }
        stmt.bindLong(11, entity.getHasBookUpdate() ? 1L : 0L);
        stmt.bindLong(12, entity.getDecryptBook() ? 1L : 0L);
        stmt.bindLong(13, entity.getHot() ? 1L : 0L);

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(14, uid);
        }

        String mc = entity.getMc();
        if (mc != null) {
            stmt.bindString(15, mc);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(16, description);
        }

        String temp1 = entity.getTemp1();
        if (temp1 != null) {
            stmt.bindString(17, temp1);
        }

        String temp2 = entity.getTemp2();
        if (temp2 != null) {
            stmt.bindString(18, temp2);
        }

        String temp3 = entity.getTemp3();
        if (temp3 != null) {
            stmt.bindString(19, temp3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns start later in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookSelfs readEntity(Cursor cursor, int offset) {
        BookSelfs entity = new BookSelfs();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookSelfs entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Each nullable text column is checked with isNull first so a stored NULL comes back as
        // Java null.
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // These columns are NOT NULL, so they are read directly with getLong or getInt.
        entity.setDownloadId(cursor.getLong(offset + 5));
        entity.setProgress(cursor.getInt(offset + 6));
        entity.setDownloadStatus(cursor.getInt(offset + 7));
        entity.setBookType(cursor.getInt(offset + 8));
        entity.setPushFileId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setHasBookUpdate(cursor.getShort(offset + 10) != 0);
        entity.setDecryptBook(cursor.getShort(offset + 11) != 0);
        entity.setHot(cursor.getShort(offset + 12) != 0);
        entity.setUid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMc(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDescription(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTemp1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTemp2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTemp3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookSelfs entity, long rowId) {
        // rowId is the key SQLite assigned; once stored, hasKey turns true and update or delete
        // can find the row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookSelfs entity) {
        // getKey accepts a null entity and returns null, while hasKey below dereferences the
        // entity and so needs a non-null one.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookSelfs entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class entities are mutable, so it can write generated keys
        // and freshly read values into existing instances.
        return true;
    }

}
