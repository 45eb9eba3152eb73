/*
 * Shows a strip of menu icons, the dock, and sends the user to the chosen screen, either at once
 * or after an HTTP fetch. initializeComponents builds the items: six fixed entries, a roster entry
 * when the master settings enable it, and the account switch last. eventsEx maps the selected
 * item's code to its action. For the mail lists and the folder list, connect stores the request
 * kind in status and queues a request with this form as the receiver. finishedHttp then reads
 * status to choose the parser and the form to open.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import com.nttdocomo.ui.Image;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDock;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class FormDock extends KForm
{
	/**
	 * Item codes are stored in each KDataItem and eventsEx switches on them rather than on the
	 * list index, so the settings-driven entries can shift positions without breaking selection.
	 */
	private static final int CODE_RECVTRAY = 1;
	private static final int CODE_MAILMAKE = 2;
	private static final int CODE_CALENDAR = 3;
	private static final int CODE_SENDTRAY = 4;
	private static final int CODE_MAILFOLDER = 5;
	private static final int CODE_ADDRESS = 6;
	private static final int CODE_MEIBO = 7;
	private static final int CODE_ACCOUNT = 8;
    /**
     * Set by connect to 1, 4 or 5; finishedHttp reads the value from the latest connect call to
     * pick how the response is parsed.
     */
    private int status;
	KDock dock1;
	
	/**
	 * The form is 100 high, full display width, and its y position equals the display height,
	 * which puts its top edge at the bottom of the screen.
	 */
	public FormDock() 
	{
		int dispW = KGraphics.getDispWidth();
		int dispH = KGraphics.getDispHeight();
	    	property(P_SOFTKEY_1,"閉じる");
		logdbg("dispH=" + dispH);
	    	attribute(A_HEIGHT, 100);
	    	attribute(A_WIDTH, dispW);
	    	attribute(A_XPOS, 0);
		attribute(A_YPOS, dispH);
	    	attribute(A_AUTO_CLIPPING, 0);
	}

	/**
	 * Items are added in display order, so the account-switch entry is added after the settings
	 * loop to keep it last.
	 */
	public void initializeComponents() {
		int	dispW = KGraphics.getDispWidth();

		Vector settingList = AppResource.masterBean.settingList;	//マスター情報から設定状況をとってくる。

		Vector v = new Vector();
		// icon and code are reused across loop passes; they are only read after case 24 has
		// assigned them.
		Image icon = null;
		int code = 0;
		v.addElement(new KDataItem(CODE_RECVTRAY, "受信ﾄﾚｲ", FormBase.getIcon(FormBase.ICON_GO_RECVTRAY)));
	    	v.addElement(new KDataItem(CODE_MAILMAKE, "ﾒｰﾙ作成", FormBase.getIcon(FormBase.ICON_GO_MAILMAKE)));
		v.addElement(new KDataItem(CODE_CALENDAR, "ｶﾚﾝﾀﾞ検索", FormBase.getIcon(FormBase.ICON_GO_CALENDAR)));
	    	v.addElement(new KDataItem(CODE_SENDTRAY, "送信ﾄﾚｲ", FormBase.getIcon(FormBase.ICON_GO_SENDTRAY)));
		v.addElement(new KDataItem(CODE_MAILFOLDER, "ﾌｫﾙﾀﾞ一覧", FormBase.getIcon(FormBase.ICON_GO_FOLDERLIST)));
		v.addElement(new KDataItem(CODE_ADDRESS, "ｱﾄﾞﾚｽ帳", FormBase.getIcon(FormBase.ICON_GO_ADDRESS)));
		
		// ＊＊＊＊ 設定画面の[使用機能]状態を取得して、メニューの表示制御を行う ＊＊＊＊＊
		for(int i=0 ; i< settingList.size() ; i++) {
			// 設定状況をログに出力
			Logger.out(0, "--- dock ---");
			Logger.out(0, "■使用機能ID" + i + " = " + ((app.bean.SettingBean)settingList.elementAt(i)).settingID);
			Logger.out(0, "■ドックに表示するかフラグ" + i + " = " + ((app.bean.SettingBean)settingList.elementAt(i)).displayFlag);
			Logger.out(0, "■使用機能" + i + " = " + ((app.bean.SettingBean)settingList.elementAt(i)).name);
			// ローカル変数にコピー
			int sId = ((app.bean.SettingBean)settingList.elementAt(i)).settingID;
			byte dFlag = ((app.bean.SettingBean)settingList.elementAt(i)).displayFlag;
			String name = ((app.bean.SettingBean)settingList.elementAt(i)).name;
			// Only settings with displayFlag 1 add a dock entry; setting ID 24 supplies the meibo
			// icon and code, and any other ID has no screen, so it adds none.
			if(dFlag == 1){
				// The default branch's continue skips the addElement below, so only ID 24 can add
				// an entry here.
				switch(sId) {
					case 24://名簿
						icon = FormBase.getIcon(FormBase.ICON_GO_MEIBO);
						code = CODE_MEIBO;
						break;
					default:
						continue;
				}
				v.addElement(new KDataItem(code, name, icon));
			}
		}
		// ＊＊＊＊ここまで＊＊＊＊

		//画面最後に移動するよ
		v.addElement(new KDataItem(CODE_ACCOUNT, "ｱｶｳﾝﾄ切替", FormBase.getIcon(FormBase.ICON_GO_ACCOUNT)));
	    	
		// The dock's height of 100 matches the form height set in the constructor.
		dock1 = new KDock(0,0,dispW,100, v);
	    	dock1.attribute(A_BGCOLOR, KGraphics.getRGB(0x12,0x27,0x3a));
		dock1.property(P_INSTANCE_NAME, "dock1");

	    	addComponents(new KComponent[]{dock1});
	}

	public void eventsEx(KEvent e, KComponent c, Object[] events) {
		// Soft key 1 removes the form, but the dock checks below still run for the same event.
		if (checkKeyPressed(e,KEY_SOFT1)) {
			ResManager.delForm(this);
		}
		if (c == dock1) {
			if(checkEvent(e,EVT_ON_SELECTED)) {
				int index = dock1.attribute(A_SELECTED_INDEX);
				Vector v = (Vector)dock1.property(P_ITEMS);
				// A negative index means no item is selected, so nothing is dispatched.
				if(index>=0){	    
					switch (((KDataItem)v.elementAt(index)).code) {
						case CODE_RECVTRAY://受信ﾄﾚｲ
							// まだ一度も取得していないので、通信でメール取得
							Logger.out(0, "まだ一度も取得していないので、通信でメール取得" );
							// No screen opens here; the list is shown only when the response
							// reaches finishedHttp with status 1.
							connect(1);
						break;
						case CODE_MAILMAKE://ﾒｰﾙ作成
							ResManager.addSessoin("FormMailMake", null);
							// If the form just below is already a mail composer, it is removed so
							// that only one FormMailMake is on the stack after the push.
							if (ResManager.getPrevForm() instanceof FormMailMake) {
								ResManager.delForm(ResManager.getPrevForm());
							}
							// This reads currentMailListFolder.folderID, so a mail-list folder
							// must already be set before this entry is chosen.
							ResManager.pushForm(new FormMailMake(FormMailMake.MODE_SEND,AppResource.currentMailListFolder.folderID),false);
							ResManager.delForm(this);
						break;
						case CODE_CALENDAR://ｶﾚﾝﾀﾞ検索
							ResManager.addSessoin("FormSelectMailFolder", null);
							ResManager.addSessoin("sessionBackupSelectMailFolder", null);
							ResManager.addSessoin("sessinSelectedCalendar", null);//選択日付情報を初期化
							ResManager.pushForm(new FormCalendar(), true);
						break;
						case CODE_SENDTRAY://送信ﾄﾚｲ
							connect(4);
						break;
						case CODE_MAILFOLDER://ﾌｫﾙﾀﾞ一覧
							// The stored folder list is reused only after a successful mailfolders
							// fetch for the same account, because finishedHttp case 5 sets both
							// values. For example, after an account switch the IDs differ, so the
							// list is fetched again.
							if (		(AppResource.folderlistHttpFlg == true)
								&&	(AppResource.accountID_at_StrageFolderList == AppResource.currentAccount.accountID)
								)
							{
								Logger.out(0, "メールフォルダ一覧をRSから読み込み" );
								try{
									// A failed read is only logged, and the folder form still
									// opens.
									KStrage.read(KStrage.MAIL_FOLDERLIST, 0, KStrage.SIZE_MAIL_FOLDERLIST);
								}catch(Exception e2){
									Logger.out(3, getClass().getName() + ", " + e2.getMessage());
								}
								AppResource.currentMailCDFolder = null;
								AppResource.mailFolderCDStack = null;
								ResManager.addSessoin("sessinSelectedCalendar", null);//選択日付情報を初期化
								AppResource.fromDockFlg = true;
								ResManager.pushForm(new FormSelectMailFolder(), false);
								ResManager.delForm(this);
							} else {
								Logger.out(0, "メールフォルダ一覧を通信で取得" );
								connect(5);
							}
						break;
						case CODE_ADDRESS://ｱﾄﾞﾚｽ帳
							ResManager.addSessoin("sessinSelectedCalendar", null);//選択日付情報を初期化
							//呼び出し元情報としてドックを渡す
							ResManager.pushForm(new FormAddress(FormBase.MODE_VIEWS), true);
						break;
						case CODE_MEIBO://名簿
							ResManager.addSessoin("sessinSelectedCalendar", null);//選択日付情報を初期化
							//呼び出し元情報としてドックを渡す
							ResManager.pushForm(new FormMeibo(FormBase.MODE_VIEWS), true);
						break;
						case CODE_ACCOUNT://ｱｶｳﾝﾄ切替

							ResManager.addSessoin("sessinSelectedCalendar", null);//選択日付情報を初期化
							ResManager.addSessoin("FormSelectAccount", AppResource.mailAccountList);
							if (ResManager.getPrevForm() instanceof FormSelectAccount) {
								ResManager.delForm(ResManager.getPrevForm());
							} 
							ResManager.pushForm(new FormSelectAccount(),false);
							ResManager.delForm(this);
						break;
					}
				}
			}	//endof if(checkEvent(e,6)) {
			// Releasing up or down closes the dock, so those keys act as a way to leave it.
			if (checkKeyReleased(e,UP)) {
                ResManager.delForm(this);   //キーを離したらFormDockを閉じる
            } else if (checkKeyReleased(e,DOWN)) {
                ResManager.delForm(this);   //キーを離したらFormDockを閉じる
            }

		}//endof if (c == dock1) {
	}
	
	public void drawEx(){
	}

	/**
	 * p selects the request: 1 lists the receive folder, 4 lists the sent folder, and 5 requests
	 * the account's folder list. Only these three values build a URL.
	 */
	public void connect(int p) {
		status = p;
		String url = null;
		switch (p) {
			case 1:
				url = AppResource.url + "dnpwmliappeml" + AppResource.getParam() + "&cmd=maillist&fid=" + AppResource.currentAccount.recvFID;
			break;
			case 4:
				url = AppResource.url + "dnpwmliappeml" + AppResource.getParam() + "&cmd=maillist&fid=" + AppResource.currentAccount.sentFID;
			break;
			case 5:
				url = AppResource.url + "dnpwmliappeml" + AppResource.getParam() + "&cmd=mailfolders&aid=" + AppResource.currentAccount.accountID;
			break;
			default:
		}
		// Passing this makes the form the receiver of the reply in finishedHttp.
		ResManager.pushHttpReq(url, 1, null, 1, this);
	}

	public synchronized void finishedHttp(String id, DataInputStream is, byte []data, Hashtable h) throws Exception {
		Logger.out(0, "in totalLength == " + is.available());
		String cmd = null;
		BlockParser b = new BlockParser();
		// The first block identifier decides the path: "2Z00" is an error block, and anything else
		// is handled as data for the pending status.
		cmd = b.readIdentifer(is);
		
		if("2Z00".equals(cmd)){
			ErrorBean error = b.res_2Z00(is);
			// Only an error with dialog set to 1 is thrown, which passes errorMessage upward. Any
			// other error block returns without opening a screen.
			if(error.dialog == 1){
				throw new Exception(error.errorMessage);
			}
			
		}else{
			// f is needed only to create the inner FolderDataBean instance.
			MailFolderBean f = new MailFolderBean();
			switch (status) {
				case 1:
				case 4:{
					MailBean l = b.res_2F01(is);
					MailFolderBean.FolderDataBean folder = f.new FolderDataBean();
					// The folder ID and name depend on whether the receive or the sent list was
					// requested, and they become the current mail-list folder that the mail
					// composer later reads.
					if (status == 1) {
						folder.folderID = AppResource.currentAccount.recvFID;
						folder.folderName = "受信トレイ";
					} else {
						folder.folderID = AppResource.currentAccount.sentFID;
						folder.folderName = "送信トレイ";
					}
					AppResource.currentMailListFolder = folder;
					// The error list is cleared before the parsed list is handed to FormMailList
					// through the session.
					l.errorList = null;
					ResManager.addSessoin("FormSelectMailFolder", null);
					ResManager.addSessoin("sessionBackupSelectMailFolder", null);
					ResManager.addSessoin("sessinSelectedCalendar", null);//選択日付情報を初期化
					ResManager.addSessoin("FormMailList", l);
					// 受信トレイはフォルダ情報なし、送信トレイはフォルダ情報付きで一覧を開く
					ResManager.pushForm(new FormMailList(status == 1 ? null : folder),true);
				}
				break;
				case 5:
					// Sets the two values that the cache check in eventsEx compares, so the next
					// folder-list selection on this account reads storage instead of connecting.
					ResManager.delForm(this);
					AppResource.folderlistHttpFlg = true;
					AppResource.accountID_at_StrageFolderList = AppResource.currentAccount.accountID;
					AppResource.currentMailCDFolder = null;
					AppResource.mailFolderCDStack = null;
					// The parsed folder list is passed to FormSelectMailFolder through the session
					// key of the same name.
					ResManager.addSessoin("FormSelectMailFolder"
							, b.res_2F03(is,true));
					ResManager.addSessoin("sessionBackupSelectMailFolder", null);
					ResManager.addSessoin("sessinSelectedCalendar", null);//選択日付情報を初期化
					AppResource.fromDockFlg = true;
					ResManager.pushForm(new FormSelectMailFolder(), false);
				break;
			}
		}
	}

}
