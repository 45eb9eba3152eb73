/*
 * A form drawn as a small box centred on the display and sized to fit its message: 60 px wider
 * than the text and 40 px taller than one line. The background colour carries alpha 220 in its top
 * byte. drawEx adds a three-pixel border and the centred message.
 */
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
		// The style is set before measuring because KFont.property reads the current font.
		KFont.setStyle(0x71000000,0x70100000,0x70000200);
		int w = KFont.property(34,message) + 60;
		int h = KFont.property(33,null) + 40;
		attribute(A_TYPE,type);
		// Centring halves the leftover space, e.g. a 240 px wide display and a 160 px box give x
		// 40.
		attribute(A_XPOS,(KGraphics.getDispWidth() - w) / 2);
		attribute(A_YPOS,(KGraphics.getDispHeight() - h) / 2);
		attribute(A_WIDTH,w);
		attribute(A_HEIGHT,h);
		attribute(A_BGCOLOR,KGraphics.getRGB(47,47,47,220));
		attribute(A_BORDER_COLOR,KGraphics.getRGB(169,169,169));
		attribute(A_FORECOLOR,KGraphics.getRGB(255,255,255));
		property(P_TEXT,message);
	}

	public void drawEx() {
		KFont.setStyle(0x71000000,0x70100000,0x70000200);
		Distance d = getDistance();
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);
		String s = (String)property(P_TEXT);
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRectW(d.xPos,d.yPos,w - 1,h - 1,3,true);
		KGraphics.setColor(attribute(A_FORECOLOR));
		KGraphics.drawString(d.xPos + (w - KFont.property(34,s)) / 2
				,d.yPos + (h - KFont.property(33,null)) / 2,s);
	}
}
