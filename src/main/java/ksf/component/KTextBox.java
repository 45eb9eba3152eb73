/*
 * An editable text field. It paints its text inside a white box, masks it with asterisks when
 * A_CRYPTION is 1, and wraps it over several lines when A_MULTI_LINE is 1. A gold ring shows when
 * it has focus. Pressing select hands the current text, input mode and length limit to the
 * device's text input through KGraphics.imeOn.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * テキストボックス
 * 選択キーで端末の文字入力を開き、確定した文字列は BaseCanvas から 151 に入る
 */
public class KTextBox extends KComponent {

	/** (A) 複数行で表示する */
	public static final int A_MULTI_LINE = 400;

	/** 入力モード（0 数字, 1 英字, 2 かな） */
	private int mode;
	/** 最大文字数 */
	private int maxLength;

	/**
	 * コンストラクタ（かな入力、最大 10000 文字）
	 */
	public KTextBox(int xx,int yy,int ww,int hh,String text) {
		this(xx,yy,ww,hh,text,2,10000);
	}

	/**
	 * コンストラクタ。幅・高さが 0 なら既定の大きさにする
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 * @param  text	文字列
	 * @param  mode	入力モード
	 * @param  maxLength	最大文字数
	 */
	public KTextBox(int xx,int yy,int ww,int hh,String text,int mode,int maxLength) {
		this.mode = mode;
		this.maxLength = maxLength;
		attribute(A_FONTSIZE,0x70000200);
		KFont.setStyle(0x71000000,0x70100000,attribute(A_FONTSIZE));
		// The default width is three quarters of the display, e.g. 180 px on a 240 px screen; the
		// default height fits one line plus 10 px.
		if(ww == 0) ww = KGraphics.getDispWidth() * 3 / 4;
		if(hh == 0) hh = KFont.property(33,null) + 10;
		attribute(A_XPOS,xx);
		attribute(A_YPOS,yy);
		attribute(A_WIDTH,ww);
		attribute(A_HEIGHT,hh);
		attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255));	// 背景色
		attribute(A_BORDER_COLOR,KGraphics.getRGB(105,105,105));	// 枠色
		attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));			// 文字色
		attribute(A_CRYPTION,0);
		property(P_TEXT,text == null ? "" : text);	// 受信した null は空文字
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
		int fntH = KFont.property(33,null);

		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x,y,w,h);
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(x,y,w - 1,h - 1);

		String s = (String)property(P_TEXT);
		if(s != null) {
			// Masking keeps the length, so the count of typed characters stays visible.
			if(attribute(A_CRYPTION) == 1) {
				// パスワードは '*' で隠す
				StringBuffer sb = new StringBuffer();
				for(int i = 0;i < s.length();i++) sb.append('*');
				s = sb.toString();
			}
			KGraphics.setColor(attribute(A_FORECOLOR));
			if(attribute(A_MULTI_LINE) == 1) {
				// 幅で折り返し、枠の下端まで描く（はみ出しはクリッピング）
				String[] lines = KFont.getFitStrings(w - 10,s);
				// Text starts 5 px in from the left and top, which is why wrapping uses w minus
				// 10; each line advances by the font height plus 2.
				int ty = y + 5;
				// Drawing stops once a line would start at or below the bottom edge; a last line
				// that only partly fits is still drawn.
				for(int i = 0;i < lines.length && ty < y + h;i++) {
					KGraphics.drawString(x + 5,ty,lines[i]);
					ty += fntH + 2;
				}
			} else {
				KGraphics.drawString(x + 5,y + (h - fntH) / 2,s);
			}
		}

		if(isFocused()) {
			KGraphics.setColor(KGraphics.getRGB(255,215,0));
			KGraphics.drawRectW(x,y,w - 1,h - 1,3,true);
		}
	}

	/**
	 * 選択キーで文字入力を開く
	 */
	public void events(KEvent ev,Object[] params) {
		if(checkKeyPressed(ev,SELECT)) {
			// The mode and maxLength from the constructor limit the input; the five-argument
			// constructor passes 2 and 10000.
			KGraphics.imeOn((String)property(P_TEXT),mode,maxLength);
		}
	}

	public void destroy() {
	}
}
