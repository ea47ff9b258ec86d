// Stand-in for ActiveAndroid (not served by any registry): table name and @Column fields of a Model class;
// creates the table ("Id" INTEGER PRIMARY KEY AUTOINCREMENT plus one column per field) when first used.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
	private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();
	private static final Set<String> CREATED = new HashSet<String>();

	private final String tableName;
	/** column name -> field */
	private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

	private TableInfo(Class<? extends Model> type) {
		Table table = type.getAnnotation(Table.class);
		tableName = table != null ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					columns.put(column.name().length() > 0 ? column.name() : field.getName(), field);
				}
			}
		}
	}

	public static synchronized TableInfo get(Class<? extends Model> type) {
		TableInfo info = INFOS.get(type);
		if (info == null) {
			info = new TableInfo(type);
			INFOS.put(type, info);
		}
		return info;
	}

	static synchronized void clearCreated() {
		CREATED.clear();
	}

	public String getTableName() {
		return tableName;
	}

	/** The database, with this table created in it. */
	public SQLiteDatabase database() {
		// The table is created here on first use after each initialize or dispose, whereas
		// ActiveAndroid creates every model table when its database is opened.
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		synchronized (TableInfo.class) {
			if (!CREATED.contains(tableName)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
						.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Map.Entry<String, Field> column : columns.entrySet()) {
					sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
				}
				db.execSQL(sql.append(')').toString());
				CREATED.add(tableName);
			}
		}
		return db;
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				Object value = column.getValue().get(model);
				String name = column.getKey();
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				} else if (value instanceof Float) {
					values.put(name, (Float) value);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	public <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
		try {
			java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				int index = cursor.getColumnIndex(column.getKey());
				Field field = column.getValue();
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> t = field.getType();
				if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (t == float.class || t == Float.class) {
					field.set(model, cursor.getFloat(index));
				} else {
					field.set(model, cursor.getString(index));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load " + type.getName(), e);
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == String.class) {
			return "TEXT";
		}
		// Any other field type throws here; ActiveAndroid stores further types, such as Date,
		// through its type serializers.
		throw new IllegalArgumentException("unsupported column type " + t.getName());
	}
}
