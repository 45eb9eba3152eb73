/*
 * Mutable x and y pair; components read it from getDistance to place their drawing.
 */
package ksf.fw;

/**
 * 画面上の絶対座標
 */
public class Distance {

	/** X座標 */
	public int xPos;
	/** Y座標 */
	public int yPos;

	public Distance(int x, int y) {
		xPos = x;
		yPos = y;
	}
}
