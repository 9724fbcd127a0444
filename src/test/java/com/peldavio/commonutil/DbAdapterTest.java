/*
 * Checks the per-day usage table against rows seeded directly with SQL at dates offset from today,
 * then reads them back through DbAdapter's sum queries.
 */
package com.peldavio.commonutil;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {
	@Test
	public void oneRowPerDayOldRowsGoAndSums() {
		// Closes any instance left by an earlier test before taking the one used here.
		DbAdapter.getInstance(RuntimeEnvironment.getApplication()).close();
		DbAdapter db = DbAdapter.getInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase sql = db.getWritableDatabase();
		int[][] rows = { { 5, -1 }, { 7, -7 }, { 11, -20 }, { 13, -31 } };
		// Each row's second value becomes a modifier such as "-7 day" for SQLite's date('now',
		// ...).
		for (int[] row : rows)
			sql.execSQL("insert into hutos (usetime, regdate) values (?, date('now', ?))", new Object[] { row[0], row[1] + " day" });

		// Two adds on the same day merge into one row holding 3 + 4 = 7, as selectUseTimeToDay(0)
		// shows.
		db.addData(3);
		db.addData(4);
		assertEquals(7, db.selectUseTimeToDay(0));
		assertEquals(5, db.selectUseTimeToDay(-1));
		assertEquals(0, db.selectUseTimeToDay(-2));
		// The last 7 days hold today's 7, yesterday's 5 and the row at -7; the -20 row is outside.
		assertEquals(7 + 5 + 7, db.selectUseTime(-7));
		assertEquals(7 + 5 + 7 + 11, db.selectUseTime(-30));
		// Four rows, not six: the two adds merged, and the -31 row is gone, since the three other
		// seeded rows still appear in the sums.
		assertEquals(4, android.database.DatabaseUtils.queryNumEntries(sql, "hutos"));
		assertEquals(4, db.deleteAll());
		assertEquals(0, db.selectUseTime(-30));
		db.close();
	}
}
