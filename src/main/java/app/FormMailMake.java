/*
 * Mail composition screen for new mail, reply, reply-all, forward and draft editing.
 * initializeComponents fills the address, subject, body, signature and account fields from an
 * optional MailEditBean. eventsEx turns key presses into address-picker navigation, send requests
 * or save requests. connect records in status whether a request is a send, a save or a list
 * reload, and writeUrlEncoded serialises the form fields for send and save. When the HTTP exchange
 * finishes, the screen either reloads the previous mail list or closes, and finishedHttp hands a
 * reloaded list to that screen through the session. Addresses chosen on the picker screens come
 * back through the session key sessionAddressSelected and are appended when this form regains
 * focus.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailAccountBean;
import app.bean.MailBean;
import app.bean.MailEditBean;
import app.bean.MailSignatureBean;
import app.http.BlockParser;
import app.http.ComponentWriter;

import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KComboBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.component.KLabel;
import ksf.component.KProgressDialog;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.fw.ResManager;
import ksf.fw.Validator;
import ksf.util.Logger;
import ksf.util.Str;

public class FormMailMake extends FormBase {
    //	画面の処理モード
	public static final int MODE_SEND = 1;
	public static final int MODE_REPLY = 2;
	public static final int MODE_REPLYALL = 3;
	public static final int MODE_FORWARD = 4;
	public static final int	MODE_EDIT = 5;

	/**
	 * mode selects the screen title in the constructor and the cmd and mode request fields in
	 * writeUrlEncoded; MODE_SEND and MODE_EDIT share the mailsend command and differ only in
	 * mode=df.
	 */
	int mode = FormMailMake.MODE_SEND;

	//	選択コンポーネント
	/** 署名選択ラベル */
	KLabel lblSignature;
	/** 署名選択コンポーネント */
    KComboBox cbxSignature;
    /** アカウント選択ラベル */
    KLabel lblAccount;
	/** アカウント選択コンポーネント */
    KComboBox cbxAccount;

	//	編集コンポーネント
	/** メール件名テキストボックス */
	KTextBox txtSubject;
	/** メール件名ラベル */
	KLabel lblSubject;
	/** メール作成画面ヘッダーラベル */
	KLabel lblHead;
	/** メール本文表示テキストボックス */
	KTextBox txtMsg;
	/** メール本文ラベル */
	KLabel lblMsg;
	/** To テキストボックス */
	KTextBox txtTO;
	/** CC テキストボックス */
	KTextBox txtCC;
	/** BCC テキストボックス */
	KTextBox txtBCC;
	/** To アドレスリストボタン */
	KButton btnTO;
	/** CC アドレスリストボタン */
	KButton btnCC;
	/** BCC アドレスリストボタン */
	KButton btnBCC;
	/** 送信ボタン */
	KButton btnSend;
	/** 保存ボタン */
	KButton btnSave;

    /**
     * アプリケーションのメニューTree
     */
    KDataItem menuItem;

    /**
     * Prefill source taken from getData; it stays null for a brand-new mail, in which case msgid
     * and tmpnm are written empty and signature matching by ID is skipped.
     */
    MailEditBean mailEditBean;

    //	HTTP返信ステータス
    private int status;

    /**
     * The combo box items are built in this list's order, and writeUrlEncoded maps the combo's
     * selected index straight back into this list, so the two must stay aligned.
     */
    Vector mailAccountList;
    /**
     * Same index alignment as mailAccountList, used for the sign field.
     */
    Vector signatureList;

    /**
     * Request kinds stored in status by connect and checked when the HTTP exchange finishes; send
     * and save post the form, while reload fetches the folder's mail list.
     */
    private final int SEND = 0;
    private final int SAVE = 1;
    private final int RELOAD = 2;
    /**
     * Folder whose mail list is requested as fid on a reload after sending or saving.
     */
    private int folderID;

	/**
	 * 画面のタイトル、ソフトキー、入力チェックを設定する。
	 */
	public FormMailMake(int mode, int folderID) {
	    super(5, "WEBﾒｰﾙ");
		this.mode = mode;
		this.folderID = folderID;
		// The mode only changes the title here; an unknown mode leaves _title as it was.
		switch (mode) {
		case MODE_SEND:
		case MODE_EDIT:
			_title = "WEBﾒｰﾙ(送信)";
			break;
		case MODE_REPLY:
		case MODE_REPLYALL:
			_title = "WEBﾒｰﾙ(返信)";
			break;
		case MODE_FORWARD:
			_title = "WEBﾒｰﾙ(転送)";
			break;
		default:
		}

		//	画面の色を設定する。
		attribute( A_BGCOLOR, KGraphics.getRGB(148, 170, 198) );

		//	ソフトキーの表示を「ﾎｰﾑ」「ﾒﾆｭｰ」に設定する。
		property( P_SOFTKEY_1, "ﾎｰﾑ" );
		property( P_SOFTKEY_2, "ﾒﾆｭｰ" );

		/* 編集画面のアドレス選択時にはToから編集を行う */
		setActiveComponent( btnTO );

		//	入力単位のチェックを登録する。
	    addValidator(new Validator(txtTO, 1, 151, 1));
	    addValidator(new Validator(txtCC, 1, 151, 1));
	    addValidator(new Validator(txtBCC, 1, 151, 1));
	    addValidator(new Validator(cbxAccount, 1, 151, 1));
	}

	/**
	 * Builds every component with zero bounds and prefilled text, resolves the initial signature
	 * and account selections, then names and registers the components and prepares the footer
	 * menu; all text fields start empty when getData returns null.
	 */
	public void initializeComponents() {

		KGraphics.getDispWidth();

		String txtTOStr = "";
		String txtCCStr = "";
		String txtBCCStr = "";
		String txtSubStr = "";
		String txtMsgStr = "";
		String txtMailIDStr = "";
		int accountID = 0;
		int signatureID = 0;

		// When editing, replying or forwarding, a MailEditBean is passed in, and each prefill
		// field is copied out of it.
		Object data = getData();
		if (data != null) {
			mailEditBean = (MailEditBean) data;
			txtTOStr = mailEditBean.to;
			txtCCStr = mailEditBean.cc;
			txtBCCStr = mailEditBean.bcc;
			txtSubStr = mailEditBean.title;
			txtMsgStr = mailEditBean.body;
			txtMailIDStr = mailEditBean.from;
			accountID = mailEditBean.accountID;
			signatureID = mailEditBean.signatureID;
		}

		/* メッセージ作成・編集画面 */
		/* メール作成画面ヘッダーの表示 */
		lblHead = new KLabel(0, 0, 0, 0, "メール作成");
		lblHead.attribute(A_ALIGN, 2);

		/* To アドレス選択ボタン */
		btnTO = new KButton(0, 0, 0, 0, "ＴＯ：");

		/* To アドレス表示テキストボックス */
		txtTO = new KTextBox(0, 0, 0, 0, txtTOStr);

		/* CC アドレス選択ボタン */
		btnCC = new KButton(0, 0, 0, 0, "ＣＣ：");

		/* CC アドレス表示テキストボックス */
		txtCC = new KTextBox(0, 0, 0, 0, txtCCStr);

		/* BCC アドレス選択ボタン */
		btnBCC = new KButton(0, 0, 0, 0, "ＢＣＣ：");

		/* BCC アドレス表示テキストボックス */
		txtBCC = new KTextBox(0, 0, 0, 0, txtBCCStr);

		/* メール件名ラベルの表示 */
		lblSubject = new KLabel(0, 0, 0, 0, "件名");

		/* メール件名表示テキストボックス */
		txtSubject = new KTextBox(0, 0, 0, 0, txtSubStr);
		txtSubject.attribute(KTextBox.A_MULTI_LINE, 1);

		/* メール本文ラベルの表示 */
		lblMsg = new KLabel(0, 0, 0, 0, "本文");

		/* メール本文表示テキストボックス */
		txtMsg = new KTextBox(0, 0, 0, 0, txtMsgStr);
		txtMsg.attribute(KTextBox.A_MULTI_LINE, 1);

		/* 署名選択ラベル */
		lblSignature = new KLabel(0, 0, 0, 0, "署名選択");

		/* 署名プロポーネントに署名情報を作成する。 */
		signatureList = AppResource.signatureList;
		Vector signatureVec;

		// Selection order is the bean's signatureID when a bean exists, else the first signature
		// with defaultSignature == 1, else index 0. Example: IDs [3, 7, 9] with signatureID 7
		// select index 1; because the loop has no break, a duplicate ID selects its last
		// occurrence.
		int defaultSignatureNo = 0; // 署名のデフォルト初期値を設定する。
		boolean setSignature = false;
		if (signatureList != null && signatureList.size() > 0) {

			signatureVec = new Vector();

			/** デバッグコード */
			StringBuffer log1 = new StringBuffer();
			log1.append("signatureID == ").append(signatureID);
			Logger.out(0, log1.toString());
			/** デバッグコードここまで */

			for (int i = 0; i < signatureList.size(); i++) {

				int tempSignatureID = ((MailSignatureBean) signatureList
						.elementAt(i)).signatureID;
				String tempSignatureName = ((MailSignatureBean) signatureList
						.elementAt(i)).signatureName;

				signatureVec.addElement(new KDataItem(tempSignatureID,
						tempSignatureName, null));
				if (mailEditBean != null && tempSignatureID == signatureID) {
					defaultSignatureNo = i;
					setSignature = true;
				}
			}
			// 編集時には編集前の署名をセットする。
			// 送信時には基本署名をセットする。
			if (!setSignature) {
				for (int i = 0; i < signatureList.size(); i++) {
					if (((MailSignatureBean) signatureList.elementAt(i)).defaultSignature == 1) {
						defaultSignatureNo = i;
						break;
					}
				}
			}

			cbxSignature = new KComboBox(0, 0, 0, 0, null);
			cbxSignature.property(P_ITEMS, KDataItem
					.vecToArray(signatureVec));
			cbxSignature.property(P_SELECTED_ITEM, KDataItem
					.vecToArray(signatureVec)[defaultSignatureNo]);
			cbxSignature.attribute(A_SELECTED_INDEX, defaultSignatureNo);
			// Scrolls so the selection is visible: index 6 sets the top row to 3, making the
			// selected item the fourth row shown; indexes 0 to 4 leave the list at the top.
			if (defaultSignatureNo > 4) {
				cbxSignature.attribute(A_TOPROW_INDEX, defaultSignatureNo - 3);
			}
		} else {
			cbxSignature = new KComboBox(0, 0, 0, 0, null);
		}

		/* アカウント選択ラベル */
		if (data == null) {
			/* 新規送信時は初期表示アカウントを反映する */
			accountID = AppResource.currentAccount.accountID;
		}

		// A new mail starts from the current account, while an edit keeps the bean's accountID; if
		// that ID is not in the list, the fallback below switches to the current account, and
		// index 0 remains selected if even that is absent.
		lblAccount = new KLabel(0, 0, 0, 0, "アカウント選択");

		/* アカウントプロポーネントにアカウント情報を作成する。 */
		mailAccountList = AppResource.mailAccountList;
		Vector mailAccountVec;

		int defaultMailAccountNo = 0; // アカウントのデフォルト初期値を設定する。
		boolean setAccount = false;
		if (mailAccountList != null && mailAccountList.size() > 0) {

			mailAccountVec = new Vector();

			/** デバッグコード */
			StringBuffer log2 = new StringBuffer();
			log2.append("accountID == ").append(accountID);
			Logger.out(0, log2.toString());
			/** デバッグコードここまで */

			for (int i = 0; i < mailAccountList.size(); i++) {

				int tempAccountID = ((MailAccountBean) mailAccountList
						.elementAt(i)).accountID;
				String tempAccountName = ((MailAccountBean) mailAccountList
						.elementAt(i)).accountName;

				mailAccountVec.addElement(new KDataItem(tempAccountID,
						tempAccountName, null));
				if (tempAccountID == accountID) {
					defaultMailAccountNo = i;
					setAccount = true;
				}
			}
			// 一致するアカウントがない場合は現在のアカウントをセットする。
			if (!setAccount) {
				accountID = AppResource.currentAccount.accountID;
				for (int i = 0; i < mailAccountList.size(); i++) {
					if (((MailAccountBean) mailAccountList.elementAt(i)).accountID == accountID) {
						defaultMailAccountNo = i;
						break;
					}
				}
			}

			cbxAccount = new KComboBox(0, 0, 0, 0, null);
			cbxAccount.property(P_ITEMS, KDataItem
					.vecToArray(mailAccountVec));
			cbxAccount.property(P_SELECTED_ITEM, KDataItem
					.vecToArray(mailAccountVec)[defaultMailAccountNo]);
			// Besides the selection, the combo text is set to the selected item's key.
			cbxAccount.property(P_TEXT, KDataItem
					.vecToArray(mailAccountVec)[defaultMailAccountNo].key);
			cbxAccount.attribute(A_SELECTED_INDEX, defaultMailAccountNo);
			if (defaultMailAccountNo > 4) {
				cbxAccount.attribute(A_TOPROW_INDEX, defaultMailAccountNo - 3);
			}
		} else {
			cbxAccount = new KComboBox(0, 0, 0, 0, null);
		}

		/* 送信ボタンの表示 */
		btnSend = new KButton(0, 0, 0, 0, "送信");
		// The two action buttons get fixed x positions, Send at 40 and Save at 250.
		btnSend.attribute(A_XPOS, 40);

		/* 保存ボタンの表示 */
		btnSave = new KButton(0, 0, 0, 0, "保存");
		btnSave.attribute(A_XPOS, 250);

		//	識別名をコンポーネントに設定する。
		lblHead.property(P_INSTANCE_NAME, "lblHead");
		btnTO.property(P_INSTANCE_NAME, "btnTO");
		txtTO.property(P_INSTANCE_NAME, "txtTO");
		btnCC.property(P_INSTANCE_NAME, "btnCC");
		txtCC.property(P_INSTANCE_NAME, "txtCC");
		btnBCC.property(P_INSTANCE_NAME, "btnBCC");
		txtBCC.property(P_INSTANCE_NAME, "txtBCC");
		lblSubject.property(P_INSTANCE_NAME, "lblSubject");
		txtSubject.property(P_INSTANCE_NAME, "txtSubject");
		lblMsg.property(P_INSTANCE_NAME, "lblMsg");
		txtMsg.property(P_INSTANCE_NAME, "txtMsg");
		lblSignature.property(P_INSTANCE_NAME, "lblSignature");
		cbxSignature.property(P_INSTANCE_NAME, "cbxSignature");
		lblAccount.property(P_INSTANCE_NAME, "lblAccount");
		cbxAccount.property(P_INSTANCE_NAME, "cbxAccount");
		btnSend.property(P_INSTANCE_NAME, "btnSend");
		btnSave.property(P_INSTANCE_NAME, "btnSave");

		//	コンポーネントを登録する。
		addComponents(new KComponent[] { lblHead, btnTO, txtTO, btnCC, txtCC,
				btnBCC, txtBCC, lblSubject, txtSubject, lblMsg, txtMsg,
				lblSignature, cbxSignature, lblAccount, cbxAccount, btnSend,
				btnSave });

		//	フッターメニューを初期化する。
		//	－メニュー
		menuItem = new KDataItem(-1, "メニュー", null);
		// Item codes 200 and 201 are the values matched in the KEY_SOFT2 handler.
		menuItem.addItems(new KDataItem[] {
						new KDataItem(200, "戻る", null),
						new KDataItem(201, "終了", null), });
	}

	/**
	 * Handles all events in one pass; a single event can go through several of the independent
	 * checks below, which run in the order address buttons, send, save, focus return, soft keys
	 * and HTTP completion.
	 */
	public void eventsEx(KEvent e, KComponent source, Object param[]) {

		if (source == btnTO || source == btnCC || source == btnBCC ) {
			if (checkKeyPressed(e, SELECT)) {
				int select = 0;
				// The roster choice is offered only when AppResource.isEnable(24) is true; the
				// address book is always offered, and cancelling returns without navigating.
				if(AppResource.isEnable(24)) {
					select = ResManager.showDialog(
							KDialog.DIALOG_INFO,
							KDialog.MB_USER1 | KDialog.MB_USER2 | KDialog.MB_CANCEL, KDialog.MB_USER1,
							"確認", "どちらを参照しますか？", new String[] {"アドレス帳", "利用者名簿", });
				}
				else {
					select = ResManager.showDialog(
							KDialog.DIALOG_INFO,
							KDialog.MB_USER1 | KDialog.MB_CANCEL, KDialog.MB_USER1,
							"確認", "どちらを参照しますか？", new String[] {"アドレス帳", });
				}
				switch (select) {
				case KDialog.MB_USER1:
					// アドレス一覧画面へ遷移する。
					ResManager
							.pushForm(new FormAddress(MODE_SELECTION), false);
					break;
				case KDialog.MB_USER2:
					// 利用者名簿に遷移する
					ResManager
					.pushForm(new FormMeibo(MODE_SELECTION), false);
					break;
				default:
					return;
				}
				return;
			}
		} else if (source == btnSend
				&& checkKeyPressed(e, SELECT)) {
			logdbg("@@@ btnSend");
			// 入力チェックを行う。
			Object[] firstVerifyTo = validate(txtTO);
			Object[] firstVerifyCc = validate(txtCC);
			Object[] firstVerifyBcc = validate(txtBCC);
			Object[] firstVerifyAccount = validate(cbxAccount);
			StringBuffer errorMsg = new StringBuffer();
			// 不正入力があった場合、ダイアログを表示する。
			if (firstVerifyTo != null && firstVerifyCc != null
					&& firstVerifyBcc != null) {
				errorMsg.append("TO、CC、BCCいずれかを入力してください。\n");
			}
			if (firstVerifyAccount != null) {
				errorMsg.append("アカウントを選択してください。");
			}

			// 不正な入力があった場合にエラーダイアログを出す。
			// 問題なければメール送信確認ダイアログを出す。
			if (firstVerifyTo != null && firstVerifyCc != null
					&& firstVerifyBcc != null || firstVerifyAccount != null) {
				ResManager.showDialog(KDialog.DIALOG_WARNING,
						KDialog.MB_OK,
						KDialog.MB_OK, "入力エラー", errorMsg
								.toString(), null);
			} else {
				// A sendDisp of 1 asks for confirmation with Cancel as the default; any other
				// value sends at once.
				if(AppResource.mailSettingBean.sendDisp == 1) {
					int result = ResManager.showDialog(
							KDialog.DIALOG_WARNING,
							KDialog.MB_OK_CANCEL, KDialog.MB_CANCEL,
							"確認", "メールを送信します。よろしいですか？", null);
					if (result == KDialog.MB_OK) {
						// メール送信通信を行う。
						connect(SEND);
					}
				}
				else {
					// メール送信通信を行う。
					connect(SEND);
				}
			}
		}
		// 保存ボタンが押されたとき
		if (source == btnSave) {
			logdbg("@@@ btnSave");
			// Saving always asks for confirmation, with Cancel as the default.
			if (checkKeyPressed(e, SELECT)) {
				int result = ResManager.showDialog(KDialog.DIALOG_WARNING,
						KDialog.MB_OK_CANCEL, KDialog.MB_CANCEL,
						"確認", "メールを保存します。よろしいですか？", null);
				if (result == KDialog.MB_OK) {
					// メール保存通信を行う。
					connect(SAVE);
				}
			}
		}

		if (checkEvent(e, EVT_ON_FORM_FOCUSED)) {

			// Picker screens leave the chosen addresses in this session entry; the button that is
			// still active decides which text box receives them.
			Vector addressVec = (Vector) ResManager.getSession("sessionAddressSelected");

			if(addressVec != null && addressVec.size() > 0) {

				String tempStr = null;
				// Service Eventが呼び出された時に参照されているテキストボックスを装備する。
				KComponent activeComponent = getActiveComponent();
				if (activeComponent == btnTO) {
					tempStr = (String) txtTO.property(P_TEXT);
				} else if (activeComponent == btnCC) {
					tempStr = (String) txtCC.property(P_TEXT);
				} else if (activeComponent == btnBCC) {
					tempStr = (String) txtBCC.property(P_TEXT);
				}

				// Addresses are joined with commas onto any existing text: TO holding a@x plus the
				// selections b@y and c@z becomes a@x,b@y,c@z. If none of the three buttons is
				// active, the joined text is not written anywhere.
				for (int i = 0; i < addressVec.size(); i++) {

					if (tempStr == null || "".equals(tempStr)) {
						tempStr = (String) addressVec.elementAt(i);
					} else {
						tempStr += "," + addressVec.elementAt(i);
					}
				}

				if (activeComponent == btnTO) {
					txtTO.property(P_TEXT, tempStr);
				} else if (activeComponent == btnCC) {
					txtCC.property(P_TEXT, tempStr);
				} else if (activeComponent == btnBCC) {
					txtBCC.property(P_TEXT, tempStr);
				}

				// Emptying the shared vector stops the same addresses from being appended again on
				// the next focus event.
				addressVec.removeAllElements();
				addressVec = null;
			}
		}

		if (checkKeyPressed(e, KEY_SOFT1)) {//ﾎｰﾑﾎﾞﾀﾝ
			// Both soft keys clear the FormMailMake session entry before going home or opening the
			// menu.
			ResManager.addSessoin("FormMailMake", null);
			showDock();
		} else if (checkKeyPressed(e, KEY_SOFT2)) {
			ResManager.addSessoin("FormMailMake", null);
            switch (ResManager.showMenu(0, 0, 4, 0, menuItem)) {
            case 200:
                ResManager.delForm(this);        //	前画面に戻る
                break;
            case 201:
                if(ResManager.showDialog(
    	                KDialog.DIALOG_INFO
    	                , KDialog.MB_YES_NO
    	                , KDialog.MB_NO
    	                , "終了確認", "終了してよろしいですか？", null)
    	                == KDialog.MB_YES)
                {
                	ResManager.appExit();
                }
                break;
            }
		}

		/**************************************************************************
		 * サーバー送受信後イベント処理
		 **************************************************************************/
		//	HTTPサクセス
		if (checkEvent(e, EVT_ON_HTTP_FINISHED)) {

			//	プログレスダイアログをアクティブ画面から外す。
			KForm currentForm = ResManager.getActiveForm();
			// Removes the progress dialog first, if it is the active form.
			if (currentForm instanceof KProgressDialog) {
				ResManager.delForm(currentForm);
			}
			//	送信時の場合
			if (status == SEND) {
				// Send and save lead to the same outcome: if the previous screen is a mail list, a
				// RELOAD follows and its reply is handled in finishedHttp; otherwise this screen
				// simply closes. A finished RELOAD does nothing in this handler.
				if (ResManager.getPrevForm() instanceof FormMailList
						|| ResManager.getPrevForm() instanceof FormMailSelectList) {
					//	送受信時の遷移前画面に従い、次画面を処理する。
					connect(RELOAD);
				} else {
					ResManager.delForm(this);
				}
			} else if (status == SAVE) {
				if (ResManager.getPrevForm() instanceof FormMailList
						|| ResManager.getPrevForm() instanceof FormMailSelectList) {
					//	送受信時の遷移前画面に従い、次画面を処理する。
					connect(RELOAD);
				} else {
					ResManager.delForm(this);
				}
			}
		}
	}

	public void drawEx() {
	}

    /**
     * サーバに接続し、データを要求する。
     */
    public void connect(int status) {
    	// Stores the request kind for the HTTP-finished handler. A reload adds fid, the selected
    	// calendar date formatted by getFormatDateStr and any stored filter parameter string to
    	// the query. Send and save call the base URL with getExtension and no query, and their
    	// fields come from writeUrlEncoded.
    	this.status = status;
        String connectUrl = null;

        connectUrl = AppResource.url + "dnpwmliappeml" + AppResource.getParam();
        if(status == RELOAD) {

    	    connectUrl += "&cmd=maillist&fid=" + folderID;
    	    Date selectedDate = (Date)ResManager.getSession("sessinSelectedCalendar");
    	    if(selectedDate != null) {
    	        connectUrl += "&date=" + AppResource.getFormatDateStr(selectedDate, 2);
    	    }
    	    if(ResManager.getSession("sessionMailFilterParam") != null) {
    	        connectUrl += (String)ResManager.getSession("sessionMailFilterParam");
    	    }

    	    ResManager.pushHttpReq(connectUrl, 1,
    	            null, 1, this);
        }
        else {
        	ResManager.pushHttpReq(AppResource.url + "dnpwmliappeml" +
    	          AppResource.getExtension(), 3,
  	              null, 1, this);
        }
    }

    /**
     * サーバに送信するリクエストデータを構成する。
     * ssidとコマンドより構成される共通文字列を送信する。
     *
     * @param outWriter サーバに送信するリクエストデータ
     */
    public void writeUrlEncoded(OutputStreamWriter outWriter) throws Exception{

    	// Every key is written even when its value is empty, so the output always contains the
    	// full field set; bean values are URL-encoded with Str.urlEncode, and text boxes are
    	// written by ComponentWriter.
    	ComponentWriter componentWriter = new ComponentWriter();
    	outWriter.write("ver=1.0&ssid=" + AppResource.userBean.sessionID);

    	outWriter.write("&cmd=");
    	switch(mode) {
    	case MODE_SEND:
    	case MODE_EDIT:
    		outWriter.write("mailsend");
    		break;
		case MODE_REPLY:
		case MODE_REPLYALL:
			outWriter.write("mailre");
			break;
		case MODE_FORWARD:
			outWriter.write("mailfw");
			break;
		default:
    	}

    	outWriter.write("&msgid=");
    	if(mailEditBean != null) {
    	    outWriter.write(Str.urlEncode(mailEditBean.mailID));
    	}

    	outWriter.write("&proc=");
    	// proc is set to save only for SAVE requests; a send leaves it empty.
    	if(status == SAVE) {
    		outWriter.write("save");
    	}

    	outWriter.write("&mode=");
    	String modeStr = null;
    	// MODE_SEND has no case here, so mode stays empty for a new mail.
    	switch(mode) {
		case MODE_REPLY:
			modeStr = "re";
			break;
		case MODE_REPLYALL:
			modeStr = "allre";
			break;
		case MODE_FORWARD:
			modeStr = "fw";
			break;
		case MODE_EDIT:
			modeStr = "df";
			break;
    	}
    	if(modeStr != null) {
    	    outWriter.write(modeStr);
    	}

    	outWriter.write("&accid=");
    	// The selected index is used directly as a position in mailAccountList; -1 means nothing
    	// is selected and leaves accid empty.
    	int temp = cbxAccount.attribute(A_SELECTED_INDEX);
    	if(temp != -1 && mailAccountList != null) {
    		outWriter.write(Integer.toString(((MailAccountBean) mailAccountList
    				.elementAt(temp)).accountID));
    	}

    	outWriter.write("&sign=");
    	temp = cbxSignature.attribute(A_SELECTED_INDEX);
    	// Unlike the account, the signature index is also checked against the list size before
    	// use.
    	if(temp != -1 && signatureList != null
    		&& signatureList.size() - 1 >= temp) {
    		outWriter.write(Integer.toString(((MailSignatureBean) signatureList
    				.elementAt(temp)).signatureID));
    	}

    	outWriter.write("&subject=");
    	componentWriter.writeTxtBoxData(outWriter, txtSubject);

    	outWriter.write("&body=");
    	componentWriter.writeTxtBoxData(outWriter, txtMsg);

    	outWriter.write("&to=");
    	componentWriter.writeTxtBoxData(outWriter, txtTO);

    	outWriter.write("&cc=");
    	componentWriter.writeTxtBoxData(outWriter, txtCC);

    	outWriter.write("&bcc=");
    	componentWriter.writeTxtBoxData(outWriter, txtBCC);

    	outWriter.write("&tmpnm=");
    	if(mailEditBean != null && mailEditBean.tmpnm != null) {

    	    outWriter.write(Str.urlEncode(mailEditBean.tmpnm));
    	}
    }

    /**
     * 受信したデータを処理する。
     * 受信したメール一覧を遷移前画面に反映する。
     *
     * @param header 受信したヘッダーを格納した連想配列
     */
    public synchronized void finishedHttp(String url, DataInputStream in, byte body[], Hashtable header) throws Exception{

        // An empty body is ignored. An error block sets status to 0 and throws its message only
        // when errorBean.dialog is 1; otherwise it returns without a message.
        if ( Integer.parseInt((String) header.get("Content-Length")) > 0 ) {

            BlockParser blockParser = new BlockParser();
            if("2Z00".equals(blockParser.readIdentifer(in))) {
                ErrorBean errorBean = blockParser.res_2Z00(in);
                status = 0;
                if(errorBean.dialog == 1) {
                    throw new Exception(errorBean.errorMessage);
                }

                return;
            }

            // Any other reply is parsed as a mail list, and this screen is closed. The list,
            // together with the previous screen's filter definition, is stored in the session
            // under that screen's class name, and then init() is called on that screen.
            MailBean mailBean = blockParser.res_2F01(in);
            logdbg("PrevForm = " + ResManager.getPrevForm());
            ResManager.delForm(this);
            mailBean.errorList = null;
            if(ResManager.getPrevForm() instanceof FormMailList) {
                mailBean.filter = ((FormMailList)ResManager.getPrevForm()).getFilterDefine();
                ResManager.addSessoin("FormMailList", mailBean);
                ((FormMailList)ResManager.getPrevForm()).init();
            }
            if(ResManager.getPrevForm() instanceof FormMailSelectList) {
                mailBean.filter = ((FormMailSelectList)ResManager.getPrevForm()).getFilterDefine();
                ResManager.addSessoin("FormMailSelectList", mailBean);
                ((FormMailSelectList)ResManager.getPrevForm()).init();
            }
            // The FormMailMake session entry is cleared once the list has been handed over.
            ResManager.addSessoin("FormMailMake", null);
        }
}
}
