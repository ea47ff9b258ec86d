// Stand-in for ActiveAndroid (not served by any registry): the table, WHERE clause (values bound as
// parameters) and ORDER BY of a Select or Delete query.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
	private final Class<T> type;
	private final boolean delete;
	private String where;
	private final List<String> args = new ArrayList<String>();
	private String orderBy;

	From(Class<T> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	public From<T> where(String clause, Object... values) {
		where = where == null ? "(" + clause + ")" : where + " AND (" + clause + ")";
		for (Object value : values) {
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
		}
		return this;
	}

	public From<T> orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	/** The rows found; for a Delete, the rows are deleted and the list is empty. */
	public List<T> execute() {
		TableInfo info = TableInfo.get(type);
		SQLiteDatabase db = info.database();
		String[] selectionArgs = args.toArray(new String[args.size()]);
		List<T> result = new ArrayList<T>();
		if (delete) {
			db.delete(info.getTableName(), where, selectionArgs);
			return result;
		}
		Cursor cursor = db.query(info.getTableName(), null, where, selectionArgs, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				result.add(info.fromCursor(type, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/** The first row found, or null. */
	public T executeSingle() {
		List<T> rows = execute();
		return rows.isEmpty() ? null : rows.get(0);
	}
}
