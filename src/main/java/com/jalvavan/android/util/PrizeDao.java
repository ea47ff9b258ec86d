/*
 * Reads and writes Prize rows through ActiveAndroid queries keyed by piId, with batch saves and
 * deletes inside one transaction. saveOrAccumulate merges a prize into an existing row by adding
 * to its bet, using computeBet for the step.
 */
package com.jalvavan.android.util;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.jalvavan.android.y.entity.Prize;

import java.util.List;

public class PrizeDao {

	public static Prize findByPiId(String piId) {
		return new Select().from(Prize.class).where("piId = ?", piId).executeSingle();
	}

	public static List<Prize> findAll() {
		// Newest rows come first, by descending Id.
		return new Select().from(Prize.class).orderBy("Id DESC").execute();
	}

	public static void deleteByPiId(Prize prize) {
		new Delete().from(Prize.class).where("piId = ?", prize.getPiId()).execute();
	}

	public static void deleteAll() {
		new Delete().from(Prize.class).execute();
	}

	public static void deleteList(List<Prize> prizes) {
		// If any delete throws, setTransactionSuccessful is skipped and endTransaction in finally
		// drops the whole batch.
		ActiveAndroid.beginTransaction();
		try {
			for (final Prize entity : prizes)
				entity.delete();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public static void saveList(List<Prize> prizes) {
		ActiveAndroid.beginTransaction();
		try {
			for (final Prize entity : prizes)
				entity.save();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public static void saveOrAccumulate(Prize prize) {
		int bet = computeBet(prize.getNeed(), prize.getPurchaseBase());
		Prize item = findByPiId(prize.getPiId());
		if (item == null) {
			item = new Prize();
			item.setPiId(prize.getPiId());
			item.setIssue(prize.getIssue());
			item.setName(prize.getName());
			item.setPic(prize.getPic());
			item.setBet(bet);

			item.setNeed(prize.getNeed());
			// remain is set only when the row is first created.
			item.setRemain(prize.getNeed() - prize.getPurchased());
			item.setPurchaseBase(prize.getPurchaseBase());
			item.save();
		} else {
			// Example: need 2000 with base 1 gives a step of 5, so an existing bet of 5 becomes
			// 10.
			bet += item.getBet();
			item.setBet(bet);
			item.setPurchaseBase(prize.getPurchaseBase());
			item.save();
		}
	}

	// 获取步长
	private static int computeBet(int need, int purchaseBase) {
		// A purchase base above 1 wins; otherwise need picks 1 below 500, 5 from 500 to 2999, and
		// 10 from 3000 up.
		if (purchaseBase > 1)
			return purchaseBase;

		if (need < 500)
			return 1;

		if (need >= 500 && need < 3000)
			return 5;

		return 10;
	}
}
