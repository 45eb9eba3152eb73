/*
 * Shows a login screen, sends the entered ID and password to the mail server, and on success loads
 * user, master, signature, account and settings data, then opens the inbox of the chosen account.
 * initializeComponents restores saved data and the server URL, builds the widgets and sets status
 * to INIT or CERTIFY. Pressing the login button validates the input and calls connect, and the
 * response arrives in finishedHttp. The following EVT_ON_HTTP_FINISHED event in eventsEx picks an
 * account and calls connect again with CODE_RECVTRAY. The shared status field decides how each
 * response is parsed.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailAccountBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KLabel;
import ksf.component.KProgressDialog;
import ksf.component.KShape;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.ResManager;
import ksf.fw.Validator;
import ksf.util.Logger;
import ksf.util.Str;

public class FormLogin extends FormBase{
	KButton btnLogin;
	KTextBox
		txtId,
		txtPasswd;
	KLabel
		lblId,
		lblPasswd;
	KShape
		shape1,
		shape2;
	private static final int INIT = 1;
	private static final int CERTIFY = 2;
	private static final int CODE_RECVTRAY = 3;
	//状態（１：初回、２：通常）
	public int status;
	/**
	 * Captured when login is pressed and copied onto the user bean that finishedHttp builds from
	 * the response.
	 */
	String loginID;
	//ダイアログチェック
	byte chkDialog;
	//URLエンコード済みのパスワード
	String entryPasswd;
	
	public FormLogin() {
		super(0,"ログイン");
		property(P_SOFTKEY_2,"終了");
		addValidator(new Validator(txtId,1,151,1));
		addValidator(new Validator(txtPasswd,1,151,1));
		setActiveComponent(txtId);
	}

	public void initializeComponents() {
		// The progress dialog is pushed, and in finally it is removed again if it is still the
		// active form, so it only covers the start of setup.
		KProgressDialog form = null;
		try{
			form = new KProgressDialog(1,"初期化処理中...");
			ResManager.pushForm(form,false,ResManager.TRANS_NONE);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(ResManager.getActiveForm() == form){
				ResManager.delForm(form);
			}
			form = null;
		}
		//初回or通常判定
		//rsの読み込み
		try{
			KStrage.read(KStrage.ETC,KStrage.RID_USER,KStrage.SIZE_ETC);
		}catch(Exception e){
			Logger.out(3,getClass().getName()+", "+e.getMessage());
		}
		// A saved non-empty login ID means the user has logged in before, so status becomes
		// CERTIFY and the ID box is prefilled; otherwise status is INIT and the box is empty.
		if(AppResource.userBean != null && !"".equals(AppResource.userBean.loginID) && AppResource.userBean.loginID != null){
			//通常(ログインIDがセットされている場合)
			Logger.out(0,"■通常起動です。");
			status = CERTIFY;
			txtId = new KTextBox(0,0,0,0,String.valueOf(AppResource.userBean.loginID),1,255);
			Logger.out(0,"■通常起動なので、RSからETC読み込み");
			//rsの読み込み
			try{
				KStrage.read(KStrage.ETC,0,KStrage.SIZE_ETC);
			}catch(Exception e){
				Logger.out(3,getClass().getName()+", "+e.getMessage());
			}
			Logger.out(0,"■ログインIDは["+AppResource.userBean.loginID+"]ですね。");
		}else{
			Logger.out(0,"■初回起動ですよ。");
			status = INIT;
			txtId = new KTextBox(0,0,0,0,"",1,255);
		}
		Logger.out(0,"url = "+AppResource.url);
		//urlチェック
		if("".equals(AppResource.url.trim())){
			//URL受け取り
			String urlParam = AppResource.midlet.getParameter("url");
			//URLチェック
			if(urlParam != null)AppResource.url = AppResource.urlCheck(urlParam);
			// With no stored URL, the url and extension launch parameters supply the values.
			String extensionParam = AppResource.midlet.getParameter("extension");
			if(extensionParam != null)AppResource.extension = extensionParam;
			
			//URLをRSへ書き込み。
			if(urlParam != null && extensionParam != null){
				// Written to storage only when both parameters were given.
				try{
					KStrage.write(KStrage.ETC,KStrage.RID_USER,null,0,KStrage.SIZE_ETC);
				}catch(Exception e){
					Logger.out(3,getClass().getName()+", "+e.getMessage());
				}
			}
		}
		//データチェック
		if(AppResource.userBean == null){
			chkDialog = 0;
		}else{
			chkDialog = AppResource.userBean.chkDialog;
		}
		
		int dispWidth = KGraphics.getDispWidth();
		shape1 = new KShape(0,0,0,0);
		shape1.attribute(KShape.A_GRADATION,1);
		shape1.attribute(KShape.A_GRADATION_VERTICAL,1);
		shape1.attribute(KShape.A_COLOR_FROM,0x155699);
		shape1.attribute(KShape.A_COLOR_TO,0x143652);
		shape2 = new KShape(0,0,0,0);
		// Centres the component horizontally with x = dispWidth/2 - width/2; for example, a
		// 240-pixel display and a 200-pixel box give 120 - 100 = 20.
		txtId.attribute(A_XPOS,(dispWidth/2)-txtId.attribute(A_WIDTH)/2);
		txtPasswd = new KTextBox(0,0,0,0,"",1,255);
		txtPasswd.attribute(A_XPOS,(dispWidth/2)-txtPasswd.attribute(A_WIDTH)/2);
		txtPasswd.attribute(A_CRYPTION,1);
		lblId = new KLabel(0,0,0,0,"ログインID");
		lblId.attribute(A_ALIGN,1);
		lblId.attribute(A_BGCOLOR,KGraphics.getRGB(0xFF,0xFF,0xFF));
		lblId.attribute(A_BORDER_COLOR,KGraphics.getRGB(0xFF,0xFF,0xFF));
		lblId.attribute(A_FORECOLOR,KGraphics.getRGB(51,112,169));
		lblPasswd = new KLabel(0,0,0,0,"パスワード");
		lblPasswd.attribute(A_ALIGN,1);
		lblPasswd.attribute(A_BGCOLOR,KGraphics.getRGB(0xFF,0xFF,0xFF));
		lblPasswd.attribute(A_BORDER_COLOR,KGraphics.getRGB(0xFF,0xFF,0xFF));
		lblPasswd.attribute(A_FORECOLOR,KGraphics.getRGB(51,112,169));
		btnLogin = new KButton(0,0,0,0,"ログイン");
		btnLogin.attribute(A_XPOS,(dispWidth/2)-btnLogin.attribute(A_WIDTH)/2);
		txtId.property(P_INSTANCE_NAME,"txtId");
		lblId.property(P_INSTANCE_NAME,"lblId");
		txtPasswd.property(P_INSTANCE_NAME,"txtPasswd");
		lblPasswd.property(P_INSTANCE_NAME,"lblPasswd");
		btnLogin.property(P_INSTANCE_NAME,"btnLogin");
		shape1.property(P_INSTANCE_NAME,"sharp1");
		shape2.property(P_INSTANCE_NAME,"sharp2");
		addComponents(new KComponent[]{
			shape1,shape2,
			txtId,
			txtPasswd,
			lblId,
			lblPasswd,
			btnLogin
		});
	}
	
	public void eventsEx(KEvent event, KComponent component, Object[] errors){
		if(component == btnLogin && checkKeyPressed(event,SELECT)){
			//入力チェック
			Object[] error = validate(txtId);
			Object[] errorPasswd = validate(txtPasswd);
			StringBuffer message = new StringBuffer();
			if(error != null)message.append("ログインID");
			// The message joins the names of the failing fields: both empty gives
			// "ログインID・パスワードを入力してください。", and only the password gives "パスワードを入力してください。".
			if(errorPasswd != null)message.append(error != null ? "・パスワード" : "パスワード");
			message.append("を入力してください。");
			if(error != null || errorPasswd != null){
				ResManager.showDialog(
					KDialog.DIALOG_WARNING,
					KDialog.MB_OK,
					KDialog.MB_OK,
					"入力エラー",message.toString(),null
				);
			}else{
				//アクセスURL
				Logger.out(0,"■接続先は"+AppResource.url+"です。");
				if("".equals(AppResource.url.trim())){
					if(ResManager.showDialog(
						KDialog.DIALOG_WARNING,
						KDialog.MB_OK,
						KDialog.MB_OK,
						"接続エラー","接続先が不明です。ｱﾌﾟﾘの削除を行い、もう一度ﾀﾞｳﾝﾛｰﾄﾞして下さい。",null
					)==KDialog.MB_OK)ResManager.appExit();
				}
				connectChk();
			}
		}
		//終了
		if(checkKeyPressed(event,KEY_SOFT2)){
			if(ResManager.showDialog(
				KDialog.DIALOG_INFO,
				KDialog.MB_YES_NO,
				KDialog.MB_NO,
				"終了確認","終了してよろしいですか？",null
			)==KDialog.MB_YES)ResManager.appExit();
		}
		//ログイン後、既定アカウントの受信トレイを取得
		if(checkEvent(event,EVT_ON_HTTP_FINISHED) && (status == INIT || status == CERTIFY)){
			if(AppResource.mailAccountList != null && AppResource.mailAccountList.size() != 0){
				// The loop does not stop at a match, so when several accounts have defaultAccount
				// 1 the last one wins; when none matches, the first account is used only if no
				// current account is already set.
				for(int i = 0; i < AppResource.mailAccountList.size(); i++){
					if(((MailAccountBean)AppResource.mailAccountList.elementAt(i)).defaultAccount == 1){
						AppResource.currentAccount = (MailAccountBean)AppResource.mailAccountList.elementAt(i);
					}
				}
				if(AppResource.currentAccount == null){
					AppResource.currentAccount = (MailAccountBean)AppResource.mailAccountList.elementAt(0);
				}
				connect(CODE_RECVTRAY);
			}else{
				ResManager.showDialog(
					KDialog.DIALOG_WARNING,
					KDialog.MB_OK,
					KDialog.MB_OK,
					"アカウント設定エラー","アカウントを作成してください。",null
				);
			}
		}
	}
	
	private void connectChk(){
		// The typed ID is kept for finishedHttp, and each branch below sends a certify request.
		loginID = (String)txtId.property(P_TEXT);
		//CERTIFY
		if(AppResource.userBean != null &&
				AppResource.userBean.loginID != null &&
				AppResource.userBean.loginID.equals(loginID)){
			connect(CERTIFY);
		}else if(AppResource.userBean != null &&
				AppResource.userBean.loginID != null &&
				!"".equals(AppResource.userBean.loginID)){
			//認証
			connect(CERTIFY);
		}else{
			//認証
			connect(CERTIFY);
		}
	}
	
	public void drawEx() {
	}
	
	public void connect(int status){
		// The parameter shadows the field and is stored first, because finishedHttp reads the
		// field to decide how to parse the response.
		this.status = status;
		try{
			// For login the URL is the base URL + "dnpwmliapp" + extension + fixed version, kind
			// and empty session parameters, followed by the command and the URL-encoded ID.
			String url = AppResource.url + "dnpwmliapp" +
				AppResource.getExtension() +
				"?ver=" + "1.0" +
				"&appkind=" + "i1" +
				"&ssid=";
			String entryId = Str.urlEncode((String)txtId.property(P_TEXT));
			// Kept in a field because writeUrlEncoded runs later, when the request body is
			// written.
			entryPasswd = Str.urlEncode((String)txtPasswd.property(P_TEXT));
			Logger.out(0,"!!!login to Mail"+status);
			if(status == INIT){
				url += "&cmd=init&UserID=" + entryId;
			}else if(status == CERTIFY){
				url += "&cmd=certify&UserID=" + entryId;
			}else if(status == CODE_RECVTRAY){
				// The inbox request replaces the whole URL, using AppResource.getParam() and the
				// current account's receive folder ID.
				url = AppResource.url+"dnpwmliapp"+"eml"+AppResource.getParam()+
				"&cmd=maillist&fid="+AppResource.currentAccount.recvFID;
			}
			//パスワードはURLに載せず、POSTの本文(writeUrlEncoded)で送る
			ResManager.pushHttpReq(url,status == CODE_RECVTRAY ? 1 : 3,null,1,this);
		}catch(Exception e){
			e.printStackTrace();
			// Any exception while building or queuing the request ends here and is shown as a
			// prompt to check the entered characters.
			ResManager.showDialog(
				KDialog.DIALOG_SIMPLE,
				KDialog.MB_OK,
				KDialog.MB_OK,
				"エラー",
				"入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。",
				null
			);
		}
		
	}
	
	public void destoryEx() {
	}

	public void writeUrlEncoded(OutputStreamWriter w) throws Exception {
		// Writes the request body as a single form field holding the password, which is already
		// URL-encoded.
		w.write("_word=" + entryPasswd);
	}

	public synchronized void finishedHttp(
		String url, 
		DataInputStream dis, 
		byte[] body, 
		Hashtable headers)
	throws Exception {
		Logger.out(0, "dis totalLength == "+dis.available());
		BlockParser parser = new BlockParser();
		String identifer = parser.readIdentifer(dis);
		// A 2Z00 block carries an error bean; its message is thrown only when the dialog flag is
		// 1, and otherwise the response is dropped.
		if("2Z00".equals(identifer)){
			ErrorBean errBean = parser.res_2Z00(dis);
			//ダイアログ表示判定
			if(errBean.dialog == 1){
				throw new Exception(errBean.errorMessage);
			}
		}else{
			MailFolderBean mailFolderBean = new MailFolderBean();
			if(status == CODE_RECVTRAY){
				// Inbox response: the parsed list is passed to the mail list form through the
				// session under "FormMailList", and the current folder is set to the account's
				// receive folder. The list form and the dock are then pushed, which ends the login
				// flow.
				ResManager.addSessoin(
					"FormMailList",
					parser.res_2F01(dis)
				);
				AppResource.currentMailListFolder = mailFolderBean.new FolderDataBean();
				AppResource.currentMailListFolder.folderID =
					AppResource.currentAccount.recvFID;
				AppResource.currentMailListFolder.folderName="受信トレイ";
				FormDock formDock = new FormDock();
				formDock.attribute(A_XPOS,0);
				formDock.attribute(
					102,
					KGraphics.getDispHeight()-formDock.attribute(A_HEIGHT)
				);
				logdbg("pushFor : "+formDock);
				ResManager.pushForm(new FormMailList(null),true);
				ResManager.pushForm(formDock,false,ResManager.TRANS_NONE);
				return;
			}
			// Login blocks are read in a fixed order from one stream: user, master, and then, for
			// INIT or CERTIFY, signatures, accounts and settings. Each readIdentifer call consumes
			// the next block header, and its value is not checked.
			AppResource.userBean = parser.res_2A01(dis);
			//ログインID
			AppResource.userBean.loginID = loginID;
			//ダイアログチェック
			AppResource.userBean.chkDialog = chkDialog;
			//--------------------------------------------------
			//マスターデータ取得
			//--------------------------------------------------
			identifer = parser.readIdentifer(dis);
			AppResource.masterBean = parser.res_2Z03(dis);
			//--------------------------------------------------
			//初回or認証時はアカウント一覧、署名一覧を取得
			//--------------------------------------------------
			if(status == INIT||status == CERTIFY){
				//２Ｆ０６署名一覧
				identifer = parser.readIdentifer(dis);
				AppResource.signatureList = parser.res_2F06(dis);
				
				//２Ｆ０５アカウント一覧
				identifer = parser.readIdentifer(dis);
				AppResource.mailAccountList = parser.res_2F05(dis);
				//２Ｆ０７設定
				identifer = parser.readIdentifer(dis);
				AppResource.mailSettingBean = parser.res_2F07(dis);
			}
			// Persists the loaded data; a storage failure is only logged, so the login still
			// completes.
			try{
				//rsに保存書き込み
				KStrage.write(KStrage.ETC,KStrage.RID_ALL,null,0,KStrage.SIZE_ETC);
			}catch(Exception e){
				Logger.out(3,getClass().getName()+", "+e.getMessage());
			}
		}
	}

}
