/*
 * Checks the record screen that main's fourth bottom button opens. The first test lets main run
 * just over a second, closes it so that it stores its time under "all" in the RECORD preferences,
 * and checks the record screen shows that time. The second seeds 70 seconds, cancels and then
 * confirms the reset dialog, and checks that every value is cleared in the views, the database and
 * the preferences.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.peldavio.commonutil.Common;
import com.peldavio.commonutil.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	/**
	 * The five time fields a reset clears; record_tv6 holds the reset note instead.
	 */
	private static final int[] VALUES = { R.id.record_tv1, R.id.record_tv2, R.id.record_tv3, R.id.record_tv4, R.id.record_tv5 };

	/** Closes main as its onDestroy does; the process exit it ends with is stopped here. */
	private static void closeMain(ActivityController<MainActivity> main) {
		ShadowLooper.idleMainLooper();
		SecurityManager before = System.getSecurityManager();
		// Every permission check is allowed, so the run goes on as normal; only the exit check
		// throws, turning the app's exit into an exception that carries its status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.destroy();
			// Reached only if destroy never tried to exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The earlier manager is restored even when an assertion fails.
			System.setSecurityManager(before);
		}
		// the process is gone: its window goes with it
		main.get().getWindowManager().removeViewImmediate(main.get().getWindow().getDecorView());
	}

	private static Activity openRecord() {
		ActivityController<MainActivity> main = App.launch();
		shadowOf(main.get()).getNextStartedActivityForResult();
		main.get().findViewById(R.id.main_bottombutton_04).performClick();
		assertTrue(App.played(R.raw.bt_clock).get(0).isPlaying());
		return App.child(main).get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void closedMainScreenSecondsShowOnRecordScreen() {
		ActivityController<MainActivity> main = App.launch();
		// Just over a second of real time, so at least 1 second is recorded; the bound of 5 leaves
		// room for a slow run.
		App.sleep(1100);
		closeMain(main);
		int seconds = main.get().getSharedPreferences("RECORD", Context.MODE_PRIVATE).getInt("all", 0);
		assertTrue(seconds >= 1 && seconds < 5);

		Activity record = openRecord();
		// Formats the seconds the way the screen does; 70 seconds gives 1분10초, as the next test
		// shows.
		String time = Common.intToStringTime(seconds);
		assertEquals(time, text(record, R.id.record_tv1));
		assertEquals("0분0초", text(record, R.id.record_tv2));
		assertEquals(time, text(record, R.id.record_tv3));
		assertEquals(time, text(record, R.id.record_tv4));
		assertEquals(time, text(record, R.id.record_tv5));
		assertEquals("설정되지 않음", text(record, R.id.record_tv6));
		assertNotNull(((TextView) record.findViewById(R.id.record_tv1)).getTypeface());
	}

	@Test
	public void resetDialogClearsAllAndHomeReturns() {
		Context app = RuntimeEnvironment.getApplication();
		// Closed first, as launch also does, before 70 seconds are added to the database and to
		// the "all" preference.
		DbAdapter.getInstance(app).close();
		DbAdapter.getInstance(app).addData(70);
		app.getSharedPreferences("RECORD", Context.MODE_PRIVATE).edit().putInt("all", 70).commit();
		Activity record = openRecord();
		assertEquals("1분10초", text(record, R.id.record_tv5));

		record.findViewById(R.id.record_btn2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels, so the values stay as they were.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.until(() -> !dialog.isShowing());
		assertEquals("1분10초", text(record, R.id.record_tv1));
		record.findViewById(R.id.record_btn2).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast comes after the looper runs, so it is waited for.
		App.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("사용정보가 초기화되었습니다.", ShadowToast.getTextOfLatestToast());
		for (int id : VALUES)
			assertEquals("0분0초", text(record, id));
		assertTrue(text(record, R.id.record_tv6).startsWith("최근 재설정 : "));
		// The database's use time reads 0 after the reset.
		assertEquals(0, DbAdapter.getInstance(record).selectUseTime(-30));
		assertEquals(0, record.getSharedPreferences("RECORD", Context.MODE_PRIVATE).getInt("all", -1));

		record.findViewById(R.id.record_btn1).performClick();
		assertTrue(App.played(R.raw.bt_home).get(0).isPlaying());
		assertTrue(record.isFinishing());
	}
}
