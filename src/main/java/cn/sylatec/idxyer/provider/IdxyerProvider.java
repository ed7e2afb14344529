/*
 * Exposes twelve SQLite tables through a content provider, each under a collection URI and a
 * single-row URI ending in a numeric id. The static UriMatcher gives each table an even code for
 * the collection form and the next odd code for the row form. getType and buildQueryInfo both
 * switch on those codes, so the three code lists must stay in step. The data operations pass
 * straight to SqlContentProvider, with buildQueryInfo supplying the table, id column, default
 * order and selection, and getOpenHelper supplying the database.
 */
package cn.sylatec.idxyer.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.sylatec.idxyer.provider.base.SqlContentProvider;
import cn.sylatec.idxyer.provider.base.QueryInfo;

public class IdxyerProvider extends SqlContentProvider {
	private static final String logTag = IdxyerProvider.class.getSimpleName();

	/**
	 * A URI that matches no pattern yields NO_MATCH (-1), which no switch below handles, so
	 * getType returns null and buildQueryInfo throws.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
					// The "#" pattern accepts only a numeric final segment. Adding a table means
					// registering both forms here with the next pair of codes, then adding
					// matching cases in getType and buildQueryInfo.
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "bbs_board", 0);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "bbs_board/#", 1);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "bbs_category", 2);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "bbs_category/#", 3);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "dynamic", 4);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "dynamic/#", 5);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "following", 6);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "following/#", 7);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "message", 8);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "message/#", 9);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "notice", 10);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "notice/#", 11);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "post_position", 12);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "post_position/#", 13);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "post_read", 14);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "post_read/#", 15);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "private_message", 16);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "private_message/#", 17);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "private_message_detail", 18);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "private_message_detail/#", 19);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "search_history", 20);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "search_history/#", 21);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "sendbody", 22);
					uriMatcher.addURI("cn.sylatec.idxyer.provider.IdxyerProvider", "sendbody/#", 23);
	}

	@Override
	protected SQLiteOpenHelper getOpenHelper() {
		// Hands the base class the helper from SqliteHelperFactory, built on this provider's
		// context.
		return SqliteHelperFactory.getInstance(getContext());
	}

	@Override
	protected boolean isReadOnly() {
		// Returning false declares the provider writable to the base class.
		return false;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
						case 0:
							type = "vnd.android.cursor.dir/bbs_board";
							break;
						case 1:
							type = "vnd.android.cursor.item/bbs_board";
							break;
						case 2:
							type = "vnd.android.cursor.dir/bbs_category";
							break;
						case 3:
							type = "vnd.android.cursor.item/bbs_category";
							break;
						case 4:
							type = "vnd.android.cursor.dir/dynamic";
							break;
						case 5:
							type = "vnd.android.cursor.item/dynamic";
							break;
						case 6:
							type = "vnd.android.cursor.dir/following";
							break;
						case 7:
							type = "vnd.android.cursor.item/following";
							break;
						case 8:
							type = "vnd.android.cursor.dir/message";
							break;
						case 9:
							type = "vnd.android.cursor.item/message";
							break;
						case 10:
							type = "vnd.android.cursor.dir/notice";
							break;
						case 11:
							type = "vnd.android.cursor.item/notice";
							break;
						case 12:
							type = "vnd.android.cursor.dir/post_position";
							break;
						case 13:
							type = "vnd.android.cursor.item/post_position";
							break;
						case 14:
							type = "vnd.android.cursor.dir/post_read";
							break;
						case 15:
							type = "vnd.android.cursor.item/post_read";
							break;
						case 16:
							type = "vnd.android.cursor.dir/private_message";
							break;
						case 17:
							type = "vnd.android.cursor.item/private_message";
							break;
						case 18:
							type = "vnd.android.cursor.dir/private_message_detail";
							break;
						case 19:
							type = "vnd.android.cursor.item/private_message_detail";
							break;
						case 20:
							type = "vnd.android.cursor.dir/search_history";
							break;
						case 21:
							type = "vnd.android.cursor.item/search_history";
							break;
						case 22:
							type = "vnd.android.cursor.dir/sendbody";
							break;
						case 23:
							type = "vnd.android.cursor.item/sendbody";
							break;
		}
		return type;
	}


	@Override
	public Uri insert(Uri uri, ContentValues value) {
		return super.insert(uri, value);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		return super.bulkInsert(uri, values);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		return super.update(uri, values, where, whereArgs);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		return super.delete(uri, where, whereArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	protected QueryInfo buildQueryInfo(Uri uri, String selection, String[] selectionArgs) {
		QueryInfo queryInfo = new QueryInfo();
		// Stays null for collection URIs, so the caller's selection passes through untouched.
		String primaryKey = null;
		int match = uriMatcher.match(uri);

		switch (match) {
						case 0:
						case 1:
							queryInfo.table = "bbs_board";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "bbs_board";
							// The default order is the id column qualified with the table name, as
							// in bbs_board._id.
							queryInfo.orderBy = "bbs_board._id";
							break;
						case 2:
						case 3:
							queryInfo.table = "bbs_category";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "bbs_category";
							queryInfo.orderBy = "bbs_category._id";
							break;
						case 4:
						case 5:
							queryInfo.table = "dynamic";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "dynamic";
							queryInfo.orderBy = "dynamic._id";
							break;
						case 6:
						case 7:
							queryInfo.table = "following";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "following";
							queryInfo.orderBy = "following._id";
							break;
						case 8:
						case 9:
							queryInfo.table = "message";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "message";
							queryInfo.orderBy = "message._id";
							break;
						case 10:
						case 11:
							queryInfo.table = "notice";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "notice";
							queryInfo.orderBy = "notice._id";
							break;
						case 12:
						case 13:
							queryInfo.table = "post_position";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "post_position";
							queryInfo.orderBy = "post_position._id";
							break;
						case 14:
						case 15:
							queryInfo.table = "post_read";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "post_read";
							queryInfo.orderBy = "post_read._id";
							break;
						case 16:
						case 17:
							queryInfo.table = "private_message";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "private_message";
							queryInfo.orderBy = "private_message._id";
							break;
						case 18:
						case 19:
							queryInfo.table = "private_message_detail";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "private_message_detail";
							queryInfo.orderBy = "private_message_detail._id";
							break;
						case 20:
						case 21:
							queryInfo.table = "search_history";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "search_history";
							queryInfo.orderBy = "search_history._id";
							break;
						case 22:
						case 23:
							queryInfo.table = "sendbody";
							queryInfo.idColumn = "_id";
							queryInfo.tables = "sendbody";
							queryInfo.orderBy = "sendbody._id";
							break;
			default: throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
		}

		switch (match) {
						case 1:
						case 3:
						case 5:
						case 7:
						case 9:
						case 11:
						case 13:
						case 15:
						case 17:
						case 19:
						case 21:
						case 23:
							// The "#" pattern guarantees this segment is all digits, so it can be
							// appended to the SQL as a bare number.
							primaryKey = uri.getLastPathSegment();
							break;
		}

		// Example: notice/42 with selection "x=1" matches code 11, sets table notice, and produces
		// notice._id=42 and (x=1). The parentheses keep an OR inside the caller's selection from
		// escaping the id restriction. With no selection the result is just notice._id=42.
		if (primaryKey != null) {
			if (selection != null) {
				queryInfo.selection = queryInfo.table + "." + queryInfo.idColumn + "=" + primaryKey + " and (" + selection + ")";
			} else {
				queryInfo.selection = queryInfo.table + "." + queryInfo.idColumn + "=" + primaryKey;
			}
		} else {
			// Collection URIs use the caller's selection as given, even when it is null.
			queryInfo.selection = selection;
		}
		return queryInfo;
	}
}
