/*
 * Shows a text balloon form that wraps, paints and scrolls its text, and offers a soft-key menu
 * for closing, switching to text mode and pulling out URLs, mail addresses or phone numbers. The
 * constructor stores the text and layout attributes. initializeComponents builds the menu tree,
 * and addDeleteMenu appends to it afterwards. drawEx caches the wrapped lines in P_ITEMS and wraps
 * again only when A_FONTSIZE differs from preFontSize, so a font size picked in eventsEx shows up
 * on the next draw. eventsEx reports how the form closed through A_RESULT: 1 for close, 2 for
 * delete.
 */
package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.util.Str;

/**
 *吹き出し メニュー 設定情報
 */
public class KBalloon extends KForm {
	
	//Menu
	private KDataItem menuItem;
	/**
	 * Font size that the cached lines in P_ITEMS were wrapped at; the -1 set by the constructor
	 * never matches, so the first draw always wraps.
	 */
	private int preFontSize;
	/**
	 * Moves the first text line down and shrinks the usable text height by the same amount.
	 */
	private int baseLineY;
	private static final int MCODE_EXP = 1000;			//メニューコード：抽出
	private static final int MCODE_EXP_URL = 1001;		//メニューコード：抽出：URL
	private static final int MCODE_EXP_MAIL = 1002;		//メニューコード：抽出：メールアドレス
	private static final int MCODE_EXP_PHONE = 1003;	//メニューコード：抽出：電話番号
	private static final int MCODE_FNT_SIZE = 1004;		//メニューコード：フォントサイズ
	private static final int MCODE_FNT_LARGE = 2000;	//メニューコード：フォントサイズ　大
	private static final int MCODE_FNT_MEDIUM = 2001;	//メニューコード：フォントサイズ　中
	private static final int MCODE_FNT_SMALL = 2002;	//メニューコード：フォントサイズ　小
	private static final int MCODE_FNT_TINY = 2003;		//メニューコード：フォントサイズ　極小
	private static final int MCODE_IMEON = 2004;		//メニューコード：テキストモード移行
	private static final int MCODE_DELETE = 2005;		//メニューコード：削除

	
	/**
	 *コンストラクタ
	 *@param x X軸座標：左上
	 *@param y Y軸座標：左上
	 *@param width 横幅
	 *@param height 縦幅
	 *@param data 表示するデータ
	 *@param baseLineY 文字列表示開始位置のYオフセット
	 */
	public KBalloon(int x, int y, int width, int height, String data, int baseLineY) {
	    //Common
		attribute(A_XPOS, x);		//X座標
	    attribute(A_YPOS, y);		//Y座標
	    attribute(A_WIDTH, width);	//横幅
	    attribute(A_HEIGHT, height);	//縦幅
		// Stays at this value (-1) while open; eventsEx replaces it with 1 on close or 2 on
		// delete.
		attribute(A_RESULT, 0xFFFFFFFF);	//クローズコード
		attribute(A_SELECTED_INDEX, 0);
		attribute(A_TOPROW_INDEX, 0);			//表示調整値(上段非表示行数)
		// Same value that the "中" menu choice sets in eventsEx.
		attribute(A_FONTSIZE, 1879048704);	//フォントサイズ
		//Custom
		attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 240));
		attribute(A_BORDER_COLOR, KGraphics.getRGB(25, 25, 112));	//背景色
		//Original
		property(P_TEXT, data);	//表示データ
		this.baseLineY = baseLineY;
		property(P_SOFTKEY_1, "閉じる");
		property(P_SOFTKEY_2, "ﾒﾆｭｰ");
		preFontSize = -1;	//初期値
	}
	
	
	/**
	 *コンポーネント初期化
	 */
	public void initializeComponents() {
		//メニュー
		menuItem = new KDataItem(-1, "メニュー", null);
    	// The root item with code -1 only groups the entries; ResManager.showMenu in eventsEx
    	// returns the code of the leaf that was picked.
    	menuItem.addItems(new KDataItem[] {
    			new KDataItem(MCODE_EXP, "抽出", null),
    			new KDataItem(MCODE_IMEON, "テキストモード移行", null),
    	});
    	// findItem relies on the MCODE_EXP entry added just above.
    	menuItem.findItem(MCODE_EXP).addItems(new KDataItem[] {
    			new KDataItem(MCODE_EXP_URL, "URL", null),
    			new KDataItem(MCODE_EXP_MAIL, "メールアドレス", null),
    			new KDataItem(MCODE_EXP_PHONE, "電話番号", null),
    	});
    	if (menuItem.findItem(MCODE_FNT_SIZE) != null) {
        	menuItem.findItem(MCODE_FNT_SIZE).addItems(new KDataItem[] {
        			new KDataItem(MCODE_FNT_LARGE, "大", null),
        			new KDataItem(MCODE_FNT_MEDIUM, "中", null),
        			new KDataItem(MCODE_FNT_SMALL, "小", null),
        			new KDataItem(MCODE_FNT_TINY, "極小", null),
        	});
    	}
	}
	
	
	/**
	 *削除メニュー追加
	 */
	public void addDeleteMenu() {
    	// Appends to the root built by initializeComponents, so it must be called after that
    	// method or menuItem is still null.
    	menuItem.addItems(new KDataItem(MCODE_DELETE, "削除", null));
	}


	/**
	 *描画（オーバーライドあり）
	 */
	public void drawEx() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int width = attribute(A_WIDTH);
		int height = attribute(A_HEIGHT);
		
    	//背景
		KGraphics.setColor(attribute(A_BORDER_COLOR));	//背景色
    	KGraphics.drawRectW(x, y, width -1, height -1, 5, true);
    	
		//データ位置
		int posX = x +20;
		// The text box is inset 20 px on the left, top and right, and 60 px plus baseLineY in
		// height; for example, width 200, height 150 and baseLineY 10 give maxWidth 160 and
		// maxHeight 80.
		int posY = y +20 +baseLineY;
		int maxWidth = width -40;
		int maxHeight = height -60 -baseLineY;
		String[] s = null;
		int tmpFontSize = attribute(A_FONTSIZE);
		
		//フォントサイズ変更検知
		if (preFontSize != tmpFontSize) {
			// The style is set before getFitStrings so that wrapping measures with the new size.
			KFont.setStyle(1895825408, 1880096768, tmpFontSize);	//フォントサイズ設定
			preFontSize = attribute(A_FONTSIZE);	//フォントサイズ保持
			s = KFont.getFitStrings(maxWidth, (String)property(P_TEXT));	//表示する文字列配列取得
			property(P_ITEMS, s);	//退避
			
		} else {
			// KFont style is shared state that eventsEx resets with initDefault, so it is set
			// again on every draw even when the cached lines are reused.
			KFont.setStyle(1895825408, 1880096768, tmpFontSize);	//フォントサイズ設定
			s = (String[])property(P_ITEMS);	//退避したものを取得
		}
		
		//表示調整値
		int lv = attribute(A_TOPROW_INDEX);
		int tmpHeightTotal = 0;
		int interval = 2;	//行感覚
		int strHeight = 0;	//文字列高さ
		
		//文字列描画
		KGraphics.setColor(attribute(A_FORECOLOR));			//フォント色指定
		strHeight = KFont.property(33, null);	//フォントの縦幅取得
		// Starts at the top-row offset and stops once the next line would reach maxHeight; with a
		// line step of 14 and maxHeight 80, five lines are drawn (after the fifth, 70+14 ≥ 80).
		for (int i=lv; i<s.length; i++) {
			KGraphics.drawString(posX, posY, s[i]);
			tmpHeightTotal += (strHeight +interval);
			posY += (strHeight +interval);
			if (tmpHeightTotal + (strHeight +interval) >= maxHeight) {
				break;
			}
		}
		
		//上下逐次処理
		KForm currentForm = ResManager.getActiveForm();
		// Scroll keys are acted on only while this balloon is the active form, so presses meant
		// for a menu or launcher shown on top are not taken.
		if (this == currentForm) {
			//処理振り分け
	    	//上
	    	if (isPressed(UP)) {
	    		if (s != null) {
	    			int convertedVal = lv -1;
		    		if (convertedVal >= 0) attribute(A_TOPROW_INDEX, convertedVal);
	    		}
	    	}
	    	//下
	    	else if (isPressed(DOWN)) {
	    		int remainLines = s.length -lv;
	    		// The scroll limit uses the full height minus 40, not the drawing limit; height
	    		// 150 with a step of 14 gives 7, so DOWN scrolls while at least 7 lines remain
	    		// from the top row.
	    		int mostLines = (attribute(A_HEIGHT) -40) / (strHeight +interval);
	    		if (s != null && remainLines >= mostLines) {
	    			int convertedVal = lv +1;
	    			attribute(A_TOPROW_INDEX, convertedVal);
	    		}
	    	}
		}
		
		if (s != null) {
			KGraphics.setColor(KGraphics.getRGB(34, 139, 34, 200));	//色指定
			// An up marker appears at the top right while rows are hidden above.
			if (lv > 0) {
				int xx[] = {x +width -20, x +width -10, x +width -15};
				int yy[] = {y +20, y +20, y +10};
				KGraphics.fillPolygon(xx, yy);
			}
			int mostLines = (attribute(A_HEIGHT) -40) / (strHeight +interval);
			// A down marker appears near the bottom right when more rows remain than the same line
			// limit used for scrolling.
			if (s.length - lv > mostLines) {
				int xx[] = {x +width -20, x +width -10, x +width -15};
				int yy[] = {y +height -50, y +height -50, y +height -40};
				KGraphics.fillPolygon(xx, yy);
			}
		}
	}
	

	/**
	 *イベントハンドリング
	 */
	public void eventsEx(KEvent ek, KComponent c, Object[] objs) {
		int DISP_MAX_WIDTH = KGraphics.getDispWidth();
		int DISP_MAX_HEIGHT = KGraphics.getDispHeight();
		KFont.property(33, null);	//フォントの縦幅取得

		//終了
		if (checkKeyPressed(ek, SELECT) || checkKeyPressed(ek, KEY_SOFT1)) {
			KFont.initDefault();
			attribute(A_RESULT, 1);	//クローズコード指定
		}
		//メニュー表示
		else if (checkKeyPressed(ek, KEY_SOFT2)) {
			// Whatever code showMenu returns that matches no case below leaves the form unchanged.
			int selected = ResManager.showMenu(0, 0, 4, 0, menuItem);
			switch (selected) {
				case MCODE_IMEON:
					KGraphics.imeOn((String)property(P_TEXT), 2, 10000);
					break;
				case MCODE_DELETE:
					KFont.initDefault();
					attribute(A_RESULT, 2);	//クローズコード指定
			    	break;
					
				//抽出系
				case MCODE_EXP_URL:
				case MCODE_EXP_MAIL:
				case MCODE_EXP_PHONE:
					{
						String data = (String)property(P_TEXT);
						String[] exp = null;
						String title = "情報";
						int termType = 0;	//ランチャー種別
						
						// The launcher covers 90% of the width and 60% of the height; a 240×320
						// display gives x 12, y 64, w 216, h 192.
						int dispX = (int)(DISP_MAX_WIDTH * 0.05);
						int dispY = (int)(DISP_MAX_HEIGHT * 0.2);
						int dispW = (int)(DISP_MAX_WIDTH * 0.9);
						int dispH = (int)(DISP_MAX_HEIGHT * 0.6);
						
						//テキスト抽出
						switch (selected) {
							case MCODE_EXP_URL:
								exp = Str.extractURL(data);
								termType = 2;
								break;
							case MCODE_EXP_MAIL:
								exp = Str.extractMail(data);
								termType = 1;
								break;
							case MCODE_EXP_PHONE:
								exp = Str.extractPhone(data);
								termType = 3;
								break;
						}
						
						// A null or empty result shows an information dialog naming what was not
						// found, and no launcher opens.
						if (exp != null && exp.length > 0) {
							KForm form = new KTermLauncher(termType, dispX, dispY, dispW, dispH, exp);
							ResManager.showFormWaitCode(form);
						}
						else {
							String msg = "";
							switch (selected) {
								case MCODE_EXP_URL:
									msg = "URLは含まれてませんでした";
									break;
								case MCODE_EXP_MAIL:
									msg = "メールアドレスは含まれてませんでした";
									break;
								case MCODE_EXP_PHONE:
									msg = "電話番号は含まれてませんでした";
									break;
							}
							//Dialog表示
							ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_OK, KDialog.MB_OK, title, msg, null);
						}
					}
					break;
					
				//フォントサイズ
				case MCODE_FNT_LARGE:
					attribute(A_FONTSIZE, 1879048960);
					break;
				case MCODE_FNT_MEDIUM:
					attribute(A_FONTSIZE, 1879048704);
					break;
				case MCODE_FNT_SMALL:
					attribute(A_FONTSIZE, 1879048448);
					break;
				case MCODE_FNT_TINY:
					attribute(A_FONTSIZE, 1879049216);
					break;
			}
		}
	}
}
