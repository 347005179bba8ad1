/*
 * Runs under Robolectric with BHApplication as the app, so module startup happens before the test
 * body and leaves its events in RecordingModules.events. The test then checks that the application
 * callbacks, and the activity lifecycle driven through WeldeTec, reach every module of
 * modules.json in the order First, Throwing, Last.
 */
package com.sdk.beehive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sdk.beehive.base.BHApplication;
import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.enums.BHEnvironmentType;
import com.weldetec.HostFacts;
import com.weldetec.proxy.WeldeTec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J13: BHApplication starts the modules of modules.json, and DoBase's lifecycle reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BHApplication.class)
public class BeeHiveModulesTest {

	@Test
	public void applicationAndActivityEventsReachModulesByLevel() throws Exception {
		BHApplication app = (BHApplication) RuntimeEnvironment.getApplication();
		BHContext context = BHContext.getInstance();
		// The shared BHContext has to hold this application and its base context, and the
		// environment has to be the development one.
		assertSame(app, context.getApplicationContext().getApplication());
		assertSame(app.getBaseContext(), context.getApplicationContext().getBaseContext());
		assertEquals(BHEnvironmentType.BHEnvironmentDev, context.getEnv());
		// Each startup step reaches all three modules before the next step starts. Throwing is
		// missing from init because its modInit throws before recording, yet Last still gets init,
		// so one module's failure must not stop the others.
		assertEquals("[First:attach, Throwing:attach, Last:attach, First:setUp, Throwing:setUp, Last:setUp,"
				+ " First:init, Last:init, First:create, Throwing:create, Last:create]",
				RecordingModules.events.toString());

		RecordingModules.events.clear();
		// A copy is changed so the app's own configuration stays as it was; fontScale 1.5f comes
		// back from the modules as "configuration=1.5", which shows that they read it from the
		// context.
		Configuration configuration = new Configuration(app.getResources().getConfiguration());
		configuration.fontScale = 1.5f;
		app.onConfigurationChanged(configuration);
		app.onTerminate();
		assertEquals("[First:configuration=1.5, Throwing:configuration=1.5, Last:configuration=1.5,"
				+ " First:terminate, Throwing:terminate, Last:terminate]", RecordingModules.events.toString());

		HostFacts.prepare();
		WeldeTec sdk = WeldeTec.getInstance();
		// The activity is set before create so that every activity event records the "@activity"
		// suffix.
		sdk.setCurrentActivity(Robolectric.buildActivity(Activity.class).get());
		RecordingModules.events.clear();
		sdk.create();
		sdk.start();
		sdk.resume();
		sdk.pause();
		sdk.stop();
		sdk.restart();
		sdk.newIntent(new Intent("again"));
		sdk.activityResult(3, 4, new Intent());
		sdk.configurationChanged(configuration);
		sdk.destroy();
		// Only First's events are compared; substring(6) drops the six characters of "First:".
		StringBuilder first = new StringBuilder();
		for (String event : RecordingModules.events)
			if (event.startsWith("First:"))
				first.append(event.substring(6)).append(' ');
		assertEquals("activityCreate@activity start@activity resume@activity pause@activity stop@activity"
				+ " restart@activity newIntent=again@activity result=3,4@activity"
				+ " activityConfiguration=1.5@activity destroy@activity ", first.toString());
		// Ten forwarded calls reach three modules each, which gives 30 events.
		assertEquals(30, RecordingModules.events.size());
		// Runs any tasks that the lifecycle calls left queued on the main looper before the test
		// ends.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
