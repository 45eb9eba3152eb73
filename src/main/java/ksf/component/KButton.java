/*
 * A focusable push button that paints itself from its attributes: a filled background, a border,
 * centred text and, when focused, a gold three-pixel ring. Width and height may be derived from
 * the text width and font height when it is built. KShapeButton reuses drawText under a different
 * outline.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * ボタン
 * 選択キーの処理はフォーム側（eventsEx）で行う
 */
public class KButton extends KComponent {

	/**
	 * コンストラクタ。幅・高さが 0 なら文字列とフォントから決める
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 * @param  text	文字列
	 */
	public KButton(int xx,int yy,int ww,int hh,String text) {
		attribute(A_FONTSIZE,0x70000200);
		// The style is set before measuring because KFont.property reads the current font.
		KFont.setStyle(0x71000000,0x70100000,attribute(A_FONTSIZE));
		// Automatic width is the text width plus 20 px, e.g. 80 px of text gives 100; null text is
		// measured as empty.
		if(ww == 0) ww = KFont.property(34,text == null ? "" : text) + 20;
		if(hh == 0) hh = KFont.property(33,null) + 10;
		attribute(A_XPOS,xx);
		attribute(A_YPOS,yy);
		attribute(A_WIDTH,ww);
		attribute(A_HEIGHT,hh);
		attribute(A_BGCOLOR,KGraphics.getRGB(220,220,220));	// 背景色
		attribute(A_BGCOLOR_ACTIVE,KGraphics.getRGB(65,105,145));	// フォーカス時の背景色
		attribute(A_BORDER_COLOR,KGraphics.getRGB(105,105,105));	// 枠色
		attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));			// 文字色
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255));	// フォーカス時の文字色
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
		boolean focus = isFocused();

		// The fill colour attribute is chosen by focus state, as is the text colour in drawText.
		KGraphics.setColor(attribute(focus ? 111 : 110));
		KGraphics.fillRect(x,y,w,h);
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		// Width and height minus one keep the outline inside the w by h box.
		KGraphics.drawRect(x,y,w - 1,h - 1);
		drawText(x,y,w,h,focus);
		// The ring is drawn last so it lies over the fill and text.
		if(focus) {
			KGraphics.setColor(KGraphics.getRGB(255,215,0));
			KGraphics.drawRectW(x,y,w - 1,h - 1,3,true);
		}
	}

	/**
	 * 文字列を中央に描く
	 */
	void drawText(int x,int y,int w,int h,boolean focus) {
		String s = (String)property(P_TEXT);
		if(s != null) {
			KGraphics.setColor(attribute(focus ? 115 : 114));
			// Centres by halving the spare space: x 10, w 100 and text 60 wide give x 30.
			KGraphics.drawString(x + (w - KFont.property(34,s)) / 2
					,y + (h - KFont.property(33,null)) / 2,s);
		}
	}

	public void events(KEvent ev,Object[] params) {
	}

	public void destroy() {
	}
}
