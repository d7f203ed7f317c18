package com.beltania.rednews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.beltania.rednews.ke.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void launcherOpensMainOrHandsCodeToHome() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(WelComeActivity.class).setup();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Intent login = new Intent(app, WelComeActivity.class).putExtra(WelComeActivity.TYPE, 0).putExtra(WelComeActivity.CODE, "c1");
		Robolectric.buildActivity(WelComeActivity.class, login).setup();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("c1", home.getStringExtra("code"));
	}
}
