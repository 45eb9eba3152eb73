package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * 処理中表示（画面中央の小さな枠にメッセージ）
 */
public class KProgressDialog extends KForm {

	/**
	 * コンストラクタ
	 * @param  type	種別
	 * @param  message	メッセージ
	 */
	public KProgressDialog(int type,String message) {
		KFont.setStyle(0x71000000,0x70100000,0x70000200);
		int w = KFont.property(34,message) + 60;
		int h = KFont.property(33,null) + 40;
		attribute(138,type);
		attribute(101,(KGraphics.getDispWidth() - w) / 2);
		attribute(102,(KGraphics.getDispHeight() - h) / 2);
		attribute(103,w);
		attribute(104,h);
		attribute(110,KGraphics.getRGB(47,47,47,220));
		attribute(112,KGraphics.getRGB(169,169,169));
		attribute(114,KGraphics.getRGB(255,255,255));
		property(151,message);
	}

	public void drawEx() {
		KFont.setStyle(0x71000000,0x70100000,0x70000200);
		Distance d = getDistance();
		int w = attribute(103);
		int h = attribute(104);
		String s = (String)property(151);
		KGraphics.setColor(attribute(112));
		KGraphics.drawRectW(d.xPos,d.yPos,w - 1,h - 1,3,true);
		KGraphics.setColor(attribute(114));
		KGraphics.drawString(d.xPos + (w - KFont.property(34,s)) / 2
				,d.yPos + (h - KFont.property(33,null)) / 2,s);
	}
}
