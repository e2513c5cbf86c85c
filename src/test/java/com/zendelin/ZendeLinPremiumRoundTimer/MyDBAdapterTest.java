/*
 * Checks, against Robolectric's application, that the database adapter holds ten preset rows after
 * opening and that updateSetting returns false for id 11. Closing and reopening the same adapter
 * must still find ten rows, not a second seeding.
 */
package com.zendelin.ZendeLinPremiumRoundTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDBAdapterTest
{
	@Test
	public void seedsTenPresetsOnceAndRefusesAnUnknownId()
	{
		MyDBAdapter db = new MyDBAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals(10, db.getAllEntries());
		assertFalse(db.updateSetting(11, 4, 2, 0, 1, 0, 0));
		db.close();

		db.open();
		assertEquals(10, db.getAllEntries());
		db.close();
	}
}
