/*
 * A member-directory screen: the user searches or pages through members of a group, opens one
 * member's detail, or picks a mail address for another form. connect records the request kind in
 * status, builds the request URL and queues it with this form as listener. finishedHttp parses the
 * reply into memberList, the page counters or detailMsg, keyed on that same status. The
 * EVT_ON_HTTP_FINISHED branch of eventsEx then rebuilds the grid from memberList and shows any
 * detail balloon. Grid rows and memberList share one order, so a grid row number minus one indexes
 * memberList.
 */
package app;

import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.MemberBean;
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
import ksf.core.KStrage;
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.Str;

public class FormMeibo extends FormBase {
  // --------------------------------
  // コンポーネント
  // --------------------------------

  /** 名前 */
  KTextBox txtUserName;
  /** 検索ボタン */
  KButton btnSearch;
  /** アドレス帳グリッド */
  KGrid gridAddress;
  /** グループ名 */
  KLabel lblHead;
  /** メニューアイテム */
  KDataItem menuItem;
  /** 選択モード用メニューアイテム */
  KDataItem menuItem2;

  /** リクエスト時のパラメータ */
  private int status;
  /**
   * Page count and current page from the last list reply; both are passed to setPageChange for the
   * page menu items and to drawPageString.
   */
  private int totalPageCount;
  private int listPageIndex;

  /** 部署ID */
  private int currentGroupID = 0;

  /**
   * Parsed list reply; only its memberList and page counters are read.
   */
  MemberBean memberbean = null;

  /** メンバーアドレス */
  Vector memberList;
  /** グリッドアドレス */
  Vector vGridAddr;

  Vector groupList;

  /**
   * Detail text from the last DETAIL reply, held until the finished event shows it once and clears
   * it.
   */
  private String detailMsg = null;

  /** 詳細 */
  private static final int DETAIL = 3;

  /**
   * Constractor
   * @param mode 2:閲覧 1:選択
   */
  public FormMeibo(int mode) {
    // The title suffix depends on mode: selection when it equals MODE_SELECTION, browse otherwise.
    super(7, "利用者名簿" + ((mode == MODE_SELECTION) ? "(選択)" : "(閲覧)"));
    attribute(A_MODE, mode);
    if (mode == MODE_SELECTION) {
      property(P_SOFTKEY_1, "戻る");
      property(P_SOFTKEY_2, "ﾒﾆｭｰ");
    } else {
      property(P_SOFTKEY_1, "ﾎｰﾑ");
      property(P_SOFTKEY_2, "ﾒﾆｭｰ");
    }
    if (mode == MODE_SELECTION) {
      // gridAddress is only assigned in initializeComponents, so this line needs that method to
      // have run inside the superclass constructor.
      gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
    }
    attribute(A_BGCOLOR, KGraphics.getRGB(148, 170, 198));
    setActiveComponent(txtUserName);

    // The field initializer for currentGroupID runs after super returns, so the user's own group
    // is assigned here and becomes the default gid for requests.
    currentGroupID = AppResource.userBean.groupID;

    //閲覧メニュー
    setPageChange(menuItem.findItem(400), totalPageCount, listPageIndex);
    //選択メニュー
    setPageChange(menuItem2.findItem(400), totalPageCount, listPageIndex);
  }

  /**
   * Applies a group picked on another screen, then resets the page count so the page menu shows no
   * pages until the next list reply.
   */
  public void init() {
    //部署変更
    if (ResManager.getSession("sessionGroupSelected") != null) {
      // The session entry is a Vector whose first KDataItem carries the group ID in code and the
      // display name in key.
      Vector gsel = (Vector)ResManager.getSession("sessionGroupSelected");
      currentGroupID = ((KDataItem)gsel.elementAt(0)).code;
      lblHead.property(P_TEXT, ((KDataItem)gsel.elementAt(0)).key);
      logdbg("!!! currentGroupID = " + currentGroupID);
      // Storing null consumes the selection, so a later init does not apply the same group again.
      ResManager.addSessoin("sessionGroupSelected", null);

      //グリッドのクリア
      vGridAddr = null;
      gridAddress.setFocus(1);
      gridAddress.setItems(new Vector());
      //メール作成
      menuItem.findItem("メール作成").enabled = false;
      //電話をかける
      menuItem.findItem("電話をかける").enabled = false;
      //名簿
      setActiveComponent(txtUserName);
      // Clearing the grid also disables mail and phone, because no member row is left to act on.
      gridAddress.attribute(A_INNER_FOCUS, 0);
    }

    totalPageCount = 0;
    //閲覧メニュー
    setPageChange(menuItem.findItem(400), totalPageCount, listPageIndex);
    //選択メニュー
    setPageChange(menuItem2.findItem(400), totalPageCount, listPageIndex);
  }

  /**
   * Builds the components with zero bounds, and builds the two menus whose item codes are the cmd
   * values that eventsEx and connect switch on.
   */
  public void initializeComponents() {
    //ディスプレイ幅
    int dispw = KGraphics.getDispWidth();

    //名前
    txtUserName = new KTextBox(
        0,
        0,
        0,
        0, "");
    //検索ボタン
    btnSearch = new KButton(
        0,
        0,
        0,
        0,"検索");
    //アドレス帳グリッド
    gridAddress = new KGrid(0, 0,0,0);
    // Two 40-pixel icon columns (phone, then mail) and a name column with the rest of the width;
    // on a 240-pixel display the name column is 160 wide.
    gridAddress.property(KGrid.P_COLUMNS, new KColumns[]
                              {new KColumns(40, ""),
                               new KColumns(40, ""),
                               new KColumns(dispw - 80, "氏名")});
    gridAddress.attribute(KGrid.A_COLUMNS_COLOR,
        KGraphics.getRGB(200, 214, 227));
    gridAddress.attribute(KGrid.A_ROW_SELECT, 1);
    gridAddress.attribute(A_BORDER_COLOR,
        KGraphics.getRGB(169, 169, 169));

    //行と行の間線を表示しない
    gridAddress.attribute(A_UNFOCUS_MOVE, 1);

    //グループ名
    lblHead = new KLabel(0, 0, 0, 0, AppResource.userBean.groupName);
    //中央寄せ
    lblHead.attribute(A_ALIGN, 2);
    //色
    lblHead.attribute(A_FONTSIZE, 1879048704);

    // The grid starts empty, and the null vGridAddr disables mail and phone below; eventsEx also
    // ignores grid events while vGridAddr is null.
    vGridAddr = null;
    gridAddress.setItems(vGridAddr);

    //*********************************************
    //コンポーネントの追加
    //*********************************************
    lblHead.property(P_INSTANCE_NAME, "lblHead");
    txtUserName.property(P_INSTANCE_NAME, "txtUserName");
    btnSearch.property(P_INSTANCE_NAME, "btnSearch");
    gridAddress.property(P_INSTANCE_NAME, "gridAddress");

    addComponents(new KComponent[]{
      lblHead, txtUserName, btnSearch, gridAddress});

    //*********************************************
    //メニュー
    //*********************************************
    menuItem = new KDataItem(-1, "メニュー", null);
    // Browse-mode menu: 3 mail, 254 phone, 18 group switch, 400 page switch, 201 exit. The mail
    // and phone entries are looked up by their labels elsewhere, so renaming a label breaks those
    // lookups.
    menuItem.addItems(new KDataItem[]{
        new KDataItem(3,
                      "メール作成",
                      null),
        new KDataItem(254,
                      "電話をかける",
                      null),
        new KDataItem(18,
                      "グループ切替",
                      null),
        new KDataItem(400,
                      "ページ切替",
                      null),
        new KDataItem(201,
                      "終了",
                      null),
    });
    // Selection-mode menu, with no mail or phone actions.
    menuItem2 = new KDataItem(-1, "メニュー", null);
    menuItem2.addItems(new KDataItem[]{
        new KDataItem(18,
                      "グループ切替",
                      null),
        new KDataItem(400,
                      "ページ切替",
                      null),
        new KDataItem(201,
                      "終了",
                      null),
    });

    if (vGridAddr == null) {
      //メール作成
      menuItem.findItem("メール作成").enabled = false;
      //電話をかける
      menuItem.findItem("電話をかける").enabled = false;
    }
  }

  /**
   * Handles search, cursor moves, row selection, soft keys and the HTTP-finished event in that
   * order. Row selection returns early, so the soft-key and HTTP checks do not run for that event.
   */
  public void eventsEx(KEvent e, KComponent comp, Object[] params) {
    //ディスプレイ
    int dispw = KGraphics.getDispWidth();
    int disph = KGraphics.getDispHeight();

    //リソースから参照モード　2:閲覧　1:選択
    int mode = attribute(A_MODE);

    if (comp == btnSearch) {
      if (checkKeyPressed(e, SELECT)) {
        connect(1);
      }
    }
    // Row handling is skipped until a list reply has filled vGridAddr.
    if (comp == gridAddress && vGridAddr != null) {
      // On each up or down move, the mail and phone menu items are re-enabled only if the member
      // under the cursor has an address or number of that kind.
      if (checkKeyReleased(e, UP)) {
        //メール
        String[] mails = Str.extractMail(addressString(
            gridAddress.attribute(KGrid.A_CELL_Y) -1));
        if (mails != null && mails.length > 0) {
          //メール作成
          menuItem.findItem("メール作成").enabled = true;
        } else {
          //メール作成
          menuItem.findItem("メール作成").enabled = false;
        }
        //文字列から電話番号などを抽出する
        String[] telNum = Str.extractPhone(
            addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
        if (telNum != null && telNum.length > 0) {
          //電話をかける
          menuItem.findItem("電話をかける").enabled = true;
        } else {
          //電話をかける
          menuItem.findItem("電話をかける").enabled = false;
        }
      } else if (checkKeyReleased(e, DOWN)) {
        //メール
        String[] mails = Str.extractMail(addressString(
            gridAddress.attribute(KGrid.A_CELL_Y) -1));
        if (mails != null && mails.length > 0) {
          //メール作成
          menuItem.findItem("メール作成").enabled = true;
        } else {
          //メール作成
          menuItem.findItem("メール作成").enabled = false;
        }
        //文字列から電話番号などを抽出する
        String[] telNum = Str.extractPhone(
            addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
        if (telNum != null && telNum.length > 0) {
          //電話をかける
          menuItem.findItem("電話をかける").enabled = true;
        } else {
          //電話をかける
          menuItem.findItem("電話をかける").enabled = false;
        }
      } else if (checkEvent(e, EVT_ON_SELECTED)) {
        // A_CELL_Y minus one converts the grid row to a memberList index, since row 1 holds member
        // 0.
        String mail = addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1);
        // Mode 2 requests the member's detail. Mode 1 lets the user pick one of the member's mail
        // addresses.
        switch (mode) {
        case 2:
          connect(DETAIL);
          break;
        case 1:
          //文字列からメールアドレスを抽出する
          String[] mails = null;
          if (mail != null) {
            mails = Str.extractMail(mail);
          }
          //選択されたメールアドレス
          String selectedAddr = null;
          if (mails != null) {
            KTermLauncher launcher;
            // The picker occupies 5%/20% offset and 90%/60% size of the display; on 240x320 that
            // is x 12, y 64, width 216, height 192.
            launcher = new KTermLauncher(KTermLauncher.LAUNCH_SINGLE_SELECT,
                (int)(dispw * 0.05),
                (int)(disph * 0.20),
                (int)(dispw * 0.9),
                (int)(disph * 0.6), mails);
            ResManager.showFormWaitCode(launcher);
            selectedAddr = (String)launcher.property(P_SELECTED_ITEM);
          }
          //同じ宛先を除外
          Vector addressStack = (Vector)ResManager.getSession("sessionAddressSelected");
          if (addressStack == null) addressStack = new Vector();
          if (selectedAddr != null) {
            boolean flag = false;
            for (int j=0; j<addressStack.size(); j++) {
              if (selectedAddr.equals(addressStack.elementAt(j))) {
                flag = true;
                break;
              }
            }
            if (!flag) addressStack.addElement(selectedAddr);
          }
          // The list is written back even when nothing was picked, so the session then holds at
          // least an empty Vector.
          ResManager.addSessoin("sessionAddressSelected", addressStack);
          // The form closes only after an address was actually chosen; cancelling the picker keeps
          // it open.
          if (selectedAddr != null) {
            //自画面をスタックから削除
            ResManager.delForm(this);
          }
          break;
        }
        return;
      }
    }

    // Soft key 1 closes the form in any mode other than MODE_VIEWS and opens the dock in
    // MODE_VIEWS.
    if (checkKeyPressed(e, KEY_SOFT1)) {
      if (mode != MODE_VIEWS) {
        ResManager.delForm(this);
      } else {
        showDock();
      }
    } else if (checkKeyPressed(e, KEY_SOFT2)) {
      if (mode == MODE_VIEWS) {
        // The returned cmd is the code of the chosen menu item.
        int cmd = ResManager.showMenu(0, 0, 4, 0, menuItem);
        switch (cmd) {
        case 3:
          //文字列からメールアドレスを抽出する
          String[] mails = Str.extractMail(addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
          // With no mail address found, an info dialog is shown instead of the mailer; case 254
          // does the same for phone numbers.
          if (mails != null && mails.length > 0) {
            ResManager.showFormWaitCode(
                new KTermLauncher(KTermLauncher.LAUNCH_MAIL,
                    (int)(dispw * 0.05),
                    (int)(disph * 0.20),
                    (int)(dispw * 0.9),
                    (int)(disph * 0.6), mails));
          } else {
            ResManager.showDialog(KDialog.DIALOG_INFO,
                                  KDialog.MB_OK,
                                  KDialog.MB_OK,
                                  "情報",
                                  "メールアドレスは含まれてませんでした", null);
          }
          break;
        case 254:
          //文字列から電話番号などを抽出する
          String[] telNum = Str.extractPhone(
              addressString(gridAddress.attribute(KGrid.A_CELL_Y) - 1));
          if (telNum != null && telNum.length > 0) {
            ResManager.showFormWaitCode(
                new KTermLauncher(KTermLauncher.LAUNCH_PHONE,
                    (int)(dispw * 0.05),
                    (int)(disph * 0.20),
                    (int)(dispw * 0.9),
                    (int)(disph * 0.6), telNum));
          } else {
            ResManager.showDialog(KDialog.DIALOG_INFO,
                                  KDialog.MB_OK,
                                  KDialog.MB_OK,
                                  "情報",
                                  "電話番号は含まれてませんでした", null);
          }
          break;
        case 201:
          int ret = ResManager.showDialog(KDialog.DIALOG_INFO,
                                  KDialog.MB_YES_NO,
                                  KDialog.MB_NO,
                                  "終了確認",
                                  "終了してよろしいですか？",
                                  null);
          //「はい」が押下された場合
          if (ret == KDialog.MB_YES) ResManager.appExit();
          break;
        case 400:
          connect(cmd);
          break;
        case 18:
          // When the flag is set, the group screen is opened directly after reading stored group
          // data. Otherwise the group list is requested (status 18), and finishedHttp opens the
          // screen when the reply arrives.
          if (AppResource.grouplistHttpFlg) {
            try {
              //閲覧用インデックス格納場所
              KStrage.read(KStrage.GROUPLIST, 0, KStrage.SIZE_GROUPLIST);
            } catch (Exception ex) {
              // A failed read is only logged; the group screen is still opened.
              Logger.out(3,
                  getClass().getName() + ", " + ex.getMessage());
            }
            //CDのスタック
            AppResource.currentGroupCD = null;
            // Resetting the group code path makes the group screen start from the top level.
            AppResource.groupCDStack = null;

            ResManager.pushForm(new FormSelectGroup(), false);
          } else {
            connect(cmd);
          }
          break;
        }
      } else if (mode == MODE_SELECTION) {
        // Selection mode offers only page switch, exit and group switch, handled as in browse
        // mode.
        int cmd = ResManager.showMenu(0, 0, 4, 0, menuItem2);
        switch (cmd) {
        case 400:
          connect(cmd);
          break;
        case 201:
          int ret = ResManager.showDialog(KDialog.DIALOG_INFO,
                                  KDialog.MB_YES_NO,
                                  KDialog.MB_NO,
                                  "終了確認",
                                  "終了してよろしいですか？",
                                  null);
          //「はい」が押下された場合
          if (ret == KDialog.MB_YES) ResManager.appExit();
          break;
        case 18:
          if (AppResource.grouplistHttpFlg) {
            try {
              //閲覧用インデックス格納場所
              KStrage.read(KStrage.GROUPLIST, 0, KStrage.SIZE_GROUPLIST);
            } catch (Exception ex) {
              Logger.out(3,
                  getClass().getName() + ", " + ex.getMessage());
            }
            //CDのスタック
            AppResource.currentGroupCD = null;
            AppResource.groupCDStack = null;

            ResManager.pushForm(new FormSelectGroup(), false);
          } else {
            connect(cmd);
          }
          break;
        }
      }
    }

    // The status saved by connect decides how the finished response is applied; finishedHttp has
    // already stored its results by then.
    if (checkEvent(e, EVT_ON_HTTP_FINISHED)) {
      switch (status) {
      case 1:
      case 2:
      case 400:
        //アドレス帳リストの設定
        vGridAddr = new Vector();
        //アドレス帳（名前　メール　電話）
        Object[] icons = new Object[2];
        // A null memberList (for example after an error reply) leaves vGridAddr empty, so the grid
        // is cleared.
        if (memberList != null) {
          for (int i=0; i<memberList.size(); i++) {
            //初期化
            icons[0] = "";
            icons[1] = "";
            MemberBean.MemberDataBean member = (MemberBean.MemberDataBean)memberList.elementAt(i);
            logdbg("member.name == " + member.name);
            //文字列から電話番号などを抽出する
            String[] telNum = Str.extractPhone(addressString(i));
            if (telNum != null && telNum.length > 0) {
              icons[0] = getIcon(ICON_A_TEL);
            }
            //文字列からメールアドレスを抽出する
            String[] mails = Str.extractMail(addressString(i));
            if (mails != null && mails.length > 0) {
              icons[1] = getIcon(ICON_A_MAIL);
            }
            // Row order follows memberList order, which the row-minus-one lookups depend on.
            vGridAddr.addElement(new Object[]{icons[0], icons[1], member.name});
          }
          //文字列からメールアドレスを抽出する
          String[] mails = Str.extractMail(
              addressString(0));
          // Menu state is set from member 0 because focus moves to row 1 below.
          if (mails != null && mails.length > 0) {
            //メール作成
            menuItem.findItem("メール作成").enabled = true;
          } else {
            //メール作成
            menuItem.findItem("メール作成").enabled = false;
          }
          //文字列から電話番号などを抽出する
          String[] telNum = Str.extractPhone(
              addressString(0));
          if (telNum != null && telNum.length > 0) {
            //電話をかける
            menuItem.findItem("電話をかける").enabled = true;
          } else {
            //電話をかける
            menuItem.findItem("電話をかける").enabled = false;
          }

        }

        //グリッドにアドレス帳を設定
        gridAddress.setItems(vGridAddr);

        //一覧に戻す
        gridAddress.setFocus(1);
        // Focus goes to the grid so the user can move through the new results at once.
        setActiveComponent(gridAddress);

        gridAddress.attribute(A_INNER_FOCUS, 1);
        break;
      // A detail reply is shown as a balloon once, then cleared so a later finished event does not
      // repeat it.
      case DETAIL:
        if (detailMsg != null) {
          ResManager.showBalloon(detailMsg);
          detailMsg = null;
        }
      }
    }
  }

  /**
   * Draws the page indicator with the counters from the last list reply.
   */
  public void drawEx() {
    //ページ数
    drawPageString(gridAddress, listPageIndex, totalPageCount);
  }

  /**
   * メールアドレス・電話番号を連結した文字列
   * @return String
   */
  private String addressString(int selected) {
    // Joins all eleven mail and phone fields of one member with a full-width separator, so the
    // extractors scan them in one pass. A null field becomes the text "null". Returns null when no
    // list is loaded.
    String ret = null;
    if (memberList != null) {
      MemberBean.MemberDataBean member = (MemberBean.MemberDataBean)memberList.elementAt(selected);
      ret = member.mailCellPhone + "＝" +
          member.mailCompany + "＝" +
          member.mailEtc + "＝" +
          member.mailHome + "＝" +
          member.telCellPhone + "＝" +
          member.telExtention + "＝" +
          member.telFax + "＝" +
          member.telHome + "＝" +
          member.telHomeFax + "＝" +
          member.telPost + "＝" +
          member.telPost2;
    }
    return ret;
  }

  /**
   * Stores cmd in status before the request, so the reply is interpreted by it. Any other cmd
   * value sends the base URL with no cmd parameter.
   */
  public void connect(int cmd) {
    try {
    status = cmd;
    // 追加パラメータ初期化
    String url = AppResource.url + "dnpwmliappuset" + AppResource.getParam();
    //全件
    if (status == 2) {
      // Status 2 lists the whole group with an empty key. Status 1 sends the URL-encoded name text
      // as a search key.
      url += "&cmd=usetmem" + "&gid=" + currentGroupID +
          "&key=";
      //検索
    } else if (status == 1) {
      url += "&cmd=usetmem" + "&gid=" + currentGroupID +
          "&key=" + Str.urlEncode((String)txtUserName.property(P_TEXT));
      //ページ切り替え
    } else if (status == 400) {
      // The page number is the resfocus of the page-switch item in the menu matching the mode; it
      // stays 0 for any other mode.
      int event;
      int tag = attribute(A_MODE);
      event = 0;
      if (tag == 2) {
        KDataItem comp = menuItem.findItem(400);
        event = comp.resfocus;
      } else if (tag == 1){
        KDataItem comp = menuItem2.findItem(400);
        event = comp.resfocus;
      }
      url += "&cmd=usetmem" + "&gid=" + currentGroupID +
          "&key=" + Str.urlEncode((String)txtUserName.property(P_TEXT)) +
          "&page=" + event;
      //組織図部署
    } else if (status == 18) {
      url += "&cmd=usetgrp";
    } else if (status == DETAIL) {
      // The detail request uses the userID of the member on the focused row.
      int uid = ((MemberBean.MemberDataBean)memberList.elementAt(
          gridAddress.attribute(KGrid.A_CELL_Y) - 1)).userID;
      url += "&cmd=usetmemdetail&uid=" + uid;
    }

    //パラメータ
    ResManager.pushHttpReq(url, 1, null, 1, this);
    } catch (Exception e) {
      // Any failure while building or queueing the request, such as encoding the typed name, ends
      // here and shows a dialog asking the user to check for emoji or special characters.
      e.printStackTrace();
      ResManager.showDialog(KDialog.DIALOG_SIMPLE,
                            KDialog.MB_OK,
                            KDialog.MB_NONE,
                            "エラー",
                            "入力した文字に絵文字や特殊文字が含まれていないか、ご確認下さい。",
                            null);
    }
  }

  /**
   * Called with the response stream. It first checks for the error identifier and otherwise parses
   * according to status, storing results for the finished event.
   */
  public synchronized void finishedHttp(String loadId,
      DataInputStream responseData,  byte[] body, Hashtable headerMap) throws Exception {
    //*****************************************
    // 利用者名簿取得
    //*****************************************
    Logger.out(0, "in totalLength == " + responseData.available());
    BlockParser parser = new BlockParser();
    String identfier = parser.readIdentifer(responseData);
    // An error reply resets the list, page counters and menus whatever request was sent.
    if ("2Z00".equals(identfier)) {
      //エラー応答
      vGridAddr = null;
      gridAddress.setFocus(1);
      gridAddress.setItems(new Vector());
      //メール作成
      menuItem.findItem("メール作成").enabled = false;
      //電話をかける
      menuItem.findItem("電話をかける").enabled = false;
      //閲覧メニュー
      setPageChange(menuItem.findItem(400), 0, 0);
      //選択メニュー
      setPageChange(menuItem2.findItem(400), 0, 0);

      totalPageCount = 0;
      listPageIndex = 0;
      memberList = null;

      ErrorBean errorBean = parser.res_2Z00(responseData);
      // The message is thrown only when the error asks for a dialog; otherwise the reset is
      // silent.
      if (errorBean.dialog == 1) {
        throw new Exception(errorBean.errorMessage);
      }
    } else if (status == 1 || status == 2 || status == 400) {

      // Replies to search, full list and page switch share one format.
      memberbean = parser.res_2Z02(responseData);
      memberList = memberbean.memberList;
      // Both items are enabled for any non-null list and disabled when no member came back, and
      // the event 9 branch then narrows them to the first row.
      if (memberList != null) {
        //メール作成
        menuItem.findItem("メール作成").enabled = true;
        //電話をかける
        menuItem.findItem("電話をかける").enabled = true;
      } else {
        menuItem.findItem("メール作成").enabled = false;
        menuItem.findItem("電話をかける").enabled = false;
      }
      // Both menus get the new page range, since either may be shown depending on mode.
      totalPageCount = memberbean.totalPageCount;
      listPageIndex = memberbean.listPageIndex;
      //閲覧メニュー
      setPageChange(menuItem.findItem(400), totalPageCount, listPageIndex);
      //選択メニュー
      setPageChange(menuItem2.findItem(400), totalPageCount, listPageIndex);
    } else if (status == 18) {
      // A group-list reply is handed to the group screen through the session before that screen is
      // pushed.
      GroupBean groups = parser.res_2Z01(responseData, true);
      //部署選択
      ResManager.addSessoin("FormSelectGroup", groups);
      //CDのスタック
      AppResource.currentGroupCD = null;
      AppResource.groupCDStack = null;

      ResManager.pushForm(new FormSelectGroup(), false);
    } else {
      // Every other status, DETAIL included, is parsed as detail text.
      detailMsg = parser.res_2G01(responseData);
    }
  }
}
