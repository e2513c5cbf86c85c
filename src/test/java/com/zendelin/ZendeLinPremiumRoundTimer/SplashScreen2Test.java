/*
 * Checks SplashScreen2 under Robolectric. Left alone, it starts RTimer and finishes no sooner than
 * its _splashTime after creation. Back presses are swallowed, and a touch ends the wait early. The
 * shared check polls the shadow activity for the intent it started.
 */
package com.zendelin.ZendeLinPremiumRoundTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreen2Test
{
	/** Waits up to 6 s for the splash to start its next activity, and checks it is the timer. */
	private static void assertHandsOverToTimer(SplashScreen2 splash) throws InterruptedException
	{
		// Waits up to 6 s. If nothing starts, next stays null and the class-name check fails the
		// test.
		long end = System.currentTimeMillis() + 6000;
		Intent next;
		while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
		}
		assertEquals(RTimer.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startsTheTimerScreenWhenItsTimeIsUp() throws InterruptedException
	{
		long created = System.currentTimeMillis();
		ActivityController<SplashScreen2> controller = Robolectric.buildActivity(SplashScreen2.class).create();
		SplashScreen2 splash = controller.get();
		// Creation alone must not hand over yet.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		controller.start().resume().visible();
		assertHandsOverToTimer(splash);
		// Measured from before create, so this shows that the handover did not come early.
		assertTrue(System.currentTimeMillis() - created >= splash._splashTime);
	}

	@Test
	public void backIsSwallowedAndATouchEndsTheWait() throws InterruptedException
	{
		ActivityController<SplashScreen2> controller = Robolectric.buildActivity(SplashScreen2.class).create();
		SplashScreen2 splash = controller.get();
		// A long wait, so that only the touch can end it within the test.
		splash._splashTime = 60000;
		controller.start().resume().visible();
		// A back press, down then up, neither finishes the splash nor starts anything.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// A touch down at (160, 300), while the 60 s wait is still running, must trigger the
		// handover.
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
		assertHandsOverToTimer(splash);
	}
}
