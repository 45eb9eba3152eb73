// Stand-in for the phone runtime (not the real runtime): a screen with two soft key labels.
package com.nttdocomo.ui;

public abstract class Frame {
	String[] softLabels = new String[2];

	public void setSoftLabel(int key, String label) {
		softLabels[key] = label;
		Launcher.repaint();
	}
}
