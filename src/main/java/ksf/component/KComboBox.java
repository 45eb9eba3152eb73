package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 *コンボボックス(ドロップダウン)
 */
public class KComboBox extends KComponent {
	
	private boolean flagOpened;
	
	
	/**
	 *コンストラクタ
	 */
	public KComboBox(int x, int y, int width, int height, KDataItem[] items) {
		
		//初期化
		flagOpened = false;
	    //Common
		attribute(101, x);		//X座標
	    attribute(102, y);		//Y座標
	    attribute(103, width);	//横幅
	    attribute(104, height);	//縦幅
	    attribute(110, KGraphics.getRGB(255, 255, 255));	//内部色
	    attribute(111, KGraphics.getRGB(65, 105, 145));		//フォーカス色
	    attribute(112, KGraphics.getRGB(105, 105, 105));	//枠線色
	    attribute(114, KGraphics.getRGB(0, 0, 0));			//文字色
	    attribute(115, KGraphics.getRGB(255, 255, 255));	//フォーカス時の文字色
	    //共通項目設定
		attribute(119, -1);		//選択されている要素
	    //Custom Common
	    attribute(121, 4);		//選択肢表示最大数
	    attribute(120, 0);
		attribute(122, 1);
		attribute(109, 1879048704);		//フォントサイズ
		attribute(129, 0);		//表示開始位置
		
	    //Common Property
	    property(151, null);				//選択中の文字列
	    if (items != null && items.length > 0) {
	    	// A blank header is placed at index 0, so caller items start at index 1. For example,
	    	// [a, b] becomes [header, a, b], and selectTo(1) selects a.
	    	KDataItem[] newItems = new KDataItem[items.length +1];
	    	newItems[0] = new KDataItem(-1, "   ", null);	//header
	    	for (int i=1; i<=items.length; i++) newItems[i] = items[i-1];
	    	property(152, newItems);			//表示要素配列
	    }
	    else {
	    	property(152, items);			//表示要素配列
	    }
	    property(153, null);	//選択中の要素
	}
	
	
	/**
	 *選択アイテム操作
	 */
	public void selectTo(int key) {
		
		KDataItem[] items = (KDataItem[])property(152);
		// An out-of-range key is ignored. A valid key also becomes the first visible row.
		if (items != null && key < items.length && key >= 0) {
			//選択位置指定
			attribute(119, key);
			attribute(129, key);
			property(153, items[key]);
			property(151, items[key].key);
		}
	}
	
	
	/**
	 *描画
	 */
	public void draw() {
		
		KFont.setStyle(1895825408, 1880096768, attribute(109));	//フォントサイズ設定
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int width = attribute(103);
		int height = attribute(104);
		int fontHeight = KFont.property(33, null);
		int dispHeight = KGraphics.getDispHeight();
		int drewLines = 0;
	    int dispLines = attribute(121);
	    KDataItem[] items = (KDataItem[])property(152);
		
		//シャドー
		KGraphics.setColor(KGraphics.getRGB(220, 220, 220)); 	//薄いグレー指定
    	KGraphics.drawRect(x +1, y +1, width -2, height -2);	//四角描画
    	KGraphics.drawRect(x +2, y +2, width -4, height -4);	//四角描画
		
    	//場合分け 塗りつぶし
		if (items == null || items.length == 0) {
	    	KGraphics.setColor(KGraphics.getRGB(169, 169, 169)); 	//グレー指定
		}
		else {
	    	KGraphics.setColor(attribute(110)); 	//指定色でうめる
		}
		KGraphics.fillRect(x, y, width -3, height -3);	//四角描画
    	KGraphics.setColor(attribute(112)); 	//枠線色指定
		KGraphics.drawRect(x, y, width -3, height -3);	//四角描画
	    
		//文字列表示準備
		KGraphics.setColor(attribute(114));	//黒文字
	    KDataItem selectedItem = (KDataItem)property(153);
	    if (!flagOpened) {
	    	// The closed box leaves 16 px for the arrow when fitting the selected text.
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
		int startY = y +((int)(height /2)) -5;
		int pX[] = {startX, startX +10, startX +5};
		int pY[] = {startY, startY, startY +10};
    	KGraphics.setColor(KGraphics.getRGB(105, 105, 105)); 	//色指定
		KGraphics.fillPolygon(pX, pY);
    	

	    //選択中
	    if (isFocused() == true) {
	    	KGraphics.setColor(getSysColor(5)); 	//フォーカスカラー指定
	    	KGraphics.drawRectW(x, y, width -1, height -1, 3, true);	//四角描画
	    
	    	//Open(非表示→表示)
	    	if (flagOpened) {
	    		
	    		int selectedKey = attribute(119);
	    		
	        	int appendY = 0;
	        	
	        	//画面下端を超える場合は上方向に表示
	        	if (items != null && items.length > 0) {
		    		int overHeight = (fontHeight +5) * dispLines;
		    		// The list opens upward when it would pass the bottom of the display. With y
		    		// 280, height 20, fontHeight 12 and 4 lines, overHeight is 68 and 368 > 320,
		    		// so appendY is -88.
		    		if (y +height +overHeight > dispHeight) {
		    			appendY -= (height + overHeight);
		    		}
	        	}

	        	//リスト背景
            	KGraphics.setColor(KGraphics.getRGB(255, 255, 255)); 	//白指定
            	KGraphics.fillRect(x, y +height +appendY, width, (fontHeight +5) * dispLines);
            	//Frame
		    	KGraphics.setColor(attribute(112)); 	//枠線色指定
		    	KGraphics.drawRect(x, y +height +appendY, width, (fontHeight +5) * dispLines);	//リスト枠
	    		int writeX = x +5;	//基点X
	    		int writeY = y +2;	//基点Y
	    		if (items != null) {
		        	writeY += (height + appendY);
		    				
		    		for (int i=attribute(129); i<items.length; i++) {
			    		//Reverse処理
			    		if (i >= 0) {
				    		if (i == selectedKey) {
		                    	KGraphics.setColor(attribute(111)); 	//フォーカスカラー
		                    	KGraphics.fillRect(writeX -3, writeY, width -3, fontHeight);
				            	KGraphics.setColor(attribute(115));	//フォーカスする文字列カラー指定
				    		}
				    		else {
				            	KGraphics.setColor(attribute(114));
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
		int key = attribute(119);
		int dispLess = attribute(129);
		int dispMax = attribute(121);
		KDataItem[] items = (KDataItem[])property(152);
		
        //開く
        if (checkKeyPressed(ek, 20)) {
    		if (items == null || items.length == 0) {
    			return;
    		}
        	// Attribute 117 holds the open state, and flagOpened and attribute 137 mirror it. All
        	// three are updated together.
        	int c = attribute(117);
        	attribute(117, (c == 0)? 1: 0);
        	flagOpened = (attribute(117) == 1);
    		attribute(137, flagOpened? 1: 0);
        }
        
        if (items != null && items.length > 0) {
    		//アイテム上昇
    		if (checkKeyPressed(ek, 17)) {
    			if (key > 0) {
    				key--;
		        	if (dispLess > key) {
		        		dispLess--;
		        	}
    			}
    			//閉じる
    			else if (key == 0) {
                	attribute(117, 0);
                	flagOpened = (attribute(117) == 1);
            		attribute(137, flagOpened? 1: 0);
    			}
    		}
    		//アイテム下降
    		else if (checkKeyPressed(ek, 19)) {
    	        if (key +1 < items.length) {
        			key++;
    				// Keeps the selection inside the visible window. With dispMax 4 and dispLess
    				// 0, moving key to 4 shifts dispLess to 1.
    				if (key -dispLess >= dispMax) {
    		        	dispLess++;
    		        }
    	        }
    		}
	        attribute(119, key);
	        attribute(129, dispLess);
			// While nothing is selected (key -1), properties 153 and 151 are left unchanged.
			if (key >= 0) {
				property(153, items[key]);
				property(151, items[key].key);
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

		int boxWidth = attribute(103);
		// Returns -1 when the text fits or selected is null. Otherwise it returns the index of the
		// first character whose width reaches boxWidth - marginW, and callers cut the text just
		// before it. The start value of 5 matches the x + 5 text offset.
		int charCount = -1;
		int strWidth = 5;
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
