package ksf.util;

import java.util.Vector;

/**
 * Vectorユーティリティ
 */
public class VecUtil {

	/**
	 * Vectorの要素を配列にする
	 */
	public static Object[] vecToArray(Vector vec) {
		Object[] objs = new Object[vec.size()];
		vec.copyInto(objs);
		return objs;
	}

	/**
	 * 要素をVectorに加える
	 * @param last true:末尾に追加 false:先頭に追加
	 * @param obj  要素
	 * @param vec  追加先
	 */
	public static void copyTo(boolean last, Object obj, Vector vec) {
		if (last) {
			vec.addElement(obj);
		} else {
			vec.insertElementAt(obj, 0);
		}
	}
}
