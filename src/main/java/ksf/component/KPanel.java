package ksf.component;

/**
 * パネル
 * 子コンポーネントの座標はパネルからの相対になる（KComponent.getDistance）
 */
public class KPanel extends KContainer {

	/**
	 * コンストラクタ
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 */
	public KPanel(int xx,int yy,int ww,int hh) {
		attribute(101,xx);
		attribute(102,yy);
		attribute(103,ww);
		attribute(104,hh);
	}
}
