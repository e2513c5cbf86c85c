/*
 * Runs the app under Robolectric the way a launcher tap would. It builds the activity named by the
 * package's launch intent, waits for that activity to start another one, and builds that one as
 * well. It then lets the main looper finish its work and renders the window into a PNG file. The
 * helper start turns any intent into a running activity of the class the intent names.
 */
package com.zendelin.ZendeLinPremiumRoundTimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (see README), kept out of the plain test run by its name: does what a phone
 * does when the app's icon is tapped, then writes the screen the splash hands over to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp
{
	@Test
	public void launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launcher);
		Intent next;
		// Polls every 50 ms with no deadline, so the run waits as long as the splash takes to hand
		// over.
		while ((next = shadowOf(splash).getNextStartedActivity()) == null)
		{
			Thread.sleep(50);
		}
		Activity screen = start(next);
		// Runs the work queued on the main thread, so layout is done before the view's size is
		// read and it is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View view = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException
	{
		// The component's class is loaded by name and must extend Activity, or asSubclass throws
		// ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
