/*
 * Drives the RTimer activity under Robolectric with real waiting. store writes a preset through
 * MyDBAdapter before open builds the activity, so the activity reads it at start, and click runs
 * the main looper after each press. tick polls until the round label or time changes, and locked
 * reads the newest wake lock. The tests cover preset display, a whole run, zero rest, pause and
 * reset, and leaving and returning.
 */
package com.zendelin.ZendeLinPremiumRoundTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class RTimerTest
{
	private ActivityController<RTimer> controller;
	private RTimer timer;

	@Before
	public void setUp()
	{
		// Robolectric's MediaPlayer prepares only a source it has media info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	private void open()
	{
		controller = Robolectric.buildActivity(RTimer.class).setup();
		timer = controller.get();
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void store(int id, int round, int roundMin, int roundSec, int restMin, int restSec, int prep)
	{
		MyDBAdapter db = new MyDBAdapter(RuntimeEnvironment.getApplication()).open();
		// Fails at once if the adapter reports that the row was not updated, as it does for id 11.
		assertTrue(db.updateSetting(id, round, roundMin, roundSec, restMin, restSec, prep));
		db.close();
	}

	private String text(int id)
	{
		return ((TextView) timer.findViewById(id)).getText().toString();
	}

	/** The round label and the time, as the screen shows them. */
	private String shown()
	{
		// The label comes first and then the time, e.g. "1 00:02" or "PREP 29".
		return text(R.id.TText2) + " " + text(R.id.TText1);
	}

	private void click(int id)
	{
		timer.findViewById(id).performClick();
		idle();
	}

	/** Waits for the timer's next once-a-second tick to change the screen, and returns it. */
	private String tick() throws InterruptedException
	{
		String before = shown();
		long end = System.currentTimeMillis() + 3000;
		// Returns on the first change, not on each second. After 3 s with no change it returns the
		// unchanged text, which the caller's equality check then rejects.
		while (shown().equals(before) && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			idle();
		}
		return shown();
	}

	/** Lets two seconds of ticks pass. */
	private void wait2s() throws InterruptedException
	{
		Thread.sleep(2000);
		idle();
	}

	private static boolean locked()
	{
		return ShadowPowerManager.getLatestWakeLock().isHeld();
	}

	@Test
	public void showsPresetOneThenTheSelectedPreset()
	{
		open();
		assertEquals("03:00", text(R.id.TText1));
		assertEquals("Rounds:*Unlimited", text(R.id.RDisplay));
		assertEquals("Round Time: 03:00", text(R.id.TDisplay));
		assertEquals("Rest Time: 01:00", text(R.id.RestDisplay));
		assertEquals("Prep. Time: 00:30", text(R.id.PrepText));

		((Gallery) timer.findViewById(R.id.gset)).setSelection(7);
		idle();
		assertEquals("02:00", text(R.id.TText1));
		assertEquals("Rounds: 4", text(R.id.RDisplay));
		assertEquals("Round Time: 02:00", text(R.id.TDisplay));
		assertEquals("Rest Time: 01:00", text(R.id.RestDisplay));
	}

	@Test
	public void runsEachRoundAndRestThenStopsOnRoundOne() throws InterruptedException
	{
		store(1, 2, 0, 2, 0, 3, 0);
		open();
		assertEquals("Prep. Time: 00:00", text(R.id.PrepText));
		click(R.id.Start);
		assertTrue(locked());
		assertEquals(View.VISIBLE, timer.findViewById(R.id.BackPic).getVisibility());

		// Preset 1 as stored above: two rounds of 0:02, a rest of 0:03 and no prep. Each entry is
		// the next distinct screen.
		String[] steps = {"1 00:01", "1 00:00", "1 00:02", "1 00:01", "2 00:00", "2 00:01", "2 00:00"};
		for (String step : steps)
		{
			assertEquals(step, tick());
			assertTrue(locked());
		}
		// After the last round the screen returns to round 1 at the preset time, the lock is
		// released and the gallery is shown. Two further seconds must change nothing.
		assertEquals("1 00:02", tick());
		assertFalse(locked());
		assertEquals(View.VISIBLE, timer.findViewById(R.id.gset).getVisibility());
		wait2s();
		assertEquals("1 00:02", shown());
	}

	@Test
	public void zeroRestGoesStraightToTheNextRound() throws InterruptedException
	{
		store(1, 2, 0, 2, 0, 0, 0);
		open();
		click(R.id.Start);
		// With zero rest, round 1's 00:00 is followed directly by round 2, with no rest countdown
		// between them.
		String[] steps = {"1 00:01", "1 00:00", "2 00:00", "2 00:01", "2 00:00", "1 00:02"};
		for (String step : steps)
		{
			assertEquals(step, tick());
		}
	}

	@Test
	public void prepPauseStartAndReset() throws InterruptedException
	{
		open();
		click(R.id.Start);
		// Default preset 1 has 00:30 of prep, so the first tick shows the PREP label with 29.
		assertEquals("PREP 29", tick());

		// Pause releases the lock and freezes the screen.
		click(R.id.Pause);
		assertFalse(locked());
		wait2s();
		assertEquals("PREP 29", shown());

		click(R.id.Start);
		assertTrue(locked());
		assertEquals("PREP 28", tick());

		// Reset ends prep and returns to round 1 at preset 1's 03:00, with nothing running
		// afterwards.
		click(R.id.Reset);
		assertEquals("1 03:00", shown());
		assertFalse(locked());
		wait2s();
		assertEquals("1 03:00", shown());
	}

	@Test
	public void leavingStopsTheRunAndReturnReloadsThePreset() throws InterruptedException
	{
		// Records the threads alive before the activity exists, so the ticker can be picked out as
		// a new thread with the Timer- name prefix that java.util.Timer uses.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		open();
		Thread ticker = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		click(R.id.Start);
		String left = tick();
		controller.pause().stop();
		assertFalse(locked());
		wait2s();
		assertEquals(left, shown());

		// Written while the activity is stopped, so restart and resume must reload it from the
		// database.
		store(1, 6, 4, 0, 0, 30, 1);
		controller.restart().resume();
		idle();
		assertEquals("04:00", text(R.id.TText1));
		assertEquals("Rounds: 6", text(R.id.RDisplay));
		assertEquals("Rest Time: 00:30", text(R.id.RestDisplay));

		click(R.id.Start);
		assertTrue(locked());
		timer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(locked());
		assertTrue(timer.isFinishing());
		// After destroy, the ticker thread must end within 2 s.
		controller.pause().stop().destroy();
		ticker.join(2000);
		assertFalse(ticker.isAlive());
	}
}
