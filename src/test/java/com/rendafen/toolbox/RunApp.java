/*
 * Runs the app under Robolectric as a console launch rather than as a check. It first creates the
 * state the app needs, then finds and starts whatever activity the manifest registers as the
 * launcher, waits out the opening cover and prints the screen's visible text. It then takes the
 * services the launch queued, builds the first RelaxedTouchService found among them and prints
 * every window that service added through its window manager. print does the text dump for both
 * steps, walking each view tree depth first.
 */
package com.rendafen.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rendafen.toolbox.logic.AssistiveTouchLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app here: mvn -q test -Dtest=RunApp. Not part of the suite (surefire's default
 * includes skip this name). Prints the launcher screen and the service's windows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the run's own setup: the integrity file, and the floating touch switched on
		new File(app.getFilesDir().getParent(), "Document").createNewFile();
		AssistiveTouchLogic.getInstance().setAssistantTouchEnable(app, true);

		// The launcher activity is looked up through the package manager, so the class is never
		// named here; setClassName turns the implicit MAIN/LAUNCHER intent into an explicit one
		// for buildActivity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, info.activityInfo.name);
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// the cover fades out after 4.5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("== screen " + cls.getSimpleName());
		print(activity.getWindow().getDecorView());

		Intent started;
		// getNextStartedService removes each queued start intent as it returns it. The loop ends
		// when the queue is empty or, through the break, after the first RelaxedTouchService.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (!RelaxedTouchService.class.getName().equals(started.getComponent().getClassName())) {
				continue;
			}
			// create and startCommand with flags 0 and start id 1 run the service's normal start
			// path.
			RelaxedTouchService service = Robolectric.buildService(RelaxedTouchService.class, started).create().startCommand(0, 1).get();
			// Idling runs the work the service posted, so its windows are added before they are
			// listed.
			shadowOf(Looper.getMainLooper()).idle();
			for (View window : ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews()) {
				// The window manager's view list can also hold the activity's own decor view,
				// which was already printed above.
				if (window == activity.getWindow().getDecorView()) {
					continue;
				}
				System.out.println("== window added by RelaxedTouchService: " + window.getClass().getSimpleName());
				print(window);
			}
			break;
		}
	}

	// visible TextViews, depth first; switches show their state
	private static void print(View v) {
		// Returning here also skips the children, so a hidden container hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// A checked CheckBox labelled "Auto" prints as "  [x] Auto"; a plain TextView gets no
			// mark.
			String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("  " + mark + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
