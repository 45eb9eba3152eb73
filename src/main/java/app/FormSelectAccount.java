/*
 * Shows the mail accounts passed in as form data in a one-column grid and switches to the account
 * the user picks. Selecting a row calls connect(1), which remembers that account and requests the
 * mail list of its receive folder. finishedHttp then parses the reply, makes the remembered
 * account current, sets its receive folder as the current mail list folder and opens FormMailList.
 * Grid rows start at 1, so row r maps to list index r - 1. The soft keys open the dock or a menu
 * with back and exit.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailAccountBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.core.KGraphics;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class FormSelectAccount extends FormBase {

    KLabel lblHeadder;
    KGrid gridMail;

    KDataItem menuItem;

    /**
     * Account beans taken from getData() in initializeComponents. The field stays null when there
     * is no data, and the constructor's focus loop checks for that.
     */
    Vector mailAccountList;
    // 要求を出したときに選んでいたアカウント
    MailAccountBean selectAccount;

    public FormSelectAccount() {
        super(2, "アカウント切替");
        property(P_SOFTKEY_1, "ﾎｰﾑ");
        property(P_SOFTKEY_2, "ﾒﾆｭｰ");

        // gridMail is used right after super(...), so it must already be built by this point.
        setActiveComponent(gridMail);

        gridMail.attribute(A_INNER_FOCUS, 1);

        // Moves focus to the current account's row by its accountID. Because grid rows start at 1,
        // an account at list index 2 gets focus 3; if no ID matches, the focus is left unchanged.
        for (int i = 0; mailAccountList != null && i < mailAccountList.size(); i++) {
            if (((MailAccountBean) mailAccountList.elementAt(i)).accountID == AppResource.currentAccount.accountID) {
                gridMail.setFocus(i + 1);
                break;
            }
        }
    }

    public void initializeComponents() {

        int dispWidth = KGraphics.getDispWidth();
        KGraphics.getDispHeight();

        lblHeadder = new KLabel(0, 0, 0, 0, "アカウント一覧");
        lblHeadder.attribute(A_ALIGN, 2);
        lblHeadder.attribute(A_BGCOLOR, KGraphics.getRGB(16, 77, 132));

        gridMail = new KGrid(0, 0, 0, 0);
        KColumns[] accountColumns = {new KColumns(dispWidth, "振り分け名称")};
        gridMail.property(KGrid.P_COLUMNS, accountColumns);
        gridMail.attribute(A_FONTSIZE, 0x70000200);
        gridMail.attribute(KGrid.A_COLUMNS_VISIBLE, 0);
        gridMail.attribute(KGrid.A_ROW_AUTORESIZE, 0);

        Vector accountRows = new Vector();
        if (getData() != null) {
            this.mailAccountList = (Vector) getData();
            for (int i = 0; i < this.mailAccountList.size(); i++) {
                accountRows.addElement(new String[]{((MailAccountBean) mailAccountList.elementAt(i)).accountName});
            }
        }
        gridMail.setItems(accountRows);

        gridMail.attribute(KGrid.A_ROW_SELECT, 1);
        gridMail.attribute(A_INNER_FOCUS_DRAW, 0);

        lblHeadder.property(P_INSTANCE_NAME, "lblHeadder");
        gridMail.property(P_INSTANCE_NAME, "gridMail");

        addComponents(new KComponent[]{
                    lblHeadder, gridMail
                });


        menuItem = new KDataItem(-1, "メニュー", null);
        menuItem.addItems(new KDataItem[]{

                    new KDataItem(200, "戻る", null),
                    new KDataItem(201, "終了", null),});


    }

    public void eventsEx(KEvent event, KComponent sender, Object[] para) {
        KGraphics.getDispWidth();
        KGraphics.getDispHeight();

        if (gridMail.attribute(A_INNER_FOCUS) == 0) {
            gridMail.attribute(A_INNER_FOCUS, 1);
        }
        if (sender == gridMail) {
            if (checkEvent(event, EVT_ON_SELECTED)) {
                connect(1);
                return;
            }

        }


        if (checkKeyPressed(event, KEY_SOFT1)) {
            showDock();
        } else if (checkKeyPressed(event, KEY_SOFT2)) {
            int resID = ResManager.showMenu(0, 0, 4, 0, menuItem);
            switch (resID) {
                case 1:
                    connect(resID);
                    break;
                case 200:
                    ResManager.delForm(this);
                    break;

                case 201:
                    // 終了しますか？

                    int per = ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_YES_NO, KDialog.MB_NO, "終了確認", "終了してよろしいですか？", null);
                    if (per == KDialog.MB_YES) {
                        ResManager.appExit();
                    }
                    break;
            }
        }

    }

    public void drawEx() {
    }

    /**
     * 通信処理
     *
     * @param status 画面ステータス
     */
    public void connect(int status) {
        String link = null;
        switch (status) {

            case 1:
                /* 送信パラメータ組み立て */
                selectAccount = (MailAccountBean) mailAccountList.elementAt(gridMail.attribute(KGrid.A_CELL_Y) - 1);
                int recvFolderID = selectAccount.recvFID;

                link = AppResource.url + "dnpwmliappeml" + AppResource.getParam()
                        + "&cmd=maillist&fid=" + recvFolderID;
                break;

        }

        ResManager.pushHttpReq(link, 1, null, 1, this);
    }

    public synchronized void finishedHttp(String id, DataInputStream is, byte[] body, Hashtable header) throws Exception {
        Logger.out(0, "in totalLength == " + is.available());
        BlockParser parser = new BlockParser();
        String resHeader = parser.readIdentifer(is);
        // 2Z00 marks an error reply, and the current account is left unchanged. An exception is
        // raised only when the error asks for a dialog; otherwise nothing further happens.
        if ("2Z00".equals(resHeader)) {
            ErrorBean error = parser.res_2Z00(is);
            if (error.dialog == 1) {
                throw new Exception(error.errorMessage);
            }
        } else {

            MailFolderBean mailFolderBean = new MailFolderBean();
            MailBean dataBean;

            // メール一覧取得(切替後のフォルダID指定)
            dataBean = parser.res_2F01(is);
            dataBean.errorList = null;
            // 選択したアカウント情報保持
            AppResource.currentAccount = selectAccount;

            // Nulls both folder-selection session entries before the mail list for the newly
            // current account opens.
            ResManager.addSessoin("FormSelectMailFolder", null);
            ResManager.addSessoin("sessionBackupSelectMailFolder", null);
            MailFolderBean.FolderDataBean folderData = mailFolderBean.new FolderDataBean();
            // アカウントの受信トレイのID
            folderData.folderID = AppResource.currentAccount.recvFID;
            folderData.folderName = "受信トレイ";
            AppResource.currentMailListFolder = folderData;

            // The parsed list goes into the FormMailList session entry, while the form itself is
            // built with a null argument.
            ResManager.addSessoin("FormMailList", dataBean);
            ResManager.pushForm(new FormMailList(null), true);

        }


    }

}
