/*
 * Shows a scrolling grid of rows under optional column headers and moves a cursor cell with key
 * events. Rows are Object[] arrays whose cells may be Strings (split into lines at "\n"), Image
 * arrays (one image per line slot) or single Images. The cursor column and row (A_CELL_X,
 * A_CELL_Y) and the first visible row (A_TOPROW_INDEX) are 1-based attributes that events,
 * rowSelectUp, rowSelectDown and setFocus change and draw reads on each repaint. setItems has to
 * run before scrolling works, because it builds the rowHeights and disable arrays that
 * rowSelectDown, setFocus and draw index by 0-based row. In multi-select mode, selected rows are
 * kept as KDataItem entries in P_SELECTED_ITEM, and draw paints their text red.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.KeyRepeatOp;
import ksf.fw.ResManager;
import ksf.util.Str;
import ksf.util.VecUtil;

/**
 * 複数列に渡って表示したり
 * 複数行選択可能なListView
 */
public class KGrid extends KComponent {

	/** アトリビュート：列を表示するか */
	public static final int A_COLUMNS_VISIBLE=900;
	/** アトリビュート：列の背景色 */
	public static final int A_COLUMNS_COLOR=901;
	/** アトリビュート：現在選択している列を管理する */
	public static final int A_CELL_X=902;
	/** アトリビュート：現在選択している行を管理する */
	public static final int A_CELL_Y=903;
	/** アトリビュート：カーソルで行選択OnlyするのかOFFなら列もする */
	public static final int A_ROW_SELECT=904;
	/** アトリビュート：行の高さの自動調整を行う */
	public static final int A_ROW_AUTORESIZE=905;
	/** プロパティ：列の属性を持つKColumnsの配列 */
	public static final int P_COLUMNS=950;
	/** プロパティ：boolean[] 列毎に垂直線を表示するのかを配列で */
	public static final int P_COLUMN_VERTICAL_LINES=907;
	public static final int CODE_STRING_IMAGE=1;

	/** 各行の高さの配列 */
	int[] rowHeights=null;

	/**
	 * Rows of cell values; a row may itself be null. It is replaced only by setItems, and cells
	 * and rows read it with different index bases.
	 */
	Vector items=null;
	/**
	 * One flag per row, 0-based; 1 marks a disabled row. Each setItems call reallocates it all
	 * zero, so earlier setDisable calls are lost.
	 */
	int[] disable=null;

	/**
	 * The running repeat operation and its thread are kept for each direction, so a new press can
	 * set shutflg on the old operation before starting a replacement.
	 */
	KeyRepeatOp keOpUp=null;
	KeyRepeatOp keOpDown=null;
	Thread tUp=null;
	Thread tDown=null;

    /** コンストラクタ */
	public KGrid(int pX,int pY,int pWidth,int pHeight){
		//位置とサイズ
		attribute(A_XPOS,pX);
		attribute(A_YPOS,pY);
		attribute(A_WIDTH,pWidth);
		attribute(A_HEIGHT,pHeight);
		//色
		attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255));
		attribute(A_BGCOLOR_ACTIVE,KGraphics.getRGB(65, 105, 145));
		attribute(A_COLUMNS_VISIBLE,1);
		attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));
		attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255));
		
		attribute(A_BORDER_COLOR,KGraphics.getRGB(0,0,0));
		attribute(A_COLUMNS_COLOR,KGraphics.getRGB(220,220,220));
		// Cursor starts at the top-left cell, column 1 row 1, since every coordinate here is
		// 1-based.
		attribute(A_CELL_X,1);
		attribute(A_CELL_Y,1);
		// 0 lets LEFT/RIGHT move between columns; 1 makes the whole row the cursor and gives
		// LEFT/RIGHT to focus handling.
		attribute(A_ROW_SELECT,0);
		//複数選択しない
		attribute(A_MULTI_SELECT,0);
		
		// Only draw reads this flag; setItems always computes multi-line heights, which
		// rowSelectDown and setFocus use for scrolling.
		attribute(A_ROW_AUTORESIZE,1);
		
		//表示先頭行
		attribute(A_TOPROW_INDEX,1);
		attribute(A_FONTSIZE,0x70000200);
		
		// When 1, UP and DOWN in events start KeyRepeatOp threads.
		attribute(A_ROW_KEY_REPEAT,1);
		attribute(A_INNER_FOCUS_DRAW,1);
		
		//選択済みアイテムのリスト
		property(P_SELECTED_ITEM,new Vector());
		// An empty array means every cell gets a full rectangle border in draw.
		property(P_COLUMN_VERTICAL_LINES,new boolean[0]);
	}

	/**
	 * A null list is ignored and the current items stay. Otherwise multi-selections and disabled
	 * rows are cleared, each row height is recomputed as line height times its largest line
	 * count, and a cursor below the new last row goes back to the first row.
	 */
	public void setItems(Vector pItems){

		if(pItems == null)return ;

		//フォント設定
		KFont.setStyle(0x71000000, 0x70100000, attribute(A_FONTSIZE));

		((Vector)property(P_SELECTED_ITEM)).removeAllElements();

		//高さをセット
		int height = KFont.property(33,null) + 6;
			
		//高さ
		rowHeights = new int[pItems.size()];
		for(int i =0;i < pItems.size();i++){
			Object[] objs = (Object[])pItems.elementAt(i);
			
			if(objs == null){
				// A null row gets one line of height, matching draw, which treats it as a row with
				// no cells.
				rowHeights[i] = height;
				continue;
			}
			
			// Line count starts at 1, so a row of empty strings still has one line of height.
			int max = 1;
			int imgMax = 0;
			for(int j =0;j < objs.length;j++){

				//ここで\nを含んでいるかどうかチェックしてあげよう
				if(objs[j] instanceof Image[]){
					int max2 = (((Image[])objs[j]).length);
					if( max < max2)max = max2;

				}else if(objs[j] instanceof String){
					String string = (String)objs[j];
					//nullもしくは空なら無視
					if(string == null ||string.length() == 0)continue;

					// Line count is newline count plus one: "a\nb\nc" gives 3, so with an Image[2]
					// cell in the same row the row is 3 lines high.
					int max2 = Str.strCount("\n",string) + 1;
					if( max < max2)max = max2;
				}

			}
			
			// Example: a unit height of 18 and 3 lines give rowHeights[i] = 54.
			rowHeights[i] = height * max;
		}

		//無効なアイテムを保存する変数を初期化する
		disable = new int[pItems.size()];

		//カーソルが新しい行数を越えていれば先頭へ戻す
		if(attribute(A_CELL_Y) > pItems.size()){
			// Example: the cursor on row 8 and a new list of 5 rows puts the cursor back on row 1
			// and scrolls to the top; the cursor column is kept.
			attribute(A_CELL_Y,1);
			attribute(A_TOPROW_INDEX,1);
		}

		items = pItems;

	}

	/**
	 * Paints in layers: background, header strip with column titles, visible rows from the top
	 * index until y passes the bottom, white filler below the last row, borders, then the focus
	 * frame. The font style is set first because every height is derived from the font.
	 */
	public void draw(){

		//フォント設定
		KFont.setStyle(0x71000000, 0x70100000, attribute(A_FONTSIZE));

		Distance distance = getDistance();
		int x = distance.xPos;
		int y = distance.yPos;
		//幅
		int w = attribute(A_WIDTH);
		//高さ
		int h = attribute(A_HEIGHT);

		//文字高さ
		int fontSize = KFont.property(33,null);

		//高さ
		int height = fontSize + 6;

		attribute(A_SELECTED_INDEX);

		//背景色を一回だけ取得
		int bColor = attribute(A_BGCOLOR);

		//背影表示
		KGraphics.setColor(bColor);
		KGraphics.fillRect(x,y,w - 2,h - 2);

		KColumns[] columns = (KColumns[])property(P_COLUMNS);

		if(items != null && columns == null){
			logwrn("KListView columns data is null...");
		}

		// strMargin centers one text line in a row: fontSize 12 gives height 18 and margin 9 - 6 =
		// 3.
		int strMargin = 0;

		// startY marks the control's top edge, so the drawn height can be measured after the rows.
		int startY = y;
		//列の表示
		if(attribute(A_COLUMNS_VISIBLE) == 1){

			strMargin = height / 2 - fontSize / 2;

			int tx = x;
			int ty = y;
			
			//背影(列背景)
			KGraphics.setColor(attribute(A_COLUMNS_COLOR));
			KGraphics.fillRect(x,ty,w - 2,height);

			//外枠
			KGraphics.setColor(attribute(A_BORDER_COLOR));
			KGraphics.drawRect(x,ty,w - 2,height);
		
	
			if(columns != null){
				//縦の線表示(列とか)
				for(int i = 0;i < columns.length;i++){
					
					KGraphics.setColor(attribute(A_COLUMNS_COLOR));
					// Header cells sit side by side, each as wide as its KColumns.width, and tx
					// adds up those widths.
					KGraphics.fillRect(tx,ty,columns[i].width,height);
					//外枠
					KGraphics.setColor(attribute(A_BORDER_COLOR));
					KGraphics.drawRect(tx,ty,columns[i].width,height);
					
					//枠は列径よりも色を薄くします
					KGraphics.setColor(KGraphics.getRGB(192,192,192));
					// The lighter polyline redraws the bottom and right edges inside the dark
					// outline.
					KGraphics.drawPolyline(
						new int[]{tx,tx + columns[i].width - 1,tx + columns[i].width - 1},
						new int[]{ty + height - 1,ty + height - 1,ty + 1});
					
					KGraphics.setColor(attribute(A_FORECOLOR));
					KGraphics.drawString(tx + 5,ty + strMargin,columns[i].txt);
					tx = tx + columns[i].width;
				}
			}
			//高さ
			y += height;
		}

		// Rows are painted only when both items and column definitions exist.
		if(items != null && columns != null){

			strMargin = height / 2 - fontSize / 2;

			int offSetRow = 1;
	
			//選択している列
			int cellX = attribute(A_CELL_X);
	
			//カーソル位置
			int cellY = attribute(A_CELL_Y);
			
			//表示先頭行
			offSetRow = attribute(A_TOPROW_INDEX);

			boolean rowSelect = (attribute(A_ROW_SELECT) == 1);
			boolean autoResize = (attribute(A_ROW_AUTORESIZE) == 1);

			boolean[] verticalLines = (boolean[])property(P_COLUMN_VERTICAL_LINES);

			int wCol = 1;
			int cHeight;
			// Turns the 1-based top index into a 0-based item index; a value of 0 or less starts
			// at index 1. Example: top 3 starts at index 2. wRow steps together with i, so wRow +
			// 1 is the 1-based row number compared with cellY.
			if(offSetRow > 0)offSetRow--;else offSetRow=1;
			int wRow = offSetRow;

			for(int i = offSetRow ;i < items.size();i++){
				int tx = x;
				wCol = 1;
	
				//1行分の要素を取得(nullの行は要素の無い行として描く)
				Object[] cols = (Object[])items.elementAt(i);
				// Treating a null row as empty sends every column of it to the grey filler branch.
				if(cols == null)cols = new Object[0];
				
				cHeight = 1;
				
				//行の高さを自動調整
				if(autoResize){
					// Uses the same line count rule as setItems, but recounts on each paint.
					for(int j = 0;j < cols.length;j++){
						if(cols[j] instanceof Image[] && cols[j] != null){
							int max2 = (((Image[])cols[j]).length);
							if( cHeight < max2) cHeight = max2;
						}else if(cols[j] instanceof String && cols[j] != null){
							int max2 = Str.strCount("\n",(String)cols[j]) + 1;
							if( cHeight < max2) cHeight = max2;
						}
					}

					//ここが高さ取得
					cHeight = height * cHeight;
				}else{
					cHeight = height;
				}

				// Columns are capped at 255. The loop ends early once y passes the bottom edge or
				// tx passes the right edge, x + w.
				for(int j = 0;j < 255 ;j++){
					//表示領域の外に出たら脱出
					if( distance.yPos + h  < y
					|| x + w < tx)
					break;

					// A cell is painted only if the row has a value there, the column is defined
					// and the value is non-null; any other case gets a filler block.
					if(cols.length > j && columns.length > j && cols[j] != null){

						// In row mode every cell of the cursor row is highlighted; otherwise only
						// the cell whose 1-based column wCol equals cellX.
						if(
						 (rowSelect && wRow + 1 == cellY)
						 ||(wCol == cellX && wRow + 1 == cellY)
						){

							// A disabled row keeps a dark grey background even under the cursor,
							// unlike the lighter grey of disabled rows without it.
							if(disable != null && disable[i] == 1){
								//無効な選択行(灰色)
								KGraphics.setColor(KGraphics.getRGB(128,128,128));
								KGraphics.fillRect(tx,y,columns[j].width,cHeight);

								KGraphics.setColor(attribute(A_BORDER_COLOR));
								// When the entry for the previous column is false, only top and
								// bottom lines are drawn, leaving out this cell's vertical edges;
								// the first column always gets a full rectangle. Example:
								// {true,false} gives the third cell (j = 2) lines only.
								if(verticalLines.length != 0 && j != 0
								&& verticalLines.length > j - 1
								&& !verticalLines[j - 1]){
									//上
									KGraphics.drawLine(tx,y,tx + columns[j].width,y);
									
									//下
									KGraphics.drawLine(tx,y + cHeight,tx + columns[j].width,y + cHeight);
								}else{
									//外枠
									KGraphics.drawRect(tx,y,columns[j].width,cHeight);
								}

								//文字色の変更
								KGraphics.setColor(attribute(A_FORECOLOR));
							}
							else{

								//背景色の変更(選択行)
								KGraphics.setColor(attribute(A_BGCOLOR_ACTIVE));
								KGraphics.fillRect(tx,y,columns[j].width,cHeight);

								KGraphics.setColor(attribute(A_BORDER_COLOR));
								if(verticalLines.length != 0 && j != 0
								&& verticalLines.length > j - 1
								&& !verticalLines[j - 1]){
									//上
									KGraphics.drawLine(tx,y,tx + columns[j].width,y);
									
									//下
									KGraphics.drawLine(tx,y + cHeight,tx + columns[j].width,y + cHeight);
								}else{
									//外枠
									KGraphics.drawRect(tx,y,columns[j].width,cHeight);
								}
								//文字色の変更
								KGraphics.setColor(attribute(A_FORECOLOR_ACTIVE));
							}
						}else if(disable != null && disable[i] == 1){
							//disableで一括で無効(白っぽいグレー)
							//背景色の変更
							KGraphics.setColor(KGraphics.getRGB(192,192,192));
							KGraphics.fillRect(tx,y,columns[j].width,cHeight);

							KGraphics.setColor(attribute(A_BORDER_COLOR));
							if(verticalLines.length != 0 && j != 0
							&& verticalLines.length > j - 1
							&& !verticalLines[j - 1]){
								//上
								KGraphics.drawLine(tx,y,tx + columns[j].width,y);
								
								//下
								KGraphics.drawLine(tx,y + cHeight,tx + columns[j].width,y + cHeight);
							}else{
								//外枠
								KGraphics.drawRect(tx,y,columns[j].width,cHeight);
							}
							//文字色の変更
							KGraphics.setColor(attribute(A_FORECOLOR));

						}else{

							//背景色の変更
							KGraphics.setColor(KGraphics.getRGB(255,255,255));
							// Ordinary cells are filled plain white, not with A_BGCOLOR.
							KGraphics.fillRect(tx,y,columns[j].width,cHeight);

							KGraphics.setColor(attribute(A_BORDER_COLOR));
							if(verticalLines.length != 0 && j != 0
							&& verticalLines.length > j - 1
							&& !verticalLines[j - 1]){
								//上
								KGraphics.drawLine(tx,y,tx + columns[j].width,y);
								
								//下
								KGraphics.drawLine(tx,y + cHeight,tx + columns[j].width,y + cHeight);
							}else{
								//外枠
								KGraphics.drawRect(tx,y,columns[j].width,cHeight);
							}
							//文字色の変更
							KGraphics.setColor(attribute(A_FORECOLOR));
						}

						//複数選択で選択済みの行は赤文字
						if(attribute(A_MULTI_SELECT) == 1){
							// Entries are matched by KDataItem.code against i, the 0-based item
							// index that events stores, and red replaces whichever text color was
							// chosen above.
							Vector v = (Vector)property(P_SELECTED_ITEM);
							for(int k = 0;k < v.size();k++){
								if(i == ((KDataItem)v.elementAt(k)).code){
									KGraphics.setColor(KGraphics.getRGB(255,0,0));
									break;
								}
							}
						}

						//cols[j]でセルの値が取得出来たで
						if(cols[j] instanceof String){

							//一つのセルに複数の文字などいれたくないですか
							String[] strs = Str.split("\n",(String)cols[j]);
							// Line k is drawn at y + strMargin + height * k, one unit height below
							// the previous line.
							if(strs != null && strs.length > 0){
								for(int k =0;k < strs.length;k++)
									KGraphics.drawString(tx + 5,y + strMargin + (height * k),strs[k]);
							}

						}else if(cols[j] instanceof Image[]){
							Image[] images = (Image[])cols[j];

							//nullの時はとばす
							for(int k =0;k < images.length;k++)
								if(images[k] != null)KGraphics.drawImage(tx + 5,y + strMargin + (height * k),images[k]);


						}else if(cols[j] instanceof Image){
							
							Image image = (Image)cols[j];
							if(image == null){
								continue;
							}
							
							KGraphics.drawImage(tx + 5,y + strMargin,image);

						}

						// Only painted cells move tx by the column width; filler blocks move it by
						// their own 300.
						tx = tx + columns[j].width;

					}else{
						//要素が無いセルは灰色で塗りつぶす
						KGraphics.setColor(KGraphics.getRGB(192,192,192));
						
						// Each filler block moves tx 300px, so a short row is padded until tx
						// passes x + w or the column cap is reached.
						KGraphics.fillRect(tx,y,300,cHeight);
						KGraphics.setColor(attribute(A_BORDER_COLOR));
						KGraphics.drawRect(tx,y,300,cHeight);

						tx = tx + 300;
					}
					// wCol also counts filler cells, so it stays equal to j + 1.
					wCol++;
				}

				// The next row starts below this row's height, single or multi-line.
				y += cHeight;

				wRow++;
			}
			
			// Example: h = 200 and rows ending at startY + 150 give draw_h 151 and r_h 49 pixels
			// of white filler.
			int draw_h = (y - startY)+1;
			int r_h = h - draw_h;
			
			//残りの領域を白で塗りつぶす
			if(r_h > 0){
				
				KGraphics.setColor(KGraphics.getRGB(255,255,255));
				KGraphics.fillRect(x,y + 1,w,r_h);
			}
			
		}

		//border 暗い方
		KGraphics.setColor(KGraphics.getRGB(192,192,192));
		KGraphics.drawRect(x + 1,distance.yPos + 1,w - 2,h - 2);

		//border 明るい方
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(x,distance.yPos,w  - 2,h - 2);

		//枠線
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(x,distance.yPos,w - 2,h - 2);

		//フォーカス
		if(attribute(A_INNER_FOCUS_DRAW) == 1 && isFocused() ){

			// With inner focus on, the frame uses the system active border color; otherwise a gold
			// color.
			if(attribute(A_INNER_FOCUS) == 1){
				//文字色の変更
				KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
			}else{
				KGraphics.setColor( KGraphics.getRGB(255,215,0) );
			}
			KGraphics.drawRectW(x, distance.yPos,w - 1,h - 1,3,true);
		}

	}

	/**
	 * Handles one key or event at a time. Cursor moves are checked with cells() so they stop at
	 * missing cells, and the first SELECT or an enter event turns on inner focus before a later
	 * SELECT reports a selection.
	 */
	public void events(KEvent e,Object[] args){

		//フォント設定
		KFont.setStyle(0x71000000, 0x70100000, attribute(A_FONTSIZE));

		int cellX = attribute(A_CELL_X);
		int cellY = attribute(A_CELL_Y);

		int height = KFont.property(33,null) + 6;

		//選択している行(0始まり)
		int rectY = attribute(A_CELL_Y) - 1;

		int h = attribute(A_HEIGHT);

		int top = attribute(A_TOPROW_INDEX);

		boolean b = (attribute(A_ROW_SELECT) == 1) ? true : false;
		
		if(checkKeyPressed(e,SELECT)){

			// The first press of key 20 only activates the grid (117 = 1). A later press fires
			// event 6, unless the row is disabled or the cursor is on no row (no items).
			if(attribute(A_INNER_FOCUS) == 0){
				attribute(A_INNER_FOCUS,1);
			}else if(rectY >= 0 && rectY < getMaxRow() && (disable == null || disable[rectY] != 1)){

				ResManager.pushEvent(new KEvent(EVT_ON_SELECTED,-1,-1));

				//複数選択時は選択状態を切り替える
				if(attribute(A_MULTI_SELECT) == 1){
					logdbg("A_MULTI_SELECT rowIndex="+rectY);
					KDataItem item = new KDataItem(rectY,"",null);
					Vector v = (Vector)property(P_SELECTED_ITEM);
					boolean isFound = false;
					for(int k = 0;k < v.size();k++){
						if(((KDataItem)v.elementAt(k)).code == item.code){
							isFound = true;
							v.removeElementAt(k);
							break;
						}
					}
					if(!isFound){
						VecUtil.copyTo(true,new KDataItem(rectY,"",null),(Vector)property(P_SELECTED_ITEM));
					}
					return;
				}
			}
			
		} else if(checkKeyPressed(e,KEY_0)){

			// KEY_0 turns inner focus off, so the next SELECT only turns it back on.
			attribute(A_INNER_FOCUS,0);
			
		} else if(!b && checkKeyPressed(e,LEFT)){
			//左

			if(cells(cellX - 1,cellY) != null){
				attribute(A_CELL_X,cellX - 1);
			}
		} else if(b && checkKeyPressed(e,LEFT)){

			attribute(A_INNER_FOCUS,0);
			if(attribute(A_UNFOCUS_MOVE) == 1){
				((KContainer)getParent()).setPrevComponent();
			}
		} else if(!b && checkKeyPressed(e,RIGHT)){
			//右

			if(cells(cellX + 1,cellY) != null){
				attribute(A_CELL_X,cellX + 1);
			}
		} else if(b && checkKeyPressed(e,RIGHT)){

			attribute(A_INNER_FOCUS,0);
			if(attribute(A_UNFOCUS_MOVE) == 1){
				((KContainer)getParent()).setNextComponent();
			}
		} else if(checkKeyPressed(e,UP)){
			//上

			cellY--;
			if(cells((b == true) ? 1 : cellX,cellY) != null){
				rowSelectUp();

				if(attribute(A_ROW_KEY_REPEAT) == 1){

					// While a repeat thread runs, events made by the repeat operation itself do
					// not restart it; only a new real press stops the old operation through
					// shutflg and starts another.
					if(tUp != null && tUp.isAlive()){

						//リピート中は新たな押下の時だけ作り直す
						if(e.keyState != KEY_NONE_KEY_REPEAT_OP){
							keOpUp.shutflg=true;
							
							//上書き
							keOpUp = new KeyRepeatOp(17,100,this,500);
							tUp = new Thread(keOpUp);
							tUp.start();
						}
						
					}else{
						keOpUp = new KeyRepeatOp(17,100,this,500);
						tUp = new Thread(keOpUp);
						tUp.start();
					}
				}

			} else if(cellY < 1 && e.keyState != KEY_NONE_KEY_REPEAT_OP){
				attribute(A_INNER_FOCUS,0);
				if(attribute(A_UNFOCUS_MOVE) == 1){
					((KContainer)getParent()).setPrevComponent();
				}
			}
		} else if(checkKeyPressed(e,DOWN)){
			//下

			rowSelectDown();
			
			if(attribute(A_ROW_KEY_REPEAT) == 1){
				
				if(tDown != null && tDown.isAlive()){
					
					//リピート中は新たな押下の時だけ作り直す
					if(e.keyState != KEY_NONE_KEY_REPEAT_OP){
						keOpDown.shutflg=true;
						
						//上書き
						keOpDown = new KeyRepeatOp(19,100,this,500);
						tDown = new Thread(keOpDown);
						tDown.start();
					}
			
				}else{
					keOpDown = new KeyRepeatOp(19,100,this,500);
					tDown = new Thread(keOpDown);
					tDown.start();
				}
			}
		} else if(checkEvent(e,EVT_ON_ENTER) && attribute(A_INNER_FOCUS) == 0){

			attribute(A_INNER_FOCUS,1);
		}
	
	}

	public void destroy(){
		attribute(A_SELECTED_INDEX,0);
		((Vector)property(P_ITEMS)).removeAllElements();
		((Vector)property(P_SELECTED_ITEM)).removeAllElements();
	}


	/**
	 * Moves the cursor up one row if that row has a cell in the tested column, and scrolls by one
	 * row when the cursor goes above the top row. Example: cursor 5 and top 5 give cursor 4 and
	 * top 4.
	 */
	public void rowSelectUp(){

		int cellX = attribute(A_CELL_X);
		int cellY = attribute(A_CELL_Y);
		int topRow = attribute(A_TOPROW_INDEX);

		boolean b = (attribute(A_ROW_SELECT) == 1) ? true : false;
		

		cellY--;
		
		if(cells((b == true) ? 1 : cellX,cellY) != null){

			attribute(A_CELL_Y,cellY);

			//表示先頭行より上に移動したらスクロール
			if(cellY - topRow < 0)attribute(A_TOPROW_INDEX,attribute(A_TOPROW_INDEX)-1);
		}
	}

	/**
	 * Moves the cursor down one row, then adds the heights of the rows from the top row down to
	 * the new cursor row. It scrolls when that sum is taller than the area below the header.
	 */
	public void rowSelectDown(){

		int cellX = attribute(A_CELL_X);
		int cellY = attribute(A_CELL_Y);
		
		int fontSize = KFont.property(33,null);

		int h = attribute(A_HEIGHT);
		int topRow = attribute(A_TOPROW_INDEX);

		boolean b = (attribute(A_ROW_SELECT) == 1) ? true : false;

		cellY++;
		
		if(cells((b == true) ? 1 : cellX,cellY) != null){
			attribute(A_CELL_Y,cellY);

			//表示先頭行から選択行までの高さ
			int hold = 0;

			// Starts at 0-based index topRow - 1 and stops at index cellY, so the new cursor row
			// (index cellY - 1) is counted. Example: top 1 and new cursor 4 add rowHeights[0..3].
			for(int i = topRow - 1;i < rowHeights.length;i++){

				if(cellY == i){
					break;
				}

				hold += (rowHeights[i]);
			}

			int cHeight = fontSize + 6;

			if(attribute(A_COLUMNS_VISIBLE) == 1){
				//スクロール操作の高さの判別には
				//列高を差し引かなければなりません
				h -= cHeight;
			}

			//表示領域を超えたらスクロール
			if(hold > h){

				//一行分の高さなら一行だけスクロール
				if(rowHeights[cellY - 1] == cHeight){
					attribute(A_TOPROW_INDEX,attribute(A_TOPROW_INDEX)+1);
				}else{
					// A multi-line row scrolls by its line count: 54 / 18 moves the top row down
					// 3.
					attribute(A_TOPROW_INDEX,attribute(A_TOPROW_INDEX) + rowHeights[cellY - 1] / cHeight);
				}

			}
		}
	}

	/**
	 * Returns the value at 1-based column pX and row pY, or null with a warning when there are no
	 * items or an index is out of range. A stored null value also gives null, so callers treat
	 * both cases as no cell.
	 */
	public Object cells(int pX,int pY){

		//指定した行列の要素の内容を取得
		if(items == null){
			logwrn("KListView.cells("+pX+","+pY+") no items");
			return null;
		}

		if(pX < 1){
			logwrn("KListView.cells("+pX+","+pY+") Out Of Range!! X is too lower");
			return null;
		}

		if(pY < 1){
			logwrn("KListView.cells("+pX+","+pY+") Out Of Range!! Y is too lower");
			return null;
		}

		if(pY > items.size()){
			logwrn("KListView.cells("+pX+","+pY+") Out Of Range!! Y is too large, maxY="+items.size());
			return null;
		}

		//1行分の要素の配列を取得
		Object[] row = (Object[])items.elementAt(pY - 1);

		if(pX > row.length){
			logwrn("KListView.cells("+pX+","+pY+") Out Of Range!! X is too large, maxX="+row.length);
			return null;
		}

		return row[pX - 1];
	}

	/**
	 * 指定した行の内容を取得する
	 */
	public Object[] rows(int pY){

		//指定した行の要素の内容を取得
		if(items == null){
			logwrn("KListView.rows("+pY+") no items");
			return null;
		}

		// Unlike cells, rows takes a 0-based row index.
		if(pY < 0){
			logwrn("KListView.rows("+pY+") Out Of Range!! Y is too lower");
			return null;
		}

		if(pY >= items.size()){
			logwrn("KListView.rows("+pY+") Out Of Range!! Y is too large");
			return null;
		}

		//1行分の要素の配列を取得
		return (Object[])items.elementAt(pY);
	}

	/**
	 * pY is a 0-based row index into the array that setItems sized. The flag stays until the next
	 * setItems; draw greys the row and events ignores SELECT on it.
	 */
	public void setDisable(int pY){
		//ここのpYは行
		//指定行を無効に(白っぽいグレー)
		if(disable != null){
			disable[pY] = 1;}
	}

	public int getMaxRow(){

		// 0 before setItems has run.
		return ((items != null) ? items.size() : 0);
	}

	public int getMaxColum(){

		KColumns[] columns = (KColumns[])property(P_COLUMNS);

		return ((columns != null) ? columns.length : 0);
	}

	/**
	 * Puts the cursor on 1-based row pY and picks a top row that keeps it visible near the bottom.
	 * The top index is reset to 1 first, so it stays 1 when pY has no cell or when the walk never
	 * fills the area.
	 */
	public void setFocus(int pY){
		KFont.setStyle(0x71000000, 0x70100000, attribute(A_FONTSIZE));
		int cellX = attribute(A_CELL_X);
		
		int fontSize = KFont.property(33,null);

		//高さ
		int height = fontSize + 6;
		
		int h = attribute(A_HEIGHT);

		boolean b = (attribute(A_ROW_SELECT) == 1) ? true : false;

		//Top行
		int topRow = 1;
		attribute(A_TOPROW_INDEX,topRow);
		
		if(cells((b == true) ? 1 : cellX,pY) != null){

			attribute(A_CELL_Y,pY);

			int remain = 0;

			if(attribute(A_COLUMNS_VISIBLE) == 1){
				h -= height;
			}
			//残
			remain = h;

			// For the last row (pY equals the row count) the walk starts one index lower, and
			// topRow 2 makes up for that.
			if(pY > rowHeights.length - 1){
				topRow = 2;
				pY = rowHeights.length - 1;
			}

			// Example: 10 rows 18 high, 82 pixels free, pY 6: remain goes 82, 64, 46, 28, and at i
			// = 3 28 - 36 <= 0 sets the top row to 4, leaving rows 4 to 7 on screen.
			for(int i = pY;i > 0;i--){

				if(remain - (rowHeights[i] + rowHeights[i - 1])  <= 0){
					attribute(A_TOPROW_INDEX,topRow+i);
					break;
				}

				remain = remain - rowHeights[i];
			}
		}
	}
}
