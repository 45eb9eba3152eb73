/*
 * Displays one page of a web-mail folder as a grid of icon-and-summary rows with a preview label
 * below, and turns key presses and menu choices into HTTP requests to the mail server.
 * initializeComponents builds the widgets and the three folder menus and loads the first bean from
 * getData(); the constructor, which relies on those widgets already existing, picks the menu for
 * the folder and restores any saved cursor. connect records the request kind in status and builds
 * the URL, and finishedHttp uses that same status to choose a parser. It then opens another form,
 * stores the bean in the session and calls init() to rebuild this one, or leaves a mail body in
 * detailMsg for eventsEx to show. Grid row y (1-based) maps to a mail through index[y-1], and mode
 * carries the read filter between menu focus, request URLs and the bean.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import com.nttdocomo.ui.Image;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import ksf.component.KColumns;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDatePicker;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class FormMailList extends FormBase {
		
	/**
	 * Kind of the last request sent by connect; finishedHttp switches on it to pick the parser and
	 * the follow-up, and eventsEx checks it for 202 to fetch the list again after a delete.
	 */
	private int status;	
	
	/**
	 * Mails of the current page as MailBean.MailDataBean elements; init replaces it with an empty
	 * Vector when the bean holds none, so searchDate can still run.
	 */
	private Vector mailList;
	
	/**
	 * Page count and zero-based current page taken from the bean; the LEFT and RIGHT keys keep a
	 * requested page within 0 to totalPageCount-1.
	 */
	private int totalPageCount;
	private int listPageIndex;
	/**
	 * Folder this form lists; its folderID is sent with list requests and decides which of the
	 * three menus is active.
	 */
	private MailFolderBean.FolderDataBean folderBean;
	
	/**
	 * Points at one of the three menus below, chosen in the constructor from the folder ID;
	 * softkey 2, paging and the filter focus read items from it.
	 */
	KDataItem mItemActive;
	
	KDataItem mItemReceive;
	KDataItem mItemSent;
	KDataItem mItemDraft;
		
	/**
	 * Mail body parsed by finishedHttp's default branch, held until the HTTP-finished event shows
	 * it and sets it back to null.
	 */
	private String detailMsg = null;
	/**
	 * Sent as the proc parameter when a mail is opened: "no" when the user declines the
	 * read-receipt reply, otherwise empty.
	 */
	private String noticeOpen = ""; 
	
	/**
	 * Values of MailDataBean.reFw that switch a row's icon to reply or forward.
	 */
	private final byte RE = 1;
	private final byte FW = 2;

	/**
	 * Read flag of each row, copied by searchDate.
	 */
	byte[] kidoku;
	/**
	 * Current read filter, one of the three constants below; getFilterParam, getFilterDefine and
	 * setFilterFocus map it to the URL string, the bean's filter number and the submenu focus.
	 */
	private byte mode;
	private final byte MIDOKU = 0;
	private final byte KIDOKU = 1;
	private final byte ALL = 2;

	/**
	 * Values sent in the filter URL parameter.
	 */
	private static final String MIDOKUSTR = "noread";
	private static final String KIDOKUSTR = "readed";
	private static final String ALLSTR = "all";

	KGrid gridMail;
	KLabel lblMsg;
	private Vector errorList;
	private boolean errorFlag;
	/**
	 * Maps grid row y to mailList position index[y-1]; searchDate adds every mail, so index[k] is
	 * k.
	 */
	int[] index;

	/**
	 * Date picked on the calendar form; when calenderMode is true, every list request built in
	 * connect carries a date parameter from it and each menu starts with calendar search.
	 */
	Calendar cal;
	private boolean calenderMode;
    KLabel lblHeadLeft;  
    KLabel lblHeadRight;  
	KLabel lblHead;
	
    /**
     * FormMailListコンストラクタ
     */
    public FormMailList(MailFolderBean.FolderDataBean folderBean) {
        // gridMail, lblHead and the menu items are read below without being assigned here, so they
        // must already exist when super returns. Fields with initializers (detailMsg, noticeOpen)
        // are set only after super returns, while mode, mailList and the page counters keep what
        // was set during it.
        super(2, "WEBメール");
        
        property(P_SOFTKEY_1, "ﾎｰﾑ");
        property(P_SOFTKEY_2, "ﾒﾆｭｰ");
        
        setActiveComponent(gridMail);
		gridMail.attribute(A_INNER_FOCUS, 1);
		
		MailFolderBean mailFolderBean = new MailFolderBean();
		// A null folder means the receive tray, so case 1 of finishedHttp can pass null and still
		// get the right ID and name.
		if (folderBean == null) {
			this.folderBean = mailFolderBean.new FolderDataBean();
			this.folderBean.folderID = AppResource.currentAccount.recvFID;	
			this.folderBean.folderName = "受信トレイ";
		} else {
			this.folderBean = folderBean;
		}
		
		// Drafts and sent mail get their own menus; every other folder, trash included, uses the
		// receive menu, which is the only one built with the 250 filter entry.
		if (this.folderBean.folderID == AppResource.currentAccount.draftFID) {
			mItemActive = mItemDraft;
		} else if (this.folderBean.folderID == AppResource.currentAccount.sentFID) {
			mItemActive = mItemSent;
		} else {
			mItemActive = mItemReceive;
		}
		
		lblHead.property(P_TEXT, this.folderBean.folderName);
		
		// Paging entry 400 of the chosen menu is given the page count and current page.
		setPageChange(mItemActive.findItem(400), totalPageCount, listPageIndex);
		
		logdbg("!!call mailList const");
		setFilterFocus(mItemActive.findItem(250));

		// A list set during super becomes grid rows here, with the cursor reset to row 1 before
		// any saved cursor below overrides it.
		if (mailList != null) {
			searchDate(mode, true);
		}
		
		// キャレット位置復元
		Vector caret = (Vector)ResManager.getSession("sessionGridSelected");
		// The saved cursor comes from the multiple-delete path in eventsEx, which stores cell Y
		// and top row before opening FormMailSelectList; it is cleared after use so a later list
		// form starts at row 1.
		if ( caret != null )
		{
			gridMail.attribute(KGrid.A_CELL_Y, ((Integer)caret.elementAt(0)).intValue());
			gridMail.attribute(A_TOPROW_INDEX, ((Integer)caret.elementAt(1)).intValue());
			//表示の更新
			if ( mailList != null )
			{
				// Row y is 1-based, so the preview comes from index[y-1]; a restored cell Y of 3
				// shows the third mail's previewStr.
				lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).previewStr);
			}
			ResManager.addSessoin("sessionGridSelected", null);
		}
    }
    
    /**
     * Rebuilds this form in place after a page, refetch or filter response: clears the page state,
     * reloads list, page counters, error list and filter from the MailBean in getData(), redraws
     * the rows and enables or disables mail actions.
     */
    public void init() {
	   	 logdbg("!!!call FormMailList.init() ");
		mailList = null;
		totalPageCount = 0;
		listPageIndex = 0;
    	// Without data the list stays empty and both page counters stay zero.
    	if (getData() != null) {
    		MailBean mailList_bean = (MailBean)getData();
    		// A non-null errorList sets errorFlag so the next eventsEx call shows its first
    		// message.
    		if ( (errorList = mailList_bean.errorList) != null)
    		{
    			errorFlag = true;
    		}
	    	mailList = mailList_bean.mailList;
	    	totalPageCount = mailList_bean.totalPageCount;
	    	listPageIndex = mailList_bean.listPageIndex;
	    	
	    	// Bean filter 2, 1 and 0 map to unread only, read only and all; any other value keeps
	    	// the previous mode.
	    	switch (mailList_bean.filter) {
	    		case 2:
	    			mode = MIDOKU;
	    			break;
	    		case 1:
	    			mode = KIDOKU;
	    			break;
	    		case 0:
	    			mode = ALL;
	    			break;
	    		default:
	    			break;
	    	}
	    	
	    	setFilterFocus(mItemActive.findItem(250));
    	}
    	
    	// Actions that need a mail (reply, reply all, forward, edit, delete) are enabled only when
    	// the bean supplied a list; otherwise an empty Vector is shown, which clears the grid and
    	// the preview.
    	if (mailList != null) {
			searchDate(mode, true);
			
			mItemReceive.findItem("返信").enabled = true;
			mItemReceive.findItem("全員に返信").enabled = true;
			mItemReceive.findItem("転送").enabled = true;
			mItemReceive.findItem("メール削除").enabled = true;
			
			mItemSent.findItem("返信").enabled = true;
			mItemSent.findItem("全員に返信").enabled = true;
			mItemSent.findItem("転送").enabled = true;
			mItemSent.findItem("メール削除").enabled = true;
			
			mItemDraft.findItem("メール編集").enabled = true;
			mItemDraft.findItem("メール削除").enabled = true;
		} else {
			mailList = new Vector();
			searchDate(mode, true);
			
			mItemReceive.findItem("返信").enabled = false;
			mItemReceive.findItem("全員に返信").enabled = false;
			mItemReceive.findItem("転送").enabled = false;
			mItemReceive.findItem("メール削除").enabled = false;
			
			mItemSent.findItem("返信").enabled = false;
			mItemSent.findItem("全員に返信").enabled = false;
			mItemSent.findItem("転送").enabled = false;
			mItemSent.findItem("メール削除").enabled = false;
			
			mItemDraft.findItem("メール編集").enabled = false;
			mItemDraft.findItem("メール削除").enabled = false;
		}

		// The page counters may have changed above, so the paging item is updated again.
		setPageChange(mItemActive.findItem(400), totalPageCount, listPageIndex);
    }
    
    /**
     * Builds the header labels, the mail grid and the preview label, reads the calendar date and
     * the first bean, then builds the three folder menus; the item IDs given to KDataItem are the
     * numbers that connect and finishedHttp switch on.
     */
    public void initializeComponents() {
    	int width = KGraphics.getDispWidth();

		//カレンダ関連
		cal = Calendar.getInstance();
		calenderMode = false;
		// A date in this session entry turns on calendar mode for this form.
		Date day = (Date)ResManager.getSession("sessinSelectedCalendar");
		if ( day != null )
		{
			cal.setTime(day);
			logdbg("!!set calenderMode");
			calenderMode = true;
			logdbg("calenderMode = "+calenderMode);
		}
		
        //画面上部レイアウト
    	lblHeadLeft = new KLabel(0, 0, 0, 0, AppResource.currentAccount.name);
        lblHeadLeft.attribute(A_ALIGN, 1);
		lblHeadLeft.attribute(KLabel.A_SIDE_MARGIN, 10);
        lblHeadLeft.attribute(A_BGCOLOR, KGraphics.getRGB(148, 172, 195));
		lblHeadLeft.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		lblHeadLeft.attribute(A_FONTSIZE, 1879048704);
		
		//カレンダ日付
		if (day != null)
		{
			// Calendar.MONTH is zero-based, so 1 is added; the label reads year/month/day followed
			// by the weekday from KDatePicker.getWeek.
			lblHeadRight = new KLabel(0, 0, 0, 0, cal.get(Calendar.YEAR)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DATE)+"("+KDatePicker.getWeek(cal.get(Calendar.DAY_OF_WEEK))+")");
		}
		else
		{
			lblHeadRight = new KLabel(0, 0, 0, 0, "");
		}
        lblHeadRight.attribute(A_ALIGN, 3);
        lblHeadRight.attribute(KLabel.A_SIDE_MARGIN, 10);
        lblHeadRight.attribute(A_BGCOLOR, KGraphics.getRGB(148, 172, 195));
        lblHeadRight.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
        lblHeadRight.attribute(A_FONTSIZE, 1879048704);
        
        lblHead = new KLabel(0, 0, 0, 0, "受信トレイ");
        lblHead.attribute(A_ALIGN, 2);
        lblHead.attribute(A_FONTSIZE, 1879048704);
        
        gridMail = new KGrid(0, 0, 0, 0);
        // A 40-pixel icon column and a content column taking the rest; on a 240-pixel display the
        // content column is 200 wide.
        KColumns[] gridCols = new KColumns[] { new KColumns(40, ""), new KColumns(width - 40, "内容") };
        gridMail.property(KGrid.P_COLUMNS, gridCols);
        gridMail.attribute(KGrid.A_ROW_AUTORESIZE, 1);
        gridMail.attribute(KGrid.A_COLUMNS_VISIBLE, 0);
        gridMail.attribute(A_FONTSIZE, 1879048704);
        gridMail.attribute(A_BORDER_COLOR, KGraphics.getRGB(169, 169, 169));
        gridMail.attribute(KGrid.A_ROW_SELECT, 1);
        gridMail.attribute(A_INNER_FOCUS_DRAW, 0);
        
        lblMsg = new KLabel(0, 0, 0, 0, "");
        lblMsg.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
		lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		lblMsg.attribute(A_FONTSIZE, 1879048704);
		
		// All mails is the default when the bean has no known filter value.
		mode = ALL;
    	if (getData() != null) {
    		MailBean mailList_bean = (MailBean)getData();
    		if ( (errorList = mailList_bean.errorList) != null)
    		{
    			//通常のエラーダイアログ
    			if ( !( ResManager.getActiveForm() instanceof FormMailSelectList ) )
    			{
	    			errorFlag = true;
    			}
    		}
	    	totalPageCount = mailList_bean.totalPageCount;
	    	listPageIndex = mailList_bean.listPageIndex;
	    	mailList = mailList_bean.mailList;
	    	
	    	switch (mailList_bean.filter) {
	    		case 2:
	    			mode = MIDOKU;
	    			break;
	    		case 1:
	    			mode = KIDOKU;
	    			break;
	    		case 0:
	    			mode = ALL;
	    			break;
	    		default:
	    			break;
	    	}
    	}
    	    	
		lblHeadLeft.property(P_INSTANCE_NAME, "lblHeadLeft");
		lblHeadRight.property(P_INSTANCE_NAME, "lblHeadRight");
		lblHead.property(P_INSTANCE_NAME, "lblHead");
		gridMail.property(P_INSTANCE_NAME, "gridMail");
		lblMsg.property(P_INSTANCE_NAME, "lblMsg");
        
    	addComponents(new KComponent[] { lblHeadLeft, lblHeadRight, lblHead, gridMail, lblMsg });
    	
    	// Receive tray menu: IDs 6, 7, 5, 3, 11, 12, 17, 250 and 400 are reply, reply all,
    	// forward, compose, delete, other folders, folder switch, filter and paging; sub-items 202
    	// and 2 are single and multiple delete, and 1, 8, 9, 10 the four fixed folders.
    	mItemReceive = new KDataItem(-1, "受信トレイ", null);
    	//カレンダ関連（ここ通常のメニューと並び順が違う）
    	if ( calenderMode ) mItemReceive.addItems(new KDataItem(13, "カレンダ検索", null));
    	mItemReceive.addItems( new KDataItem[] {
			new KDataItem(6, "返信", null),
			new KDataItem(7, "全員に返信", null),
			new KDataItem(5, "転送", null),
			new KDataItem(3, "メール作成", null),
			new KDataItem(11, "メール削除", null),
			new KDataItem(12, "他のフォルダ", null),
			new KDataItem(17, "フォルダ切替", null),
			new KDataItem(250, "フィルタ", null),
    		new KDataItem(400, "ページ切替", null)
    	});
    	// recvExec 1 offers item 204, whose request adds recvaid; otherwise item 203 only fetches
    	// the list again.
    	if (AppResource.currentAccount.recvExec == 1) {
    		mItemReceive.addItems(new KDataItem(204, "受信", null));
    	} else {
    		mItemReceive.addItems(new KDataItem(203, "最新情報の取得", null));
    	}
		mItemReceive.addItems(new KDataItem(201, "終了", null));
		mItemReceive.findItem(11).addItems( new KDataItem[] {
			new KDataItem(202, "１件削除", null),
			new KDataItem(2, "複数削除", null)
		});
		mItemReceive.findItem(12).addItems(new KDataItem[] {
			new KDataItem(1, "受信トレイ", null),
			new KDataItem(8, "送信トレイ", null),
			new KDataItem(9, "ゴミ箱", null),
			new KDataItem(10, "下書き", null)
		});
		// Filter sub-items are ordered all, read only, unread only, so positions 0, 1 and 2 match
		// both the focus set by setFilterFocus and the bean filter numbers.
		mItemReceive.findItem(250).addItems(new KDataItem[] {
	    	new KDataItem(253, "全件表示", null),
			new KDataItem(251, "既読のみ表示", null),
			new KDataItem(252, "未読のみ表示", null)
		});
		
		// The sent tray menu is the receive menu without the filter entry.
		mItemSent = new KDataItem(-1, "送信トレイ", null);
    	//カレンダ関連（ここ通常のメニューと並び順が違う）
    	if ( calenderMode ) mItemSent.addItems(new KDataItem(13, "カレンダ検索", null));
    	mItemSent.addItems( new KDataItem[] {
			new KDataItem(6, "返信", null),
			new KDataItem(7, "全員に返信", null),
			new KDataItem(5, "転送", null),
			new KDataItem(3, "メール作成", null),
			new KDataItem(11, "メール削除", null),
			new KDataItem(12, "他のフォルダ", null),
			new KDataItem(17, "フォルダ切替", null),
    		new KDataItem(400, "ページ切替", null)
    	});
    	if (AppResource.currentAccount.recvExec == 1) {
    		mItemSent.addItems(new KDataItem(204, "受信", null));
    	} else {
    		mItemSent.addItems(new KDataItem(203, "最新情報の取得", null));
    	}
		mItemSent.addItems(new KDataItem(201, "終了", null));
		mItemSent.findItem(11).addItems( new KDataItem[] {
			new KDataItem(202, "１件削除", null),
			new KDataItem(2, "複数削除", null)
		});
		mItemSent.findItem(12).addItems(new KDataItem[] {
			new KDataItem(1, "受信トレイ", null),
			new KDataItem(8, "送信トレイ", null),
			new KDataItem(9, "ゴミ箱", null),
			new KDataItem(10, "下書き", null)
		});
		
		// The draft menu has edit (4) in place of reply and forward, and no filter entry.
		mItemDraft = new KDataItem(-1, "下書き", null);
    	//カレンダ関連（ここ通常のメニューと並び順が違う）
    	if ( calenderMode ) mItemDraft.addItems(new KDataItem(13, "カレンダ検索", null));
    	mItemDraft.addItems( new KDataItem[] {
			new KDataItem(3, "メール作成", null),
			new KDataItem(4, "メール編集", null),
			new KDataItem(11, "メール削除", null),
			new KDataItem(12, "他のフォルダ", null),
			new KDataItem(17, "フォルダ切替", null),
    		new KDataItem(400, "ページ切替", null)
    	});
    	if (AppResource.currentAccount.recvExec == 1) {
    		mItemDraft.addItems(new KDataItem(204, "受信", null));
    	} else {
    		mItemDraft.addItems(new KDataItem(203, "最新情報の取得", null));
    	}
		mItemDraft.addItems(new KDataItem(201, "終了", null));
		mItemDraft.findItem(11).addItems( new KDataItem[] {
			new KDataItem(202, "１件削除", null),
			new KDataItem(2, "複数削除", null)
		});
		mItemDraft.findItem(12).addItems(new KDataItem[] {
			new KDataItem(1, "受信トレイ", null),
			new KDataItem(8, "送信トレイ", null),
			new KDataItem(9, "ゴミ箱", null),
			new KDataItem(10, "下書き", null)
		});
		
		// No list from the bean means no mail to act on, so mail actions start disabled in all
		// three menus.
		if (mailList == null) {
			mItemReceive.findItem("返信").enabled = false;
			mItemReceive.findItem("全員に返信").enabled = false;
			mItemReceive.findItem("転送").enabled = false;
			mItemReceive.findItem("メール削除").enabled = false;
			
			mItemSent.findItem("返信").enabled = false;
			mItemSent.findItem("全員に返信").enabled = false;
			mItemSent.findItem("転送").enabled = false;
			mItemSent.findItem("メール削除").enabled = false;
			
			mItemDraft.findItem("メール編集").enabled = false;
			mItemDraft.findItem("メール削除").enabled = false;
		}
    }
    
    /**
     * Handles every event of the form: a pending error dialog first, then grid selection, cursor
     * and paging keys, the softkeys and menu, and finally the follow-up once an HTTP request has
     * finished.
     */
    public void eventsEx(KEvent event, KComponent source, Object[] items) {
    	// Only the first entry of errorList is shown; the flag is cleared first so the dialog
    	// appears once.
    	if ( errorFlag )
    	{
	        errorFlag = false;
	        ResManager.showDialog(KDialog.DIALOG_ERROR, KDialog.MB_OK, KDialog.MB_OK, "エラー", ((MailBean.MailErrorBean)errorList.elementAt(0)).errorMessage, null);
    	}
    
    	// Inner focus is set back to 1 whenever it has dropped to 0, so the grid keeps taking
    	// keys.
    	if (gridMail.attribute(A_INNER_FOCUS) == 0) {
    		gridMail.attribute(A_INNER_FOCUS, 1);
    	}
		if (source == gridMail) {
			if (checkEvent(event, EVT_ON_SELECTED)) { 
				// Selecting a draft asks the server for it in edit form; in any other folder the
				// mail is opened through connect(0), which falls to connect's default branch.
				if (folderBean.folderID == AppResource.currentAccount.draftFID) {
					connect(4);
				} else {
					// openFlag 1 marks a mail whose sender asked for a read receipt; the answer
					// only sets noticeOpen, which connect sends as proc, and both answers open the
					// mail.
					if ( ((MailBean.MailDataBean)mailList.elementAt(gridMail.attribute(KGrid.A_CELL_Y)-1)).openFlag == 1 )
					{
						// 開封確認
						if ( ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_YES_NO, KDialog.MB_YES, "確認", "送信者が、開封確認メッセージを要求しています。開封確認のメールを返信しますか？", null) == KDialog.MB_YES)
						{
							noticeOpen = "";
							connect(0);
							return;
						}
						else
						{
							noticeOpen = "no";
							connect(0);
							return;
						}
					}
					else
					{
						noticeOpen = "";
						connect(0);
					}
				}
			}
			// A folder without mail has no row and no preview to show.
			if (checkKeyReleased(event, UP) && gridMail.getMaxRow() > 0) {
				lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).previewStr);
			} else if (checkKeyReleased(event, DOWN) && gridMail.getMaxRow() > 0) {
				lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).previewStr);
			} else if ( checkKeyPressed(event, RIGHT) ) {
				int pageID = listPageIndex + 1;
				if (pageID < totalPageCount) {
					mItemActive.findItem(400).resfocus = pageID;
					connect(400);
				}
			} else if ( checkKeyPressed(event, LEFT) ) {
				int pageID = listPageIndex - 1;
				if (pageID >= 0) {
					mItemActive.findItem(400).resfocus = pageID;
					connect(400);
				}
			}
		}
		
    	// Softkey 1 saves the current filter parameter in the session before the dock opens.
    	if (checkKeyPressed(event, KEY_SOFT1)) {
			ResManager.addSessoin("sessionMailFilterParam", getFilterParam());	
    		showDock();
		} else if (checkKeyPressed(event, KEY_SOFT2)) {
			logdbg("mItemActive="+mItemActive);
			int menu = ResManager.showMenu(0, 0, 4, 0, mItemActive);
			
			// These IDs need no confirmation and go straight to connect, which builds the matching
			// request.
			switch (menu) {
				case 204:
					// 受信
				case 1:
					// 受信トレイ
				case 4:
					// メール編集
				case 7:
					//全員に返信
				case 6:
					//返信
				case 5:
					//転送
				case 8:
				case 9:
				case 10:
				case 253:
				case 252:
				case 251:
				case 400:
					connect(menu);
					break;

				case 201:
					//終了確認
					if (ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_YES_NO, KDialog.MB_NO, "終了確認", "終了してよろしいですか？", null) == KDialog.MB_YES) {
						ResManager.appExit();
					}
					break;
					
				// Single delete asks first, with Cancel as the default answer.
				case 202:
					//1件削除確認
					if (ResManager.showDialog(KDialog.DIALOG_WARNING, KDialog.MB_OK_CANCEL, KDialog.MB_CANCEL, "確認", 
					"このメールを削除します。\nよろしいですか？", null) == KDialog.MB_OK) {
						connect(menu);
					}
					break;
					
				case 203:
					//最新情報の取得
					connect(menu);
					break;
				
				// Compose clears the FormMailMake session entry, saves the filter and opens an
				// empty FormMailMake for this folder.
				case 3:
					// メール作成
						ResManager.addSessoin("FormMailMake", null);
						ResManager.addSessoin("sessionMailFilterParam", getFilterParam());	
						ResManager.pushForm(new FormMailMake(FormMailMake.MODE_SEND, folderBean.folderID), false);
						break;
				// Three paths: a backed-up folder list in the session is restored with its folder
				// stack; otherwise the list is fetched when it was never fetched or was fetched
				// for another account; otherwise it is read from storage and the folder position
				// is reset.
				case 17:
					//フォルダ切替
					if ( ResManager.getSession("sessionBackupSelectMailFolder") != null )
					{
						ResManager.addSessoin("FormSelectMailFolder", ResManager.getSession("sessionBackupSelectMailFolder"));
						AppResource.currentMailCDFolder = AppResource.backupMailCDFolder;
						AppResource.mailFolderCDStack = new Stack();
						// Copies the backup from its last element to its first, so the order
						// flips: a backup holding a, b, c with c on top gives a new stack with a
						// on top.
						for (int i=AppResource.backupMailFolderCDStack.size();i>0;i--)
						{
							AppResource.mailFolderCDStack.push(AppResource.backupMailFolderCDStack.elementAt(i-1));
						}
						ResManager.pushForm(new FormSelectMailFolder(), false);
					}
					else if ( !AppResource.folderlistHttpFlg || AppResource.accountID_at_StrageFolderList != AppResource.currentAccount.accountID )
					{
						Logger.out(0, "メールフォルダ一覧を通信で取得");
						connect(menu);
					}
					else
					{	
						Logger.out(0, "メールフォルダ一覧をRSから読み込み");					
						try
						{
					        // A failed read is only logged; the folder form still opens.
					        KStrage.read(KStrage.MAIL_FOLDERLIST, 0, KStrage.SIZE_MAIL_FOLDERLIST);
				        }catch(Exception e){
				            Logger.out(3, getClass().getName() + ", " + e.getMessage());
				        }
			        
				        AppResource.currentMailCDFolder = null;
				        AppResource.mailFolderCDStack = null;
					    
						ResManager.pushForm(new FormSelectMailFolder(), false);						
					}
					break;
				// Saves the grid cursor (cell Y and top row) and this form's data in the session;
				// the constructor uses the cursor entry to put the cursor back.
				case 2:
					//複数メール削除
			Vector data = new Vector();
			data.addElement(new Integer(gridMail.attribute(KGrid.A_CELL_Y)));
			data.addElement(new Integer(gridMail.attribute(A_TOPROW_INDEX)));
			ResManager.addSessoin("sessionGridSelected", data);
			ResManager.addSessoin("FormMailSelectList", getData());	
			ResManager.pushForm(new FormMailSelectList(folderBean), true, ResManager.TRANS_NONE);
					break;
				case 13:
					//カレンダ検索
					ResManager.pushForm(new FormCalendar(), true, ResManager.TRANS_NONE);
					break;
				default:
					break;
			}
		}
		// After a single delete (status 202) the list is fetched again at the same page and
		// filter; after a mail is opened, the body waiting in detailMsg is shown.
		if (checkEvent(event, EVT_ON_HTTP_FINISHED)) {
			if (status == 202) {
				//削除後は一覧を再取得
				connect(205);
			} else if (detailMsg != null) {
				
				int result = ResManager.showBalloonWithDelete(detailMsg);
				// Cleared so the body is shown once; the opened mail is then marked read, and
				// searchDate, called with false to keep the cursor, swaps its icon.
				detailMsg = null;
				((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).read = 1;
				// Result 2 from the balloon leads to the same delete confirmation as menu item
				// 202.
				if ( result == 2 )
				{
					//1件削除確認
					if (ResManager.showDialog(KDialog.DIALOG_WARNING, KDialog.MB_OK_CANCEL, KDialog.MB_CANCEL, "確認", 
					"このメールを削除します。\nよろしいですか？", null) == KDialog.MB_OK) {
						connect(202);
					}
				}
				searchDate(mode, false);
			}
		}
    }
    
    /**
     * Puts the page position on the header label from the current page and page count.
     */
    public void drawEx() {
    	drawPageString(this.lblHead, listPageIndex, totalPageCount);
    }
    
    /**
     * Stores the request kind in status and builds the URL from it; every URL starts with
     * AppResource.url, "dnpwmliappeml" and AppResource.getParam(), and the request is handed to
     * ResManager with this form passed along.
     */
    public void connect(int status) {
    	this.status = status;
    	String url = AppResource.url + "dnpwmliappeml" + AppResource.getParam();
    	
    	switch (status) {
    		case 1:
    			// 受信トレイ
    			url += "&cmd=maillist&fid=" +  AppResource.currentAccount.recvFID;
    			logdbg("calenderMode = "+calenderMode);
    			// In calendar mode each folder list request carries the chosen date, formatted by
    			// AppResource.getFormatDateStr with style 2.
    			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
    			break;
    			
    		case 203:
    			//最新情報の取得
				url += "&cmd=maillist&fid=" + folderBean.folderID;
				if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
				break;

    		case 204:
    			// 受信
				url += "&cmd=maillist&fid=" + folderBean.folderID;
				if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
				// Only the receive request adds recvaid with the current account ID.
				url += "&recvaid=" + AppResource.currentAccount.accountID;
				break;

    		// Reply all, reply, forward and edit send the ID of the mail under the cursor, taken
    		// through index, and differ only in the mode value.
    		case 7:
    			//全員に返信
    			url += "&cmd=mailpreedit&msgid=" + ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).mailID + "&mode=allre";
    			break;
    			
    		case 6:
    			//返信
    			url += "&cmd=mailpreedit&msgid=" + ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).mailID + "&mode=re";
    			break;

    		case 5:
    			//転送
    			url += "&cmd=mailpreedit&msgid=" + ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).mailID + "&mode=fw";
    			break;
    			
    		case 8:
    			//送信トレイ
     			url += "&cmd=maillist&fid=" + AppResource.currentAccount.sentFID;
     			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
    			break;
    			
    		case 9:
    			//ゴミ箱
    			url += "&cmd=maillist&fid=" + AppResource.currentAccount.trashFID;
    			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
    			break;
    			
    		case 10:
    			//下書き
    			url += "&cmd=maillist&fid=" + AppResource.currentAccount.draftFID;
    			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
    			break;
    			
    		case 202:
    			//１件削除
    			url += "&cmd=maildel&msgid=" + ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).mailID;
    			break;

    		case 205:
    			//削除後の一覧再取得
				url += "&cmd=maillist&fid=" + folderBean.folderID;
				if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
				// The list fetched again after a delete keeps the current page and filter.
				url += "&page=" + listPageIndex;
				url += getFilterParam();
				break;

    		case 4:
    			//メール編集
    			url += "&cmd=mailpreedit&msgid=" + ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).mailID + "&mode=df";
    			break;
    			
    		case 400:
    			//次ページ・前ページ共通
    			int pageID = mItemActive.findItem(400).resfocus;
    			url += "&cmd=maillist&fid=" + folderBean.folderID;
    			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
				url += "&page=" + pageID;
				url += getFilterParam();
				break;
				
    		// The three filter requests send the new filter without a page parameter; finishedHttp
    		// then sets mode to match.
    		case 253:
    			//全件表示
    			url += "&cmd=maillist&fid=" + folderBean.folderID;
    			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
				url += "&filter=" + ALLSTR;
    			break;
   				
    		case 251:
    			//既読のみ表示
    			url += "&cmd=maillist&fid=" + folderBean.folderID;
    			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
				url += "&filter=" + KIDOKUSTR;
    			break;
    			
    		case 252:
    			//未読のみ表示
    			url += "&cmd=maillist&fid=" + folderBean.folderID;
    			if ( calenderMode ) url += "&date=" + AppResource.getFormatDateStr(cal.getTime(), 2);
				url += "&filter=" + MIDOKUSTR;
    			break;

    		// Folder list request for the current account.
    		case 17:
    			url += "&cmd=mailfolders&aid=" + AppResource.currentAccount.accountID;
    			break;
    		// Status 0 from grid selection lands here and opens the mail under the cursor, sending
    		// noticeOpen as proc.
    		default:
    			//メールを開く
    			String msgid = ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).mailID;
    			url += "&cmd=maildetail&msgid=" + msgid + "&proc=" + noticeOpen;
    			break;
    	}

    	ResManager.pushHttpReq(url, 1, null, 1, this);
    }
    
    /**
     * Receives the response to the request recorded in status. A missing or non-numeric
     * Content-Length header makes Integer.parseInt throw, and a length of zero leaves the form
     * unchanged.
     */
    public synchronized void finishedHttp(String url, DataInputStream is, byte[] contentData, Hashtable headers) throws Exception {
		String value = (String)headers.get("Content-Length");
		int totalLength = Integer.parseInt(value);
    	
    	if (totalLength > 0) {
    		Logger.out(0, "in totalLength == "+is.available());
       		BlockParser parser = new BlockParser();
       		
       		String code = parser.readIdentifer(is);
       		// A 2Z00 identifier carries an ErrorBean; dialog 1 rethrows its message as an
       		// exception, any other value ends handling with nothing shown.
       		if ("2Z00".equals(code)) {
				ErrorBean bean = parser.res_2Z00(is);
				
				if (bean.dialog == 1) {
					throw new Exception(bean.errorMessage);
				}
				return;
			}
			
			MailBean mailList_bean = null;
    		MailFolderBean mailFolderBean = new MailFolderBean();
	    	MailFolderBean.FolderDataBean folderDataBean = null;
	    	
    		switch (status) {
    			// Receive tray: a new form is pushed with null, which its constructor turns into
    			// the receive folder; errors from the response are dropped.
    			case 1:
	    			// 受信トレイ
	    			mailList_bean = parser.res_2F01(is);

	    			// 受信トレイのFolderDataBeanを作成               
					folderDataBean = mailFolderBean.new FolderDataBean();
					folderDataBean.folderID = AppResource.currentAccount.recvFID;	
					folderDataBean.folderName = "受信トレイ";

					AppResource.currentMailListFolder = folderDataBean;
	    			mailList_bean.errorList = null;
	    			ResManager.addSessoin("FormMailList", mailList_bean);
					ResManager.pushForm(new FormMailList(null), true);
					break;
    				
				// Marks the folder list as fetched for this account, so the next folder switch in
				// eventsEx reads it from storage; the backed-up list is cleared.
				case 17:
					//フォルダ一覧取得
					AppResource.folderlistHttpFlg = true;
					AppResource.accountID_at_StrageFolderList = AppResource.currentAccount.accountID;
					
					AppResource.currentMailCDFolder = null;
					AppResource.mailFolderCDStack = null;
					
					ResManager.addSessoin("FormSelectMailFolder", parser.res_2F03(is, true));
					ResManager.addSessoin("sessionBackupSelectMailFolder", null);
					ResManager.pushForm(new FormSelectMailFolder(), false);
					break;
    				
    			case 203:
    			case 204:
		    	 	mailList_bean = parser.res_2F01(is);
		    	 	// Errors are kept only for 204, so problems from a receive reach the new
		    	 	// form's error dialog; a plain refetch (203) drops them.
		    	 	if (status != 204) {
		    	 		mailList_bean.errorList = null;
		    	 	}
		    	 	ResManager.addSessoin("FormMailList", mailList_bean);
		    	 	ResManager.pushForm(new FormMailList(folderBean), true);
    				break;
    			
    			// Page and post-delete requests keep the current filter through getFilterDefine
    			// and rebuild this form with init() instead of pushing a new one.
    			case 205:
    				//削除後の一覧再取得
    			case 400:
    				//次ページ表示
    	 			mailList_bean = parser.res_2F01(is);
    	 			mailList_bean.errorList = null;
	    			mailList_bean.filter = getFilterDefine();
    	 			ResManager.addSessoin("FormMailList", mailList_bean);
    	 			init();
    				break;
    			
    			// Reply, reply all, forward and edit open FormMailMake with the parsed data, then
    			// mark the source mail read and redraw the rows without moving the cursor.
    			case 7:
    				//全員に返信
    				ResManager.addSessoin("FormMailMake", parser.res_2F04(is));
    				ResManager.addSessoin("sessionMailFilterParam", getFilterParam());	
    				ResManager.pushForm(new FormMailMake(FormMailMake.MODE_REPLYALL, folderBean.folderID), false);
					((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).read = 1;
					searchDate(mode, false);
    				break;
    				
    			case 6:
    				//返信
    				ResManager.addSessoin("FormMailMake", parser.res_2F04(is));
    				ResManager.addSessoin("sessionMailFilterParam", getFilterParam());	
    				ResManager.pushForm(new FormMailMake(FormMailMake.MODE_REPLY, folderBean.folderID), false);
					((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).read = 1;
					searchDate(mode, false);
    				break;
    				
    			case 5:
    				//転送
    				ResManager.addSessoin("FormMailMake", parser.res_2F04(is));
    				ResManager.addSessoin("sessionMailFilterParam", getFilterParam());	
    				ResManager.pushForm(new FormMailMake(FormMailMake.MODE_FORWARD, folderBean.folderID), false);
					((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).read = 1;
					searchDate(mode, false);
    				break;
    				
    			// Sent tray, trash and drafts each get a new folder bean with the account's folder
    			// ID and a fixed name before a new form is pushed.
    			case 8:
    				//送信トレイ
    				mailList_bean = parser.res_2F01(is);
	    			mailList_bean.errorList = null;

	    			// 送信トレイのFolderDataBeanを作成               
					folderDataBean = mailFolderBean.new FolderDataBean();
					folderDataBean.folderID = AppResource.currentAccount.sentFID;	
					folderDataBean.folderName = "送信トレイ";
					
					AppResource.currentMailListFolder = folderDataBean;
    				ResManager.addSessoin("FormMailList", mailList_bean);
					ResManager.pushForm(new FormMailList(folderDataBean), true);
    				break;
    				
    			case 9:
    				//ゴミ箱
    				mailList_bean = parser.res_2F01(is);
	    			mailList_bean.errorList = null;

	    			// ゴミ箱のFolderDataBeanを作成               
					folderDataBean = mailFolderBean.new FolderDataBean();
					folderDataBean.folderID = AppResource.currentAccount.trashFID;	
					folderDataBean.folderName = "ゴミ箱";

					AppResource.currentMailListFolder = folderDataBean;
    				ResManager.addSessoin("FormMailList", mailList_bean);
					ResManager.pushForm(new FormMailList(folderDataBean), true);
    				break;
    				
    			case 10:
    				//下書き
    				mailList_bean = parser.res_2F01(is);
	    			mailList_bean.errorList = null;

	    			// 下書きのFolderDataBeanを作成               
					folderDataBean = mailFolderBean.new FolderDataBean();
					folderDataBean.folderID = AppResource.currentAccount.draftFID;	
					folderDataBean.folderName = "下書き";
					 
					AppResource.currentMailListFolder = folderDataBean;
    				ResManager.addSessoin("FormMailList", mailList_bean);
					ResManager.pushForm(new FormMailList(folderDataBean), true);
    				break;
    				
    			case 4:
    				//下書きメール編集
    	    		ResManager.addSessoin("FormMailMake", parser.res_2F04(is));
			    	ResManager.addSessoin("sessionMailFilterParam", getFilterParam());	
    	    		ResManager.pushForm(new FormMailMake(FormMailMake.MODE_EDIT, folderBean.folderID), false);
					((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).read = 1;
					searchDate(mode, false);
    				break;
    				
    			// Filter responses set mode and the matching bean filter (0 all, 1 read, 2 unread)
    			// before init(), so init's switch sees the same value and setFilterFocus marks the
    			// right sub-item.
    			case 253:
    				//全件表示
    				mode = ALL;
    	 			mailList_bean = parser.res_2F01(is);
    	 			mailList_bean.errorList = null;
	    			mailList_bean.filter = 0;
    	 			ResManager.addSessoin("FormMailList", mailList_bean);
    	 			init();
    				break;
   				
    			case 251:
    				//既読のみ表示
    				mode = KIDOKU;
    	 			mailList_bean = parser.res_2F01(is);
    	 			mailList_bean.errorList = null;
	    			mailList_bean.filter = 1;
    	 			ResManager.addSessoin("FormMailList", mailList_bean);
    	 			init();
    				break;
    				
    			case 252:
    				//未読のみ表示
    				mode = MIDOKU;
    	 			mailList_bean = parser.res_2F01(is);
    	 			mailList_bean.errorList = null;
	    			mailList_bean.filter = 2;
    	 			ResManager.addSessoin("FormMailList", mailList_bean);
    	 			init();
    				break;
    				
    			// Any other status is the opened mail; its body waits in detailMsg for eventsEx,
    			// and openFlag is cleared so the read-receipt question is not asked again.
    			default:
    				detailMsg = parser.res_2F02(is);
		    		//開封確認済み
		    		((MailBean.MailDataBean)mailList.elementAt(gridMail.attribute(KGrid.A_CELL_Y)-1)).openFlag = 0;
    				break;
    		}
    	}
    }
    
    /**
     * メール一覧表示
     */
    private void searchDate(byte mode, boolean resetCursor) {
    	// Turns mailList into grid rows and refreshes the preview. The mode argument is only
    	// stored: the server already filtered the list through the filter parameter, and every
    	// mail becomes a row.
    	this.mode = mode;
		Vector list = new Vector();
    	Image[] images = null;
    	Object[] item = null;

		kidoku = new byte[mailList.size()];
		index = new int[mailList.size()];
		int count = 0;
		
		for (int i = 0; i < mailList.size(); i++) {
			kidoku[i] = ((MailBean.MailDataBean)mailList.elementAt(i)).read;
			Image image;
			// Read state picks the first icon, then reply or forward overrides it; a read mail
			// with reFw 2 shows the forward icon.
			if ( kidoku[i] == 0 ) {
				image = getIcon(ICON_ML_MIDOKU);
			} else {
				image = getIcon(ICON_ML_KIDOKU);
			}
			
			byte re = ((MailBean.MailDataBean)mailList.elementAt(i)).reFw;
			if (re == RE) {
				image = getIcon(ICON_ML_REPLY);
			} else if (re == FW) {
				image = getIcon(ICON_ML_FORWARD);
			}
			
			Image attech = null;
			// The second icon slot holds the clip only when the mail has attachments, otherwise
			// null.
			if ( ((MailBean.MailDataBean)mailList.elementAt(i)).fileCount > 0) {
				attech = getIcon(ICON_ML_CLIP);
			}
		    images = new Image[]{ image, attech};
				item = new Object[]{ images, ((MailBean.MailDataBean)mailList.elementAt(i)).listStr};
				list.addElement(item);
				index[count] = i;
				count++;
		}
		
		if (list != null && list.size() > 0) {
			gridMail.setItems(list);
			// With resetCursor false the cursor stays on its row, which lets read-flag updates
			// redraw without jumping.
			if (resetCursor) {
				gridMail.attribute(KGrid.A_CELL_Y,1);
				gridMail.attribute(A_TOPROW_INDEX, 1);
			}
			lblMsg.property(P_TEXT, ((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y)-1])).previewStr);
		} else {
			// An empty list sets cell Y to 0, meaning no selected row, and clears the preview.
			gridMail.setItems(list);
			gridMail.attribute(KGrid.A_CELL_Y, 0);
			gridMail.attribute(A_TOPROW_INDEX, 1);
			lblMsg.property(P_TEXT, "");
		}
    }
    
    /**
     * Builds the filter query part for the current mode; KIDOKU gives &filter=readed.
     */
    private String getFilterParam() {
    	String param = "&filter=";
		switch (mode) {
			case MIDOKU:
				param += MIDOKUSTR;
				break;
			case KIDOKU:
				param += KIDOKUSTR;
				break;
			case ALL:
				param += ALLSTR;
				break;
		}
    
    	return param;
    }
    
    /**
     * Maps mode to the bean's filter number (unread 2, read 1, all 0), the reverse of the switch
     * in init.
     */
    public int getFilterDefine() {
    	int filter = 0;
    	switch (mode) {
    		case MIDOKU:
    			filter = 2;
    			break;
    		case KIDOKU:
    			filter = 1;
    			break;
    		case ALL:
    			filter = 0;
    			break;
    	}
    	return filter;
    }
    
	/**
	 * Puts the filter submenu's focus on the entry matching mode; positions follow the submenu
	 * order all, read only, unread only.
	 */
	private void setFilterFocus(KDataItem item) {
		if (item != null) {
	    	switch (mode) {
	    		case MIDOKU:
	    			item.focus = 2;
	    			break;
	    		case KIDOKU:
	    			item.focus = 1;
	    			break;
	    		case ALL:
	    			item.focus = 0;
	    			break;
	    	}
    	}
    }
}
