package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * スクロールテキスト
 *
 */
public class KScrollText extends KComponent {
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
		attribute(101,xx);					// x座標
		attribute(102,yy);					// y座標
		attribute(103,ww);				// ボックス幅
		attribute(104,hh);				// ボックス高さ
		attribute(129,0);		// 先頭行（カレント）
		attribute(110,KGraphics.getRGB(220,220,220)); // 背景色
		attribute(112,KGraphics.getRGB(169,169,169)); // 枠色
		attribute(114,KGraphics.getRGB(0,0,0));	// フォント色
		property(152,null);
	}
	/**
	 * テキストを登録する
	 * @param  s	テキスト
	 */
	public void setText(String s) {
		if(s!=null) {
			// The text is wrapped to the box width minus 10 into a String[], and scrolling
			// restarts at the first line. Null leaves the current text in place.
			property(152,KFont.getFitStrings(attribute(103)-10,s));
			attribute(129,0);
		}
	}
	/**
	 * 描画処理
	 */
	public void draw() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(103);
		// h and fntH are kept in fields for events; until draw has run, both are 0.
		h = attribute(104);
		int selected = attribute(129);
		fntH = KFont.property(33,"*");
		KFont.property(34,"*");
		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(x + 1,y + 1,w,h);
		KGraphics.setColor(attribute(112));
		KGraphics.drawRect(x,y,w-1,h-1);
		String[] s = (String[])property(152);
		if(s!=null) {
			KGraphics.setColor(attribute(114));
			int xx = x + 5;
			int yy = y + 5;
			int yidx = 3;
			for(int i = selected;i<s.length;i++) {
				KGraphics.drawString(xx,yy,s[i]);
				yy += (fntH + 5);
				if(yy - y > h) break;
			}
			int wi = fntH / 2;
			// 上矢印
			if(selected > 0) {
				KGraphics.setColor(KGraphics.getRGB(65,105,225,200));
				KGraphics.fillPolygon(new int[]{x + w - wi - yidx,x + w - (wi / 2) - yidx,x + w - yidx}
				,new int[]{y + wi + yidx,y + yidx,y + wi + yidx});
			}
			// 下矢印
			if((s.length - selected) * (fntH + 5) > h) {
				KGraphics.setColor(KGraphics.getRGB(65,105,225,200));
				KGraphics.fillPolygon(new int[]{x + w - wi - yidx,x + w - (wi / 2) - yidx,x + w - yidx}
				,new int[]{y + h - wi - yidx,y + h - yidx,y + h - wi - yidx});
			}
		}
		if(isFocused()) {
			if(attribute(117)==1) {
				KGraphics.setColor(this.getSysColor(5));
			} else {
				KGraphics.setColor(KGraphics.getRGB(255,215,0));
			}
			KGraphics.drawRectW(x,y,w-1,h-1,3,true);
		}
	}
	public void events(KEvent e,Object[] params) {
		int selected = attribute(129);
		String[] s = (String[])property(152);
		// The first key event only takes focus. Keys 16, 18 and 20 release it, and so does down
		// when nothing more is below.
		if(checkEvent(e,3)) {
			if(attribute(117)==1) {
				switch(e.key) {
				case 16:
				case 18:
					attribute(117,0);
					break;
				case 17:
					// 上スクロール
					if(selected > 0) {
						selected--;
					}
					break;
				case 19:
					// 下スクロール
					if(s!=null && (s.length - selected) * (fntH + 5) > h)
						selected++;
					else
						attribute(117,0);
					break;
				case 20:
					attribute(117,0);
					break;
				}
			} else {
				attribute(117,1);
			}
			attribute(129,selected);
		}
	}
	public void destroy() {
		property(152,null);
	}
}
