/*
 * Shows read-only text as a column of lines in a box and scrolls it one line at a time. setText
 * stores the String array from KFont.getFitStrings in P_ITEMS and returns to the top. draw paints
 * from A_TOPROW_INDEX at fntH + 5 per line and shows arrows when more text lies above or below.
 * draw also caches h and fntH in fields that events uses for its scroll limit, so events follows
 * the size seen at the last draw.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * スクロールテキスト
 *
 */
public class KScrollText extends KComponent {
	/**
	 * Zero until the first draw. Refreshed on every draw for use by events.
	 */
	private int h;
	private int fntH;

	/**
	 * コンストラクタ。初期パラメータを指定して生成する
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 */
	public KScrollText(int xx,int yy,int ww,int hh) {
		attribute(A_XPOS,xx);					// x座標
		attribute(A_YPOS,yy);					// y座標
		attribute(A_WIDTH,ww);				// ボックス幅
		attribute(A_HEIGHT,hh);				// ボックス高さ
		attribute(A_TOPROW_INDEX,0);		// 先頭行（カレント）
		attribute(A_BGCOLOR,KGraphics.getRGB(220,220,220)); // 背景色
		attribute(A_BORDER_COLOR,KGraphics.getRGB(169,169,169)); // 枠色
		attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));	// フォント色
		property(P_ITEMS,null);
	}
	/**
	 * テキストを登録する
	 * @param  s	テキスト
	 */
	public void setText(String s) {
		// A null argument is ignored and the current text is kept.
		if(s!=null) {
			property(P_ITEMS,KFont.getFitStrings(attribute(A_WIDTH)-10,s));
			attribute(A_TOPROW_INDEX,0);
		}
	}
	/**
	 * 描画処理
	 */
	public void draw() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(A_WIDTH);
		h = attribute(A_HEIGHT);
		int topLine = attribute(A_TOPROW_INDEX);
		fntH = KFont.property(33,"*");
		KFont.property(34,"*");
		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x + 1,y + 1,w,h);
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(x,y,w-1,h-1);
		String[] s = (String[])property(P_ITEMS);
		if(s!=null) {
			KGraphics.setColor(attribute(A_FORECOLOR));
			int xx = x + 5;
			int yy = y + 5;
			int arrowMargin = 3;
			for(int i = topLine;i<s.length;i++) {
				KGraphics.drawString(xx,yy,s[i]);
				yy += (fntH + 5);
				// The loop stops once the next line's top would lie more than h below the box top.
				if(yy - y > h) break;
			}
			int wi = fntH / 2;
			// 上矢印
			if(topLine > 0) {
				KGraphics.setColor(KGraphics.getRGB(65,105,225,200));
				KGraphics.fillPolygon(new int[]{x + w - wi - arrowMargin,x + w - (wi / 2) - arrowMargin,x + w - arrowMargin}
				,new int[]{y + wi + arrowMargin,y + arrowMargin,y + wi + arrowMargin});
			}
			// 下矢印
			if((s.length - topLine) * (fntH + 5) > h) {
				KGraphics.setColor(KGraphics.getRGB(65,105,225,200));
				KGraphics.fillPolygon(new int[]{x + w - wi - arrowMargin,x + w - (wi / 2) - arrowMargin,x + w - arrowMargin}
				,new int[]{y + h - wi - arrowMargin,y + h - arrowMargin,y + h - wi - arrowMargin});
			}
		}
		if(isFocused()) {
			if(attribute(A_INNER_FOCUS)==1) {
				KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));
			} else {
				KGraphics.setColor(KGraphics.getRGB(255,215,0));
			}
			KGraphics.drawRectW(x,y,w-1,h-1,3,true);
		}
	}
	public void events(KEvent e,Object[] params) {
		int topLine = attribute(A_TOPROW_INDEX);
		String[] s = (String[])property(P_ITEMS);
		if(checkEvent(e,EVT_ON_KEY_PRESSED)) {
			// While the box lacks inner focus, any key press only gives it inner focus.
			if(attribute(A_INNER_FOCUS)==1) {
				switch(e.key) {
				case LEFT:
				case RIGHT:
					attribute(A_INNER_FOCUS,0);
					break;
				case UP:
					// 上スクロール
					if(topLine > 0) {
						topLine--;
					}
					break;
				case DOWN:
					// 下スクロール
					if(s!=null && (s.length - topLine) * (fntH + 5) > h)
						topLine++;
					else
						attribute(A_INNER_FOCUS,0);
					break;
				case SELECT:
					attribute(A_INNER_FOCUS,0);
					break;
				}
			} else {
				attribute(A_INNER_FOCUS,1);
			}
			attribute(A_TOPROW_INDEX,topLine);
		}
	}
	/**
	 * Clears the stored lines.
	 */
	public void destroy() {
		property(P_ITEMS,null);
	}
}
