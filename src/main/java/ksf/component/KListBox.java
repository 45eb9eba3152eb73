/*
 * Draws a list of KDataItem rows with single or multiple selection, a scroll bar and a per-row
 * blocked flag, and moves through it with key events. The constructor stores the items vector and
 * the selected-item vector as properties. draw reads A_SELECTED_INDEX and A_TOPROW_INDEX to paint
 * the rows and the bar thumb. events moves those two indexes and edits vSelectedItem. The disable
 * array is rebuilt inside property, so setDisable calls have to follow the items update. Painting
 * and scrolling both treat fntH + 5 as the row height.
 */
package ksf.component;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * リストボックス
 *
 */
public class KListBox extends KComponent {

	/**
	 * Holds the selected KDataItem objects. events edits it in place, and draw tests membership in
	 * it to pick the multi-select text color.
	 */
	Vector vSelectedItem;
	/**
	 * One flag per item, where 1 means blocked. A blocked row gets a gray bar and the normal text
	 * color, and it cannot be confirmed. It stays null until property runs its case 152.
	 */
	private int[] disable;

	/**
	 * コンストラクタ。初期パラメータを指定して生成する
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  ww	幅
	 * @param  hh	高さ
	 */
	public KListBox(int xx,int yy,int ww,int hh) {
		attribute(A_XPOS,xx);
		attribute(A_YPOS,yy);
		attribute(A_WIDTH,ww);
		attribute(A_HEIGHT,hh);
		attribute(A_SELECTED_INDEX,0);
		attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255));
		attribute(A_BGCOLOR_ACTIVE,KGraphics.getRGB(65,105,145));
		attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255));
		attribute(A_TOPROW_INDEX,0);
		attribute(A_MULTI_SELECT,0);
		attribute(A_FONTSIZE,1879048704);
		vSelectedItem = new Vector<KDataItem>();
		property(P_SELECTED_ITEM,vSelectedItem);
		property(P_ITEMS,new Vector<KDataItem>());
	}
	/**
	 * 描画処理
	 */
	public void draw() {
		KFont.setStyle(1895825408,1880096768,attribute(A_FONTSIZE));

		Distance d = getDistance();
		
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);
		int fntH = KFont.property(33,null);

		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x,y,w - 1,h - 1);

		Vector<KDataItem> vData = (Vector<KDataItem>)property(P_ITEMS);
		int sel = attribute(A_SELECTED_INDEX);
		// An index past the last item is drawn as if 0 were selected. For example, 7 with 5 items
		// draws row 0, and the stored attribute is left unchanged.
		if(sel > vData.size() - 1) sel = 0;
		int y1 = y + 1;
		// Thumb geometry used when the list is empty: centered just below the top edge, with
		// height h - 4.
		int y2 = h - 4;
		// Visible row count; rows are fntH + 5 high, e.g. h 100 and fntH 15 give 5.
		int barCount = h/(fntH + 5);
		if(vData!=null && vData.size()>0) {
			int ofs_y = y+5;
			// 先頭表示行から順に項目を描画
			for(int i = attribute(A_TOPROW_INDEX);i<vData.size();i++) {
				KDataItem pi = (KDataItem)vData.elementAt(i);
				boolean sel_is_item = false;
				if(attribute(A_MULTI_SELECT) == 1) {
					// 複数選択
					if(vSelectedItem.contains(pi))
						sel_is_item = true;
				}
				// The current row gets a dark gray bar if blocked, otherwise the active
				// background. Other rows get a fill only when blocked, in a lighter gray.
				if(i == sel) {
					// カレントは塗りつぶす
					if(disable!=null
						&& disable.length>i && disable[i] == 1)
					{
						// ブロック中
						KGraphics.setColor(KGraphics.getRGB(128,128,128));
						KGraphics.fillRect(x+5,ofs_y-1,w-18,fntH+5);
					} else {
						KGraphics.setColor(attribute(A_BGCOLOR_ACTIVE));
						KGraphics.fillRect(x+5,ofs_y-1,w-18,fntH+5);
					}
				} else {
					if(disable!=null
						&& disable.length>i && disable[i] == 1)
					{
						KGraphics.setColor(KGraphics.getRGB(192,192,192));
						KGraphics.fillRect(x+5,ofs_y-1,w-18,fntH+5);
					}
				}
				// Text color: blocked rows use the normal foreground. With multi-select on, a row
				// in vSelectedItem is orange. Otherwise the current row uses the active
				// foreground.
				if(i == sel) {
					if(disable!=null
						&& disable.length>i && disable[i] == 1)
					{
						KGraphics.setColor(attribute(A_FORECOLOR));
					} else {
						if(sel_is_item)
							KGraphics.setColor(KGraphics.getRGB(255,165,0));
						else
							KGraphics.setColor(attribute(A_FORECOLOR_ACTIVE));
					}
				} else {
					if(disable!=null
						&& disable.length>i && disable[i] == 1)
					{	// ブロック中
						KGraphics.setColor(attribute(A_FORECOLOR));
					} else {
						// 複数選択
						if(sel_is_item)
							KGraphics.setColor(KGraphics.getRGB(255,165,0));
						else
							KGraphics.setColor(attribute(A_FORECOLOR));
					}
				}
				KGraphics.drawString(x + 7,ofs_y,pi.key);
				ofs_y += fntH + 5;
			}
		}
		// バースケールブロック
		KGraphics.setColor(KGraphics.getRGB(211,211,211));
		KGraphics.fillRect(x+w-10,y,9,h-1);
		// バースケール
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(x+w-10,y,9,h-1);
		if(vData!=null && vData.size()>0) {
			// b is the bar height per item. With h 100, 20 items and sel 4, b is 5 and the thumb
			// center becomes y + 21. With barCount 5 the height is 25, which is more than b, so it
			// drops to 20.
			float b = (float)h/vData.size();
			y1 += (int)Math.ceil((sel * b));
			y2 = (int)(barCount * b);
			if(y2 > b) y2 = (int)(y2 - b);
			// A height under 10 becomes 5, not 10.
			if(y2 < 10) y2 = 5;
		}
		// カレント位置
		KGraphics.setColor(KGraphics.getRGB(135,206,250));
		// The thumb is centered on y1, so it starts y2/2 above it.
		KGraphics.fillRect(x+w-9,y1-(y2/2),9,y2);
		KGraphics.setColor(KGraphics.getRGB(0,0,0));
		KGraphics.drawRect(x+w-10,y1-(y2/2),9,y2);

		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(x,y,w-1,h-1);
		KGraphics.setColor(KGraphics.getRGB(169,169,169));
		KGraphics.drawPolyline(new int[]{x+1,x + 1,x + w -1},new int[]{y+h-1,y+1,y+1});

		if(isFocused()) {
			if(attribute(A_INNER_FOCUS)==1) {
				KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));
			} else {
				KGraphics.setColor(KGraphics.getRGB(255,215,0));
			}
			KGraphics.drawRectW(x,y,w-1,h-1,3,true);
		}
	}
	/**
	 * イベント処理
	 * @param  k		キー状態(トリガ)
	 */
	public void events(KEvent k,Object[] params) {
		int sel = attribute(A_SELECTED_INDEX);
		int topIdx = attribute(A_TOPROW_INDEX);
		int h = attribute(A_HEIGHT);
		KFont.setStyle(1895825408,1880096768,attribute(A_FONTSIZE));
		int fntH = KFont.property(33,null);
		Vector v = (Vector)property(P_ITEMS);
		// The first confirm press only sets 117 to 1. Later presses change the selection, and a
		// row marked in disable, or a press on an empty list, is ignored.
		if(checkKeyPressed(k,SELECT)) {
			if(attribute(A_INNER_FOCUS) == 0) {
				// フォーカス有
				attribute(A_INNER_FOCUS,1);
			} else if(!(disable!=null && disable.length>sel && disable[sel] == 1)) {
				// 選択項目確定（ブロック中は選択できない）
				if(attribute(A_MULTI_SELECT) == 1 && v.size()>0) {
					// Multi-select toggles the current item in vSelectedItem. Single select
					// replaces the vector's contents with that one item.
					KDataItem pi = (KDataItem)v.elementAt(sel);
					if(vSelectedItem.contains(pi)==false) {
						vSelectedItem.addElement(pi);
					} else {
						vSelectedItem.removeElement(pi);
					}
				} else if(v.size()>0) {
					vSelectedItem.removeAllElements();
					vSelectedItem.addElement(v.elementAt(sel));
				}
				property(P_SELECTED_ITEM,vSelectedItem);
			}
		} else if(checkKeyPressed(k,KEY_0)) {
			// リストデフォーカス
			attribute(A_INNER_FOCUS,0);
		} else if(checkKeyPressed(k,UP)) {
			// 上
			if(((sel - 1)) >= 0) {
				sel--;
				// The view scrolls up one row only when the selection moves above the top visible
				// row.
				if(sel < topIdx) {
					if(topIdx > 0) {
						topIdx--;
					}
				}
			}
		} else if(checkKeyPressed(k,DOWN)) {
			// 下
			if(v!=null && v.size()>0 && sel+1 < v.size()) {
				sel++;
logdbg("down selectedIndex="+sel+", topRowIndex="+topIdx+",fntH="+(fntH+5)+", h="+h);
				// The view scrolls when the rows from topIdx through sel would fill h. With h 100
				// and fntH 15, rows are 20 high, so moving sel from 3 to 4 at topIdx 0 gives 5 ×
				// 20 = 100, and topIdx becomes 1.
				if(((sel-topIdx+1)*(fntH+5))>=h) {
					topIdx++;
				}
			}
		} else if(checkKeyPressed(k,LEFT) || checkKeyPressed(k,RIGHT)) {
			attribute(A_INNER_FOCUS,0);
		}
logdbg("topRowIndex="+topIdx);
		// Both indexes are stored back after every event, including when no handled key was
		// pressed.
		attribute(A_SELECTED_INDEX,sel);
		attribute(A_TOPROW_INDEX,topIdx);
	}
	/**
	 * 破棄メソッド
	 *
	 */
	public void destroy() {
	}

	/**
	 * Marks item i as blocked when the list is non-empty. i must be below the length of disable,
	 * which equals the item count at the last items update.
	 */
	public void setDisable(int i) {
		Vector v = ((Vector)property(P_ITEMS));
		if(v!=null && v.size()>0) {
			disable[i] = 1;
		}
	}

	public synchronized void property(int id,Object o) {
		super.property(id,o);
		// super.property runs first so the vector is stored. Setting 152 then resets disable to
		// all zero, one slot per item, and any earlier setDisable marks are lost. A selection past
		// the new last item goes back to the first.
		switch(id) {
		case 152:
			// 項目設定時に無効化フラグを初期化
			disable = new int[((Vector)o).size()];
			if(attribute(A_SELECTED_INDEX) > ((Vector)o).size() - 1) {
				attribute(A_SELECTED_INDEX,0);
				attribute(A_TOPROW_INDEX,0);
			}
			break;
		}
	}
}
