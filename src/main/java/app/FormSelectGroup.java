/*
 * Browses a tree of groups one level and one page at a time and hands the chosen group back to the
 * previous form. Each move (down, up, to the root, to another page, or a reload) goes through
 * connect, which records the move in status and sends a request. finishedHttp reads status to
 * decide how to parse the reply, stores the result under the session key FormSelectGroup and
 * rebuilds the grid with init. The path from the root is kept in AppResource.groupCDStack, with
 * one frame per level above the current one; AppResource.currentGroupCD is the current level, and
 * null means the root. Selecting a row stores it in the sessionGroupSelected session entry and
 * closes the form.
 */
package app;

import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.GroupCDBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Stack;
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

public class FormSelectGroup extends FormBase {

    KLabel lblHeadder;
    KGrid gridMail;

    KDataItem menuItem;

    GroupBean groupBean;
    Vector vGridGroup;

    // ステータス
    private int status;
    // ヘッダーに表示用
    private int totalPageCount;
    /**
     * Page count and page index from the last GroupBean, where index 0 is the first page. They
     * feed setPageChange for the page menu and drawPageString for the header.
     */
    private int listPageIndex;

    public FormSelectGroup() {
        super(2, "グループ切替");
        property(P_SOFTKEY_1, "ﾎｰﾑ");
        property(P_SOFTKEY_2, "ﾒﾆｭｰ");

        // gridMail, menuItem and the page fields are used right after super(...), so they must
        // already be built here.
        setActiveComponent(gridMail);

        gridMail.attribute(A_INNER_FOCUS, 1);

        setPageChange(menuItem.findItem(400), totalPageCount, listPageIndex);

        // A non-empty stack means the form is below the root. The header then shows the current
        // group's name and the one-up item 272 is enabled.
        if (AppResource.currentGroupCD != null
                && AppResource.groupCDStack != null
                && (AppResource.groupCDStack != null && AppResource.groupCDStack.size() != 0)) {
            lblHeadder.property(P_TEXT, AppResource.currentGroupCD.groupName);
            menuItem.findItem(270).findItem(272).enabled = true;
            // スタックからフォーカス
            gridMail.setFocus(AppResource.currentGroupCD.selectFocus);

        } else {
            lblHeadder.property(P_TEXT, "(ルート)");
            menuItem.findItem(270).findItem(272).enabled = false;
            // At the root, currentGroupCD can still exist only to carry the focus row saved when a
            // group was last selected. It is read once here and then cleared, so the root is again
            // represented by null.
            if (AppResource.currentGroupCD != null) {
                gridMail.setFocus(AppResource.currentGroupCD.selectFocus);
                AppResource.currentGroupCD = null;
            }


        }
    }

    /**
     * Rebuilds the rows, page counters, page menu and header from getData() and
     * AppResource.currentGroupCD. finishedHttp calls it after every in-place move, so
     * currentGroupCD must already point at the new level when it runs.
     */
    public void init() {
        // Replaced rather than cleared, so the grid never keeps rows from the previous level or
        // page. With no data the grid becomes empty and both counters stay 0.
        vGridGroup = new Vector();
        totalPageCount = 0;
        listPageIndex = 0;
        if (getData() != null) {
            groupBean = (GroupBean) getData();
            totalPageCount = groupBean.totalPageCount;
            listPageIndex = groupBean.listPageIndex;
            Object[] icons = new Object[2];
            // Each row gets its own new array, so reusing icons between iterations does not
            // share rows. Icon 20 or 21 follows the sign of groupID; icon 22 is shown only when
            // childFlag is 1.
            for (int i = 0; i < groupBean.groupList.size(); i++) {
                if (((GroupBean.GroupDataBean) groupBean.groupList.elementAt(i)).groupID >= 0) {
                    icons[0] = getIcon(ICON_GROUP_COMMON);
                } else {
                    icons[0] = getIcon(ICON_GROUP_PERSONAL);
                }
                if (((GroupBean.GroupDataBean) groupBean.groupList.elementAt(i)).childFlag == 1) {
                    icons[1] = getIcon(ICON_GRID_RIGHTALLOW);
                } else {
                    icons[1] = "";
                }
                String groupName = ((GroupBean.GroupDataBean) groupBean.groupList.elementAt(i)).groupName;
                vGridGroup.addElement(new Object[]{icons[0], groupName, icons[1]});
            }

        }

        setPageChange(menuItem.findItem(400), totalPageCount, listPageIndex);
        gridMail.setItems(vGridGroup);

        // ヘッダーに表示
        if (AppResource.currentGroupCD == null) {
            lblHeadder.property(P_TEXT, "(ルート)");
            menuItem.findItem(270).findItem(272).enabled = false;
        } else {
            lblHeadder.property(P_TEXT, AppResource.currentGroupCD.groupName);
            menuItem.findItem(270).findItem(272).enabled = true;
        }

    }

    /**
     * Builds the header, a three-column grid (icon, name, child arrow) and the menu tree. The
     * first rows are filled here from getData() in the same way as init.
     */
    public void initializeComponents() {
        int dispWidth = KGraphics.getDispWidth();
        KGraphics.getDispHeight();



        lblHeadder = new KLabel(0, 0, 0, 0, "一番上の階層");
        lblHeadder.attribute(A_ALIGN, 2);
        lblHeadder.attribute(A_BGCOLOR, KGraphics.getRGB(16, 77, 132));

        gridMail = new KGrid(0, 0, 0, 0);

        // The two icon columns take 40 each and the name column takes the rest: on a display 240
        // wide, the name column is 160.
        KColumns[] cols = {new KColumns(40, ""), new KColumns(dispWidth - 80, "振り分け名称"), new KColumns(40, "")};
        gridMail.property(KGrid.P_COLUMNS, cols);
        gridMail.attribute(A_FONTSIZE, 0x70000200);
        gridMail.attribute(KGrid.A_COLUMNS_VISIBLE, 0);
        gridMail.attribute(KGrid.A_ROW_AUTORESIZE, 0);

        boolean[] aligns = {true, false};
        gridMail.property(KGrid.P_COLUMN_VERTICAL_LINES, aligns);

        gridMail.attribute(A_INNER_FOCUS_DRAW, 0);

        // 詳細データ

        vGridGroup = new Vector();
        if (getData() != null) {
            groupBean = (GroupBean) getData();
            totalPageCount = groupBean.totalPageCount;
            listPageIndex = groupBean.listPageIndex;
            Object[] icons = new Object[2];
            for (int i = 0; i < groupBean.groupList.size(); i++) {
                if (((GroupBean.GroupDataBean) groupBean.groupList.elementAt(i)).groupID >= 0) {
                    icons[0] = getIcon(ICON_GROUP_COMMON);
                } else {
                    icons[0] = getIcon(ICON_GROUP_PERSONAL);
                }
                if (((GroupBean.GroupDataBean) groupBean.groupList.elementAt(i)).childFlag == 1) {
                    icons[1] = getIcon(ICON_GRID_RIGHTALLOW);
                } else {
                    icons[1] = "";
                }
                String groupName = ((GroupBean.GroupDataBean) groupBean.groupList.elementAt(i)).groupName;
                vGridGroup.addElement(new Object[]{icons[0], groupName, icons[1]});
            }

        }
        gridMail.setItems(vGridGroup);

        gridMail.attribute(KGrid.A_ROW_SELECT, 1);

        lblHeadder.property(P_INSTANCE_NAME, "lblHeadder");
        gridMail.property(P_INSTANCE_NAME, "gridMail");

        addComponents(new KComponent[]{
                    lblHeadder, gridMail
                });

        // Menu IDs double as connect statuses: 271 goes to the root, 272 goes one up, 273 goes one
        // down and 400 changes page. Items 200 and 201 are handled in eventsEx itself.
        menuItem = new KDataItem(-1, "メニュー", null);
        menuItem.addItems(new KDataItem[]{
                    new KDataItem(200, "戻る", null),
                    new KDataItem(270, "階層表示", null),
                    new KDataItem(400, "ページ切替", null),
                    new KDataItem(201, "終了", null),});

        menuItem.findItem(270).addItems(new KDataItem[]{
                    new KDataItem(271, "第一階層へ", null),
                    new KDataItem(272, "一つ上へ", null),
                    new KDataItem(273, "一つ下へ", null)
                });


    }

    public void eventsEx(KEvent event, KComponent sender, Object[] para) {
        KGraphics.getDispWidth();
        KGraphics.getDispHeight();

        if (gridMail.attribute(A_INNER_FOCUS) == 0) {
            gridMail.attribute(A_INNER_FOCUS, 1);
        }
        // Grid rows start at 1, so A_CELL_Y - 1 indexes groupBean.groupList.
        if (sender == gridMail) {
            // →
            if (checkKeyReleased(event, RIGHT)) {
                logdbg("press grid right");

                // vGridGroup is null after an error reply and empty when there is no data, so the
                // right key then reads no row. Only a row whose childFlag is 1 can be entered.
                if (vGridGroup != null && vGridGroup.size() > 0) {
                    if (((GroupBean.GroupDataBean) groupBean.groupList.elementAt(gridMail.attribute(KGrid.A_CELL_Y) - 1)).childFlag == 1) {
                        connect(273);
                    }
                }
            } // ←
            else if (checkKeyReleased(event, LEFT)) {
                logdbg("press grid left");
                // Going up needs a saved parent frame. At the root the stack is null or empty, and
                // the left key does nothing.
                if (AppResource.groupCDStack != null && AppResource.groupCDStack.size() > 0) {
                    connect(272);
                }
            } else if (checkEvent(event, EVT_ON_SELECTED)) {
                // グループIDを取得
                int index = gridMail.attribute(KGrid.A_CELL_Y) - 1;
                int groupID = ((GroupBean.GroupDataBean) groupBean.groupList.elementAt(index)).groupID;
                String groupName = ((GroupBean.GroupDataBean) groupBean.groupList.elementAt(index)).groupName;
                logdbg("groupID = " + groupID);
                logdbg("groupName = " + groupName);
                // The chosen group is passed back as a single KDataItem whose ID is the group ID
                // and whose text is the group name.
                Vector selection = new Vector();
                selection.addElement(new KDataItem(groupID, groupName, null));
                ResManager.addSessoin("sessionGroupSelected", selection);


                // A FormMeibo underneath is re-initialised now, before this form is removed.
                if (ResManager.getPrevForm() instanceof FormMeibo) {
                    ((FormMeibo) ResManager.getPrevForm()).init();
                }

                // At the root, currentGroupCD is created if needed so the selected row can be
                // saved in selectFocus. The constructor restores that focus the next time the form
                // opens.
                if (AppResource.currentGroupCD == null) {
                    AppResource.currentGroupCD = new GroupCDBean();
                }
                if (AppResource.currentGroupCD != null) {
                    AppResource.currentGroupCD.selectFocus = gridMail.attribute(KGrid.A_CELL_Y);
                }
                ResManager.delForm(this);
                return;

            }
        }

        if (checkKeyPressed(event, KEY_SOFT1)) {
            showDock();
        } else if (checkKeyPressed(event, KEY_SOFT2)) {
            // 選択可能な、不可能を設定

            if (vGridGroup != null) {
                if (vGridGroup.size() > 0) {
                    if (((GroupBean.GroupDataBean) groupBean.groupList.elementAt(gridMail.attribute(KGrid.A_CELL_Y) - 1)).childFlag == 1) {
                        menuItem.findItem(270).findItem(273).enabled = true;
                    } else {
                        menuItem.findItem(270).findItem(273).enabled = false;
                    }
                } else {
                    menuItem.findItem(270).findItem(273).enabled = false;
                }
            } else {
                menuItem.findItem(270).findItem(273).enabled = false;
            }



            int resID = ResManager.showMenu(0, 0, 4, 0, menuItem);
            switch (resID) {
                case 200:
                    ResManager.delForm(this);
                    break;
                case 203:
                    connect(resID);
                    break;

                case 400://ページ切り替え

                    connect(resID);
                    break;
                case 271:

                    connect(resID);
                    break;
                case 272:

                    connect(resID);
                    break;
                case 273:

                    connect(resID);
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

    /**
     * Redraws the page indicator on the header from the current page index and page total.
     */
    public void drawEx() {
        drawPageString(lblHeadder, listPageIndex, totalPageCount);
    }

    /**
     * 通信処理
     *
     * @param status 画面ステータス
     */
    public void connect(int status) {
        String link = null;
        this.status = status;
        // Every request uses cmd=usetgrp, with pgid naming the parent group and page naming the
        // page. Leaving out pgid is how the root level is requested, as in case 271 and in the
        // one-up case at stack size 1.
        link = AppResource.url + "dnpwmliappuset" + AppResource.getParam();

        switch (status) {

            case 203:

                /* 送信パラメータ組み立て */
                link += "&cmd=usetgrp";
                if (AppResource.currentGroupCD != null) {
                    link += "&pgid=" + AppResource.currentGroupCD.groupID;
                }

                break;
            case 400:
                /* 送信パラメータ組み立て */

                int choosePageStatus = menuItem.findItem(400).resfocus;

                link += "&cmd=usetgrp";
                if (AppResource.currentGroupCD != null) {
                    link += "&pgid=" + AppResource.currentGroupCD.groupID;
                }
                link += "&page=" + choosePageStatus;
                break;

            case 273:

                /* 送信パラメータ組み立て */

                int childGroupID = ((GroupBean.GroupDataBean) groupBean.groupList.elementAt(gridMail.attribute(KGrid.A_CELL_Y) - 1)).groupID;
                link += "&cmd=usetgrp";
                link += "&pgid=" + childGroupID;


                break;

            case 272:



                // グループIDを取得
                int parentGroupID = ((GroupCDBean) AppResource.groupCDStack.elementAt(AppResource.groupCDStack.size() - 1)).groupID;
                // グループのページを取得
                int parentPage = ((GroupCDBean) AppResource.groupCDStack.elementAt(AppResource.groupCDStack.size() - 1)).selectPageIndex;
                // A stack of size 1 means the parent is the root, so no pgid is sent; otherwise
                // the parent's group ID is sent. Either way the parent's saved page is requested,
                // so a parent left on page 2 comes back on page 2.
                if (AppResource.groupCDStack.size() == 1) {
                    link += "&cmd=usetgrp" + "&page=" + parentPage;
                } else {
                    link += "&cmd=usetgrp" + "&pgid=" + parentGroupID + "&page=" + parentPage;
                }
                break;

            case 271:
                /* 送信パラメータ組み立て */
                link += "&cmd=usetgrp";

                break;
        }
        // The reply arrives in finishedHttp, which relies on the status stored above.
        ResManager.pushHttpReq(link, 1, null, 1, this);
    }

    public synchronized void finishedHttp(String id, DataInputStream is, byte[] body, Hashtable header) throws Exception {
        Logger.out(0, "in totalLength == " + is.available());
        BlockParser parser = new BlockParser();
        String resHeader = parser.readIdentifer(is);
        if ("2Z00".equals(resHeader)) {
            // nullをvecに入れて再表示させる
            vGridGroup = null;
            gridMail.setFocus(1);
            gridMail.setItems(new Vector());


            // The error block is read after the grid has been cleared. An exception is raised only
            // when the error asks for a dialog; otherwise the empty list stays on screen.
            ErrorBean error = parser.res_2Z00(is);
            if (error.dialog == 1) {
                throw new Exception(error.errorMessage);
            }
        } else {
            GroupBean gridDataBean = null;
            GroupBean dataBean = null;
            switch (status) {
                case 203:

                    // useRS is true only at the root.
                    boolean useRS = false;
                    if (AppResource.currentGroupCD == null) {
                        useRS = true;
                    }
                    dataBean = parser.res_2Z01(is, useRS);
                    // A reload replaces this form with a new FormSelectGroup instead of refreshing
                    // in place, and the current form is removed right after.
                    ResManager.addSessoin("FormSelectGroup", dataBean);
                    ResManager.pushForm(new FormSelectGroup(), false);

                    ResManager.delForm(this);
                    return;

                case 400:
                    // A page change keeps the same level, so only the rows and the page counters
                    // change.
                    gridDataBean = parser.res_2Z01(is, false);

                    ResManager.addSessoin("FormSelectGroup", gridDataBean);
                    //	第一階層の先頭ページの時初期データ取得
                    if ((AppResource.currentGroupCD == null) && (gridDataBean.listPageIndex == 0)) {
                        // At the root on page 0, a further block is read from the same stream with
                        // useRS true; its result is not kept.
                        parser.res_2Z01(is, true);
                    }
                    init();
                    gridMail.setFocus(1);
                    return;

                case 273:

                    gridDataBean = parser.res_2Z01(is, false);
                    ResManager.addSessoin("FormSelectGroup", gridDataBean);

                    // Entering the first level from the root creates the stack and a blank current
                    // bean. The pushed root frame therefore holds a default groupID and a null
                    // name, and going back up from that level sends no pgid.
                    if (AppResource.groupCDStack == null) {
                        AppResource.groupCDStack = new Stack();
                    }
                    if (AppResource.currentGroupCD == null) {
                        AppResource.currentGroupCD = new GroupCDBean();
                    }

                    // スタックにセット
                    GroupCDBean selectGroupDataBean = new GroupCDBean();
                    selectGroupDataBean.groupID = AppResource.currentGroupCD.groupID;
                    // The frame saves where to return to: the parent's page index and its focused
                    // row.
                    selectGroupDataBean.selectPageIndex = listPageIndex;
                    selectGroupDataBean.selectFocus = gridMail.attribute(KGrid.A_CELL_Y);
                    selectGroupDataBean.groupName = AppResource.currentGroupCD.groupName;
                    logdbg("selectFocus = " + selectGroupDataBean.selectFocus);
                    AppResource.groupCDStack.push(selectGroupDataBean);
                    // スタックにセット完

                    AppResource.currentGroupCD = new GroupCDBean();
                    // groupBean still holds the parent's list here because init() runs only
                    // afterwards, so the focused row names the child just entered.
                    AppResource.currentGroupCD.groupID = ((GroupBean.GroupDataBean) groupBean.groupList.elementAt(gridMail.attribute(KGrid.A_CELL_Y) - 1)).groupID;
                    AppResource.currentGroupCD.groupName = ((GroupBean.GroupDataBean) groupBean.groupList.elementAt(gridMail.attribute(KGrid.A_CELL_Y) - 1)).groupName;

                    init();
                    //　階層が下がた時、リストの最初位置にフォーカスをセット。
                    gridMail.setFocus(1);
                    return;

                case 272:


                    //一つ上階層へ移動
                    // 現在のグループの情報で上の階層をポップアップする
                    gridDataBean = parser.res_2Z01(is, false);
                    ResManager.addSessoin("FormSelectGroup", gridDataBean);

                    // 後片付け
                    GroupCDBean selectGroupDataBeanPop = (GroupCDBean) AppResource.groupCDStack.pop();

                    AppResource.currentGroupCD = selectGroupDataBeanPop;
                    logdbg("pre selectFocus = " + selectGroupDataBeanPop.selectFocus);
                    if (AppResource.groupCDStack.size() == 0) {
                        AppResource.currentGroupCD = null;
                    }

                    // 第一階層の先頭ページの場合
                    if (!((AppResource.currentGroupCD != null) || (gridDataBean.listPageIndex != 0))) {
                        parser.res_2Z01(is, true);
                    }

                    init();
                    // Focus returns to the row the user came down from.
                    gridMail.setFocus(selectGroupDataBeanPop.selectFocus);
                    return;

                case 271:

                    //第一階層へ移動
                    GroupBean rootGroupBean = parser.res_2Z01(is, true);

                    ResManager.addSessoin("FormSelectGroup", rootGroupBean);

                    AppResource.groupCDStack = null;
                    AppResource.currentGroupCD = null;
                    init();
                    gridMail.setFocus(1);
                    return;
            }

        }

    }
}
