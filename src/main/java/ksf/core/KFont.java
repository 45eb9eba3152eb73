/*
 * Keeps a single current font shared by all drawing. setStyle replaces it, while property and
 * KGraphics.drawString use whatever was set last, so callers set the style before measuring or
 * drawing.
 */
package ksf.core;

import com.nttdocomo.ui.Font;

import java.util.Vector;

/**
 * フォント管理クラス
 */
public class KFont {
	//現在のフォント
	static Font font = null;

	/** 既定のフォント(システム、標準、中) */
	public static void initDefault() {
		setStyle(0x71000000, 0x70100000, 0x70000200);
	}

	/** フォントの設定 */
	public static void setStyle(int face, int style, int size) {
		font = Font.getFont(face | style | size);
	}

	/**
	 * フォント情報の取得
	 * 33:行の高さ、34:文字列 s の幅
	 */
	public static int property(int key, String s) {
		if (key == 33) {
			return font.getHeight();
		}
		return font.stringWidth(s);
	}

	/** 幅 width に収まる行に分割する(改行でも分割) */
	public static String[] getFitStrings(int width, String text) {
		Vector lines = new Vector();
		int start = 0;
		// With 10 px characters and width 25, "abcde" gives "ab", "cd", "e". A newline always ends
		// a line and is dropped; a character too wide alone still gets its own line.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && font.stringWidth(text.substring(start, i + 1)) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		String[] ret = new String[lines.size()];
		lines.copyInto(ret);
		return ret;
	}
}
