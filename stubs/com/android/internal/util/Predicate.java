// Stand-in for com.android.internal.util.Predicate (hidden platform interface that Fresco 0.8.1 needs and
// android-all 35 no longer holds).
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
