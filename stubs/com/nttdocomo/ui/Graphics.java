// Stand-in for the phone runtime (not the real runtime): drawing on the screen or on an image.
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;

public class Graphics {
	private final Graphics2D g;
	private final boolean screen;
	private int originX, originY;

	Graphics(Graphics2D g, boolean screen) {
		this.g = g;
		this.screen = screen;
	}

	public void setColor(int rgb) {
		g.setColor(new Color(rgb & 0xffffff));
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public void fillPolygon(int[] xs, int[] ys, int n) {
		g.fillPolygon(xs, ys, n);
	}

	public void drawPolyline(int[] xs, int[] ys, int n) {
		g.drawPolyline(xs, ys, n);
	}

	public void setFont(Font font) {
		g.setFont(font.awt);
	}

	/** y is the baseline */
	public void drawString(String s, int x, int y) {
		g.drawString(s, x, y);
	}

	public void drawImage(Image image, int x, int y) {
		g.drawImage(image.img, x, y, null);
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public void clearClip() {
		g.setClip(null);
	}

	public void setOrigin(int x, int y) {
		g.translate(x - originX, y - originY);
		originX = x;
		originY = y;
	}

	/**
	 * Drawing reaches the screen image at once in this stub; on the phone, drawing between lock
	 * and unlock is shown only at unlock.
	 */
	public void lock() {
	}

	/** shows what was drawn */
	public void unlock(boolean forced) {
		if (screen) {
			Launcher.repaint();
		}
	}
}
