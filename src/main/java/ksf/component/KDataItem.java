/*
 * Holds one node of a tree of data items, each with a key string, an integer code, an enabled
 * flag, an optional image and an ordered Vector of child nodes. Children are appended through
 * either addItems overload, and findItem walks the whole subtree depth-first, checking each child
 * before descending into it.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

/**
 * データアイテムの管理を行う管理簿。
 * 子アイテムをツリー状に保持する。
 */

public class KDataItem {

	/** Item KEY */
	public String key = null;
	/** Item CODE */
	public int code = 0;
	/** Item enabled **/
	public boolean enabled = true;
	/** Item image **/
	public Image img = null;
	/** リスト */
	private Vector items = null;

	/** フォーカス状況（０：フォーカス無し１：フォーカス有り） */
	public int focus = 0;
	/** フォーカス状況（０or1＝＞０：無し１：有り）を合わせるためにだけ使用する */
	public int resfocus = 0;
	/**
	 * コンストラクタ
	 */
	public KDataItem(int code, String key, Image img) {
		this.key = key;
		this.code = code;
		this.img = img;
		items = new Vector();
	}
	

	/**
	 * アイテム追加
	 * @param item 追加アイテム
	 */
	public KDataItem addItems(KDataItem item) {
		// Wraps the single item in a one-element array so both overloads share the same append
		// loop.
		KDataItem[] items = { item };
		addItems(items);
		return item;
	}

	/**
	 * アイテム追加
	 * @param items 追加アイテムリスト
	 */
	public KDataItem[] addItems(KDataItem[] items) {
		// Appends in array order after any existing children; duplicates are not filtered.
		for(int i=0; i<items.length; i++) {
			this.items.addElement(items[i]);
		}
		return items;
	}

	/**
	 * 全アイテムを取得する
	 */
	public synchronized Vector getItems() {
		return items;
	}

	/**
	 * アイテムを保持する場合 true:データ有り
	 */
	public boolean hasItems() {
		return (items != null && items.size() > 0);
	}

	/**
	 * 指定Keyのアイテムを返す。子アイテム以下も再帰的に検索する
	 */
	public KDataItem findItem(String key) {
		// Pre-order search: a child's own match wins before its descendants, so the first match in
		// tree order is returned, or null if none.
		for(int i=0; i<items.size(); i++) {
			KDataItem sub = (KDataItem) items.elementAt(i);
			if(sub.key.equals(key)) return sub;
			KDataItem ci = sub.findItem(key);
			if(ci != null) return ci;
		}
		return null;
	}

	/**
	 * 指定codeのアイテムを返す。子アイテム以下も再帰的に検索する
	 */
	public KDataItem findItem(int code) {
		for(int i=0; i<items.size(); i++) {
			KDataItem sub = (KDataItem) items.elementAt(i);
			if(sub.code == code) return sub;
			KDataItem ci = sub.findItem(code);
			if(ci != null) return ci;
		}
		return null;
	}

	/**
	 * ベクターを配列に変換する。
	 * @param src 「KDataItem」のVector
	 * @return 「KDataItem」の配列
	 */
	public static KDataItem[] vecToArray(Vector src) {
		// A null Vector yields null rather than an empty array.
		if(src != null) {
			KDataItem[] dst = new KDataItem[src.size()];
			for(int i=0; i<src.size(); i++) {
				dst[i] = (KDataItem) src.elementAt(i);
			}
			return dst;
		}
		return null;
	}
}
