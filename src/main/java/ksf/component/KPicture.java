/*
 * Shows one image at a fixed position without taking focus. Its width and height attributes are
 * copied from the image when it is built; draw ignores them, so later changes never scale the
 * picture.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * 画像表示（フォーカスを取らない）
 */
public class KPicture extends KComponent {

	private Image image;

	/**
	 * コンストラクタ。大きさは画像の大きさ
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  image	画像
	 */
	public KPicture(int xx,int yy,Image image) {
		this.image = image;
		attribute(A_XPOS,xx);
		attribute(A_YPOS,yy);
		attribute(A_WIDTH,image.getWidth());
		attribute(A_HEIGHT,image.getHeight());
		attribute(A_FOCUS_GET,0);
	}

	public void draw() {
		Distance d = getDistance();
		KGraphics.drawImage(d.xPos,d.yPos,image);
	}

	public void events(KEvent ev,Object[] params) {
	}

	public void destroy() {
	}
}
