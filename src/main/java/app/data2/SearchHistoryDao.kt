/*
 * Stores search keywords in a search_history SQLite table and reads forum categories with their
 * boards from bbs_category and bbs_board, all through the one DatabaseOpenHelper given at
 * construction. The init block runs before any history method can be called, so the table exists
 * by then. Each saved row is keyed by the keyword's hash, so a repeated keyword is listed once,
 * and the list is sorted newest first. Loading history and clearing it run at call time, while the
 * board query runs only when its Observable is subscribed and emits one list grouped by category,
 * with favourite boards gathered first.
 */
package app.data2

import account.UserManager
import android.text.TextUtils
import cn.sylatec.core.base.data.db.DatabaseOpenHelper
import cn.sylatec.idxyer.model.BbsBoard
import cn.sylatec.idxyer.model.BbsCategory
import rx.Observable

/*搜索历史*/
class SearchHistoryDao(private val dbHelper: DatabaseOpenHelper) {

    init {
        // The history's table (the database's onUpgrade to 26 adds its search_time), made here when missing
        dbHelper.writableDatabase.use {
            it.execSQL("CREATE TABLE IF NOT EXISTS search_history (id INTEGER PRIMARY KEY, keyword TEXT, current_user TEXT, search_time INTEGER DEFAULT 0)")
        }
    }

    /**
     * Reads the whole history at call time, not on subscription, and wraps the finished list. Rows
     * with a null or empty keyword are dropped. A read error is printed and the rows gathered so
     * far are still emitted. When the helper gives no database, the Observable completes with no
     * item.
     */
    fun loadSearchHistory(): Observable<MutableList<String>> {
        val db = dbHelper.readableDatabase
        if (db != null) {
            db.use {
                val list = ArrayList<String>()
                val cursor = db.rawQuery("select keyword from search_history order by search_time desc", null)
                try {
                    // On an empty table moveToFirst leaves the cursor after the last row, so the
                    // loop is skipped and an empty list is emitted.
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        if (!TextUtils.isEmpty(cursor.getString(0))) {
                            list.add(cursor.getString(0))
                        }
                        cursor.moveToNext()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
                return Observable.just(list)
            }
        }
        return Observable.empty()
    }

    fun saveSearchHistory(keyword: String?) {
        // Null, empty or whitespace-only keywords are ignored and nothing is written.
        if (keyword == null || keyword.isBlank()) {
            return
        }
        val db = dbHelper.writableDatabase
        if (db != null) {
            db.use {
                val sql = "INSERT OR REPLACE INTO search_history (id,keyword,current_user,search_time) values (?,?,?,?)"
                // The id is the keyword's hashCode, so saving the same keyword again replaces its
                // row and only refreshes current_user and search_time; e.g. saving "abc" at times
                // 100 and then 200 leaves one row with time 200, which is listed first.
                it.execSQL(sql, arrayOf(keyword.hashCode().toString(), keyword, UserManager.getInstance().getCurrentUser(), System.currentTimeMillis()))
            }
        }
    }

    fun clearSearchHistory() {
        val db = dbHelper.writableDatabase
        if (db != null) {
            db.use {
                // With no where clause every history row is deleted, whatever its current_user.
                db.delete("search_history", null, null)
            }
        }
    }


    /* 查询所有版块 */
    fun queryBbsCategories(selection: String?, selectionArgs: Array<String>?): Observable<MutableList<BbsCategory>> {
        // The query runs each time the Observable is subscribed; it emits one list on success or
        // passes any exception to onError.
        return Observable.unsafeCreate<MutableList<BbsCategory>> { subscriber ->
            val db = dbHelper.readableDatabase
            if (db != null) {
                try {
                    db.use {
                        var sql = "SELECT * FROM bbs_category bc, bbs_board bb WHERE bc.category_id = bb.category_id"
                        // A non-blank selection is appended as an extra AND condition, and its ?
                        // placeholders are bound from selectionArgs.
                        if (selection != null && !selection.isBlank()) {
                            sql += " AND $selection"
                        }
                        sql += " ORDER BY bb.pos"
                        db.rawQuery(sql, selectionArgs).use { cursor ->

                        var preType = -1
                        val categories = ArrayList<BbsCategory>()
                        var list: MutableList<BbsBoard>? = null
                        var category = BbsCategory()
                        cursor.moveToFirst()

                        // 关注
                        category.title = "关注版块"
                        val attentionList = ArrayList<BbsBoard>()
                        category.boards = attentionList
                        categories.add(category)

                        while (!cursor.isAfterLast) {
                            // Groups form over consecutive rows only. With rows ordered by bb.pos,
                            // category ids 3, 3, 5 give group 3 with two boards and then group 5,
                            // both after the favourites group.
                            if (preType != cursor.getInt(cursor.getColumnIndex("category_id"))) {
                                category = BbsCategory()
                                list = ArrayList<BbsBoard>()
                                category.id = cursor.getInt(cursor.getColumnIndex("category_id"))
                                category.t_id = cursor.getInt(cursor.getColumnIndex("c_t_id"))
                                category.pos = cursor.getInt(cursor.getColumnIndex("c_pos"))
                                category.title = cursor.getString(cursor.getColumnIndex("c_title"))
                                category.shortTitle = cursor.getString(cursor.getColumnIndex("c_short_title"))
                                category.isClinical = cursor.getInt(cursor.getColumnIndex("c_clinical")) == 1
                                category.boards = list
                                preType = category.id
                                categories.add(category)
                            }
                            val board = BbsBoard()
                            board.id = cursor.getInt(cursor.getColumnIndex("board_id"))
                            board.category = cursor.getInt(cursor.getColumnIndex("category_id"))
                            board.categoryPos = cursor.getInt(cursor.getColumnIndex("category_pos"))
                            board.categoryShortTitle = cursor.getString(cursor.getColumnIndex("category_short_title"))
                            board.categoryTitle = cursor.getString(cursor.getColumnIndex("category_title"))
                            board.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1
                            board.setFlag(cursor.getInt(cursor.getColumnIndex("flag")) == 1)
                            board.lastPostId = cursor.getLong(cursor.getColumnIndex("last_post_id"))
                            board.lastPostName = cursor.getString(cursor.getColumnIndex("last_post_name"))
                            board.lastPostTime = cursor.getLong(cursor.getColumnIndex("last_post_time"))
                            board.moderator = cursor.getString(cursor.getColumnIndex("moderator"))
                            board.newPostNum = cursor.getInt(cursor.getColumnIndex("new_post_num"))
                            board.pos = cursor.getInt(cursor.getColumnIndex("pos"))
                            board.postNum = cursor.getInt(cursor.getColumnIndex("post_num"))
                            board.shortDesc = cursor.getString(cursor.getColumnIndex("short_desc"))
                            board.shortTitle = cursor.getString(cursor.getColumnIndex("short_title"))
                            board.t_id = cursor.getInt(cursor.getColumnIndex("t_id"))
                            board.title = cursor.getString(cursor.getColumnIndex("title"))
                            board.topicNum = cursor.getInt(cursor.getColumnIndex("topic_num"))
                            board.isClinical = cursor.getInt(cursor.getColumnIndex("clinical")) == 1
                            // 关注版块的赋值
                            if (board.isFavorite) {
                                attentionList.add(board)
                            } else {
                                list?.add(board)
                            }
                            cursor.moveToNext()
                        }
                        subscriber.onNext(categories)
                        }
                    }
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }
        }
    }
}
