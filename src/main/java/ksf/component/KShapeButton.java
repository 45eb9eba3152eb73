/*
 * A KButton drawn as an octagon with cut corners and its own colours. It keeps KButton's sizing
 * and centred text.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * 角を落とした図形で描くボタン
 */
public class KShapeButton extends KButton {

	public KShapeButton(int xx,int yy,int ww,int hh,String text) {
		super(xx,yy,ww,hh,text);
		attribute(A_BGCOLOR,KGraphics.getRGB(0x15,0x49,0x7b));	// 背景色
		attribute(A_BGCOLOR_ACTIVE,KGraphics.getRGB(0x94,0xaa,0xc6));	// フォーカス時の背景色
		attribute(A_BORDER_COLOR,KGraphics.getRGB(105,105,105));		// 枠色
		attribute(A_FORECOLOR,KGraphics.getRGB(255,255,255));		// 文字色
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(0,0,0));				// フォーカス時の文字色
	}

	/**
	 * 描画処理
	 */
	public void draw() {
		KFont.setStyle(0x71000000,0x70100000,attribute(A_FONTSIZE));
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(A_WIDTH) - 1;
		int h = attribute(A_HEIGHT) - 1;
		// The corner cut is a quarter of the inner height, e.g. height 41 gives h 40 and c 10.
		int c = h / 4;	// 角の大きさ
		boolean focus = isFocused();

		// Nine points with the last repeating the first, so drawPolyline closes the outline.
		int[] px = {x + c,x + w - c,x + w,x + w,x + w - c,x + c,x,x,x + c};
		int[] py = {y,y,y + c,y + h - c,y + h,y + h,y + h - c,y + c,y};
		KGraphics.setColor(attribute(focus ? 111 : 110));
		KGraphics.fillPolygon(px,py);
		// Focus only recolours the outline gold, instead of drawing KButton's thick ring.
		KGraphics.setColor(focus ? KGraphics.getRGB(255,215,0) : attribute(A_BORDER_COLOR));
		KGraphics.drawPolyline(px,py);
		drawText(x,y,w,h,focus);
	}
}
