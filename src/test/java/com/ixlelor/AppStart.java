package com.ixlelor;

import org.junit.Test;

/**
 * The start: runs the app from its launcher against the replacement server and prints each screen.
 * Steps are given in -Dsteps, separated by ';': click:ID, type:ID=TEXT, wait:MS (ID is a view id's name).
 */
public class AppStart extends AppTest {
	@Test
	public void start() {
		launch();
		print();
		idleFor(1600);
		for (String step : System.getProperty("steps", "").split(";")) {
			settle();
			idleFor(500);
			print();
			if (step.isEmpty()) continue;
			System.out.println("> " + step);
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("click:")) click(id(arg));
			else if (step.startsWith("type:")) type(id(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
			else if (step.startsWith("wait:")) idleFor(Long.parseLong(arg));
		}
		try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
		settle();
		print();
	}

	private void print() {
		System.out.println("== " + top().getClass().getSimpleName() + "\n" + screen(top()));
	}
}
