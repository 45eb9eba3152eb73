/*
 * Calendar search screen: a date picker, a button that jumps to today and a slide button that
 * steps the month, plus soft keys for the dock and an exit menu. Choosing a day stores it under
 * SESSION_SELECTED_DATE and sends a mail-list request for that date; finishedHttp parses the
 * reply, stores the resulting MailBean under SESSION_FORM_MAIL_LIST and pushes FormMailList.
 * initializeComponents reads the stored date back, so reopening the screen starts on the last
 * chosen day. The status field ties each request to the parsing done on its reply.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDatePicker;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KShapeButton;
import ksf.component.KSlideButton;
import ksf.core.KGraphics;
import ksf.fw.ResManager;
import ksf.util.DateUtil;

public class FormCalendar extends FormBase{
	//-------------------------------------------------------コンポーネント定義
	KShapeButton btnToday;
	KDatePicker dtPick;
	KDataItem menuItem;
	KSlideButton slide1;
	//-------------------------------------------------------データ保持用
	Vector dateList;
	/**
	 * Holds the last day chosen in the picker; rebuilt on each selection.
	 */
	Calendar cal;
	
	/**
	 * Request kind set by connect and read by finishedHttp; 1 means the mail list for the picked
	 * date.
	 */
	private int status=0;
     /**
     * コンストラクタ
     */
    public FormCalendar(){
		super(1,"カレンダ検索");

		attribute(A_BGCOLOR, COLOR_HEADDER_BACK);

		property(P_SOFTKEY_1, SK_BOX);
		property(P_SOFTKEY_2, SK_MENU);
		
		// dtPick is assigned in initializeComponents, so that method has to have run before this
		// line.
		setActiveComponent(dtPick);
		dtPick.attribute(A_INNER_FOCUS,1);
	}
    
	//-------------------------------------------------------コンポーネント初期化
	public void initializeComponents(){

		btnToday = new KShapeButton(0,0,0,0,"本日");
		dtPick = new KDatePicker(0,0,0,0);
		
		//-------------------------------------------------------以前に選択されていたカレンダ引継ぎ
		Object date= ResManager.getSession(SESSION_SELECTED_DATE);
		// Restores the previously chosen day; the session value has to be a java.util.Date, or the
		// cast throws ClassCastException.
		if(date!=null){
			dtPick.setDate(((Date)date).getTime());
		}
		
		dtPick.attribute(A_FONTSIZE, 1879048704);
        dtPick.attribute(KDatePicker.A_AFTER_DAY_DISABLE, 1);
        dtPick.attribute(A_UNFOCUS_MOVE, 1);
        dtPick.attribute(A_ENTER_FOCUS, 1);
        
		//-------------------------------------------------------スライドボタン生成（当月は翌月なし）
		if(DateUtil.checkNowYYYYMM(dtPick.getDate())){
		// Item ids 1 to 3 back the previous-month arrow, the month label (year and getMonth() + 1)
		// and the next-month arrow.
		slide1=new KSlideButton(0,0,0,0,
				new KDataItem[]{
						new KDataItem(1,"前月",null),
						new KDataItem(2,dtPick.getYear()+"年"
								+(dtPick.getMonth()+1)+"月",null)
				});
		}else{
		slide1=new KSlideButton(0,0,0,0,
				new KDataItem[]{
						new KDataItem(1,"前月",null),
						new KDataItem(2,dtPick.getYear()+"年"
								+(dtPick.getMonth()+1)+"月",null),
						new KDataItem(3,"翌月",null)
				});			
		}

		slide1.attribute(A_BGCOLOR,KGraphics.getRGB(0x15, 0x49, 0x7b));
		slide1.attribute(A_BGCOLOR_ACTIVE,COLOR_HEADDER_BACK);

		slide1.attribute(A_BORDER_COLOR,slide1.attribute(A_BGCOLOR));
		slide1.attribute(A_BORDER_COLOR_ACTIVE,COLOR_HEADDER_BACK);
		slide1.attribute(A_FORECOLOR,KGraphics.getRGB(255, 255, 255));
		slide1.attribute(A_FORECOLOR_ACTIVE,KGraphics.getRGB(0, 0, 0));
		// Index 1 is the month label, so neither arrow is highlighted at rest; eventsEx resets it
		// to 1 after each step.
		slide1.attribute(A_SELECTED_INDEX,1);
		slide1.attribute(A_ENABLED,0);
		slide1.attribute(A_ENTER_FOCUS,1);

		btnToday.property(P_INSTANCE_NAME,"btnToday");
		slide1.property(P_INSTANCE_NAME,"slide1");
		dtPick.property(P_INSTANCE_NAME,"dtPick");
		
		addComponents(new KComponent[]{btnToday,slide1,dtPick});
		
		// Menu root for soft key 2; its single entry carries MCODE_APP_EXIT, which the switch in
		// eventsEx handles.
		menuItem = new KDataItem(-1, "メニュー",null);
		menuItem.addItems(new KDataItem[]{
				new KDataItem(MCODE_APP_EXIT, "終了",null)
		});
		
		
    }
    
	//-------------------------------------------------------イベント変換
	public void eventsEx(KEvent ev, KComponent src, Object[] values) {
		
		
		if (src == dtPick && checkEvent(ev, EVT_ON_SELECTED)) {
			logdbg("@@@@ 選択された " + dtPick.getYear() + "/"+ (dtPick.getMonth()+1) + "/"+ dtPick.getDay() + ", selectedIndex="+ dtPick.attribute(A_SELECTED_INDEX));

			
			logdbg("@@@ addSession ="+dtPick.getDate());
			logdbg("datePick1.event params[0]="+values[0]);
			//カレンダーのセレクト位置の保持処理
			Calendar date=Calendar.getInstance();
			date.setTime(dtPick.getDate());
			cal = Calendar.getInstance();
			int year=date.get(Calendar.YEAR);
			int month=date.get(Calendar.MONTH);
			int day=date.get(Calendar.DAY_OF_MONTH);
			
			cal.set(year,month,day);
			// Saved before connect, so the day survives a return to this screen.
			ResManager.addSessoin(SESSION_SELECTED_DATE, cal.getTime());

			connect(1);
		}
		

		if (src == btnToday && checkKeyPressed(ev, SELECT)) {
			//今日
			dtPick.setDate(System.currentTimeMillis());
			setCalendarVal();
			setActiveComponent(dtPick);
			dtPick.attribute(A_INNER_FOCUS, 1);
		}

		if (src == slide1 ) {
			if(checkKeyPressed(ev,LEFT)){
				//前月
				dtPick.prevMonth();
				setCalendarVal();
				slide1.attribute(A_SELECTED_INDEX, 1);
			}else if(checkKeyPressed(ev,RIGHT)){
				//翌月
				if(!DateUtil.checkNowYYYYMM(dtPick.getDate())){
					dtPick.nextMonth();
					setCalendarVal();
					slide1.attribute(A_SELECTED_INDEX, 1);
				}
			}
		}

		if (checkKeyPressed(ev,KEY_SOFT1) ) {
			//-------------------------------------------------------Dock表示
			showDock();
		} else if(checkKeyPressed(ev,KEY_SOFT2)){
			// showMenu returns the chosen item's id; only MCODE_APP_EXIT acts, and only after a
			// yes/no dialog whose default is No.
			switch(ResManager.showMenu(0, 0,4,0, menuItem)){
			case MCODE_APP_EXIT:
				 int ret=ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_YES_NO, KDialog.MB_NO, "終了確認", "終了してよろしいですか？", null);
				 if(ret== KDialog.MB_YES)ResManager.appExit();
				 break;
			default:
				 break;
			}
		}


	}
    
	//-------------------------------------------------------スライドボタンコンボ更新
	private void setCalendarVal(){
		// Unlike the selection path, the picker's Date is stored directly rather than rebuilt
		// through Calendar.
		ResManager.addSessoin(SESSION_SELECTED_DATE, dtPick.getDate());
		//スライドボタンのコンポ更新
		KDataItem[] item = null;
		if(DateUtil.checkNowYYYYMM(dtPick.getDate())){
			item=new KDataItem[]{
				new KDataItem(1,"前月",null),
				new KDataItem(2,dtPick.getYear()+"年"
						+(dtPick.getMonth()+1)+"月",null)
			};
		}else{
			item=new KDataItem[]{
					new KDataItem(1,"前月",null),
					new KDataItem(2,dtPick.getYear()+"年"
							+(dtPick.getMonth()+1)+"月",null),
					new KDataItem(3,"翌月",null)
			};
		}
		// Replacing P_ITEMS rebuilds the slide with two or three entries, so the next-month arrow
		// appears only when stepping forward is allowed.
		slide1.property(P_ITEMS,item);
	}
    
	//-------------------------------------------------------画像・描画
	/**
	 * 描画処理<br>
	 */
	public void drawEx(){
	}
    
	/**
	 * コネクト処理<br>
	 *
	 * @param status　通信種別
	 */
	public void connect(int status){
		// status is set before the request is queued, since finishedHttp branches on it.
		this.status=status;
		String url=AppResource.url;
		if(status==1){
			// The request targets the mail-list command for the current account's receive folder
			// and the picker date formatted by getFormatDateStr style 2; any other status sends
			// the bare base url.
			url+="dnpwmliappeml" + AppResource.getParam() + "&cmd=maillist&fid="+AppResource.currentAccount.recvFID
					+ "&date="+AppResource.getFormatDateStr(dtPick.getDate(),2);
		}
		
		ResManager.pushHttpReq(url,1,null,1,this);
		
	}
	
	public synchronized void finishedHttp(String url,DataInputStream in,byte[] body,Hashtable headers) throws Exception{
		//通信制御動作
		BlockParser block=new BlockParser();

		String header = block.readIdentifer(in);
		// Identifier 2Z00 marks an error block: with dialog 1 its message is thrown, otherwise the
		// reply is dropped and no form is pushed.
		if("2Z00".equals(header)){
			ErrorBean bean = block.res_2Z00(in);
			if(bean.dialog==1){
				throw new Exception(bean.errorMessage);
			}
			return;
		}
		
		switch(status){
		case 1:
			MailBean mailBean =block.res_2F01(in);
			mailBean.errorList=null;
			
			// The bean is stored under FormMailList's own simple class name, the key
			// FormBase.getData reads for that form, and then the list form is pushed on top.
			ResManager.addSessoin(SESSION_FORM_MAIL_LIST, mailBean);
			ResManager.pushForm(new FormMailList(null), true);
			break;
		}
	}
	
}
