/*
 * Keeps the application's shared state in static fields: the current mail account, folder and
 * group stacks, and the user, master and mail-setting beans. It also holds the UI strings and a
 * set of static helpers. The helpers build request query suffixes, convert dates to and from
 * packed digit strings, set date-picker step units from the master bean, and read checkbox, combo
 * box and setting states. userBean must be assigned before getParam or getOwner is called, and
 * masterBean before setDateUnit, because those methods dereference them without checks; isEnable
 * alone returns false when masterBean is null.
 */
package app;

import app.bean.GroupCDBean;
import app.bean.MailAccountBean;
import app.bean.MailFolderBean;
import app.bean.MailFolderCDBean;
import app.bean.MailSettingBean;
import app.bean.MasterBean;
import app.bean.SettingBean;
import app.bean.UserBean;

import com.nttdocomo.ui.IApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;

import ksf.component.KCheckBox;
import ksf.component.KComboBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDateText;
import ksf.util.Logger;

public class AppResource {
	//アプリのバージョンと種別
	public static final String APPLI_VER 		= "1.0";
	public static final String APPLI_APPKIND	= "i1";

	public static final String LAUNCH_PARAM_URL 		= "url";
	public static final String LAUNCH_PARAM_EX 		= "extension";


	public static final String WAKEUPMODE = "4";		

	public static final int ID_MEIBO						= 24;

	public static IApplication midlet;
	public static MailAccountBean currentAccount 			= null;
	public static MailFolderBean.FolderDataBean 
		currentMailListFolder = null;
	public static MailFolderCDBean 		currentMailCDFolder = null;
	public static MailFolderCDBean 		backupMailCDFolder = null;
	public static GroupCDBean			currentGroupCD = null;
	public static boolean				folderlistHttpFlg = false;
	public static int					accountID_at_StrageFolderList = 0;
	public static boolean				grouplistHttpFlg = false;
	public static 		Stack			mailFolderCDStack		= null;
	public static 		Stack			backupMailFolderCDStack	= null;
	public static 		Stack			groupCDStack		= null;
	public static UserBean 				userBean;
	public static MasterBean 			masterBean;
	public static Vector 				mailAccountList;
	public static Vector 				signatureList;
	public static MailSettingBean 		mailSettingBean;

	public static boolean				fromDockFlg = false;

	public static byte[] app_lock = new byte[0];

	public static final String WORD_FORM_ADDRESS		= "アドレス帳";
	public static final String WORD_FORM_ADDRESS_SELECT = "(選択)";
	public static final String WORD_FORM_ADDRESS_READ = "(閲覧)";

	public static final String WORD_BUTTON_SEARCH		= "検索";

	public static final String WORD_GRID_NAMECONPANY	= "氏名/会社";

	public static final String WORD_MENU_TITLE			= "メニュー";
	public static final String WORD_MENU_MLCREATE		= "メール作成";
	public static final String WORD_MENU_TEL			= "電話をかける";
	public static final String WORD_MENU_END			= "終了";

	public static final String WORD_TITLE_END			= "終了確認";
	public static final String WORD_TITLE_CHECK			= "確認";
	public static final String WORD_TITLE_INFO			= "情報";
	public static final String WORD_TITLE_ERROR			= "エラー";
	public static final String WORD_TITLE_CONCHK		= "通信確認";

	public static final String WORD_BODY_END			= "終了してよろしいですか？";
	public static final String WORD_BODY_CONCHK			= "通信を開始します。\nよろしいですか？";
	public static final String WORD_BODY_INPUTERROR		= "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。";
	public static final String WORD_BODY_MESSAGE_DELETE = "指定された伝言を削除します。\nよろしいですか？";
	public static final String WORD_BODY_USER_DEST 		= "件の選択項目が破棄されますが宜しいですか？";
	public static final String WORD_BODY_MAIL_OPENCHK	= "開封通知を行いますが宜しいですか？";

	public static final String WORD_BODY_WHICH 			= "どちらを参照しますか？";

	public static final String WORD_BODY_USER_SELECT_1	= "選択出来る人数は";
	public static final String WORD_BODY_USER_SELECT_2	= "人までです。";

	public static String url 				= null;
	/**
	 * Starts empty, so getExtension adds no suffix until a non-empty value is assigned.
	 */
	public static String extension 			= "";




	public static String getExtension(){
		// A non-empty value gets a leading dot: "cgi" becomes ".cgi".
		return !"".equals(extension)?"." + extension: "";	//拡張子
	}


	/**
	 * Appends the version and the current session ID to the extension suffix: with an empty
	 * extension and session "abc" the result is "?ver=1.0&ssid=abc".
	 */
	public static String getParam(){
		return	getExtension()
						+ "?ver=" + APPLI_VER
						+ "&ssid=" + userBean.sessionID;
	}
	public static final String DNMAPP 		= "dnpwmliapp";
	public static final String DNMAPPEML 	= "dnpwmliappeml";
	public static final String DNMAPPUSET 	= "dnpwmliappuset";


	/**
	 * Selectors for getFormatDateStr; any value other than 1 or 2 produces the twelve-digit form.
	 */
	public static final int YYYYMM		= 1;
	public static final int YYYYMMDD	= 2;
	public static final int YYYYMMDDHHMM= 3;
	/**
	 * A null date formats the current time. Fields are packed arithmetically, so month and day
	 * need no padding: month 3, day 5 at 14:07 yields the year followed by 03051407.
	 */
	public static String getFormatDateStr(Date d, int format){
		Calendar cal = Calendar.getInstance();
		if(d != null)
			cal.setTime(d);
		long yyyy 	= cal.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1.
		long mm 	= cal.get(Calendar.MONTH) + 1;
		long dd 	= cal.get(Calendar.DATE);
		long hh 	= cal.get(Calendar.HOUR_OF_DAY);
		long min 	= cal.get(Calendar.MINUTE);
		String date = null;
		switch(format){
		case YYYYMM:
			date = String.valueOf(yyyy * 100 + mm);
			break;
		case YYYYMMDD:
			date = String.valueOf(yyyy * 10000 + mm * 100 + dd);
			break;
		default:
			date = String.valueOf(yyyy * 100000000 + mm * 1000000 + dd * 10000 + hh * 100 + min);
			break;
		}
		return date;
	}

	/**
	 * Only twelve-character strings are accepted; any other length returns null. Non-digit
	 * characters outside the time marker make Long.parseLong throw NumberFormatException.
	 */
	public static Date getStrToDate(String date){
		Calendar cal 	= Calendar.getInstance();
		if(date.length() != 12)
			return null;

		boolean isNoTime = false;
		// "----" in the last four positions marks a date without a time; it is replaced by "0000"
		// so the string parses as midnight.
		if(date.substring(8,12).equals("----")){
			isNoTime = true;
		}
		if(isNoTime){
			date = date.substring(0,8) + "0000";
		}

		long lngDate 	= Long.parseLong(date);
		// Peels off fields by division and remainder: trailing digits 03051407 give month 3, day
		// 5, hour 14, minute 7.
		int  yyyy 		= (int)(lngDate/100000000);
		lngDate 		= lngDate%100000000;
		int  mm 		= (int)(lngDate/1000000);
		lngDate 		= lngDate%1000000;
		int  dd 		= (int)(lngDate/10000);
		lngDate 		= lngDate%10000;
		int  hh			= (int)(lngDate/100);
		int  mi 		= (int)(lngDate%100);
		
		cal.set(Calendar.YEAR, yyyy);
		// Undoes the +1 applied in getFormatDateStr. Seconds and milliseconds are not set, so they
		// keep the values from the moment getInstance ran.
		cal.set(Calendar.MONTH, mm - 1);
		cal.set(Calendar.DATE, dd);
		cal.set(Calendar.HOUR_OF_DAY, hh);
		cal.set(Calendar.MINUTE, mi);
		return cal.getTime();
	}
	/**
	 * Uses the same "----" time marker test as getStrToDate; the string must be at least twelve
	 * characters long.
	 */
	public static boolean isNoTimeChk(String date){
		boolean bln = false;

		if(date.substring(8,12).equals("----")){
			bln = true;
		}

		return bln;
	}
	public static String formatYearMonthDate(String yyyymmdd){
		// Expects eight digits. The fields are printed without padding, so month 3, day 5 becomes
		// "3月5日".
		long lngDate 	= Integer.parseInt(yyyymmdd);
		long  yyyy 		= lngDate/10000;
		lngDate 		= lngDate%10000;
		long  mm 		= lngDate/100;
		lngDate 		= lngDate%100;
		long  dd 		= lngDate;

		return yyyy+"年"+mm+"月"+dd+"日";
	}
	public static KDataItem getOwner(){
		// Wraps the logged-in user's ID and name, with a null third argument.
		return new KDataItem(userBean.userID, userBean.name, null);
	}
	public static void setDateUnit(KDateText kdt){

		// An interval of 0 falls back to steps of 1 hour and 10 minutes. Units 0 and 1 use the
		// interval as the minute step, and unit 2 uses it as the hour step with minutes fixed at
		// 0. Any other unit leaves kdt unchanged.
		if(masterBean.intervalValue == 0){
			kdt.attribute(KDateText.A_UNIT_HOUR, 1);
			kdt.attribute(KDateText.A_UNIT_MIN, 10);
		}else if(masterBean.intervalUnit == 0 || masterBean.intervalUnit == 1){
			kdt.attribute(KDateText.A_UNIT_HOUR, 1);
			kdt.attribute(KDateText.A_UNIT_MIN, masterBean.intervalValue);
		}else if(masterBean.intervalUnit == 2){
			kdt.attribute(KDateText.A_UNIT_HOUR, masterBean.intervalValue);
			kdt.attribute(KDateText.A_UNIT_MIN, 0);
		}
	}
	/**
	 * urlをログに出力し、そのまま返す
	 */
	public static String urlCheck(String url){
		Logger.out(0, "urlCheck == " + url);
		return url;
	}
	/**
	 * すべてのcheckBoxをチェックし、一つでもチェックが入っていたらtrueを返す。<br/>
	 * すべてのcheckBoxの値がfalseのときのみfalseとなる。
	 */
	public static boolean chkCheckBox(KCheckBox[] kcs){
		// Returns at the first checked box; an empty array yields false.
		for(int i = 0;i < kcs.length;i++){
			if(kcs[i].attribute(KComponent.A_CHECKED) == 1){
				Logger.out(0, "kcs["+i+"] == true");
				return true;
			}
		}
		return false;
	}
	/**
	 * ComboBoxの選択indexをチェックし、
	 * selectindexが0の場合はtrue、それ以外はfalseを返す。
	 */
	public static boolean chkComboBox(KComboBox kcb){
		Logger.out(0, "現在選択中のアイテムindex = " + kcb.attribute(KComponent.A_SELECTED_INDEX));
		if(kcb.attribute(KComponent.A_SELECTED_INDEX) == 0){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isEnable(int settingID){
		if(masterBean == null)
			return false;

		Vector list = masterBean.settingList;

		if(list == null)
			return false;

		SettingBean bean = null;

		// The scan continues past a matching ID whose flag is not 1, so among duplicate IDs any
		// entry with displayFlag 1 enables the setting.
		for(int i=0;i<list.size();i++){
			bean = (SettingBean)list.elementAt(i);

			if(bean.settingID == settingID){
				if(bean.displayFlag == 1){
					return true;
				}
			}
		}
		return false;
	}
}
