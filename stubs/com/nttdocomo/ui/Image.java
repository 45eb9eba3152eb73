// Stand-in for the phone runtime (not the real runtime): an image in memory.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Image {
	BufferedImage img;

	private Image(BufferedImage img) {
		this.img = img;
	}

	public static Image createImage(int w, int h) {
		return new Image(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
	}

	/** decodes a GIF */
	public static Image createImage(InputStream in) throws IOException {
		return new Image(ImageIO.read(in));
	}

	public Graphics getGraphics() {
		return new Graphics(img.createGraphics(), false);
	}

	public int getWidth() {
		return img.getWidth();
	}

	public int getHeight() {
		return img.getHeight();
	}

	public void dispose() {
		img.flush();
	}
}
