// Stand-in for ActiveAndroid (not served by any registry): start of a SELECT * query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	public <T extends Model> From<T> from(Class<T> table) {
		return new From<T>(table, false);
	}
}
