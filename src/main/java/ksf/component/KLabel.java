/*
 * A non-focusable text label. It fills its box, draws a border, and places the text according to
 * A_ALIGN. Left and right alignment keep A_SIDE_MARGIN from the edge. The constructor defaults
 * give left alignment, a 5 px margin, white text, and a border in the background colour; null text
 * paints only the box.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * ラベル（フォーカスを取らない）
 */
public class KLabel extends KComponent {

	/** (A) 左右の余白 */
	public static final int A_SIDE_MARGIN = 301;

	/**
	 * コンストラクタ
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 * @param  text	文字列（null 可）
	 */
	public KLabel(int xx,int yy,int ww,int hh,String text) {
		attribute(A_XPOS,xx);
		attribute(A_YPOS,yy);
		attribute(A_WIDTH,ww);
		attribute(A_HEIGHT,hh);
		attribute(A_ALIGN,1);								// 左寄せ
		attribute(A_FONTSIZE,0x70000200);						// フォントサイズ
		attribute(A_BGCOLOR,KGraphics.getRGB(16,77,132));		// 背景色
		attribute(A_BORDER_COLOR,KGraphics.getRGB(16,77,132));		// 枠色
		attribute(A_FORECOLOR,KGraphics.getRGB(255,255,255));	// 文字色
		attribute(A_FOCUS_GET,0);
		attribute(A_SIDE_MARGIN,5);
		property(P_TEXT,text);
	}

	/**
	 * 描画処理
	 */
	public void draw() {
		KFont.setStyle(0x71000000,0x70100000,attribute(A_FONTSIZE));
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);

		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x,y,w,h);
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(x,y,w - 1,h - 1);

		String s = (String)property(P_TEXT);
		if(s != null) {
			// 108: 1 左, 2 中央, 3 右
			int sw = KFont.property(34,s);
			// Any A_ALIGN value other than 2 or 3 falls back to this left position.
			int tx = x + attribute(A_SIDE_MARGIN);
			if(attribute(A_ALIGN) == 2) {
				// Centring ignores the side margin.
				tx = x + (w - sw) / 2;
			} else if(attribute(A_ALIGN) == 3) {
				// Right alignment with x 0, w 100, text 40 and margin 5 starts the text at 55.
				tx = x + w - sw - attribute(A_SIDE_MARGIN);
			}
			KGraphics.setColor(attribute(A_FORECOLOR));
			KGraphics.drawString(tx,y + (h - KFont.property(33,null)) / 2,s);
		}
	}

	public void events(KEvent ev,Object[] params) {
	}

	public void destroy() {
	}
}
