/*
 * Shows a KDataItem tree as a popup menu that is walked with arrow and select keys, with the
 * outcome reported through A_RESULT. menuCurrent is the level being browsed. Entering a submenu
 * pushes the parent onto menuStack and its index onto indexStack; going back or confirming a leaf
 * pops both, so the two stacks keep equal depth. drawEx places the menu by dock on the first draw
 * only. After that it draws the current level alone (tile), or every stacked level offset behind
 * it (cascade). drawMenuTile is the shared painter: it reads menuCurrent and A_SELECTED_INDEX, and
 * drawMenuCascade swaps these for each level it draws.
 */
package ksf.component;

import java.util.Stack;
import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.KeyRepeatOp;
import ksf.fw.ResManager;

/**
 * ポップアップメニュー
 *
 */
public class KPopupMenu extends KForm {
	/** 属性情報：ドッキング方向 */
	public static final int A_DOCK = 600;
	/** メニュー種別：タイルメニュー */
	public static final int TYPE_TILE = 0;
	/** メニュー種別：カスケード */
	public static final int TYPE_CASCADE = 1;
	/** ドッキング：フリーダム */
	public static final int DOCK_FREEDOM = 0;
	/** ドッキング：左上 */
	public static final int DOCK_TOP_LEFT = 1;
	/** ドッキング：右上 */
	public static final int DOCK_TOP_RIGHT = 2;
	/** ドッキング：左下 */
	public static final int DOCK_BOTTOM_LEFT = 3;
	/** ドッキング：右下 */
	public static final int DOCK_BOTTOM_RIGHT = 4;
	/** ドッキング：中央 */
	public static final int DOCK_CENTER = 5;

	/**
	 * Parents of menuCurrent, outermost first. drawMenuCascade reads them by index from the bottom
	 * up.
	 */
	private Stack menuStack = null;
	/**
	 * The selected index in each parent, kept as an Integer in step with menuStack.
	 */
	private Stack indexStack = null;
	private KDataItem menuCurrent = null;
	/**
	 * Set once the first drawEx has placed the menu, so the dock placement is not redone on later
	 * draws.
	 */
	private boolean flagFirstDraw = false;
	/**
	 * Key-repeat operations and their threads for UP and DOWN. eventsEx stops a running one and
	 * replaces it on a fresh press.
	 */
	KeyRepeatOp keOpUp = null;
	KeyRepeatOp keOpDown = null;
	Thread tUp = null;
	Thread tDown = null;

	/**
	 * コンストラクタ。
	 * @param  xx	X座標
	 * @param  yy	Y座標
	 * @param  dock	ドッキング方向
	 * @param  menuType メニュー種別
	 * @param  menu	メニュー(KDataItem)
	 */
	public KPopupMenu(int xx,int yy
					,int dock
					,int menuType
					,KDataItem menu
	) {
		attribute(A_XPOS,xx);
		attribute(A_YPOS,yy);
		attribute(KPopupMenu.A_DOCK,dock);
		attribute(A_TYPE,menuType);
		// -1 means there is no outcome yet.
		attribute(A_RESULT,-1);
		attribute(A_FORECOLOR,KGraphics.getRGB(255,255,255));
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255));
		attribute(A_BGCOLOR,KGraphics.getRGB(47,47,47,220));
		attribute(A_BGCOLOR_ACTIVE,KGraphics.getRGB(0,0,255,200));
		attribute(A_SHOW_SIZE,5);
		attribute(A_FONTSIZE,1879048704);
		attribute(A_OWNER_DRAW,0);
		attribute(A_AUTO_CLIPPING,0);
		attribute(A_SELECTED_INDEX,0);
		attribute(A_ROW_KEY_REPEAT,1);
		attribute(A_INNER_FOCUS,1);

		// The root stays in P_ITEMS and is used only for dock sizing, while menuCurrent changes as
		// the user navigates.
		property(P_ITEMS,menu);
		menuCurrent = menu;
		menuStack = new Stack();
		indexStack = new Stack();

		property(P_SOFTKEY_2,"閉じる");
	}
	public void drawEx() {
		KFont.setStyle(1895825408,1880096768,1879048704);
		if(!flagFirstDraw) {
			int scW = KGraphics.getDispWidth();
			int scH = KGraphics.getDispHeight();

			// Size comes from the root items: width is the widest key plus 60, and height is fntH
			// + 10 per item, the same formula drawMenuTile uses for the current level.
			KDataItem pi = (KDataItem)property(P_ITEMS);
			int fntH = KFont.property(33,null);
			int wstr = 0;
			int hstr = 0;
			int offset = fntH + 10;
			for(int i = 0;i<pi.getItems().size();i++) {
				int w = KFont.property(34
					,((KDataItem)pi.getItems().elementAt(i)).key);
				if(wstr < w) {
					wstr = w;
				}
				hstr += offset;
			}
			wstr += 60;
			// DOCK_FREEDOM, or any unlisted value, keeps the constructor position. For example, a
			// screen 240 wide and a menu 160 wide put DOCK_TOP_RIGHT at x 70.
			switch(attribute(KPopupMenu.A_DOCK)) {
				case KPopupMenu.DOCK_TOP_LEFT:
					attribute(A_XPOS,10);
					attribute(A_YPOS,10);
					break;
				case KPopupMenu.DOCK_TOP_RIGHT:
					attribute(A_XPOS,scW - wstr - 10);
					attribute(A_YPOS,10);
					break;
				case KPopupMenu.DOCK_BOTTOM_LEFT:
					attribute(A_XPOS,10);
					attribute(A_YPOS,scH - hstr - 10);
					break;
				case KPopupMenu.DOCK_BOTTOM_RIGHT:
					attribute(A_XPOS,scW - wstr - 10);
					attribute(A_YPOS,scH - hstr - 10);
					break;
				case KPopupMenu.DOCK_CENTER:
					attribute(A_XPOS,scW / 2 - wstr / 2);
					attribute(A_YPOS,scH / 2 - hstr / 2);
					break;
			}
			flagFirstDraw = true;
		}
		switch(attribute(A_TYPE)) {
		// Any type other than TYPE_CASCADE is drawn as a tile.
		case KPopupMenu.TYPE_CASCADE:
			drawMenuCascade();
			break;
		default:
			drawMenuTile();
		}
	}
	private void drawMenuTile() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;

		// When a previous form exists, y is shifted by minus its A_ORIGIN_Y, and the bottom-edge
		// check below uses the same shift.
		int baseY = 0;
		KForm f = ResManager.getPrevForm();
		if(f!=null) {
			baseY = f.attribute(A_ORIGIN_Y);
			// オフセット
			y += (baseY * -1);
		}

		int ofs_y = y;

		int fntH = KFont.property(33,null);
		int scW = KGraphics.getDispWidth();
		int scH = KGraphics.getDispHeight();
		int offset = fntH + 10;
		int idx = attribute(A_SELECTED_INDEX);
		int w = 0;
		int h = 0;
		Vector items = menuCurrent.getItems();
		for(int i = 0;i<items.size();i++) {
			int wstr = KFont.property(34
							,((KDataItem)items.elementAt(i)).key);
			if(w < wstr) {
				w = wstr;
			}
			h += offset;
		}
		w += 60;

		int parentBgColor = KGraphics.getRGB(169,169,169,200);
		int parentSelBgColor = KGraphics.getRGB(112,128,144,200);

		// Keeps the menu 10 pixels inside the screen by writing corrected A_XPOS and A_YPOS
		// values. For example, x 200, w 80 and scW 240 overflow by 40, so A_XPOS is reduced by 50.
		if(x < 10) {
			attribute(A_XPOS,10);
		}
		if(y < 10) {
			attribute(A_YPOS,10);
		}
		if(x + w >= scW) {
			attribute(A_XPOS,attribute(A_XPOS) - ((x + w - scW) + 10));
		}

		if((y + h) >= (scH + (baseY * -1))) {
			attribute(A_YPOS,attribute(A_YPOS) - ((y + h - (scH + (baseY * -1))) + 10));
		}

		for(int i = 0;i<items.size();i++) {
			KDataItem pi = (KDataItem)items.elementAt(i);
			// A level found on menuStack is a parent being drawn by the cascade, so it uses the
			// gray parent colors instead of the configured ones.
			int kind = 1;
			if(menuStack.indexOf(menuCurrent)>=0)
				kind = 0;
			// データ枠
			KGraphics.setColor(KGraphics.getRGB(169,169,169,200));
			KGraphics.drawRect(x + 2,ofs_y + 1,w - 4,offset - 2);
			KGraphics.setColor(KGraphics.getRGB(220,220,220,200));
			KGraphics.drawRect(x + 2,ofs_y + 1,w - 3,offset - 3);
			KGraphics.setColor(kind==1?attribute(A_BGCOLOR):parentBgColor);
			KGraphics.fillRect(x,ofs_y,w - 2,offset - 2);
			// 選択項目
			if(idx == i) {
				KGraphics.setColor(kind == 1?attribute(A_BGCOLOR_ACTIVE):parentSelBgColor);
				KGraphics.fillRect(x + 3,ofs_y + 3,w - 7,offset - 7);
				// Disabled items are drawn in gray whether or not they are selected.
				KGraphics.setColor(pi.enabled?attribute(A_FORECOLOR_ACTIVE):KGraphics.getRGB(169,169,169));
				KGraphics.drawString(x + 15,ofs_y + (offset / 2) - (fntH / 2),pi.key);
			} else {
				KGraphics.setColor(pi.enabled?attribute(A_FORECOLOR):KGraphics.getRGB(169,169,169));
				KGraphics.drawString(x + 15,ofs_y + (offset / 2) - (fntH / 2),pi.key);
			}
			// Items with children get a small right-pointing triangle near the right edge.
			if(pi.hasItems()) {
				// 矢印
				int ty = ofs_y + (offset / 2) - 5;
				int s = 4;
				KGraphics.fillPolygon(new int[]{x + w - (s * 3),x + w - (s * 3),x + w - s}
							,new int[]{ty,ty + (s * 2),ty + s});
			}
			ofs_y += offset;
		}
	}
	private void drawMenuCascade() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		KDataItem pi = menuCurrent;
		int idx = attribute(A_SELECTED_INDEX);
		if(menuStack.size()>0) {
			int dock	= attribute(KPopupMenu.A_DOCK);
			int xoffset = 10;
			int yoffset = 20;
			// 上層から順に表示
			for(int i = 0;i<menuStack.size();i++) {
				// Each parent is drawn with its saved index at the current offset. Corner docks
				// then step x by 10 and y by 20 toward the screen interior. For TOP_LEFT with two
				// parents, the levels sit at (x,y), (x+10,y+20) and, for the current one,
				// (x+20,y+40). Center and freedom docks do not step, so the levels overlap.
				menuCurrent = (KDataItem)menuStack.elementAt(i);
				attribute(A_SELECTED_INDEX,
					((Integer)indexStack.elementAt(i)).intValue());
				attribute(A_XPOS,x);
				attribute(A_YPOS,y);
				drawMenuTile();
				switch(dock) {
				case KPopupMenu.DOCK_TOP_LEFT:
					x += xoffset;
					y += yoffset;
					break;
				case KPopupMenu.DOCK_TOP_RIGHT:
					x -= xoffset;
					y += yoffset;
					break;
				case KPopupMenu.DOCK_BOTTOM_LEFT:
					x += xoffset;
					y -= yoffset;
					break;
				case KPopupMenu.DOCK_BOTTOM_RIGHT:
					x -= xoffset;
					y -= yoffset;
					break;
				}
			}
			// Restores the level and index being browsed and draws it last, on top. It then puts
			// back the base position so the offsets do not accumulate across frames.
			menuCurrent = pi;
			attribute(A_SELECTED_INDEX,idx);
			attribute(A_XPOS,x);
			attribute(A_YPOS,y);
			drawMenuTile();
			attribute(A_XPOS,d.xPos);
			attribute(A_YPOS,d.yPos);
		} else {
			drawMenuTile();
		}
	}

	public void eventsEx(KEvent k,KComponent tf,Object[] params) {
		int idx = attribute(A_SELECTED_INDEX);
		// SELECT is ignored on disabled items. An item with children is entered at its focus value
		// when that is non-zero, otherwise at 0.
		if(checkKeyPressed(k,SELECT)) {
			// 項目決定
			KDataItem pi = (KDataItem)menuCurrent.getItems().elementAt(idx);
			if(pi.enabled) {
				if(pi.hasItems()) {
					// 選択位置をスタックに保存
					menuStack.push(menuCurrent);
					indexStack.push(new Integer(idx));
					menuCurrent = pi;
					idx = 0;
					if(menuCurrent.focus != 0) {
						idx = menuCurrent.focus;
					}
				} else {
					if(menuStack.size()>0) {
						// A leaf confirm pops one parent, with its index, and records the chosen
						// index in the matching item's resfocus. It then reports pi.code through
						// 118. 118 starts at −1 and is set to 0 by back at the root level or by
						// key 22.
						KDataItem po = (KDataItem)menuStack.pop();
						indexStack.pop();
						po.findItem(pi.code).resfocus = idx;
					}
					attribute(A_RESULT,pi.code);
				}
			}
		} else if(checkKeyPressed(k,UP)) {
			// カレント項目の変更
			if(idx>0) {
				idx--;
			} else {
				idx = menuCurrent.getItems().size() - 1;
			}
			// With row key repeat on, a press starts a KeyRepeatOp thread. If one is still alive,
			// only a press that does not come from the repeat operation sets the old one's shutflg
			// and starts a new one.
			if(attribute(A_ROW_KEY_REPEAT) == 1) {
				if(tUp!=null && tUp.isAlive()) {
					if(k.keyState != KEY_NONE_KEY_REPEAT_OP) {
						keOpUp.shutflg = true;
						keOpUp = new KeyRepeatOp(17
								,100,this,10*50);
						tUp = new Thread(keOpUp);
						tUp.start();
					}
				} else {
					keOpUp = new KeyRepeatOp(17
							,100,this,10*50);
					tUp = new Thread(keOpUp);
					tUp.start();
				}
			}
		} else if(checkKeyPressed(k,DOWN)) {
			// カレント項目の変更
			if(idx + 1 < menuCurrent.getItems().size()) {
				idx++;
			} else {
				idx = 0;
			}
			if(attribute(A_ROW_KEY_REPEAT) == 1) {
				if(tDown!=null && tDown.isAlive()) {
					if(k.keyState != KEY_NONE_KEY_REPEAT_OP) {
						keOpDown.shutflg = true;
						keOpDown = new KeyRepeatOp(19
								,100,this,10*50);
						tDown = new Thread(keOpDown);
						tDown.start();
					}
				} else {
					keOpDown = new KeyRepeatOp(19
							,100,this,10*50);
					tDown = new Thread(keOpDown);
					tDown.start();
				}
			}
		} else if(checkKeyPressed(k,LEFT)) {
			// 上層に戻る
			if(menuStack.size()>0) {
				menuCurrent = (KDataItem)menuStack.pop();
				idx = ((Integer)indexStack.pop()).intValue();
			} else {
				attribute(A_RESULT,0);
			}
		} else if(checkKeyPressed(k,RIGHT)) {
			// 下層に移動
			KDataItem pi = (KDataItem)menuCurrent.getItems().elementAt(idx);
			if(pi.enabled && pi.hasItems()) {
				// サブアイテムあり
				menuStack.push(menuCurrent);
				indexStack.push(new Integer(idx));
				menuCurrent = pi;
				idx = 0;
				if(menuCurrent.focus != 0) {
					idx = menuCurrent.focus;
				}
			}
		} else if(checkKeyPressed(k,KEY_SOFT2)) {
			attribute(A_RESULT,0);
		}
		// idx is written back on every event, including right after a level change.
		attribute(A_SELECTED_INDEX,idx);
	}
}
