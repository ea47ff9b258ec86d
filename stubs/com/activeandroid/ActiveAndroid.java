// Stand-in for ActiveAndroid (not served by any registry): holds the app's SQLite database ("Application.db")
// and its transactions. Tables are made from the Model classes when first used (see TableInfo).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
	static final String DATABASE_NAME = "Application.db";
	private static SQLiteDatabase database;

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		if (database == null || !database.isOpen()) {
			database = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			TableInfo.clearCreated();
		}
	}

	public static synchronized void dispose() {
		if (database != null) {
			database.close();
			database = null;
		}
		TableInfo.clearCreated();
	}

	public static SQLiteDatabase getDatabase() {
		SQLiteDatabase db = database;
		if (db == null) {
			throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
		}
		return db;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}
}
