// Stand-in for the phone runtime (not the real runtime): the application class the phone starts.
package com.nttdocomo.ui;

import java.util.Hashtable;

public abstract class IApplication {
	public static final int LAUNCH_BROWSER = 1;

	static IApplication current;
	Hashtable params = new Hashtable();

	public abstract void start();

	public static IApplication getCurrentApp() {
		return current;
	}

	/** the launch parameters (name=value on the launcher's command line) */
	public String getParameter(String name) {
		return (String)params.get(name);
	}

	/** ends the application and its window */
	public void terminate() {
		Launcher.exit();
	}

	/** the phone would open its browser; the stand-in prints the URL */
	public void launch(int type, String[] args) {
		System.out.println("[phone] browser: " + args[0]);
		Launcher.launched = args[0];
	}
}
