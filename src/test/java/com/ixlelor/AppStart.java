package com.ixlelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;

/**
 * The start: runs the app from its launcher against the replacement server and prints each screen.
 * Steps are given in -Dsteps, separated by ';': click:ID, type:ID=TEXT, wait:MS (ID is a view id's name).
 */
public class AppStart extends AppTest {
	private Activity shown;

	@Test
	public void start() {
		show(launch());
		for (String step : System.getProperty("steps", "").split(";")) {
			settle();
			if (step.isEmpty()) continue;
			System.out.println("> " + step);
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("click:")) click(shown, id(arg));
			else if (step.startsWith("type:")) type(shown, id(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
			else if (step.startsWith("wait:")) idleFor(Long.parseLong(arg));
		}
		settle();
	}

	private int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	/** Lets time pass as on a device, brings up each activity the app starts, and prints what it shows. */
	private void settle() {
		for (int i = 0; i < 20; i++) {
			idleFor(100);
			try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) {
				System.out.println(screen(shown));
				show(open(next));
			}
		}
		System.out.println(screen(shown));
	}

	private void show(Activity a) {
		shown = a;
		System.out.println("== " + a.getClass().getSimpleName());
	}
}
