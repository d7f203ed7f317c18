/*
 * Builds the launcher activity and then the activity it starts, and walks the second one's view
 * tree printing its visible text.
 */
package com.beltania.rednews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: starts the manifest's launcher under Robolectric and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Robolectric only records activity starts, so the screen the launcher asked for is taken
		// from the shadow application and built here.
		Activity screen = open(shadowOf(app).getNextStartedActivity());
		System.out.println(launcher.getLocalClassName() + " opened " + screen.getLocalClassName() + ", which shows:");
		print(screen.getWindow().getDecorView());
	}

	private static Activity open(Intent intent) throws Exception {
		// The class is resolved by name from the intent's component, so the intent must be
		// explicit.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, so the layout is inflated before printing.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead, so an empty EditText shows the hint the user
			// would see.
			System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : text.getHint()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
