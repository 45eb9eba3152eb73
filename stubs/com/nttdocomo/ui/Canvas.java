// Stand-in for the phone runtime (not the real runtime): a frame the application draws on.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public abstract class Canvas extends Frame {
	/** what the screen shows */
	final BufferedImage screen = new BufferedImage(Display.getWidth(), Display.getHeight(), BufferedImage.TYPE_INT_RGB);

	public abstract void paint(Graphics g);

	public Graphics getGraphics() {
		return new Graphics(screen.createGraphics(), true);
	}

	/** the runtime calls this with 0 press / 1 release */
	public void processEvent(int type, int param) {
	}

	/** bit n set while key n is held */
	public int getKeypadState() {
		return Launcher.keypad;
	}

	/** the runtime calls this when the user commits the text input */
	public void processIMEEvent(int type, String text) {
	}

	/** opens the phone's text input prefilled with text */
	public void imeOn(String text, int displayMode, int inputMode, int maxLength) {
		Launcher.openIme(this, text == null ? "" : text, maxLength);
	}
}
