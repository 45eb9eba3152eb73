/*
 * Draws an editable date/time field with up to six parts (year, month, day, hour, minute, second)
 * and changes its held Calendar in response to key events. The constructor chooses which parts are
 * shown from the input type, stores colors and a per-part step unit as attributes, and sets the
 * starting focus part. draw reads the shared Calendar, the units and A_SELECTED_INDEX, renders
 * each enabled part, and highlights the focused one. events moves that index or calls
 * increment/decrement, which apply the focused part's unit through DateUtil and write the result
 * back into the Calendar. destroy clears the Calendar, so it must be the last call.
 */
package ksf.component;

import java.util.Calendar;
import java.util.Date;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.util.DateUtil;
import ksf.util.Str;

/**
 * @brief
 * 日付表示プレゼンテーションレイヤである<BR>
 * 本クラスは、正確な日付表示の為、内部的にはCalendarクラスを利用する<BR>
 *
 */
public class KDateText extends KComponent{
	//LEVEL1-START : メッセージ定数
	/** 日付範囲ID **/
	static public final int A_DATE_RANGE =1306;
	/** 時間単位ID:秒 **/
	static public final int A_UNIT_SEC   =1300;
	/** 時間単位ID:分 **/
	static public final int A_UNIT_MIN   =1301;
	/** 時間単位ID:時 **/
	static public final int A_UNIT_HOUR  =1302;
	/** 時間単位ID:日 **/
	static public final int A_UNIT_DAY   =1303;
	/** 時間単位ID:月 **/
	static public final int A_UNIT_MONTH =1304;
	/** 時間単位ID:年 **/
	static public final int A_UNIT_YEAR  =1305;

	/** 入力項目日付:YYYYMMDDHHMMSS **/
	static public final int YYYYMMDDHHMMSS  = 1;    //YYYYMMDD HHMMSS
	/** 入力項目日付:YYYYMMDDHHMM **/
	static public final int YYYYMMDDHHMM    = 2;    //YYYYMMDD HHMM
	/** 入力項目日付:HHMMSS **/
	static public final int HHMMSS          = 3;    //HHMMSS
	/** 入力項目日付:YYYYMMDD **/
	static public final int YYYYMMDD        = 4;    //YYYYMMDD
	//LEVEL1_END : メッセージ定数

	//---入力項目のインデクス
	private static final int YEAR  = 0;
	/**
	 * These indexes are positions in input[] and values of A_SELECTED_INDEX; the year-to-second
	 * order matches the left-to-right draw order and the separator switch in draw.
	 */
	private static final int MONTH = 1;
	private static final int DAY   = 2;
	private static final int HOUR  = 3;
	private static final int MIN   = 4;
	private static final int SEC   = 5;

	//---プライベート変数
	/** 入力項目 **/
	private int input[] = null;
	/** カレンダー情報 **/
	private Calendar cal = null;

	/**
	 * @brief
	 * 本クラスのコンストラクタ
	 * @param x
	 * 			テキスト表示位置のＸ座標
	 * @param y
	 * 			テキスト表示位置のＹ座標
	 * @param w
	 * 			テキスト表示位置のＸ座標からの幅
	 * @param h
	 * 			テキスト表示位置のＹ座標からの高さ
	 * @param inputType
     *          年月日 入力形式
	 */
	public KDateText(int x,int y,int w,int h,int inputType){
		//---初期化処理
		//[1]親コンポーネントの初期化
		super.attribute(A_XPOS,x);
		// Position and size are kept as attributes; draw reads width and height back from them and
		// gets the origin through getDistance.
		super.attribute(A_YPOS,y);
		super.attribute(A_WIDTH ,w);
		super.attribute(A_HEIGHT,h);

		//[1]属性の初期化
		super.attribute(A_DATE_RANGE,inputType);
		// A_DATE_RANGE keeps the input type; the colors are the normal background/text pair and
		// the inverted pair used for the focused part.
		super.attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255));
		super.attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));
		super.attribute(A_BGCOLOR_ACTIVE,KGraphics.getRGB(0,0,255));
		super.attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(255,255,255));

		//[2]時間単位の初期化
		super.attribute(A_UNIT_YEAR,1);
		// These are the steps per key press for each part; minutes step by 15 and the rest by 1. A
		// positive unit allows changes, zero or below blocks them, and a negative unit also makes
		// draw show dashes for every part except seconds.
		super.attribute(A_UNIT_MONTH,1);
		super.attribute(A_UNIT_DAY,1);
		super.attribute(A_UNIT_HOUR,1);
		super.attribute(A_UNIT_MIN,15);
		super.attribute(A_UNIT_SEC,1);

		//[1]入力タイプに対するテーブルの初期化
		switch(inputType){
		// input[i] is 1 when part i is shown and editable; YYYYMMDDHHMMSS and any unknown
		// inputType fall to default with all six parts on.
		case YYYYMMDD:
			input = new int[]{1,1,1,0,0,0};
			//年からフォーカスを開始する
			super.attribute(A_SELECTED_INDEX ,0);
			break;
		case HHMMSS:
			// Only hour to second are enabled, so focus starts at YEAR+3, the hour index; left
			// moves can never go below it because input[2] is 0.
			input = new int[]{0,0,0,1,1,1};
			//時からフォーカスを開始する
			super.attribute(A_SELECTED_INDEX ,YEAR+3);
			break;
		case YYYYMMDDHHMM:
			input = new int[]{1,1,1,1,1,0};
			//年からフォーカスを開始する
			super.attribute(A_SELECTED_INDEX ,0);
			break;
		default:
			input = new int[]{1,1,1,1,1,1};
			//年からフォーカスを開始する
			super.attribute(A_SELECTED_INDEX ,0);
		}
		//[1]カレンダーの取得
		cal = Calendar.getInstance();
	}

	//---公開メソッド

	/**
	 * デフォルトの時刻を設定する。
	 * @param date
	 * 			日付と時刻
	 */
	public void setTime(Date date){
		// Replaces the held instant; draw and the next increment or decrement read from this
		// Calendar.
		cal.setTime(date);
		return;
	}

	/**
	 * デフォルトの時刻を返却する。
	 * @return
	 * 			日付と時刻
	 */
	public Date getTime(){
		// Returns the Calendar's current value, including changes made by key presses.
		return cal.getTime();
	}

	/**{@inheritDoc}
	 * 本メソッドは、コンポーネントの表示を行う為、本メソッドを自ら呼び出してはいけない<BR>
	 * 必ず、KComponent.paint(g)メソッドを呼び出すこと<BR>
	 */
	public void draw(){
		// ---プライベート変数
		/** 表示X座標 **/
		int    x = 0;
		/** 表示Y座標 **/
		int    y = 0;
		/** 表示W座標 **/
		int    w = 0;
		/** 表示H座標 **/
		int    h = 0;
		/** 文字フォントの高さ **/
		int    fh = KFont.property(33,null);
		/** 表示文字列の幅 **/
		int    fw = 0;
		/** セパレータ文字列 **/
		String separator = "";
		/** 日付文字列 **/
		String value = "";
		/** ループ用のインデクス **/
		int  i  = 0;
		/** 時間単位情報：分 **/
		int  ui = 0;
		/** 時間単位情報：時 **/
		int  uh = 0;
		/** 時間単位情報：日 **/
		int  ud = 0;
		/** 時間単位情報：月 **/
		int  um = 0;
		/** 時間単位情報：年 **/
		int  uy = 0;

		Distance d =getDistance();
		x     = d.xPos;
		y     = d.yPos;
		w     = super.attribute(A_WIDTH);
		h     = super.attribute(A_HEIGHT);

		//[1]コンポーネントの表示
		KGraphics.setColor(super.attribute(A_BGCOLOR));
	    // The box is painted before the text so the parts are drawn on top of it.
	    KGraphics.fillRect(x,y,w-1,h-1);
		KGraphics.setColor(super.attribute(A_FORECOLOR));
	    KGraphics.drawRect(x,y,w-1,h-1);

		//[2]時間単位の取得
		ui = super.attribute(A_UNIT_MIN);
		uh = super.attribute(A_UNIT_HOUR);
		ud = super.attribute(A_UNIT_DAY);
		um = super.attribute(A_UNIT_MONTH);
		uy = super.attribute(A_UNIT_YEAR);

		//[4]フォーカス位置の取得
		int focus = super.attribute(A_SELECTED_INDEX);
		// [3]時間の結合①-----------
		// 現在日付を入力設定に基づいて結合
		// 年は4ケタ、その他は2ケタの前0埋めとする
		// 最終項目の後には、セパレータを表示しない

		// [3]時間の結合②-----------
		// 時間単位が負の項目はダッシュ(-)での表示となる。
		// --------------------------
        x = x + 10;
        // Text starts 10 px in from the left and is centred vertically: with h=30 and fh=12, y
        // moves down by 15-6=9.
        y = y + h/2 - fh/2;
        // Only parts with input[i]==1 are drawn, and x advances by each part's and separator's
        // width, so disabled parts take no space.
        for(i=0;i<input.length;i++){
            if(input[i] == 1){
            	value = "";
            	switch(i){
		        case YEAR:
		        	// Year is padded to 4 digits and the others to 2; a negative unit for that
		        	// part shows dashes instead of the value.
		        	value = (uy < 0)?"----":Str.leftPadding(cal.get(Calendar.YEAR),4,"0");
		        	break;
		        case MONTH:
		        	// Calendar months are zero-based, so +1 gives 1 to 12; MONTH 0 draws as 01.
		        	value = (um < 0)?"--":Str.leftPadding(cal.get(Calendar.MONTH)+1,2,"0");
		        	break;
		        case DAY:
		        	value = (ud < 0)?"--":Str.leftPadding(cal.get(Calendar.DATE),2,"0");
		        	break;
		        case HOUR:
		        	value = (uh < 0)?"--":Str.leftPadding(cal.get(Calendar.HOUR_OF_DAY),2,"0");
		        	break;
		        case MIN:
		        	value = (ui < 0)?"--":Str.leftPadding(cal.get(Calendar.MINUTE),2,"0");
		        	break;
		        case SEC:
		        	// Seconds have no dash case and read no unit here.
		        	value = Str.leftPadding(cal.get(Calendar.SECOND),2,"0");
		        	break;
            	}
            	//フォーカスがあたった値の場合には反転表示とする
            	fw = KFont.property(34,value);
            	// The focused part is drawn inverted: a box filled with the active background and
            	// text in the active foreground.
            	if(focus == i){
    			    KGraphics.setColor(super.attribute(A_BGCOLOR_ACTIVE));
    			    KGraphics.fillRect(x,y,fw,fh);
    				KGraphics.setColor(super.attribute(A_FORECOLOR_ACTIVE));
    				KGraphics.drawString(x,y,value);
    			}else{
    			    KGraphics.setColor(super.attribute(A_FORECOLOR));
    				KGraphics.drawString(x,y,value);
    			}

    			//セパレータ処理
    			x = x + fw;
    			separator = "";
    			KGraphics.setColor(super.attribute(A_FORECOLOR));
    			// Year and month are followed by '/', day by a space, hour and minute by ':' only
    			// when the next part is enabled, and seconds by nothing; YYYYMMDDHHMM therefore
    			// draws as YYYY/MM/DD HH:MM with no colon after the minutes.
    			switch(i){
    			case YEAR:
    				separator = "/";
    				break;
    			case MONTH:
    				separator = "/";
    				break;
    			case DAY:
    				separator = " ";
    				break;
    			case HOUR:
    				separator = (i+1 < input.length && input[i+1] == 1)?":":"";
    				break;
    			case MIN:
    				separator = (i+1 < input.length && input[i+1] == 1)?":":"";
    				break;
    			case SEC:
    				separator = "";
    				break;
    			}
    		    KGraphics.drawString(x,y,separator);

    		    x = x + KFont.property(34,separator);
            }
        }

		//[5]枠の表示
		if(isFocused()){
			//フォーカスモード中は枠の色を切り替える
			if (super.attribute(A_INNER_FOCUS) == 1) {
				// While A_INNER_FOCUS is 1 (toggled by SELECT in events), the frame uses the
				// system active-border color; otherwise it is gold.
				KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
			} else {
				KGraphics.setColor(KGraphics.getRGB(255, 215, 0));
			}
			// The frame uses the original origin from d, not the x and y that were shifted for the
			// text.
			KGraphics.drawRectW(d.xPos, d.yPos, w - 1, h - 1, 3, true);
		}
		return;
	}

	/**{@inheritDoc}
	 */
	public void events(KEvent event,Object args[]){
		//キーアサイン：↑：1段カウントアップ
		//キーアサイン：↓：1段カウントダウン
		//キーアサイン：左：前の桁に移動
		//キーアサイン：右：次の桁に移動
		//キーアサイン：決定：フォーカスモード切り換え
		int focus = super.attribute(A_SELECTED_INDEX);
		super.attribute(A_VALUE);

		// SELECT toggles A_INNER_FOCUS between 0 and 1, and draw shows this through the frame
		// color.
		if(checkKeyPressed(event,SELECT)){
			int flg = super.attribute(A_INNER_FOCUS);
			super.attribute(A_INNER_FOCUS,(flg == 1)?0:1);
		}else if(checkKeyPressed(event,LEFT)){
			//入力対象外の項目を先頭から検索する(結果は未使用)
			int pos = 0;
			while(pos<input.length && input[pos] != 0){
				pos++;
			}
			if(pos >= input.length){
				pos=0;
			}
			//前の項目へフォーカス移動
			if(focus-1 >= 0 && input[focus-1] == 1){
				// Focus moves left only when the previous part is enabled, so it stops at the
				// first enabled part; in HHMMSS, focus 3 stays because input[2] is 0.
				focus--;
			}
		}else if(checkKeyPressed(event,RIGHT)){
			//入力対象外の項目を末尾から検索する(結果は未使用)
			int pos = input.length - 1;
			while(pos>=0 && input[pos] != 0){
				pos--;
			}
			if(pos < 0){
				pos=input.length -1;
			}
			//次の項目へフォーカス移動
			if(focus + 1 < input.length && input[focus+1] == 1){
				// Focus moves right only while the next part exists and is enabled; in
				// YYYYMMDDHHMM it stops at 4 because input[5] is 0.
				focus++;
			}
		}else if(checkKeyPressed(event,UP)){
			// UP and DOWN change the Calendar at the current focus, which is unchanged in these
			// branches.
			this.increment();
		}else if(checkKeyPressed(event,DOWN)){
			this.decrement();
		}else if(checkKeyPressed(event,KEY_0)){
			// KEY_0 clears A_INNER_FOCUS, turning the frame back to gold.
			super.attribute(A_INNER_FOCUS,0);
		}
		// The focus is written back on every event, even when it has not changed.
		super.attribute(A_SELECTED_INDEX,focus);
		return;
	}

	/**
	 * 時間を増やす
	 */
	private void increment(){
		/** フォーカス領域 **/
		int focus = super.attribute(A_SELECTED_INDEX);
		// 日付の変更
		DateUtil u = new DateUtil(cal.getTime());
		/** 時間単位情報：秒 **/
		int  us = 0;
		/** 時間単位情報：分 **/
		int  ui = 0;
		/** 時間単位情報：時 **/
		int  uh = 0;
		/** 時間単位情報：日 **/
		int  ud = 0;
		/** 時間単位情報：月 **/
		int  um = 0;
		/** 時間単位情報：年 **/
		int  uy = 0;

		//[2]時間単位の取得
		us = super.attribute(A_UNIT_SEC);
		ui = super.attribute(A_UNIT_MIN);
		uh = super.attribute(A_UNIT_HOUR);
		ud = super.attribute(A_UNIT_DAY);
		um = super.attribute(A_UNIT_MONTH);
		uy = super.attribute(A_UNIT_YEAR);
		// Only the focused part changes, and only when its unit is positive; DateUtil starts from
		// cal.getTime(), so cal itself is untouched until the final setTime.
		switch(focus){
        case YEAR:
        	if(uy > 0){
        	    u.add(Calendar.YEAR, uy);
        	}
        	break;
        case MONTH:
        	if(um > 0){
        	    u.add(Calendar.MONTH, um);
        	}
        	break;
        case DAY:
        	if(ud > 0){
        	    u.add(3, ud);
        	}
        	break;
        case HOUR:
        	if(uh > 0){
        	    u.add(4, uh);
        	}
        	break;
        case MIN:
        	if(ui > 0){
        	    u.add(5, ui);
        	}
        	break;
        case SEC:
        	if(us > 0){
        	    u.add(6, us);
        	}
        	break;
		}
	    //桁上がりによる日変更が行われた場合には、キャンセルとする
		int day = cal.get(Calendar.DATE);
		// If the day unit is 0 and the result falls on a different day of month, the change is
		// dropped: with ud=0, 23:50 plus the 15-minute step gives 00:05, the day differs, and cal
		// keeps 23:50. With the default ud=1 this check never cancels.
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(u.getDate());
		if( ud == 0 && day != cal2.get(Calendar.DATE)){
			return;
		}
	    //カレンダーに設定
		cal.setTime(u.getDate());
	}

	/**
	 * 時間を減らす
	 */
	private void decrement(){
		/** フォーカス領域 **/
		int focus = super.attribute(A_SELECTED_INDEX);
		// 日付の変更
		DateUtil u = new DateUtil(cal.getTime());
		/** 時間単位情報：秒 **/
		int  us = 0;
		/** 時間単位情報：分 **/
		int  ui = 0;
		/** 時間単位情報：時 **/
		int  uh = 0;
		/** 時間単位情報：日 **/
		int  ud = 0;
		/** 時間単位情報：月 **/
		int  um = 0;
		/** 時間単位情報：年 **/
		int  uy = 0;

		//[2]時間単位の取得
		us = super.attribute(A_UNIT_SEC);
		ui = super.attribute(A_UNIT_MIN);
		uh = super.attribute(A_UNIT_HOUR);
		ud = super.attribute(A_UNIT_DAY);
		um = super.attribute(A_UNIT_MONTH);
		uy = super.attribute(A_UNIT_YEAR);
		// Mirrors increment with each unit negated; with focus on MONTH and um=1, one month is
		// subtracted.
		switch(focus){
        case YEAR:
        	if(uy > 0){
    		    u.add(Calendar.YEAR, uy * -1);
        	}
        	break;
        case MONTH:
        	if(um > 0){
    		    u.add(Calendar.MONTH, um * -1);
        	}
        	break;
        case DAY:
        	if(ud > 0){
    		    u.add(3, ud * -1);
        	}
        	break;
        case HOUR:
        	if(uh > 0){
    		    u.add(4, uh * -1);
        	}
        	break;
        case MIN:
        	if(ui > 0){
    		    u.add(5, ui * -1);
        	}
        	break;
        case SEC:
        	if(us > 0){
    		    u.add(6, us * -1);
        	}
        	break;
		}
		//桁下がりによる日変更が行われた場合には、キャンセルとする
		int day = cal.get(Calendar.DATE);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(u.getDate());
		// Same rule going down: with ud=0, 00:10 minus 15 minutes crosses into the previous day
		// and is discarded.
		if(ud == 0 && day != cal2.get(Calendar.DATE)){
			return;
		}
		//カレンダーに設定
		cal.setTime(u.getDate());
	}

	/**
	 * オブジェクトの破棄の際に呼び出される。
	 */
	public void destroy(){
		// After this, draw, setTime, getTime and the key handlers must not run, since each of them
		// reads cal.
		cal = null;
	}
}
