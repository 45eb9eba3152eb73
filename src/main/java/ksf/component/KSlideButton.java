/*
 * Draws and drives a horizontal selector over a KDataItem array. The current item's key is centred
 * in a bordered box. The following item (or txtRight) and the preceding item (or txtLeft) appear
 * at the edges beside arrow icons. The selected position lives in A_SELECTED_INDEX: events() moves
 * it with LEFT/RIGHT and draw() reads it on the next repaint. Input uses two focus levels: with
 * A_INNER_FOCUS at 0, SELECT or a pointer enter only captures the control; at 1, arrow keys change
 * the item and UP/DOWN hand focus to neighbouring components.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

/**
 * SlideButton（左右にスライドするボタン）
 * 
 * [使い方]
 * - コンストラクタのtxtLeft, txtRightにnullを渡すと、枠の左右に前後の項目名が表示される
 * - txtLeft, txtRightを指定すると KDataItem[]の中身に関係なく、枠の左右にtxtLeft、txtRightを表示
 *   （中心にはcurrent項目が表示される）
 */
public class KSlideButton extends KComponent {

	/**
	 * The arrow icons are static, so they are loaded by the first construction and shared by every
	 * later instance.
	 */
	private static Image iconLeft = null;
	private static Image iconRight = null;

	/**
	 * These custom edge labels are shown only when both are non-null; otherwise draw() falls back
	 * to the neighbouring items' keys.
	 */
	private String txtLeft = null;
	private String txtRight = null;

	public KSlideButton(int x, int y, int width, int height, KDataItem[] sectList) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, width);
		attribute(A_HEIGHT, height);
		attribute(A_ENABLED, 1);
		attribute(A_BGCOLOR, KGraphics.getRGB(220, 220, 220));
		attribute(A_BORDER_COLOR, KGraphics.getRGB(105, 105, 105));
		attribute(A_FORECOLOR, KGraphics.getRGB(220, 220, 220));
		attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));
		// Starting at index 0 keeps the left label and icon hidden until the user moves right.
		attribute(A_SELECTED_INDEX, 0);
		attribute(A_TYPE, 0);
		attribute(A_INNER_FOCUS, 0);
		// ラベル、ICON設定
		property(P_ITEMS, sectList);
		if (iconLeft == null)
			iconLeft = KGraphics.getImage("slide_left.gif");
		if (iconRight == null)
			iconRight = KGraphics.getImage("slide_right.gif");
		txtLeft = null;
		txtRight = null;
	}
	
	public KSlideButton(int x, int y, int width, int height, KDataItem[] sectList, String txtLeft, String txtRight) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, width);
		attribute(A_HEIGHT, height);
		attribute(A_ENABLED, 1);
		attribute(A_BGCOLOR, KGraphics.getRGB(220, 220, 220));
		attribute(A_BORDER_COLOR, KGraphics.getRGB(105, 105, 105));
		attribute(A_FORECOLOR, KGraphics.getRGB(220, 220, 220));
		attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));
		attribute(A_SELECTED_INDEX, 0);
		attribute(A_TYPE, 0);
		// ラベル、ICON設定
		property(P_ITEMS, sectList);
		if (iconLeft == null)
			iconLeft = KGraphics.getImage("slide_left.gif");
		if (iconRight == null)
			iconRight = KGraphics.getImage("slide_right.gif");
		// Passing null for either label makes draw() ignore the other one as well.
		this.txtLeft = txtLeft;
		this.txtRight = txtRight;
	}
	
	/**
	 * 描画
	 */
	public void draw() {

		Distance dst = getDistance();

		int x_ = dst.xPos;
		int y_ = dst.yPos;

		// セルの幅・高さを取得
		int width = attribute(A_WIDTH);
		int height = attribute(A_HEIGHT);

		// The whole cell is painted first so the labels and borders below are drawn over a cleared
		// area.
		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x_, y_, width, height);

		KDataItem[] sectList = (KDataItem[]) property(P_ITEMS);

		int state = attribute(A_SELECTED_INDEX);

		boolean isFocused = isFocused();
		
		// 項目
		if (sectList != null) {
			// フォント設定
			KFont.setStyle(1895825408, 1880096768, 1879048704);
			// The result is halved and subtracted from the vertical midpoint, so with height 30
			// and a value of 12 the side labels start at y_ + 9.
			int fh = KFont.property(33, null);
			int yPoint = y_ + height / 2 - fh / 2;

			// 右側：次の項目
			if (state < sectList.length - 1) {
				String txtStr;
				if (txtLeft == null || txtRight == null) {
					txtStr = sectList[state + 1].key;
				} else {
					txtStr = txtRight;
				}
				int fw = KFont.property(34, txtStr);
				KGraphics.setColor(KGraphics.getRGB(220, 220, 220));
				// The text is right-aligned against the icon with a 5 px gap: width 200, text
				// width 40 and icon width 16 put the text at x_ + 139 and the icon at x_ + 184.
				KGraphics.drawBoldString(x_ + width - fw
						- iconRight.getWidth() - 5, yPoint, txtStr);
				KGraphics.drawImage(x_ + width - iconRight.getWidth(), y_ + height
						/ 2 - iconRight.getHeight() / 2, iconRight);
			}

			// 左側：前の項目
			if (state > 0) {
				if (txtLeft == null || txtRight == null) {
					KGraphics.setColor(KGraphics.getRGB(220, 220, 220));
					KGraphics.drawBoldString(x_ + iconLeft.getWidth() + 5, yPoint, sectList[state - 1].key);
				} else {
					KGraphics.setColor(KGraphics.getRGB(220, 220, 220));
					KGraphics.drawBoldString(x_ + iconLeft.getWidth() + 5, yPoint, txtLeft);
				}
				KGraphics.drawImage(x_, y_ + height / 2 - iconLeft.getHeight()
						/ 2, iconLeft);

			}

			// 中央：現在の項目
			KFont.setStyle(1895825408, 1880096768, 1879048704);
			int currentfh = KFont.property(33, null);

			// sectList[state] is read without a guard, so A_SELECTED_INDEX must stay within
			// 0..length-1, which is the range events() clamps it to.
			int fw = KFont.property(34, sectList[state].key);
			KGraphics.setColor(attribute(A_BGCOLOR));
			// This patch runs from 10 px left of the centred text to its right end and erases
			// whatever lies under the current label; with width 200 and text width 40 it spans x_
			// + 70 to x_ + 120.
			KGraphics.fillRect(x_ + (width/2) - fw/2 - 10, y_ + (height / 2) - currentfh/2,
					fw + 10, currentfh);
			KGraphics.setColor(attribute(A_FORECOLOR));
			KGraphics.drawBoldString(x_ + (width / 2) - fw/2, y_ + (height / 2) - currentfh/2,
					sectList[state].key);
			KGraphics.setColor(attribute(A_BORDER_COLOR));
			// Two nested rectangles inset by one pixel form a 2 px border, drawn only when items
			// exist.
			KGraphics.drawRect(x_, y_, width - 1, height - 1);
			KGraphics.drawRect(x_ + 1, y_ + 1, width - 3, height - 3);
		}
		
		// focus枠
		if(isFocused){
			// Inner focus uses the system active border colour and plain focus uses gold, which
			// shows whether arrow keys act on this control.
			if(attribute(A_INNER_FOCUS) == 1){
				KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
			}else{
				KGraphics.setColor(KGraphics.getRGB(255, 215, 0)); // gold
			}
			KGraphics.drawRectW(x_, y_, width-1, height-1, 3, true);
		}
	}

	public void destroy() {
	}


	/**
	 * イベント処理
	 */
	public void events(KEvent event, Object[] opt) {

		/* フォーカスが無い場合はフォーカスを取る */
		int focus = attribute(A_INNER_FOCUS);
		// In the outer focus state only SELECT matters: it switches to inner focus so that later
		// key events change the item.
		if(focus == 0){
			if(checkKeyPressed(event, SELECT)){
				attribute(A_INNER_FOCUS, 1);
			}
		}
		else {

			// With inner focus held, SELECT posts EVT_ON_SELECTED. UP and DOWN clear inner focus
			// and move to the parent's previous or next component; the parent must be a KContainer
			// for the cast to succeed, and a SELECT is needed again on return.
			int state = attribute(A_SELECTED_INDEX);
			KDataItem[] sectList = (KDataItem[]) property(P_ITEMS);

			/* 選択中の項目コードを設定して通知 */
			if (checkKeyPressed(event, SELECT)) {
				if (state >= 0) {
					attribute(A_SELECTED_INDEX, sectList[state > 0 ? state - 1 : 0].code);
					// Listeners learn of the choice only through this queued event, which carries
					// no position (-1, -1).
					ResManager.pushEvent(new KEvent(EVT_ON_SELECTED, -1, -1));
				}

			}
			else if(checkKeyPressed(event, UP)){
				/* フォーカスを離す */
				attribute(A_INNER_FOCUS, 0);
				((KContainer)getParent()).setPrevComponent();
			}
			else if(checkKeyPressed(event, DOWN)){
				/* フォーカスを離す */
				attribute(A_INNER_FOCUS, 0);
				((KContainer)getParent()).setNextComponent();
			}

			/* 設定の切り替え */
			if (attribute(A_ENABLED) == 1) {
				// Movement is clamped: LEFT stops at 0 and RIGHT at length - 1, so with three
				// items, RIGHT at index 2 leaves it at 2.
				if (checkKeyPressed(event, LEFT)) {
					if (state > 0) {
						state--;
					}
				} else if (checkKeyPressed(event, RIGHT)) {
					if (state + 1 < sectList.length) {
						state++;
					}
				}
				// The index is written back even when unchanged, and only while A_ENABLED is 1; a
				// disabled control keeps its item but still reacts to the focus keys.
				attribute(A_SELECTED_INDEX, state);
			}
		}

		/*
		 * ポインタ押下でフォーカスを取る
		 */
		if((attribute(A_ENTER_FOCUS) == 1) && checkEvent(event, EVT_ON_ENTER)){
			// A pointer enter grabs inner focus directly, skipping the SELECT step, but only when
			// A_ENTER_FOCUS is 1.
			if(attribute(A_INNER_FOCUS) == 0){
				attribute(A_INNER_FOCUS, 1);
			}
		}
	}
}
