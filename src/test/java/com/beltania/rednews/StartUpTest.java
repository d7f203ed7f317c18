/*
 * Robolectric tests of WelComeActivity's launch work: which activity it starts, the invite code it
 * takes from the clipboard, clearing saved login data that is stale, deleting an old record file,
 * starting the push services, and swiping between the welcome images.
 */
package com.beltania.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.beltania.rednews.application.MyApplication;
import com.beltania.rednews.ke.HomeActivity;
import com.beltania.rednews.util.Constants;
import com.beltania.youmikuaizhuan.R;
import com.beltania.youmikuaizhuan.db.DBOpenHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * One day in seconds. It is multiplied by 1000 where a millisecond time is stored.
	 */
	private static final long DAY = 24 * 60 * 60;
	private Application app;
	private SharedPreferences saved;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		saved = app.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a fresh welcome activity and runs create, start and resume, so all of its startup
	 * work happens on each call.
	 */
	private WelComeActivity start() {
		return Robolectric.buildActivity(WelComeActivity.class).setup().get();
	}

	@Test
	public void launcherOpensMainOrHandsCodeToHome() {
		start();
		// A plain launch goes on to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With type 0 and a code, the welcome screen forwards the code to HomeActivity under the
		// extra "code".
		Intent login = new Intent(app, WelComeActivity.class).putExtra(WelComeActivity.TYPE, 0).putExtra(WelComeActivity.CODE, "c1");
		Robolectric.buildActivity(WelComeActivity.class, login).setup();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("c1", home.getStringExtra("code"));
	}

	@Test
	public void inviteCodeComesFromClipboardUnlessSourceIsSaved() {
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding spaces are trimmed, so " TG_42 " becomes the invite id "TG_42".
		clipboard.setPrimaryClip(ClipData.newPlainText("", " TG_42 "));
		start();
		assertEquals("TG_42", MyApplication.inviteId);

		// Once a source is saved, the clipboard is ignored and inviteId stays "".
		saved.edit().putString("source", "TG_1").commit();
		start();
		assertEquals("", MyApplication.inviteId);

		saved.edit().clear().commit();
		// Clipboard text such as "hello" is not taken as an invite code.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"));
		start();
		assertEquals("", MyApplication.inviteId);
	}

	@Test
	public void savedDataIsClearedWhenClockWentBackOrLoginIsOld() {
		long now = System.currentTimeMillis() / 1000;
		DBOpenHelper db = new DBOpenHelper(app);
		// There are three cases. A login one day old is kept; a login one day in the future,
		// meaning the clock went back, is cleared; a login 31 days old is cleared.
		for (long loginTime : new long[] {now - DAY, now + DAY, now - 31 * DAY}) {
			ContentValues row = new ContentValues();
			row.put("content", "r");
			// A row is added each round so that clearing the record table can be observed.
			db.getWritableDatabase().insert("record", null, row);
			saved.edit().putLong(Constants.LOGIN_TIME, loginTime).putString("openid", "o1").commit();
			start();
			// Only the day-old login keeps both the openid and the table rows.
			boolean cleared = loginTime != now - DAY;
			assertEquals(cleared, !saved.contains("openid"));
			assertEquals(cleared, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "record") == 0);
		}
	}

	@Test
	public void recordFileGoesEveryThreeDays() throws Exception {
		File record = new File(Environment.getExternalStorageDirectory(), "ywjx/record.txt");
		record.getParentFile().mkdirs();
		record.createNewFile();
		SharedPreferences recordShare = app.getSharedPreferences(Constants.RECORD_FILE, Context.MODE_PRIVATE);
		// The record mark is stored in milliseconds. One day old leaves the file in place.
		recordShare.edit().putLong("systemTime", System.currentTimeMillis() - DAY * 1000).commit();
		start();
		assertTrue(record.exists());

		// A mark four days old makes startup delete the file.
		recordShare.edit().putLong("systemTime", System.currentTimeMillis() - 4 * DAY * 1000).commit();
		start();
		assertFalse(record.exists());
	}

	@Test
	public void pushServicesAreStarted() {
		start();
		// The push service must be started before the intent service.
		assertEquals(DemoPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(DemoIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private static MotionEvent event(int action, float x) {
		// An event at the given x, with y fixed at 100 and no meta state.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
	}

	@Test
	public void welcomeSwipeShowsNextAndPreviousImage() {
		WelComeActivity welcome = start();
		ViewFlipper flipper = welcome.findViewById(R.id.viewFlipper);
		assertEquals(3, flipper.getChildCount());
		// Three images, flipping automatically as soon as the screen starts.
		assertTrue(flipper.isFlipping());

		// A touch stops the automatic flipping.
		welcome.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300));
		assertFalse(flipper.isFlipping());
		// A leftward fling (x from 300 to 100, negative velocity) shows the next image, index 1.
		welcome.onFling(event(MotionEvent.ACTION_DOWN, 300), event(MotionEvent.ACTION_UP, 100), -1000, 0);
		assertEquals(1, flipper.getDisplayedChild());
		// A rightward fling goes back to index 0.
		welcome.onFling(event(MotionEvent.ACTION_DOWN, 100), event(MotionEvent.ACTION_UP, 300), 1000, 0);
		assertEquals(0, flipper.getDisplayedChild());
		// A second rightward fling from the first image wraps around to the last one, index 2.
		welcome.onFling(event(MotionEvent.ACTION_DOWN, 100), event(MotionEvent.ACTION_UP, 300), 1000, 0);
		assertEquals(2, flipper.getDisplayedChild());
	}
}
