/*
 * Maps BookMarks entities to rows of the book_marks table through greenDAO's AbstractDao, keyed by
 * an auto-increment Long _id. Each property's ordinal is its cursor offset in readEntity, and that
 * ordinal plus one is its bind index in bindValues, so the Properties list, the column order in
 * createTable and both bind methods must change together. bindValues writes an entity into an
 * insert or update statement, and readEntity rebuilds one from a cursor row. updateKeyAfterInsert
 * copies the generated row id back onto the entity, which later update and delete calls match on.
 */
package cn.sylatec.idxyer.book.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookMarksDao extends AbstractDao<BookMarks, Long> {

    /**
     * Must equal the table name written into createTable and dropTable, so change all three
     * together.
     */
    public static final String TABLENAME = "book_marks";

    /**
     * Properties of entity BookMarks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and readKey and readEntity read it from cursor offset 0.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property MarkId = new Property(2, int.class, "markId", false, "mark_id");
        public final static Property SyncStatus = new Property(3, int.class, "syncStatus", false, "sync_status");
        public final static Property BookId = new Property(4, String.class, "bookId", false, "book_id");
        public final static Property AddTime = new Property(5, long.class, "addTime", false, "add_time");
        /**
         * Field and column names differ here: Remark is stored in book_mark_text, and the section
         * properties in chapter_id and chapter_name, so raw SQL must use the column names while
         * query builders use these properties.
         */
        public final static Property Remark = new Property(6, String.class, "remark", false, "book_mark_text");
        public final static Property SectionId = new Property(7, String.class, "sectionId", false, "chapter_id");
        public final static Property SectionName = new Property(8, String.class, "sectionName", false, "chapter_name");
        public final static Property ParagraphIndex = new Property(9, int.class, "paragraphIndex", false, "paragraph_index");
        public final static Property ElementIndex = new Property(10, int.class, "elementIndex", false, "element_index");
        public final static Property CharIndex = new Property(11, int.class, "charIndex", false, "char_index");
    }


    public BookMarksDao(DaoConfig config) {
        super(config);
    }

    public BookMarksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same optional prefix goes on both the table and the index statement, so with
        // ifNotExists true a second call on an existing database leaves both in place.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is NOT NULL, and the unique index over user, book, chapter and
        // the three position indexes allows one bookmark per user at a given spot of a chapter; a
        // second insert-or-replace at that spot replaces the old row.
        db.execSQL("CREATE TABLE " + constraint + "\"book_marks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"user_id\" TEXT NOT NULL ," + // 1: userId
                "\"mark_id\" INTEGER NOT NULL ," + // 2: markId
                "\"sync_status\" INTEGER NOT NULL ," + // 3: syncStatus
                "\"book_id\" TEXT NOT NULL ," + // 4: bookId
                "\"add_time\" INTEGER NOT NULL ," + // 5: addTime
                "\"book_mark_text\" TEXT NOT NULL ," + // 6: remark
                "\"chapter_id\" TEXT NOT NULL ," + // 7: sectionId
                "\"chapter_name\" TEXT NOT NULL ," + // 8: sectionName
                "\"paragraph_index\" INTEGER NOT NULL ," + // 9: paragraphIndex
                "\"element_index\" INTEGER NOT NULL ," + // 10: elementIndex
                "\"char_index\" INTEGER NOT NULL );"); // 11: charIndex
        // 创建与书籍相关的索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "unique_book_mark ON \"book_marks\"" +
                " (\"user_id\" ASC,\"book_id\" ASC,\"chapter_id\" ASC,\"paragraph_index\" ASC," +
                "\"element_index\" ASC,\"char_index\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes with it, so the unique index needs no separate statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"book_marks\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookMarks entity) {
        // Clearing first matters when the statement is reused: with a null _id, position 1 must be
        // NULL, not the previous entity's key.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null _id leaves position 1 as NULL, so AUTOINCREMENT assigns the next id;
        // updateKeyAfterInsert then stores it on the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bind index is the ordinal plus one, e.g. userId has ordinal 1 and binds at 2, charIndex
        // ordinal 11 at 12. The strings are bound without null checks to match the NOT NULL
        // columns, so each must be set before saving.
        stmt.bindString(2, entity.getUserId());
        stmt.bindLong(3, entity.getMarkId());
        stmt.bindLong(4, entity.getSyncStatus());
        stmt.bindString(5, entity.getBookId());
        stmt.bindLong(6, entity.getAddTime());
        stmt.bindString(7, entity.getRemark());
        stmt.bindString(8, entity.getSectionId());
        stmt.bindString(9, entity.getSectionName());
        stmt.bindLong(10, entity.getParagraphIndex());
        stmt.bindLong(11, entity.getElementIndex());
        stmt.bindLong(12, entity.getCharIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMarks entity) {
        // Same bindings as the DatabaseStatement overload, used when greenDAO works with a raw
        // SQLiteStatement; keep the two identical.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindString(2, entity.getUserId());
        stmt.bindLong(3, entity.getMarkId());
        stmt.bindLong(4, entity.getSyncStatus());
        stmt.bindString(5, entity.getBookId());
        stmt.bindLong(6, entity.getAddTime());
        stmt.bindString(7, entity.getRemark());
        stmt.bindString(8, entity.getSectionId());
        stmt.bindString(9, entity.getSectionName());
        stmt.bindLong(10, entity.getParagraphIndex());
        stmt.bindLong(11, entity.getElementIndex());
        stmt.bindLong(12, entity.getCharIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns start later in a joined row;
        // the key itself sits at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookMarks readEntity(Cursor cursor, int offset) {
        BookMarks entity = new BookMarks();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookMarks entity, int offset) {
        // Only the key is null-checked; the other columns are NOT NULL, so ints come back through
        // getInt and addTime through getLong.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setMarkId(cursor.getInt(offset + 2));
        entity.setSyncStatus(cursor.getInt(offset + 3));
        entity.setBookId(cursor.getString(offset + 4));
        entity.setAddTime(cursor.getLong(offset + 5));
        entity.setRemark(cursor.getString(offset + 6));
        entity.setSectionId(cursor.getString(offset + 7));
        entity.setSectionName(cursor.getString(offset + 8));
        entity.setParagraphIndex(cursor.getInt(offset + 9));
        entity.setElementIndex(cursor.getInt(offset + 10));
        entity.setCharIndex(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookMarks entity, long rowId) {
        // rowId is the key SQLite assigned; once stored, hasKey turns true and update or delete
        // can find the row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookMarks entity) {
        // getKey accepts a null entity and returns null, while hasKey below dereferences the
        // entity and so needs a non-null one.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookMarks entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class entities are mutable, so it can write generated keys
        // and freshly read values into existing instances.
        return true;
    }

}
