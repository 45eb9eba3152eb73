/*
 * Draws a month calendar and lets the user move a selected day with the arrow keys. The picker's
 * Calendar holds the selected date; setDate mirrors its day of month into A_SELECTED_INDEX and the
 * month length into A_DAY_MAX, which both draw and events read. draw lays out a header row of
 * weekday names and six rows of day cells. events moves the selection, enters or leaves inner
 * focus, and on a second SELECT pushes an EVT_ON_SELECTED event carrying the date as yyyyMMdd.
 * Every access to a picker's Calendar through these methods locks one shared static object, so
 * pickers serialize with each other.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.util.Str;

/**  
 * 標準DatePicker
 * KFWの標準コンポーネントです。
 */
public class KDatePicker extends KComponent {

	///////////////////////////////////////////////////
	// 各種定数
	/** 表示月の末日 */
	public final static int A_DAY_MAX                 = 1100;
	/** 祝日指定 */
	public final static int P_HOLYDAY                 = 1150;
	/** タスク有の日 */
	public final static int P_TASKDAY                 = 1151;

	/** 翌日以降の入力を許さない 0:許可 1:不許可 */
	public final static int A_AFTER_DAY_DISABLE       = 1152;	


	/**
	 * Each picker keeps its own Calendar, so setting the date on one picker leaves the others as
	 * they are.
	 */
	private Calendar cal = Calendar.getInstance();
	/** Calendar用のロック単位 ロックはインスタンス単位ではなくクラス単位で保持する */
	private static Object calLock = new Object();
	/** 今日の日付 */
	private int 	_nowYear   = 0;
	/**
	 * Month is zero-based, as returned by Calendar.MONTH, and is compared directly with
	 * getMonth().
	 */
	private int 	_nowMonth  = 0;
	private int 	_nowDay    = 0;

	/**  タスク有の日に表示するチェックマーク*/
	private static Image imgCheck = null;


	/**
	 * Index 0 is Sunday, so the name for a Calendar.DAY_OF_WEEK value d is at d-1; draw also uses
	 * the index as the grid column.
	 */
	private final static String[] WEEK_NAME_JP = {"日", "月", "火", "水", "木", "金", "土"};

	/**
	 * コンストラクタ
	 * @param x X座標
	 * @param y Y座標
	 * @param width コンポーネント横幅
	 * @param height コンポーネント縦幅
	 */
	public KDatePicker(int x, int y, int width, int height) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, width);
		attribute(A_HEIGHT, height);
		attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
		attribute(A_BGCOLOR_ACTIVE, KGraphics.getRGB(255, 0, 0));
		attribute(A_BORDER_COLOR, KGraphics.getRGB(169, 169, 169));
		attribute(A_BORDER_COLOR_ACTIVE, KGraphics.getRGB(255, 0, 0));
		attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(0, 0, 0));
		attribute(A_FONTSIZE, 1879048704);

		// カレンダーがらみの初期値設定
		attribute(A_AFTER_DAY_DISABLE, 0); // 後日入力を許可する。
		attribute(A_UNFOCUS_MOVE,0);       // 選択項目からフォーカスアウトでフォーカス移動を行わない。

		// システム管理
		cal = Calendar.getInstance();
		// Today's date is captured once here and never refreshed; draw uses it to shade today, and
		// both draw and events use it to enforce A_AFTER_DAY_DISABLE.
		_nowYear = cal.get(Calendar.YEAR);
		_nowMonth = cal.get(Calendar.MONTH);
		_nowDay = cal.get(Calendar.DATE);
		attribute(A_SELECTED_INDEX, cal.get(Calendar.DATE));
		// デフォルト値を設定（現在日時）
		setDate(System.currentTimeMillis());

		// チェックマーク準備 全インスタンスで同一の扱い
		if (imgCheck == null) {
			// Loaded only by the first picker constructed; all later pickers share the same static
			// image.
			imgCheck = KGraphics.getImage("s_check.gif");
		}

	}

	/**
	 * 表示日付を指定時刻に設定する。
	 * @param lnow 設定日時（ミリ秒）
	 */
	public void setDate(long lnow) {
		// Both the calendar and A_SELECTED_INDEX change under the lock, then the month length is
		// recomputed so A_DAY_MAX matches the new month.
		Date dt = new Date(lnow);
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			cal.setTime(dt);
			attribute(A_SELECTED_INDEX, cal.get(Calendar.DATE));
		}
		attribute(A_DAY_MAX, getDayMax());
	}

	/**
	 * 表示日付を指定する。
	 * @param year 設定年
	 * @param month 設定月
	 * @param day 設定日
	 */
	public void setDate(int year, int month, int day) {
		// Month is zero-based; prevMonth and nextMonth pass month-1 or month+1 here, so a value of
		// -1 or 12 is left for the Calendar to resolve into the adjacent year.
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DATE, day);
			attribute(A_SELECTED_INDEX, cal.get(Calendar.DATE));
		}
		attribute(A_DAY_MAX, getDayMax());
	}


	/**
	 * 表示している日付を返す。 
	 * @return 表示日付
	 */
	public Date getDate() {
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			return cal.getTime();
		}
	}

	/**
	 * 表示している年を返す。
	 * @return 表示年
	 */
	public int getYear() {
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			return cal.get(Calendar.YEAR);
		}
	}

	/**
	 * 表示している月を返す。
	 * @return 表示月（0始まり）
	 */
	public int getMonth() {
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			return cal.get(Calendar.MONTH);
		}
	}


	/**
	 * 表示している日（に設定されている値）を返す。
	 * @return 表示日
	 */
	public int getDay() {
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			return cal.get(Calendar.DATE);
		}
	}

	/**
	 * 表示している日の曜日を返す。
	 * （Calendar.DAY_OF_WEEK の値）
	 */
	public int getDayOfWeek() {
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			return cal.get(Calendar.DAY_OF_WEEK);
		}
	}

	/**
	 * 曜日を返す。
	 * @param day 曜日（1:日曜 ～ 7:土曜）
	 * @return 曜日名称（「日」　等　漢字の一文字）
	 */
	public static String getWeek(int day) {
		if( day> 0 && day <= WEEK_NAME_JP.length )  return WEEK_NAME_JP[day-1];
		else return "？";
	}

	/**
	 * カレンダーに設定されている月の末日を返す
	 * @return 末日
	 */
	private int getDayMax() {
		synchronized (calLock) {
			// 本メソッドはスレッドセーフ（インスタンス個別にはロックをかけずクラス単位でロックすることで対応）
			long pastTime = cal.getTime().getTime();
			// Moves to the following month and sets day 0, which the Calendar resolves to the last
			// day of the original month. For example, February 2024 becomes March day 0, which
			// resolves to February 29, so 29 is returned.
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
			cal.set(Calendar.DATE, 0);
			int retInt = cal.get(Calendar.DATE);
			// Restores the saved date so the selection is unchanged by this query.
			cal.setTime(new Date(pastTime));
			return retInt;
		}
	}


	/**
	 * 前月に変更する。
	 */
	public void prevMonth() {
		// The day is always reset to 1, so the selected day does not carry across months.
		setDate(getYear(), getMonth() - 1, 1);
	}


	/**
	 * 翌月に変更する。
	 */
	public void nextMonth() {
		setDate(getYear(), getMonth() + 1, 1);
	}


	/**
	 * 日付選択コンポーネントを描画する。
	 */
	public void draw() {
		// フォント設定
		KFont.setStyle(
				1895825408,
				1880096768,
				attribute(A_FONTSIZE));
		// P_HOLYDAY entries are strings of two forms: yyyyMMdd dates are matched per cell, and a
		// 7-character string of '0' and '1' flags weekdays, Sunday first.
		Vector holyday = (Vector) property(P_HOLYDAY);
		Vector taskday = (Vector) property(P_TASKDAY);


		// Position設定
		Distance d = getDistance();
		int currentX = d.xPos;
		int currentY = d.yPos;
		int width = attribute(KComponent.A_WIDTH);
		int height = attribute(KComponent.A_HEIGHT);
		int fontHeight = KFont.property(33, null);

		// 背景
		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(currentX, currentY, width, height);
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		KGraphics.drawRect(currentX, currentY, width-1, height-1);

		// 文字色設定
		KGraphics.setColor(attribute(A_FORECOLOR));

		// カレンダー情報の収集
		int drawX = currentX;
		int year = getYear();
		int month = getMonth();
		int day = getDay();
		int margin = 10;


		// カレンダー及び1日の情報を取得
		Calendar cal = null;
		// Works on a copy so that setting day 1 to find the first weekday leaves the picker's own
		// Calendar untouched.
		cal = Calendar.getInstance();
		cal.setTime(this.cal.getTime());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int fstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 月初めの曜日番号

		// 寸法の計算
		int itemWidth  = (width-margin) / 7;  //左右の余白１０
		int itemHeight = (height-margin) / 7; //上下の余白１０

		// 書き込み開始位置
		currentY = currentY + margin/2; //上の余白5px
		// 描画処理
		int idx=0;
		// idx counts the cells after the header row, starting at 1; cntDay counts how many day
		// numbers have been placed so far.
		int cntDay = 0;
		int flg=0;

		// このカレンダーの表示月の末日
		int lastDay = getDayMax();
		int fontWidth = 0;
		// 選択中の日
		int selectedDay = attribute(A_SELECTED_INDEX);

		// 後日入力可か否か
		int afterDayDisable = attribute(A_AFTER_DAY_DISABLE);
		String date = "";
		int[] target = null;

		// 祝日判定用配列の生成（7文字の曜日指定。'1'の曜日を祝日扱い）
		if( holyday != null ){
			for (int a = 0; a < holyday.size(); a++) {
				String buf = (String)holyday.elementAt(a);
				// Only the first 7-character entry is turned into the weekday pattern; later ones
				// are ignored.
				if( buf != null && buf.length() == 7 ){
					byte[] dt = buf.getBytes();
					target = new int[7];
					for( int v = 0; v < dt.length; v++ ){
						target[v] = (dt[v] == '1')? 1 : 0 ;
					}
					break;
				}
			}
		}


		for (int sectorY = 0; sectorY < 7; sectorY++) {
			drawX = currentX + margin/2; //左の余白５
			for (int sectorX = 0; sectorX < 7; sectorX++) {
				// 描画処理

				// 上の行に、曜日を描画
				if (sectorY == 0) {
					String strWeek = WEEK_NAME_JP[sectorX];
					fontWidth = KFont.property(34, strWeek);
					KGraphics.setColor(KGraphics.getRGB(255,255,255));
					KGraphics.fillRect(drawX, currentY, itemWidth, itemHeight);

					// 文字色設定（曜日）
					switch (sectorX) {
					case 0:
						KGraphics.setColor(KGraphics.getRGB(255,24,0)); // 朱鷺色
						break;
					case 6:
						KGraphics.setColor(KGraphics.getRGB(0,157,190)); // 青藍
						break;
					default:
						KGraphics.setColor(KGraphics.getRGB(0,0,0)); // 黒

					}

					// 曜日名称描画
					KGraphics.drawString(drawX + itemWidth / 2
							- fontWidth / 2, currentY + itemHeight / 2
							- fontHeight / 2, strWeek);

					// 枠組線
					KGraphics.setColor(attribute(A_BORDER_COLOR));
					KGraphics.drawRect(drawX, currentY, itemWidth, itemHeight);

					drawX += itemWidth;

				} else {
					// Day 1 lands on the cell whose idx equals the month's first DAY_OF_WEEK
					// (Sunday = 1). For example, a month starting on Wednesday (4) leaves cells
					// 1–3 grey. The worst case, a 31-day month starting on Saturday, ends at cell
					// 37, within the 42 cells available.
					idx++;
					// 背景色設定（日付）
					if (idx >= fstDayOfWeek && cntDay < lastDay) {
						KGraphics.setColor(KGraphics.getRGB(255,255,255));
					} else {
						KGraphics.setColor(KGraphics.getRGB(220,220,220));
					}
					KGraphics.fillRect(drawX, currentY, itemWidth, itemHeight);

					// 枠組線
					KGraphics.setColor(attribute(A_BORDER_COLOR));
					KGraphics.drawRect(drawX, currentY, itemWidth, itemHeight);

					if (idx >= fstDayOfWeek && cntDay < lastDay) {
						// 日付描画
						cntDay++;
						String strDay = "" + cntDay + "";
						fontWidth = KFont.property(34, strDay);

						// Builds the yyyyMMdd key from the one-based month and the day, both
						// zero-padded, e.g. 20240305, and matches it against the holiday and task
						// entries.
						date = "" + this.getYear() + Str.leftPadding(this.getMonth()+1, 2, "0") + Str.leftPadding(cntDay, 2, "0");
						flg = 0;
						if( holyday != null ){
							for (int b = 0; b < holyday.size(); b++) {
								if (date.equals((String)holyday.elementAt(b))) {
									flg = 1;break;
								}
							}
						}
						// The column index equals the weekday, Sunday first, so the pattern marks
						// every day in a flagged column as a holiday.
						if( target != null && target[sectorX] == 1 ) flg = 1;


						int f = 0;
						if( taskday != null ){
							for (int tsk = 0; tsk < taskday.size(); tsk++) {
								if (date.equals((String)taskday.elementAt(tsk))) {
									f=1; break;
								}
							}
						}

						// 今日の日付を塗る
						if ( year == _nowYear &&
								month == _nowMonth &&
								cntDay == _nowDay) {
							// Today's shading is painted before the selection border, so a
							// selected today still shows the border on top.
							KGraphics.setColor(KGraphics.getRGB(148,170,198));
							KGraphics.fillRect(drawX, currentY, itemWidth, itemHeight);
						}

						// 選択中の日を塗る
						if(selectedDay == cntDay) {
							// 色設定（選択時枠色）
							KGraphics.setColor(attribute(A_BORDER_COLOR_ACTIVE));
							// 選択時の枠組線（太）
							KGraphics.drawRectW(drawX + 1, currentY + 1, itemWidth - 2, itemHeight - 2,2,true);
						}

						// 前日以前しか選択ができない場合
						// 表示年月がシステムの年月であれば、今日より後の日を選択不可の表示にする
						if( afterDayDisable == 1 &&
								year == _nowYear ){
							// Greying applies only in the system's current year and month; days in
							// later months are drawn normally here.
							if( month == _nowMonth ){
								if( cntDay >_nowDay ){
									// 色設定（非選択時背景色）
									KGraphics.setColor(KGraphics.getRGB(220,220,220));
									KGraphics.fillRect(drawX, currentY, itemWidth, itemHeight);

									// 枠組線
									KGraphics.setColor(attribute(A_BORDER_COLOR));
									KGraphics.drawRect(drawX, currentY, itemWidth, itemHeight);
								}
							}
						}

						// Centres the check mark in the cell for any date listed in P_TASKDAY.
						if( f == 1 ) {
							KGraphics.drawImage(drawX + itemWidth / 2-(imgCheck.getWidth() / 2), currentY + itemHeight / 2-(imgCheck.getHeight() / 2), imgCheck);
						}

						// 色設定（日付）
						if( flg == 1 ) {
							KGraphics.setColor(KGraphics.getRGB(255,24,0));
						}else{

							switch (sectorX) {
							case 0:
								KGraphics.setColor(KGraphics.getRGB(255,24,0)); // 朱鷺色
								break;
							case 6:
								KGraphics.setColor(KGraphics.getRGB(0,157,190)); // 青藍
								break;
							default:
								KGraphics.setColor(KGraphics.getRGB(0,0,0)); // 黒

							}
						}
						// 日付描画
						KGraphics.drawString(drawX + itemWidth  - fontWidth -2, currentY + (itemHeight-fontHeight), strDay);

					}
					drawX += itemWidth;
				}
			}

			currentY += itemHeight;
		}

		// フォーカスを取得している場合
		if (this.isFocused()) {
			// 色設定（選択時枠色）
			if (this.attribute(A_INNER_FOCUS) == STS_TRUE) {
				// A border 3 pixels wide marks focus; its colour shows whether inner focus is
				// active (system color C_CTL_BDR_ACTIVE) or not (gold).
				KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));
			} else {
				KGraphics.setColor(KGraphics.getRGB(255, 215, 0));
			}

			// 選択時の枠組線（太）
			KGraphics.drawRectW(	d.xPos, d.yPos,	width-1, height-1,3 ,true);
		}
	}


	/**
	 * イベント処理
	 */
	public void events(KEvent ev, Object[] args) {
		// フォーカスを取得している場合

		if (this.isFocused()) {

			if( checkEvent(ev, KComponent.EVT_ON_SELECTED) ){
			}



			// Works on a local copy of the selected day; it is written back after the key
			// branches, while setDate has already stored the same value, because each move stays
			// inside the current month.
			int selectedIdx = attribute(A_SELECTED_INDEX);
			int selectedMax = attribute(A_DAY_MAX);

			// 項目操作
			if (this.checkKeyPressed(ev, KComponent.SELECT)) {
				// コンポーネントにフォーカスが無い場合
				if (this.attribute(KComponent.A_INNER_FOCUS) == 0) {
					// The first SELECT only enters inner focus; the next one publishes the
					// selected date.
					this.attribute(KComponent.A_INNER_FOCUS, 1);
				} else { // フォーカスがある場合選択イベントを発行する。
					KEvent selectEvent = new KEvent(KComponent.EVT_ON_SELECTED, -1, -1);
					// 選択日付（yyyyMMdd）を渡す。
					String selectedDate = "" + this.getYear() + Str.leftPadding(this.getMonth()+1, 2, "0") + Str.leftPadding(this.getDay(), 2, "0");
					logdbg( "selectedDate=" + selectedDate);

					selectEvent.data = new Object[] { selectedDate };
					ResManager.pushEvent(selectEvent);
				}

			} else if (this.checkKeyPressed(ev, KComponent.KEY_0)) {
				// コンポーネントフォーカスを抜ける
				this.attribute(KComponent.A_INNER_FOCUS, 0);

				// キー（左）を押下した場合。
			} else if (this.checkKeyPressed(ev, KComponent.LEFT)) {

				// Left stops at day 1 and never crosses into the previous month.
				if( selectedIdx-1 >= 1 ){
					selectedIdx--;
					// 選択肢の「-1」
					this.setDate(getYear(), getMonth(), getDay()-1);
				}

				// キー（右）を押下した場合。
			} else if (this.checkKeyPressed(ev, KComponent.RIGHT)) {

				// Right stops at the month's last day. With A_AFTER_DAY_DISABLE set and the
				// current month shown, it also stops at today: if today is the 15th and the 15th
				// is selected, 16 > 15 returns without moving.
				if( selectedIdx+1 <= selectedMax){

					// 翌日以降の入力が許されない場合の処理
					if( this.attribute(A_AFTER_DAY_DISABLE) == 1 ){

						// もしも　表示している年と月がシステムの年・月だった場合
						if( this.getYear() == this._nowYear &&
								this.getMonth() == this._nowMonth ){
							if( this.getDay() + 1 > this._nowDay ){
								// Returning here skips the write-back below, which is harmless
								// because nothing changed.
								return;
							}
						}

					}

					selectedIdx++;
					// 選択肢の「+1」
					this.setDate(getYear(), getMonth(), getDay()+1);
				}

				// キー（上）を押下した場合。
			} else if (this.checkKeyPressed(ev, KComponent.UP)) {
				// 前の行が無いとき(１日より前へ移動しようとするとき）
				if( selectedIdx - 7 < 1 ){
					// Up from the first seven days leaves inner focus; focus passes to the
					// previous component only when A_UNFOCUS_MOVE is STS_TRUE, which the
					// constructor sets to 0.
					this.attribute(KComponent.A_INNER_FOCUS, 0);
					if (this.attribute(KComponent.A_UNFOCUS_MOVE)
							== KComponent.STS_TRUE) {
						((KContainer)getParent()).setPrevComponent();
					}


				}else if( selectedIdx - 7 >= 1 ){
					selectedIdx-=7;
					// 選択肢の「-7」
					this.setDate(getYear(), getMonth(), getDay()-7);
				}

				// キー（下）を押下した場合。
			} else if (this.checkKeyPressed(ev, KComponent.DOWN)) {

				// Down moves a week only if the target day exists. For example, from the 25th of a
				// 30-day month, 32 > 30, so the selection stays put.
				if( selectedIdx + 7 <= selectedMax ){
					// 翌日以降の入力が許されない場合の処理
					if( this.attribute(A_AFTER_DAY_DISABLE) == 1 ){

						// もしも　表示している年と月がシステムの年・月だった場合
						if( this.getYear() == this._nowYear &&
								this.getMonth() == this._nowMonth ){
							if( this.getDay() + 7 > this._nowDay ){
								return;
							}
						}
						this.setDate(getYear(), getMonth(), getDay()+7);
						selectedIdx+=7;
					}else{
						this.setDate(getYear(), getMonth(), getDay()+7);
						selectedIdx+=7;
						// 選択肢の「+7」
					}
				}

			}else{

				// For other events, EVT_ON_ENTER enters inner focus directly when A_ENTER_FOCUS is
				// STS_TRUE and inner focus is not yet active.
				if ( this.attribute(KComponent.A_ENTER_FOCUS) == KComponent.STS_TRUE &&
						this.checkEvent(ev, KComponent.EVT_ON_ENTER) &&
						this.attribute(KComponent.A_INNER_FOCUS) == 0  ) {
					// コンポーネントフォーカスを入れる。
					this.attribute(KComponent.A_INNER_FOCUS, 1);

				}

			}


			this.attribute(A_SELECTED_INDEX, selectedIdx);

		}
	}


	/**
	 * 破棄する
	 */
	public void destroy() {		}
}
