// Stand-in for ActiveAndroid (not served by any registry): base of the stored entities. save() inserts or,
// once the row has an Id, replaces it with all @Column fields; delete() removes the row by Id.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
	private Long mId;

	public final Long getId() {
		return mId;
	}

	final void setId(long id) {
		mId = id;
	}

	public final Long save() {
		TableInfo info = TableInfo.get(getClass());
		android.content.ContentValues values = info.toValues(this);
		if (mId != null) {
			values.put("Id", mId);
		}
		mId = info.database().insertWithOnConflict(info.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return mId;
	}

	public final void delete() {
		TableInfo info = TableInfo.get(getClass());
		info.database().delete(info.getTableName(), "Id = ?", new String[] { String.valueOf(mId) });
	}
}
