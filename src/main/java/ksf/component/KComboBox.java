/*
 * Draws and drives a drop-down list. The constructor puts a blank header item in front of the
 * given items. draw paints the closed box with the selected text and an arrow, and when the box is
 * focused and open it paints up to A_SHOW_SIZE rows below it, or above it if they would run off
 * the screen. events opens and closes the list through A_INNER_FOCUS on SELECT, and moves the
 * selection with UP and DOWN while keeping A_TOPROW_INDEX such that the selected row stays
 * visible. displayStrCount trims text to the box width for both the closed box and the list rows.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 *コンボボックス(ドロップダウン)
 */
public class KComboBox extends KComponent {
	
	/**
	 * Follows A_INNER_FOCUS == 1 and is set only in events; draw shows the list only while it is
	 * true.
	 */
	private boolean flagOpened;
	
	
	/**
	 *コンストラクタ
	 */
	public KComboBox(int x, int y, int width, int height, KDataItem[] items) {
		
		//初期化
		flagOpened = false;
	    //Common
		attribute(A_XPOS, x);		//X座標
	    attribute(A_YPOS, y);		//Y座標
	    attribute(A_WIDTH, width);	//横幅
	    attribute(A_HEIGHT, height);	//縦幅
	    attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));	//内部色
	    attribute(A_BGCOLOR_ACTIVE, KGraphics.getRGB(65, 105, 145));		//フォーカス色
	    attribute(A_BORDER_COLOR, KGraphics.getRGB(105, 105, 105));	//枠線色
	    attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));			//文字色
	    attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));	//フォーカス時の文字色
	    //共通項目設定
		attribute(A_SELECTED_INDEX, -1);		//選択されている要素
	    //Custom Common
	    attribute(A_SHOW_SIZE, 4);		//選択肢表示最大数
	    attribute(A_AUTO_CLIPPING, 0);
		attribute(A_AFTER_DRAW, 1);
		attribute(A_FONTSIZE, 1879048704);		//フォントサイズ
		attribute(A_TOPROW_INDEX, 0);		//表示開始位置
		
	    //Common Property
	    property(P_TEXT, null);				//選択中の文字列
	    // Index 0 holds a blank header with code -1, so the given items shift by one: 3 items
	    // become an array of 4, with items[0] at index 1, and selectTo keys count the header.
	    if (items != null && items.length > 0) {
	    	KDataItem[] newItems = new KDataItem[items.length +1];
	    	newItems[0] = new KDataItem(-1, "   ", null);	//header
	    	for (int i=1; i<=items.length; i++) newItems[i] = items[i-1];
	    	property(P_ITEMS, newItems);			//表示要素配列
	    }
	    else {
	    	// A null or empty array is stored as given; draw then fills the box grey and events
	    	// ignores keys.
	    	property(P_ITEMS, items);			//表示要素配列
	    }
	    property(P_SELECTED_ITEM, null);	//選択中の要素
	}
	
	
	/**
	 *選択アイテム操作
	 */
	public void selectTo(int key) {
		
		KDataItem[] items = (KDataItem[])property(P_ITEMS);
		// A negative or out-of-range key is ignored; a valid one also becomes the top row, so the
		// list opens scrolled to it.
		if (items != null && key < items.length && key >= 0) {
			//選択位置指定
			attribute(A_SELECTED_INDEX, key);
			attribute(A_TOPROW_INDEX, key);
			property(P_SELECTED_ITEM, items[key]);
			property(P_TEXT, items[key].key);
		}
	}
	
	
	/**
	 *描画
	 */
	public void draw() {
		
		// The font is set first so that fontHeight and the widths measured in displayStrCount use
		// this component's size.
		KFont.setStyle(1895825408, 1880096768, attribute(A_FONTSIZE));	//フォントサイズ設定
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int width = attribute(A_WIDTH);
		int height = attribute(A_HEIGHT);
		int fontHeight = KFont.property(33, null);
		int dispHeight = KGraphics.getDispHeight();
		int drewLines = 0;
	    int dispLines = attribute(A_SHOW_SIZE);
	    KDataItem[] items = (KDataItem[])property(P_ITEMS);
		
		//シャドー
		KGraphics.setColor(KGraphics.getRGB(220, 220, 220)); 	//薄いグレー指定
    	KGraphics.drawRect(x +1, y +1, width -2, height -2);	//四角描画
    	KGraphics.drawRect(x +2, y +2, width -4, height -4);	//四角描画
		
    	//場合分け 塗りつぶし
		if (items == null || items.length == 0) {
	    	KGraphics.setColor(KGraphics.getRGB(169, 169, 169)); 	//グレー指定
		}
		else {
	    	KGraphics.setColor(attribute(A_BGCOLOR)); 	//指定色でうめる
		}
		// The fill and border are 3 px narrower than the box, so the shadow lines drawn above show
		// at the right and bottom.
		KGraphics.fillRect(x, y, width -3, height -3);	//四角描画
    	KGraphics.setColor(attribute(A_BORDER_COLOR)); 	//枠線色指定
		KGraphics.drawRect(x, y, width -3, height -3);	//四角描画
	    
		//文字列表示準備
		KGraphics.setColor(attribute(A_FORECOLOR));	//黒文字
	    KDataItem selectedItem = (KDataItem)property(P_SELECTED_ITEM);
	    if (!flagOpened) {
	    	// A margin of 16 leaves room for the arrow; a result of -1 means the whole text fits
	    	// and is drawn untrimmed.
	    	int strCnt = displayStrCount(selectedItem, 16);
	    	if (strCnt > 0) {
	    	    KGraphics.drawString(x +5, y +2, (selectedItem != null)? selectedItem.key.substring(0, strCnt): "");
	    	}
	    	else {
	    	    KGraphics.drawString(x +5, y +2, (selectedItem != null)? selectedItem.key: "");
	    	}
    	}

		//逆三角形描画
		int startX = x +width -16;
		// The arrow is 10 px wide, starts 16 px from the right edge and is centred vertically.
		int startY = y +(height /2) -5;
		int pX[] = {startX, startX +10, startX +5};
		int pY[] = {startY, startY, startY +10};
    	KGraphics.setColor(KGraphics.getRGB(105, 105, 105)); 	//色指定
		KGraphics.fillPolygon(pX, pY);
    	

	    //選択中
	    if (isFocused() == true) {
	    	KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE)); 	//フォーカスカラー指定
	    	KGraphics.drawRectW(x, y, width -1, height -1, 3, true);	//四角描画
	    
	    	//Open(非表示→表示)
	    	if (flagOpened) {
	    		
	    		int selectedKey = attribute(A_SELECTED_INDEX);
	    		
	        	int appendY = 0;
	        	
	        	//画面下端を超える場合は上方向に表示
	        	if (items != null && items.length > 0) {
		    		// Rows are fontHeight+5 tall; with y 280, height 20, fontHeight 12 and 4 rows
		    		// (68 px) on a 320 px display, 368 > 320, so appendY becomes -88 and the list
		    		// spans y 212 to 280, directly above the box.
		    		int overHeight = (fontHeight +5) * dispLines;
		    		if (y +height +overHeight > dispHeight) {
		    			appendY -= (height + overHeight);
		    		}
	        	}

	        	//リスト背景
            	KGraphics.setColor(KGraphics.getRGB(255, 255, 255)); 	//白指定
            	KGraphics.fillRect(x, y +height +appendY, width, (fontHeight +5) * dispLines);
            	//Frame
		    	KGraphics.setColor(attribute(A_BORDER_COLOR)); 	//枠線色指定
		    	KGraphics.drawRect(x, y +height +appendY, width, (fontHeight +5) * dispLines);	//リスト枠
	    		int writeX = x +5;	//基点X
	    		int writeY = y +2;	//基点Y
	    		if (items != null) {
		        	writeY += (height + appendY);
		    				
		    		// Painting starts at the top-row index, shows the selected row in reverse
		    		// colours, and stops after dispLines rows.
		    		for (int i=attribute(A_TOPROW_INDEX); i<items.length; i++) {
			    		//Reverse処理
			    		if (i >= 0) {
				    		if (i == selectedKey) {
		                    	KGraphics.setColor(attribute(A_BGCOLOR_ACTIVE)); 	//フォーカスカラー
		                    	KGraphics.fillRect(writeX -3, writeY, width -3, fontHeight);
				            	KGraphics.setColor(attribute(A_FORECOLOR_ACTIVE));	//フォーカスする文字列カラー指定
				    		}
				    		else {
				            	KGraphics.setColor(attribute(A_FORECOLOR));
				    		}
				    		
				    		//Write
				    		int strCnt = displayStrCount(items[i], 0);
				    		if (strCnt > 0) {
				    			KGraphics.drawString(writeX, writeY, items[i].key.substring(0, strCnt));
				    		}
				    		else {
				    			KGraphics.drawString(writeX, writeY, items[i].key);
				    		}
				            drewLines++;	//一行書き込みカウント
				    		writeY += (fontHeight + 5);
				            if (drewLines >= dispLines) {
				            	break;	//描画行数に達したら中止
				            }
			    		}
		    		}
	    		}
	    	}
	    }
	}

	
	/**
	 *イベント処理
	 */
	public void events(KEvent ek, Object[] o) {
		int key = attribute(A_SELECTED_INDEX);
		int dispLess = attribute(A_TOPROW_INDEX);
		int dispMax = attribute(A_SHOW_SIZE);
		KDataItem[] items = (KDataItem[])property(P_ITEMS);
		
        //開く
        if (checkKeyPressed(ek, SELECT)) {
    		// With no items, SELECT neither opens the list nor changes anything else.
    		if (items == null || items.length == 0) {
    			return;
    		}
        	// Each SELECT flips A_INNER_FOCUS between 0 and 1; A_LAYER follows it, so an open list
        	// sits on layer 1.
        	int c = attribute(A_INNER_FOCUS);
        	attribute(A_INNER_FOCUS, (c == 0)? 1: 0);
        	flagOpened = (attribute(A_INNER_FOCUS) == 1);
    		attribute(A_LAYER, flagOpened? 1: 0);
        }
        
        if (items != null && items.length > 0) {
    		//アイテム上昇
    		if (checkKeyPressed(ek, UP)) {
    			if (key > 0) {
    				key--;
		        	if (dispLess > key) {
		        		dispLess--;
		        	}
    			}
    			//閉じる
    			else if (key == 0) {
                	attribute(A_INNER_FOCUS, 0);
                	flagOpened = (attribute(A_INNER_FOCUS) == 1);
            		attribute(A_LAYER, flagOpened? 1: 0);
    			}
    		}
    		//アイテム下降
    		else if (checkKeyPressed(ek, DOWN)) {
    	        if (key +1 < items.length) {
        			key++;
    				// The top row advances once the selection would fall past dispMax rows; with
    				// dispMax 4, top row 0 and key going from 3 to 4, 4-0 ≥ 4 makes the top row 1.
    				if (key -dispLess >= dispMax) {
    		        	dispLess++;
    		        }
    	        }
    		}
	        // The selection is written back on every event with items present, but P_SELECTED_ITEM
	        // and P_TEXT change only for an index of 0 or more.
	        attribute(A_SELECTED_INDEX, key);
	        attribute(A_TOPROW_INDEX, dispLess);
			if (key >= 0) {
				property(P_SELECTED_ITEM, items[key]);
				property(P_TEXT, items[key].key);
			}
        }
	}
	
	
	/**
	 *破棄（処理なし）
	 */
	public void destroy() {

	}
	
	//***********************************
	//******* Private Func
	//***********************************
	/**
	 *表示可能な文字数
	 *@param selected 選択アイテム
	 *@param marginW "追記文字列の幅"の分だけ段差あり
	 */
	private int displayStrCount(KDataItem selected, int marginW) {

		int boxWidth = attribute(A_WIDTH);
		int charCount = -1;
		int strWidth = 5;
		// Starts with 5 px of padding and adds each character's measured width; with box width
		// 100, margin 16 and 10 px characters, the total first reaches 84 at j = 7, so 7
		// characters are shown.
		for (int j=0; selected != null && j<selected.key.length(); j++) {
			strWidth += KFont.property(34, String.valueOf(selected.key.charAt(j)));
        	if (strWidth >= boxWidth -marginW) {
        		charCount = j;
        		break;
        	}
		}
		return charCount;
	}
}
