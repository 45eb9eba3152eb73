// Stand-in for the phone runtime (not the real runtime): the phone's display.
package com.nttdocomo.ui;

public class Display {
	static Frame current;

	public static Frame getCurrent() {
		return current;
	}

	public static void setCurrent(Frame frame) {
		current = frame;
		Launcher.repaint();
	}

	public static int getWidth() {
		return 480;
	}

	public static int getHeight() {
		return 800;
	}
}
