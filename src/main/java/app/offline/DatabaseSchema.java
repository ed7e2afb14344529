/*
 * Provides three SQLite CREATE TABLE statements as a public static array that is filled once when
 * the class initializes. The tables cover courses, individual downloaded videos with their
 * download state columns, and class hours. Each statement uses IF NOT EXISTS, so running the set
 * again leaves existing tables and rows alone.
 */
package app.offline;

/**
 * 离线下载相关数据表的建表语句
 *
 */
public class DatabaseSchema {

    /**
     * Fixed at three slots, filled in order by the static block below; every primary key includes
     * owner, so the same id can be stored once per owner.
     */
    public static String[] statements = new String[3];
    static {
		/* 课程 */
        statements[0] = "CREATE TABLE IF NOT EXISTS video_courses(" +
                "id INTEGER," +
                "title TEXT," +
                "image_url TEXT," +
                "size TEXT," +
                "owner TEXT," +
                "type INTEGER," +
                "expire_time INTEGER,"+
                "PRIMARY KEY(id, type, owner))";

		/* 当前下载/缓存目录和文件的组合 */
        statements[1] = "CREATE TABLE IF NOT EXISTS video_classes(" +
                "download_id INTEGER," +
                "download_path TEXT," +

                "directory_id INTEGER," +
                "directory_name TEXT," +

                "video_id INTEGER," +
                "directory_position INTEGER," + //当前节在所有节中的位置
                "video_position INTEGER," + //当前视频在当前节中的位置
                "video_name TEXT," +
                "video_duration INTEGER," +
                "article_id INTEGER," + // 当前所属课程
                "video_size INTEGER," +

                "download_size INTEGER," +
                "owner TEXT," +
                "status INTEGER," +
                "type INTEGER," +
                "error_code INTEGER," +

                "PRIMARY KEY(download_id, owner))";

		/* 课时 */
        statements[2] = "CREATE TABLE IF NOT EXISTS class_hour(" +
                "id INTEGER," +
                "course_id INTEGER," +
                "type INTEGER," +
                "owner TEXT," +
                "show_course_ad INTEGER,"+ //是否显示课程广告
                "PRIMARY KEY(id,course_id,type,owner))";
    }
}
