/*
 * Drives an address book screen that searches a server-side address list, shows it page by page in
 * a grid and lets the user act on the highlighted entry. connect records the kind of request in
 * status and queues an HTTP request. finishedHttp parses the reply into addrList, the page
 * counters or detailMsg, and the HTTP-finished event in eventsEx then fills the grid or shows the
 * detail text. In mode value 1, choosing a row adds one of its mail addresses to the session list
 * sessionAddressSelected; in mode value 2 it fetches that entry's details, and the soft-key menu
 * can launch mail or phone for it. The mail and phone menu items are switched on and off to follow
 * whether the highlighted entry holds such data.
 */
package app;

import app.bean.AddressBean;
import app.bean.ErrorBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import ksf.component.KButton;
import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.component.KTermLauncher;
import ksf.component.KTextBox;
import ksf.core.KGraphics;
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.Str;

public class FormAddress extends FormBase {

    /**
     * Last parsed list reply, holding the page counters as well as the entries.
     */
    AddressBean addressBean = null;
    /**
     * addrList holds the AddressDataBean entries of the current page, or null when nothing was
     * loaded or an error reply came back; vGridAddr holds the matching grid rows of tel icon, mail
     * icon and name.
     */
    Vector addrList, vGridAddr;
    /**
     * status is the request kind last sent by connect (20 search, 400 page change, anything else
     * detail) and decides how the reply is parsed and shown; the page fields come from the last
     * list reply.
     */
    private int status, totalPageCount, listPageIndex;
    KTextBox txtUserName;
    KButton btnSearch;
    KLabel lblMsg;
    KGrid gridAddress;
    // メニュー
    KDataItem menuItem;
    /**
     * Shorter menu used in mode value 1, offering only page change (400) and exit (201).
     */
    KDataItem menuItem2;
    /**
     * Detail text from the last detail reply, shown once by the HTTP-finished event and then
     * cleared.
     */
    private String detailMsg = null;

    /**
     * gridAddress, menuItem and menuItem2 must already exist here because they are dereferenced;
     * the page counters are still zero, so both page-change items start with no pages.
     */
    public FormAddress(int nMode) {
        super(7, "アドレス帳" + (nMode == MODE_SELECTION ? "(選択)" : "(閲覧)"));

        attribute(A_MODE, nMode);

        if (nMode == MODE_SELECTION) {
            property(P_SOFTKEY_1, "戻る");
        } else {
            property(P_SOFTKEY_1, "\uff8e\uff70\uff91");
            property(P_SOFTKEY_2, "\uff92\uff86\uff6d\uff70");
        }

        if (nMode == MODE_SELECTION) {
            gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
        }

        attribute(A_BGCOLOR, KGraphics.getRGB(148, 170, 198));

        // Focus starts in the search box so the user can type a key before the first search.
        setActiveComponent(txtUserName);

        setPageChange(menuItem.findItem(400), totalPageCount, listPageIndex);
        setPageChange(menuItem2.findItem(400), totalPageCount, listPageIndex);
    }

    public void initializeComponents() {
        // The name column takes the width left after the two 40-wide icon columns, e.g. a display
        // 240 wide gives a name column of 160.
        int nWidth = KGraphics.getDispWidth();

        //設定項目の配置
        txtUserName = new KTextBox(0, 0, 0, 0, "");
        btnSearch = new KButton(0, 0, 0, 0, "検索");

        gridAddress = new KGrid(0, 0, 0, 0);
        gridAddress.property(KGrid.P_COLUMNS,
                new KColumns[]{
                    new KColumns(40, ""),
                    new KColumns(40, ""),
                    new KColumns(nWidth - 80, "\u6c0f\u540d/\u4f1a\u793e")
                });

        gridAddress.attribute(KGrid.A_COLUMNS_COLOR, KGraphics.getRGB(200, 214, 227));
        
        gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
        gridAddress.attribute(A_BORDER_COLOR, KGraphics.getRGB(169, 169, 169));
        gridAddress.attribute(A_UNFOCUS_MOVE, 1);

        txtUserName.property(P_INSTANCE_NAME, "txtUserName");
        btnSearch.property(P_INSTANCE_NAME, "btnSearch");
        gridAddress.property(P_INSTANCE_NAME, "gridAddress");
        addComponents(new KComponent[]{txtUserName, btnSearch, gridAddress});

        //右ボタンのメニューアイテム
        menuItem = new KDataItem(-1, "メニュー", null);
        // These ids are the values eventsEx matches on the menu result; id 400 is also looked up
        // by connect and setPageChange.
        menuItem.addItems(new KDataItem[]{
                    new KDataItem(3, "メール作成", null),
                    new KDataItem(254, "電話をかける", null),
                    new KDataItem(400, "ページ切替", null),
                    new KDataItem(201, "終了", null)
        });

        menuItem2 = new KDataItem(-1, "メニュー", null);
        menuItem2.addItems(new KDataItem[]{
                    new KDataItem(400, "ページ切替", null),
                    new KDataItem(201, "終了", null)
        });
        // Mail and phone start disabled because no entry is listed or highlighted yet.
        menuItem.findItem("メール作成").enabled = false;
        menuItem.findItem("電話をかける").enabled = false;
    }

    public void eventsEx(KEvent event, KComponent target, Object[] userTag) {

        int nWidth = KGraphics.getDispWidth();
        int nHeight = KGraphics.getDispHeight();
        int nMode = attribute(A_MODE);

        // The search button requests page one of the list with status 20.
        if (target == btnSearch && checkKeyPressed(event, SELECT)) {
            connect(20);
        }

        // Grid events are handled only once a list exists, since every branch below indexes
        // addrList.
        if (target == gridAddress && addrList != null) {
            // After each UP or DOWN release the highlighted row has changed, so both items are
            // re-evaluated from that row; A_CELL_Y counts rows from 1, so cell row 3 maps to
            // addrList index 2.
            if(checkKeyReleased(event, UP)) {
                
                    String mailAddrs[] = Str.extractMail(addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
                    if(mailAddrs != null && mailAddrs.length > 0) 
                        {
                            menuItem.findItem("メール作成").enabled = true;
                        } else
                            {
                            menuItem.findItem("メール作成").enabled = false;
                            }
                    String telAddrs[] = Str.extractPhone(addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
                    if(telAddrs != null && telAddrs.length > 0) 
                        {
                        menuItem.findItem("電話をかける").enabled = true;
                        } else
                            {
                            menuItem.findItem("電話をかける").enabled = false;
                            }
            } else if(checkKeyReleased(event, DOWN)) {
                
                    String mailAddrs[] = Str.extractMail(addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
                    if(mailAddrs != null && mailAddrs.length > 0) 
                        {
                            menuItem.findItem("メール作成").enabled = true;
                        } else
                            {
                            menuItem.findItem("メール作成").enabled = false;
                            }

                    String telAddrs[] = Str.extractPhone(addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
                    if(telAddrs != null && telAddrs.length > 0) 
                        {
                        menuItem.findItem("電話をかける").enabled = true;
                        } else
                            {
                            menuItem.findItem("電話をかける").enabled = false;
                            }
            }else if(checkEvent(event, EVT_ON_SELECTED)) {
                // The highlighted entry's fields joined into one string, which is null only when
                // no list is loaded.
                String addressText = addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1);
                switch (nMode) {
                    //選択画面の場合
                    case 1: {
                        
                        String[] mailAddrs = null;
                        if(addressText != null){
                            mailAddrs = Str.extractMail(addressText);
                        }
                        String mailAddr = null;
                        //アドレスを選択するより
                        if(mailAddrs != null) {
                            KTermLauncher lc = new KTermLauncher(KTermLauncher.LAUNCH_SINGLE_SELECT, (int)(nWidth * 0.05), (int)(nHeight * 0.2), (int)(nWidth * 0.90), (int)(nHeight * 0.60), mailAddrs);
                            ResManager.showFormWaitCode(lc);
                            mailAddr = (String) lc.property(P_SELECTED_ITEM);
                        }

                        //選択されたアドレス
                        Vector addressList = (Vector)ResManager.getSession("sessionAddressSelected");
                        if(addressList == null)
                        {addressList = new Vector();}
                        if(mailAddr != null) {
                           boolean match = false;
                           for (int k = 0; k < addressList.size(); k++)
                           {
                               if (mailAddr.equals((String)addressList.elementAt(k)))
                               	match= true;
                           }
                           if (!match)
                           {addressList.addElement(mailAddr);}
                        }
                        // The list is written back to the session even when nothing was picked,
                        // but the form closes only when an address was picked, so cancelling
                        // leaves the user on this list.
                        ResManager.addSessoin("sessionAddressSelected",addressList);
                        if(mailAddr != null){
                             ResManager.delForm(this);
                        }
                        
                        break;
                    }
                    case 2: {
                        // Status 0 requests the highlighted entry's details; its reply goes
                        // through res_2E02 and ends as a balloon.
                        connect(0);
                        break;
                    }
                }
                // Returning here keeps a row selection from also reaching the soft-key and HTTP
                // checks below.
                return;
            }
        }

        // In MODE_VIEWS soft key 1 opens the dock; in any other mode it closes this form.
        if (checkKeyPressed(event, KEY_SOFT1)) {
            if (nMode == MODE_VIEWS) {
                showDock();
            } else {
                ResManager.delForm(this);
            }
        } else if (checkKeyPressed(event, KEY_SOFT2)) {
            switch (nMode) {
                case 2: {
                    // The returned value is the id of the chosen menu entry, matched against the
                    // ids set up in initializeComponents.
                    int nItem = ResManager.showMenu(0, 0, 4, 0, menuItem);
                    
                    switch (nItem) {
                        case 3: {
                            // Mail addresses are extracted again from the highlighted row; when
                            // none are found an info dialog is shown instead of the launcher.
                            String[] mailAddrs = Str.extractMail(addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
                            if(mailAddrs != null && mailAddrs.length > 0) {
                                ResManager.showFormWaitCode(new KTermLauncher(KTermLauncher.LAUNCH_MAIL, (int)(nWidth * 0.05), (int)(nHeight * 0.2), (int)(nWidth * 0.90), (int)(nHeight * 0.60), mailAddrs));
                            } else {
                                ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_OK, KDialog.MB_OK, "情報", "メールアドレスは含まれてませんでした", null);
                            }
                            break;
                        }
                        case 254: {
                            String[] telAddrs = Str.extractPhone(addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
                            if(telAddrs != null && telAddrs.length > 0) {
                                ResManager.showFormWaitCode(new KTermLauncher(KTermLauncher.LAUNCH_PHONE, (int)(nWidth * 0.05), (int)(nHeight * 0.2), (int)(nWidth * 0.90), (int)(nHeight * 0.60), telAddrs));
                            } else {
                                ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_OK, KDialog.MB_OK, "情報", "電話番号は含まれてませんでした", null);
                            }
                            break;
                        }
                        case 400: {
                            // Page change goes through connect, which reads the chosen page from
                            // this item's resfocus.
                            connect(nItem);
                            break;
                        }
                        case 201: {
                            // The app exits only on YES, and NO is the default button.
                            int dialog = ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_YES_NO, KDialog.MB_NO, "終了確認", "終了してよろしいですか？", null);
                            if (dialog == KDialog.MB_YES) {
                                ResManager.appExit();
                            }
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    // Mode value 1 offers only page change and exit.
                    int nItem = ResManager.showMenu(0, 0, 4, 0, menuItem2);
                    if (nItem == 201) {
                        int dialog = ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_YES_NO, KDialog.MB_NO, "終了確認", "終了してよろしいですか？", null);
                        if (dialog == KDialog.MB_YES) {
                            ResManager.appExit();
                        }
                    } else if (nItem == 400) {
                        connect(nItem);
                    }
                    break;
                }
            }
        }

        if (checkEvent(event, EVT_ON_HTTP_FINISHED)) {
            // A list reply rebuilds every grid row from addrList.
            if (status == 20 || status == 400) {

                vGridAddr = new Vector();
                // The two icon slots are reset to empty for each entry so an entry without phone
                // or mail gets an empty cell instead of the previous entry's icon; each row gets
                // its own new array.
                Object[] addrs = new Object[2];

                if(addrList != null) {
                    for (int i = 0; i < addrList.size(); i++) {
                        addrs[0] = "";
                        addrs[1] = "";
                        AddressBean.AddressDataBean bean = (AddressBean.AddressDataBean) addrList.elementAt(i);

                        //电话处理
                        String[] telAddrs = Str.extractPhone(addressString(i));
                        if(telAddrs != null && telAddrs.length > 0) {
                            addrs[0] =  getIcon(ICON_A_TEL);
                        }
                        //邮件处理
                        String[] mailAddrs = Str.extractMail(addressString(i));
                        if(mailAddrs != null && mailAddrs.length > 0) {
                            addrs[1] =  getIcon(ICON_A_MAIL);
                        }
                        
                        // Row layout matches the three grid columns: tel icon, mail icon, name.
                        vGridAddr.addElement(new Object[]{addrs[0], addrs[1], bean.name});
                    }
                    
                    // After a new list the first row is highlighted, so the mail and phone items
                    // are set from entry 0.
                    String mailAddrs[] = Str.extractMail(addressString(0));
                    if(mailAddrs != null && mailAddrs.length > 0) 
                        {
                        menuItem.findItem("メール作成").enabled = true;
                        } else
                            {
                            menuItem.findItem("メール作成").enabled = false;
                            }

                    String telAddrs[] = Str.extractPhone(addressString(0));
                    if(telAddrs != null && telAddrs.length > 0) 
                        {
                        menuItem.findItem("電話をかける").enabled = true;
                        } else
                            {
                            menuItem.findItem("電話をかける").enabled = false;
                            }
                }

                // When addrList is null vGridAddr stays empty, so the grid is cleared; focus then
                // moves into the grid at its first row.
                gridAddress.setItems(vGridAddr);
                gridAddress.setFocus(1);
                setActiveComponent(gridAddress);
                gridAddress.attribute(A_INNER_FOCUS, 1);

            } else if (detailMsg != null) {
                ResManager.showBalloon(detailMsg);
                detailMsg = null;
            }
        }
    }

    /**
     * Draws the page indicator from the counters of the last list reply.
     */
    public void drawEx() {
        drawPageString(gridAddress, listPageIndex, totalPageCount);
    }
    
    /**
     * Joins name, company, three mail fields and four phone fields with one fixed separator so
     * Str.extractMail and Str.extractPhone can scan every field of an entry at once; index is
     * 0-based and null is returned when no list is loaded.
     */
    private String addressString(int index) {
        String text = null;
        if(addrList != null) {
           AddressBean.AddressDataBean bean = (AddressBean.AddressDataBean) addrList.elementAt(index);
           text = bean.name + "\uFF1D" + bean.company + "\uFF1D" + bean.mailCellPhone + "\uFF1D" + bean.mailCompany + "\uFF1D" + bean.mailHome + "\uFF1D" + bean.telCellPhone + "\uFF1D" + bean.telCompany + "\uFF1D" + bean.telHome + "\uFF1D" + bean.telPost;
        }
        return text;
    }

    public void connect(int nStatus) {
        // status is stored before the request so finishedHttp and eventsEx treat the reply as the
        // right kind.
        this.status = nStatus;
        try {
            String url = AppResource.url + "dnpwmliappeml" + AppResource.getParam();
            if (nStatus == 20) {
                // The search key is the URL-encoded text of the search box.
                url += "&cmd=addrlist&key=" + Str.urlEncode((String) txtUserName.property(P_TEXT));
            } else if (nStatus == 400) {                
                // The page comes from resfocus of the page item in the menu the current mode uses;
                // it stays 0 for any other mode.
                int nPage = 0;
                int nMode = attribute(A_MODE);
                if (nMode == MODE_VIEWS) {
                    nPage = menuItem.findItem(nStatus).resfocus;
                } else if (nMode == MODE_SELECTION) {
                    nPage = menuItem2.findItem(nStatus).resfocus;
                }
                url += "&cmd=addrlist&key=" + Str.urlEncode((String) txtUserName.property(P_TEXT)) +
                        "&page=" + nPage;
            } else {
                // Detail requests send the addressID of the highlighted row, with A_CELL_Y reduced
                // by 1 to index addrList.
                url += "&cmd=addrdetail&aid=" + ((AddressBean.AddressDataBean) addrList.elementAt(gridAddress.attribute(KGrid.A_CELL_Y) - 1)).addressID;
            }
            // This form is passed as the receiver of the reply.
            ResManager.pushHttpReq(url, 1, null, 1, this);
        } catch (Exception e) {
            ResManager.showDialog(KDialog.DIALOG_SIMPLE, KDialog.MB_OK, KDialog.MB_OK, "エラー", "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。", null);
        }
    }

    public synchronized void finishedHttp(String url, DataInputStream dis, byte result[], Hashtable prop) throws Exception {
        Logger.out(0, "in totalLength == " + dis.available());
        //解析クラス
        BlockParser parser = new BlockParser();
        // The leading identifier separates the common error reply from normal replies.
        String identifer =  parser.readIdentifer(dis);
        if ("2Z00".equals(identifer)) {
            // On the error reply the grid, both menus, the page counters and addrList are reset so
            // nothing from the previous list stays selectable.
            gridAddress.setItems(new Vector());
            gridAddress.setFocus(1);
            menuItem.findItem("メール作成").enabled = false;
            menuItem.findItem("電話をかける").enabled = false;
            setPageChange(menuItem.findItem(400), 0, 0);
            setPageChange(menuItem2.findItem(400), 0, 0);
            totalPageCount = 0;
            listPageIndex = 0;
            addrList = null;
            //共通エラー処理
            ErrorBean error = parser.res_2Z00(dis);
            // The error is raised to the caller only when the reply asks for a dialog; otherwise
            // the reset above is its only effect.
            if (error.dialog == 1) {
                throw new Exception(error.errorMessage);
            }
        } else {
            // Both menu items are enabled for any non-null list, and disabled when no entry came
            // back. The repaint step then narrows them to what the first entry contains.
            if (status == 20 || status == 400) {
                // status chooses between the list parser and the detail parser.
                addressBean = parser.res_2E01(dis);
                addrList = addressBean.addressList;
                if(addrList != null) {
                    menuItem.findItem("メール作成").enabled = true;
                    menuItem.findItem("電話をかける").enabled = true;
                } else {
                    menuItem.findItem("メール作成").enabled = false;
                    menuItem.findItem("電話をかける").enabled = false;
                }
                // The counters are pushed into both page menus so either mode offers the same
                // pages.
                totalPageCount = addressBean.totalPageCount;
                listPageIndex = addressBean.listPageIndex;
                setPageChange(menuItem.findItem(400), totalPageCount, listPageIndex);
                setPageChange(menuItem2.findItem(400), totalPageCount, listPageIndex);
            } else {
                detailMsg = parser.res_2E02(dis);
            }
        }
    }
}
