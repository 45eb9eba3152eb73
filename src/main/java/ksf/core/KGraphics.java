/*
 * Routes all drawing through one static Graphics target. The target starts as the canvas graphics
 * and can be redirected to an image. setCanvas must come before init, and init must run before any
 * drawing because every method uses the current target. Text drawing takes KFont's current font,
 * and imeOn forwards text input requests to the canvas.
 */
package ksf.core;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;

import javax.microedition.io.Connector;

import ksf.fw.BaseCanvas;
import ksf.util.Logger;

/**
 * 描画処理の窓口クラス
 * 全コンポーネントはこのクラスを通して描画する
 */
public class KGraphics {
	//描画先キャンバス
	private static BaseCanvas cvs = null;
	//描画先グラフィックス
	private static Graphics g = null;

	/** キャンバスの設定(init()前に呼ぶ) */
	public static void setCanvas(BaseCanvas canvas) {
		cvs = canvas;
	}

	/** キャンバスをカレントにし、キャンバスへの描画に戻す */
	public static void init() {
		Display.setCurrent(cvs);
		// Also resets any redirection made through setGraphics.
		g = cvs.getGraphics();
	}

	/** 描画先の変更(イメージへの描画) */
	public static void setGraphics(Graphics graphics) {
		// Drawing stays on this target until init is called again.
		g = graphics;
	}

	public static void lock() {
		g.lock();
	}

	public static void unlock(boolean flag) {
		g.unlock(flag);
	}

	public static int getDispWidth() {
		return Display.getWidth();
	}

	public static int getDispHeight() {
		return Display.getHeight();
	}

	/** 色の取得 0xRRGGBB */
	public static int getRGB(int r, int gr, int b) {
		// Components are not masked, so each must be 0 to 255; getRGB(16,77,132) is 0x104D84.
		return (r << 16) | (gr << 8) | b;
	}

	/** 色の取得 アルファ値は上位バイト */
	public static int getRGB(int r, int gr, int b, int a) {
		// getRGB(47,47,47,220) is 0xDC2F2F2F.
		return (a << 24) | getRGB(r, gr, b);
	}

	public static void setColor(int color) {
		g.setColor(color);
	}

	public static void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	/** n ピクセル幅の枠 */
	public static void drawRectW(int x, int y, int w, int h, int n, boolean flag) {
		// Each pass moves 1 px inward and shrinks by 2, so n 3 draws nested rectangles at offsets
		// 0, 1 and 2.
		for (int i = 0; i < n; i++) {
			g.drawRect(x + i, y + i, w - i * 2, h - i * 2);
		}
	}

	public static void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/** 文字列描画 y は行の上端 */
	public static void drawString(int x, int y, String s) {
		g.setFont(KFont.font);
		// Adding the ascent turns the top-edge y that components pass into the baseline y that
		// Graphics.drawString takes.
		g.drawString(s, x, y + KFont.font.getAscent());
	}

	/** 太字の文字列描画 */
	public static void drawBoldString(int x, int y, String s) {
		drawString(x, y, s);
		// A second pass shifted 1 px to the right thickens the strokes.
		drawString(x + 1, y, s);
	}

	public static void drawImage(int x, int y, Image img) {
		g.drawImage(img, x, y);
	}

	public static void drawPolyline(int[] xs, int[] ys) {
		g.drawPolyline(xs, ys, xs.length);
	}

	public static void fillPolygon(int[] xs, int[] ys) {
		g.fillPolygon(xs, ys, xs.length);
	}

	public static void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public static void clearClip() {
		g.clearClip();
	}

	public static void setOrigin(int x, int y) {
		g.setOrigin(x, y);
	}

	/** リソースからイメージを読み込む */
	public static Image getImage(String name) {
		try {
			return Image.createImage(Connector.openInputStream("resource:///" + name));
		} catch (Exception e) {
			// A failure is logged at error level and returns null rather than throwing.
			Logger.out(3, "KGraphics.getImage(), " + name + ", " + e.getMessage());
			return null;
		}
	}

	/** 文字入力(IME)の起動 */
	public static void imeOn(String text, int mode, int maxLength) {
		cvs.imeOn(text, 0, mode, maxLength);
	}
}
