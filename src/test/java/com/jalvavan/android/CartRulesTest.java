/*
 * Unit tests of PrizeDao's cart rules on the database that the app sets up under Robolectric. The
 * prize helper builds a Prize holding only the id, name, need, purchased count and purchase base,
 * the fields the tests below vary.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.entity.Prize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The cart's rules in PrizeDao, on the ActiveAndroid stand-in that ClientApplication initialises. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

	private static Prize prize(String piId, int need, int purchased, int purchaseBase) {
		Prize prize = new Prize();
		prize.setPiId(piId);
		prize.setName("prize " + piId);
		prize.setNeed(need);
		prize.setPurchased(purchased);
		prize.setPurchaseBase(purchaseBase);
		return prize;
	}

	@Test
	public void addingAPrizeTwiceAccumulatesItsStep() {
		// The same piId added twice keeps a single row. Need 100 with base 0 steps by 1, so bet
		// becomes 2, and remain is 100 - 40 = 60.
		PrizeDao.saveOrAccumulate(prize("1001", 100, 40, 0));
		PrizeDao.saveOrAccumulate(prize("1001", 100, 40, 0));
		Prize row = PrizeDao.findByPiId("1001");
		assertEquals(2, row.getBet());
		assertEquals(60, row.getRemain());
		assertEquals(1, PrizeDao.findAll().size());
	}

	@Test
	public void theStepFollowsThePurchaseBaseElseTheNeed() {
		// A positive base is the step itself (20, 1). With base 0 the need decides it: 500 gives 5
		// and 3000 gives 10.
		PrizeDao.saveOrAccumulate(prize("a", 100, 0, 20));
		PrizeDao.saveOrAccumulate(prize("b", 499, 0, 1));
		PrizeDao.saveOrAccumulate(prize("c", 500, 0, 0));
		PrizeDao.saveOrAccumulate(prize("d", 3000, 0, 0));
		assertEquals(20, PrizeDao.findByPiId("a").getBet());
		assertEquals(1, PrizeDao.findByPiId("b").getBet());
		assertEquals(5, PrizeDao.findByPiId("c").getBet());
		assertEquals(10, PrizeDao.findByPiId("d").getBet());
	}

	@Test
	public void newestFirstAndDeletes() {
		PrizeDao.saveOrAccumulate(prize("old", 10, 0, 0));
		PrizeDao.saveOrAccumulate(prize("new", 10, 0, 0));
		List<Prize> all = PrizeDao.findAll();
		// findAll lists the last saved row first. deleteByPiId takes the Prize itself, not an id
		// string.
		assertEquals("new", all.get(0).getPiId());
		PrizeDao.deleteByPiId(all.get(0));
		assertNull(PrizeDao.findByPiId("new"));
		PrizeDao.deleteAll();
		assertEquals(0, PrizeDao.findAll().size());
	}
}
