/*
 * Width and heading of one grid column, kept as public fields.
 */
package ksf.component;

/**
 * KGrid の列（幅と見出し）
 */
public class KColumns {
	/** 列幅 */
	public int width;
	/** 見出し */
	public String txt;

	public KColumns(int width,String txt) {
		this.width = width;
		this.txt = txt;
	}
}
