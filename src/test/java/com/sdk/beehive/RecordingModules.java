/*
 * Test modules that record each hook they receive into one static list as "ClassName:event", so a
 * test can check the order across modules. First does the recording; Last and Throwing inherit it,
 * Last differing only in its class name and Throwing also throwing in modInit. Hooks that First
 * does not override, such as modSplash and modQuickAction, leave no entry.
 */
package com.sdk.beehive;

import com.sdk.beehive.base.ModuleProtocol;
import com.sdk.beehive.beans.BHContext;

import java.util.ArrayList;
import java.util.List;

/** Modules named in the test assets' modules.json; each records the events it gets. */
public class RecordingModules {

	/**
	 * Shared by all three modules and never cleared here; the test clears it between phases.
	 */
	public static final List<String> events = new ArrayList<String>();

	public static class First extends ModuleProtocol {
		void record(String event) {
			// Uses the runtime class's simple name, so a Last instance records "Last:attach".
			events.add(getClass().getSimpleName() + ":" + event);
		}

		void recordActivity(String event, BHContext context) {
			// For example "resume@activity" while the context holds a current activity, and plain
			// "resume" when it holds none.
			record(event + (context.getActivityContext().getCurrentActivity() == null ? "" : "@activity"));
		}

		@Override
		public void onApplicationAttachBaseContext(BHContext context) {
			record("attach");
		}

		@Override
		public void modSetUp(BHContext context) {
			record("setUp");
		}

		@Override
		public void modInit(BHContext context) {
			record("init");
		}

		@Override
		public void onApplicationCreate(BHContext context) {
			record("create");
		}

		@Override
		public void onApplicationConfigurationChanged(BHContext context) {
			// The value comes from the configuration in the context; a fontScale of 1.5f prints as
			// "configuration=1.5".
			record("configuration=" + context.getApplicationContext().getConfiguration().fontScale);
		}

		@Override
		public void onApplicationTerminate(BHContext context) {
			record("terminate");
		}

		@Override
		public void onActivityCreate(BHContext context) {
			recordActivity("activityCreate", context);
		}

		@Override
		public void onActivityResume(BHContext context) {
			recordActivity("resume", context);
		}

		@Override
		public void onActivityPause(BHContext context) {
			recordActivity("pause", context);
		}

		@Override
		public void onActivityStart(BHContext context) {
			recordActivity("start", context);
		}

		@Override
		public void onActivityStop(BHContext context) {
			recordActivity("stop", context);
		}

		@Override
		public void onActivityRestart(BHContext context) {
			recordActivity("restart", context);
		}

		@Override
		public void onActivityDestroy(BHContext context) {
			recordActivity("destroy", context);
		}

		@Override
		public void onActivityNewIntent(BHContext context) {
			// An intent with the action "again" records "newIntent=again@activity".
			recordActivity("newIntent=" + context.getActivityContext().getIntent().getAction(), context);
		}

		@Override
		public void onActivityResult(BHContext context) {
			// A result with request code 3 and result code 4 records "result=3,4@activity".
			recordActivity("result=" + context.getActivityContext().getRequestCode() + ","
					+ context.getActivityContext().getResultCode(), context);
		}

		@Override
		public void onActivityConfigurationChanged(BHContext context) {
			recordActivity("activityConfiguration=" + context.getActivityContext().getNewConfig().fontScale, context);
		}
	}

	public static class Last extends First {
	}

	public static class Throwing extends First {
		@Override
		public void modInit(BHContext context) {
			// Throws before any recording, so "Throwing:init" never appears in the list.
			throw new IllegalStateException("module failed");
		}
	}
}
