package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * チェックボックス（チェック状態は 123）
 */
public class KCheckBox extends KComponent {

	/**
	 * コンストラクタ
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 * @param  text	文字列
	 */
	public KCheckBox(int xx,int yy,int ww,int hh,String text) {
		attribute(101,xx);
		attribute(102,yy);
		attribute(103,ww);
		attribute(104,hh);
		attribute(109,0x70000200);
		attribute(110,KGraphics.getRGB(255,255,255));
		attribute(112,KGraphics.getRGB(105,105,105));
		attribute(114,KGraphics.getRGB(0,0,0));
		attribute(123,0);
		property(151,text);
	}

	/**
	 * 描画処理
	 */
	public void draw() {
		KFont.setStyle(0x71000000,0x70100000,attribute(109));
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(103);
		int h = attribute(104);
		int fntH = KFont.property(33,null);
		int by = y + (h - fntH) / 2;

		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(x,y,w,h);
		// 箱
		KGraphics.setColor(attribute(112));
		KGraphics.drawRect(x + 2,by,fntH,fntH);
		if(attribute(123) == 1) {
			KGraphics.setColor(attribute(114));
			KGraphics.drawPolyline(new int[]{x + 5,x + 2 + fntH / 2,x + fntH - 1}
					,new int[]{by + fntH / 2,by + fntH - 4,by + 4});
		}
		String s = (String)property(151);
		if(s != null) {
			KGraphics.setColor(attribute(114));
			KGraphics.drawString(x + fntH + 8,by,s);
		}
		if(isFocused()) {
			KGraphics.setColor(KGraphics.getRGB(255,215,0));
			KGraphics.drawRectW(x,y,w - 1,h - 1,3,true);
		}
	}

	/**
	 * 選択キーでチェックを切り替える
	 */
	public void events(KEvent ev,Object[] params) {
		if(checkKeyPressed(ev,20)) {
			attribute(123,attribute(123) == 1 ? 0 : 1);
		}
	}

	public void destroy() {
	}
}
