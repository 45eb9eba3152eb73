// Stand-in for the phone runtime (not the real runtime): the phone's fonts, drawn with desktop fonts.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public class Font {
	private static final java.awt.Graphics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	private static final Font TINY = new Font(16), SMALL = new Font(20), MEDIUM = new Font(24), LARGE = new Font(30);

	final java.awt.Font awt;
	private final int height;

	private Font(int height) {
		this.height = height;
		awt = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, height - height / 8);
	}

	/** type is a face (0x71000000 system), a style (0x70100000 plain) and a size or'd together: size
	 * 0x70000400 tiny, 0x70000100 small, 0x70000200 medium, 0x70000300 large */
	public static Font getFont(int type) {
		switch (type & 0xf00) {
		case 0x400: return TINY;
		case 0x100: return SMALL;
		case 0x300: return LARGE;
		default: return MEDIUM;
		}
	}

	public int getHeight() {
		return height;
	}

	public int getAscent() {
		return height * 4 / 5;
	}

	public int stringWidth(String s) {
		return METRICS.getFontMetrics(awt).stringWidth(s);
	}
}
