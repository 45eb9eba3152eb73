package ksf.component;

import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * 塗りつぶし領域（フォーカスを取らない）
 * 1400 が 1 なら 1402 から 1403 へのグラデーション、1401 が 1 なら縦方向
 */
public class KShape extends KComponent {

	/** (A) グラデーションする */
	public static final int A_GRADATION = 1400;
	/** (A) グラデーションの向き（1 縦, 0 横） */
	public static final int A_GRADATION_VERTICAL = 1401;
	/** (A) 開始色 */
	public static final int A_COLOR_FROM = 1402;
	/** (A) 終了色 */
	public static final int A_COLOR_TO = 1403;

	/**
	 * コンストラクタ
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 */
	public KShape(int xx,int yy,int ww,int hh) {
		attribute(A_XPOS,xx);
		attribute(A_YPOS,yy);
		attribute(A_WIDTH,ww);
		attribute(A_HEIGHT,hh);
		attribute(A_FOCUS_GET,0);
		attribute(A_GRADATION,0);
	}

	/**
	 * 描画処理
	 */
	public void draw() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);

		if(attribute(A_GRADATION) != 1) {
			KGraphics.setColor(attribute(A_BGCOLOR));
			KGraphics.fillRect(x,y,w,h);
			return;
		}
		boolean v = attribute(A_GRADATION_VERTICAL) == 1;
		int c1 = attribute(A_COLOR_FROM);
		int c2 = attribute(A_COLOR_TO);
		int n = v ? h : w;
		// 1 ラインずつ色を補間して描く
		for(int i = 0;i < n;i++) {
			KGraphics.setColor(KGraphics.getRGB(
					mix(c1 >> 16,c2 >> 16,i,n),
					mix(c1 >> 8,c2 >> 8,i,n),
					mix(c1,c2,i,n)));
			if(v) KGraphics.drawLine(x,y + i,x + w - 1,y + i);
			else KGraphics.drawLine(x + i,y,x + i,y + h - 1);
		}
	}

	private static int mix(int a,int b,int i,int n) {
		a &= 0xff;
		b &= 0xff;
		return a + (b - a) * i / n;
	}

	public void events(KEvent ev,Object[] params) {
	}

	public void destroy() {
	}
}
