/*
 * Shows one page of mail folders for the current account in a two-column grid and lets the user go
 * down, go up, jump to the top level, refresh, change page or open a folder's mail list. The
 * constructor uses gridMail and menuItem right after the superclass call, so they must already
 * exist by then. Each navigation goes through connect, which saves the command in status and
 * queues an HTTP request. finishedHttp reads the reply, branches on that saved status, updates the
 * folder path shared in AppResource (mailFolderCDStack and currentMailCDFolder), stores the new
 * bean in the session and calls init to refill the grid.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.bean.MailFolderCDBean;
import app.http.BlockParser;

import java.io.DataInputStream;
import java.util.Date;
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

public class FormSelectMailFolder extends FormBase
{
	// variable
	KLabel lblAccount;
	/**
	 * Shows the current folder name, or "(ルート)" at the top level; drawEx also draws the page
	 * position on it.
	 */
	KLabel lblHeadder;
	KGrid gridMail;
	KDataItem menuItem;
	MailFolderBean mailFolderBean;
	/**
	 * One Object[]{name, icon-or-""} per folder, in folderList order; after an error reply it is
	 * null, which the key handlers treat as an empty list.
	 */
	Vector vGridFolder;
	/**
	 * Command of the last connect call; finishedHttp reads it to choose how to parse the reply and
	 * which path state to change.
	 */
	private int status;
	/**
	 * Paging values copied from the bean, passed to setPageChange for menu item 400 and drawn by
	 * drawEx.
	 */
	private int totalPageCount;
	private int listPageIndex;

	// opened from dock
	private boolean fromDockFlg;

// method
	// construcotr
	public FormSelectMailFolder()
	{
		super( 2, "WEBメール" );

		property( P_SOFTKEY_1, "ﾎｰﾑ" );
		property( P_SOFTKEY_2, "ﾒﾆｭｰ" );

		// set active Component;
		setActiveComponent( gridMail );
		gridMail.attribute( A_INNER_FOCUS, 1 );

		logdbg( "FormSelectMailFolder const listPageIndex = "+listPageIndex );
		// Uses the paging values that initializeComponents read from the form data, or 0 when
		// there was none.
		setPageChange( menuItem.findItem(400), totalPageCount , listPageIndex );

		// current folder
		if( AppResource.currentMailCDFolder != null
			&& AppResource.mailFolderCDStack != null
			&& ( AppResource.mailFolderCDStack == null || AppResource.mailFolderCDStack.size() != 0 ) )
		{
			// Inside a subfolder with a non-empty path stack: header shows its name, "一つ上へ" (272)
			// is enabled and focus returns to the saved row.
			lblHeadder.property( P_TEXT, AppResource.currentMailCDFolder.folderName );
			menuItem.findItem(270).findItem(272).enabled = true;
			gridMail.setFocus( AppResource.currentMailCDFolder.selectFocus );
		}
		else
		{
			// At the top level, or when the path stack is empty: a leftover currentMailCDFolder
			// only supplies the focus row and is then cleared, so the form treats itself as root.
			lblHeadder.property( P_TEXT, "(ルート)" );
			menuItem.findItem(270).findItem(272).enabled = false;
			if( AppResource.currentMailCDFolder != null ){
				gridMail.setFocus( AppResource.currentMailCDFolder.selectFocus );
				AppResource.currentMailCDFolder = null;
			}
		}
	}

	// reload grid from session data
	public void init()
	{
		// grid value
		vGridFolder = new Vector();
		// Reset first so that with no data the grid is empty and paging shows zero.
		totalPageCount = 0;
		listPageIndex = 0;
		if( this.getData() != null ) {
			mailFolderBean = (MailFolderBean)this.getData();

			totalPageCount = mailFolderBean.totalPageCount;
			listPageIndex = mailFolderBean.listPageIndex;
			setPageChange( menuItem.findItem(400), totalPageCount , listPageIndex );

			Object[] dataObj = new Object[1];
			Object[] imgObj = null;
			// loop over folders
			for(int idx=0; idx<mailFolderBean.folderList.size(); idx++)
			{
				// A childFlag of 1 puts the arrow icon in the second column, otherwise an empty
				// string.
				if( ((MailFolderBean.FolderDataBean)mailFolderBean.folderList.elementAt(idx)).childFlag == 1 )
				{
					dataObj[0] = this.getIcon( ICON_GRID_RIGHTALLOW );
				}
				else{
					dataObj[0] = "";
				}
				String strListData =
					((MailFolderBean.FolderDataBean)mailFolderBean.folderList.elementAt(idx)).folderName;
				// A new array is built per row, so reusing dataObj across iterations does not make
				// rows share cells.
				vGridFolder.addElement( new Object[] { strListData, dataObj[0] } );
			}
		}

		// Repeated outside the if so the no-data case also updates menu item 400.
		setPageChange( menuItem.findItem(400), totalPageCount , listPageIndex );
		gridMail.setItems( vGridFolder );

		// current folder
		if( AppResource.currentMailCDFolder == null ){
			// Unlike the constructor, only currentMailCDFolder decides root or subfolder here; the
			// stack is not checked.
			lblHeadder.property( P_TEXT, "(ルート)" );
			menuItem.findItem(270).findItem(272).enabled = false;
		}
		else
		{
			lblHeadder.property( P_TEXT, AppResource.currentMailCDFolder.folderName );
			menuItem.findItem(270).findItem(272).enabled = true;
		}
	}

	// initializeComponents
	public void initializeComponents()
	{
		// scale info
		int dispWidth = KGraphics.getDispWidth();
		int dispHeight = KGraphics.getDispHeight();

		// from dock flg
		fromDockFlg = false;
		// The shared flag is consumed: it is cleared once read, so only this form sees it, and the
		// local copy is kept for hiding "戻る" and for the refresh in command 203.
		if( AppResource.fromDockFlg )
		{
			AppResource.fromDockFlg = false;
			fromDockFlg = true;
		}

		// LABEL account
		lblAccount = new KLabel( 0, 0, 0, 0, AppResource.currentAccount.name );
		lblAccount.attribute( A_ALIGN, 1 );
		lblAccount.attribute( KLabel.A_SIDE_MARGIN, 10 );
		lblAccount.attribute( A_BGCOLOR, KGraphics.getRGB( 148, 172, 195 ) );
		lblAccount.attribute( A_FORECOLOR, KGraphics.getRGB( 0, 0, 0 ) );
		lblAccount.attribute( A_FONTSIZE, 1879048704 );

		lblHeadder = new KLabel( 0, 0, 0, 0, "(ルート)" );
		lblHeadder.attribute( A_ALIGN, 2 );
		lblHeadder.attribute( A_BGCOLOR, KGraphics.getRGB( 16, 77, 132 ) );

		// GRID folder list
		gridMail = new KGrid( 0, 0, 0, 0 );
		// The name column takes all width but 40 pixels, which hold the child arrow; on a
		// 240-pixel display that is 200 and 40.
		gridMail.property( KGrid.P_COLUMNS, new KColumns[]{ new KColumns(dispWidth - 40, "振り分け名称"), new KColumns(40, "")} );
		gridMail.attribute( A_FONTSIZE, 1879048704 );
		gridMail.attribute( KGrid.A_COLUMNS_VISIBLE, 0 );
		gridMail.attribute( KGrid.A_ROW_AUTORESIZE, 0 );
		gridMail.property( KGrid.P_COLUMN_VERTICAL_LINES, new boolean[]{false} );
		gridMail.attribute( A_INNER_FOCUS_DRAW, 0 );
		vGridFolder = new Vector();

		// grid value
		if( this.getData() != null ) {
			mailFolderBean = (MailFolderBean)this.getData();

			totalPageCount = mailFolderBean.totalPageCount;
			listPageIndex = mailFolderBean.listPageIndex;
			logdbg( "FormSelectMailFolder catch listPageIndex = "+listPageIndex );
			Object[] dataObj = new Object[1];
			Object[] imgObj = null;
			// loop over folders
			for(int idx=0; idx<mailFolderBean.folderList.size(); idx++)
			{
				if( ((MailFolderBean.FolderDataBean)mailFolderBean.folderList.elementAt(idx)).childFlag == 1 )
				{
					dataObj[0] = this.getIcon( ICON_GRID_RIGHTALLOW );
				}
				else{
					dataObj[0] = "";
				}
				String strListData =
					((MailFolderBean.FolderDataBean)mailFolderBean.folderList.elementAt(idx)).folderName;
				vGridFolder.addElement( new Object[] { strListData, dataObj[0] } );
			}
		}
		gridMail.setItems( vGridFolder );
		gridMail.attribute( KGrid.A_ROW_SELECT, 1 );

		lblAccount.property( P_INSTANCE_NAME, "lblAccount" );
		lblHeadder.property( P_INSTANCE_NAME, "lblHeadder" );
		gridMail.property( P_INSTANCE_NAME, "gridMail" );

		// add component
		addComponents( new KComponent[]{ lblAccount, lblHeadder, gridMail });

		// menu
		menuItem = new KDataItem( -1, "メニュー", null );
		// "戻る" is left out when opened from the dock.
		if( !fromDockFlg ){
			menuItem.addItems( new KDataItem( 200, "戻る", null ) );
		}
		// Item IDs double as the command codes passed to connect: 203 refresh, 270 the submenu
		// with 271 top, 272 up and 273 down, and 400 page switch.
		menuItem.addItems( new KDataItem[]{
			new KDataItem( 270, "階層表示", null ),
			new KDataItem( 400, "ページ切替", null ),
			new KDataItem( 203, "最新情報の取得", null ),
			new KDataItem( 201, "終了", null ) } );

		// menu sub cddevelop
		menuItem.findItem(270).addItems( new KDataItem[]{
			new KDataItem( 271, "第一階層へ", null ),
			new KDataItem( 272, "一つ上へ", null ),
			new KDataItem( 273, "一つ下へ", null ) } );
	}

	//　描画処理
	public void drawEx()
	{
		drawPageString( lblHeadder, listPageIndex, totalPageCount );
	}

	//　キーイベント処理
	public void eventsEx(
		KEvent evt,
		KComponent activeCompo,
		Object[] userObj)
	{
		// scale info
		int dispWidth = KGraphics.getDispWidth();
		int dispHeight = KGraphics.getDispHeight();

		// component
		if( gridMail.attribute( A_INNER_FOCUS ) == 0 )
			gridMail.attribute( A_INNER_FOCUS, 1 );

		// Grid keys: right opens a child folder, left goes up one level, selecting a row opens its
		// mail list.
		if( activeCompo == gridMail ) {
				// right key
			if( checkKeyReleased( evt, RIGHT ) ) {
				logdbg("press grid right");
				// The size check guards elementAt; the row lookup uses A_CELL_Y - 1 because cell Y
				// counts rows from 1, so row 1 is folderList element 0.
				if( vGridFolder != null && vGridFolder.size() > 0 && ((MailFolderBean.FolderDataBean)mailFolderBean.folderList.elementAt( gridMail.attribute( KGrid.A_CELL_Y ) - 1 )).childFlag == 1 ){
					connect( 273 );
				}
				// left key
			}
			else if( checkKeyReleased( evt, LEFT ) ) {
				logdbg("press grid left");
				// A non-empty stack means the current folder has a parent to return to.
				if( AppResource.mailFolderCDStack != null
					&& AppResource.mailFolderCDStack.size() > 0 )
				{
					connect( 272 );
				}
			}
			else if( checkEvent( evt, EVT_ON_SELECTED ) ) {
				// The return skips the dock and menu handling below. An emptied grid has no row, so
				// KGrid sends no select event for it.
				connect( 1 );
				return;
			}
		}
		// Soft key 1 opens the dock and soft key 2 opens the menu.
		if( checkKeyPressed( evt, KEY_SOFT1 ) )
		{
			this.showDock();
		}
		else if( checkKeyPressed( evt, KEY_SOFT2 ) )
		{
			// "一つ下へ" is enabled only when the focused row has children, the same test the right
			// key uses.
			if( vGridFolder == null || vGridFolder.size() <= 0 ) {
				menuItem.findItem(270).findItem(273).enabled = false;
			}
			else{
				if( ((MailFolderBean.FolderDataBean)mailFolderBean.folderList.elementAt( gridMail.attribute( KGrid.A_CELL_Y ) - 1 )).childFlag == 1 ){
					menuItem.findItem(270).findItem(273).enabled = true;
				} else{
					menuItem.findItem(270).findItem(273).enabled = false;
				}
			}

			// showMenu returns the chosen item ID: 200 closes this form, 201 exits after a yes/no
			// dialog, the rest go to connect, and any other value does nothing.
			int cmd = ResManager.showMenu( 0, 0, 4 , 0, menuItem );
			switch( cmd )
			{
			//　コマンド毎処理呼び出し
				case 200 : // 戻る
					ResManager.delForm(this);
				break;
				case 201 : //終了
					if( ResManager.showDialog
						(
							KDialog.DIALOG_INFO,
							KDialog.MB_YES_NO,
							KDialog.MB_NO,
							"終了確認",
							"終了してよろしいですか？",
							null
						) == KDialog.MB_YES )
					{
						ResManager.appExit();
					}
					break;
				case 203 : // 最新情報の取得
					connect(cmd);
					break;
				case 271 : // 第一階層へ
					connect(cmd);
					break;
				case 272 : // 一つ上へ
					connect(cmd);
					break;
				case 273 : // 一つ下へ
					connect(cmd);
					break;
				case 400 : // ページ切替
					connect(cmd);
					break;
			}
		}
	}

//  [program custom method]

	public void connect( int status )
	{
		// Stored before the request is queued, so the reply is handled by the branch for this
		// command.
		this.status = status;

		// Every case appends its own cmd and parameters to this base URL.
		String strAPI = AppResource.url+"dnpwmliappeml"+AppResource.getParam();

		switch( status )
		{
			// open mail list
			case 1 :
				// Opens the focused row's folder; a calendar date kept in the session, if present,
				// is added in format 2.
				int folderID =
					((MailFolderBean.FolderDataBean)this.mailFolderBean.folderList.elementAt( gridMail.attribute( KGrid.A_CELL_Y ) - 1 )).folderID;

				strAPI = strAPI+"&cmd=maillist&fid="+folderID;
				Date dt  = (java.util.Date)ResManager.getSession("sessinSelectedCalendar");
				if( dt != null ){
					String dtstr = AppResource.getFormatDateStr(dt,2);
					strAPI = strAPI+"&date="+dtstr;
				}
				break;
			case 271 : // 第一階層へ
					strAPI = strAPI+"&cmd=mailfolders&aid="+AppResource.currentAccount.accountID;
				break;
			case 272 : // 一つ上へ
				// The top stack entry is the folder just above the current one, with the page it
				// showed when the user went down.
				int folderIDAbo =
					((MailFolderCDBean)AppResource.mailFolderCDStack.elementAt(	AppResource.mailFolderCDStack.size() - 1 )).folderID;

				int pageAbove = ((MailFolderCDBean)AppResource.mailFolderCDStack.elementAt( AppResource.mailFolderCDStack.size() - 1 )).selectPageIndex;

				// A stack of one entry means the parent is the top level, so pfid is omitted; for
				// root → A → B the stack is [root, A], and going up from B sends A's ID and page.
				if( AppResource.mailFolderCDStack.size() == 1 )
				{
					strAPI = strAPI+"&cmd=mailfolders&aid="+AppResource.currentAccount.accountID
						+"&page="+pageAbove;
				}
				else {
					strAPI = strAPI+"&cmd=mailfolders&aid="+AppResource.currentAccount.accountID
						+"&pfid="+folderIDAbo
						+"&page="+pageAbove;
				}
				break;
			case 273 : // 一つ下へ
				int folderIDBelow =
					((MailFolderBean.FolderDataBean)this.mailFolderBean.folderList.elementAt( gridMail.attribute( KGrid.A_CELL_Y ) - 1 )).folderID;
				strAPI = strAPI+"&cmd=mailfolders&aid="+AppResource.currentAccount.accountID
					+"&pfid="+folderIDBelow;
				break;
			case 203 : // 最新情報の取得
				// reload the current folder
				strAPI = strAPI+"&cmd=mailfolders&aid="+AppResource.currentAccount.accountID;
				if( AppResource.currentMailCDFolder != null ) {
					strAPI = strAPI+"&pfid="+AppResource.currentMailCDFolder.folderID;
				}

				break;

			case 400 : // ページ切替

				// The page picked in the page-switch menu is read from resfocus of item 400.
				int cntPage = menuItem.findItem(400).resfocus;

				strAPI = strAPI+"&cmd=mailfolders&aid="+AppResource.currentAccount.accountID;
				if( AppResource.currentMailCDFolder != null ) {
					strAPI = strAPI+"&pfid="+AppResource.currentMailCDFolder.folderID;
				}
				strAPI = strAPI+"&page="+cntPage;
				break;
		}
		// This form is passed as the receiver, so the reply comes back to finishedHttp.
		ResManager.pushHttpReq( strAPI, 1, null, 1, this );
	}

	public synchronized void finishedHttp(
		String url,
		DataInputStream dis,
		byte[] body,
		Hashtable headers ) throws Exception
	{
		Logger.out( 0, "in totalLength == "+dis.available() );
		BlockParser prser = new BlockParser();
		//dialogボタン情報等取得

		if( "2Z00".equals( prser.readIdentifer(dis) ) )
		{
			// On an error for folder commands the grid is emptied and vGridFolder set to null, which
			// the key handlers treat as an empty list. Opening a mail list (1) keeps the grid.
			if( this.status != 1 ) {
				vGridFolder = null;
				gridMail.setFocus(1);
				gridMail.setItems( new Vector() );
			}

			// An error flagged for a dialog is thrown with its message; any other error ends
			// quietly.
			ErrorBean bean = prser.res_2Z00( dis );
			if( bean.dialog == 1 ){
				throw new Exception( bean.errorMessage );
			}
			else {
				return;
			}
		}

		switch( this.status )
		{
			case 1 :
				// The mail list is parsed with res_2F01 and handed to the next form through the
				// session.
				MailBean mailList = prser.res_2F01( dis );
				// drop error list
				mailList.errorList = null;

				ResManager.addSessoin( "FormMailList", mailList );
				AppResource.currentMailListFolder =
					((MailFolderBean.FolderDataBean)this.mailFolderBean.folderList.elementAt( gridMail.attribute( KGrid.A_CELL_Y ) - 1 ));

				if(AppResource.currentMailCDFolder == null) {
					AppResource.currentMailCDFolder = new MailFolderCDBean();
				}
				// The focused row is saved so the constructor can restore it when this level is
				// shown again.
				AppResource.currentMailCDFolder.selectFocus = gridMail.attribute( KGrid.A_CELL_Y );
				// backup
				ResManager.addSessoin( "sessionBackupSelectMailFolder", this.getData() );
				AppResource.backupMailCDFolder= AppResource.currentMailCDFolder;
				AppResource.backupMailFolderCDStack = new Stack();
				while( AppResource.mailFolderCDStack != null
					&& AppResource.mailFolderCDStack.size() > 0 )
				{
					// Popping into the backup stack reverses its order and leaves
					// mailFolderCDStack empty; [root, A] with A on top becomes a backup with root
					// on top.
					AppResource.backupMailFolderCDStack.push(AppResource.mailFolderCDStack.pop());
				}
				// push form
				ResManager.pushForm( new FormMailList( ((MailFolderBean.FolderDataBean)(this.mailFolderBean.folderList.elementAt(	gridMail.attribute( KGrid.A_CELL_Y ) - 1)))), true  );
				break;
			case 272 : // 一つ上へ
				// The first parse is made with false; a second res_2F03 call with true follows
				// only at the top level on page 0.
				MailFolderBean mailFolderBeanAbo = prser.res_2F03( dis, false );

				ResManager.addSessoin( "FormSelectMailFolder", mailFolderBeanAbo );

				// restore parent folder
				MailFolderCDBean tmpBean = (MailFolderCDBean)AppResource.mailFolderCDStack.pop();
				AppResource.currentMailCDFolder = tmpBean;
				logdbg( "pre selectFocus = "+tmpBean.selectFocus );

				if( AppResource.mailFolderCDStack.size() == 0 )
				{
					AppResource.currentMailCDFolder = null;
				}
				if(AppResource.currentMailCDFolder == null && mailFolderBeanAbo.listPageIndex == 0)
				{
					AppResource.folderlistHttpFlg = true;
					AppResource.accountID_at_StrageFolderList = AppResource.currentAccount.accountID;
					prser.res_2F03( dis, true );
				}
				// redraw
				init();
				// Focus is restored after init, because init replaces the grid items.
				gridMail.setFocus( tmpBean.selectFocus );

				break;
			case 273 : // 一つ下へ
				MailFolderBean mailLst = prser.res_2F03( dis, false );

				ResManager.addSessoin( "FormSelectMailFolder", mailLst );
				if( AppResource.mailFolderCDStack == null ) AppResource.mailFolderCDStack = new Stack();
				if(AppResource.currentMailCDFolder == null) AppResource.currentMailCDFolder = new MailFolderCDBean();

				// The entry records the folder being left, its page and focused row, which command
				// 272 later uses for its request and focus.
				MailFolderCDBean push = new MailFolderCDBean();
				push.folderID = AppResource.currentMailCDFolder.folderID;
				push.selectPageIndex = this.listPageIndex;
				push.selectFocus = gridMail.attribute( KGrid.A_CELL_Y );
				push.folderName = AppResource.currentMailCDFolder.folderName;
				logdbg( "selectFocus = "+push.selectFocus );

				AppResource.mailFolderCDStack.push( push );
				AppResource.currentMailCDFolder = new MailFolderCDBean();
				// Read from mailFolderBean before init reloads it from getData, so the name and ID
				// come from the row the user chose.
				AppResource.currentMailCDFolder.folderID = ((MailFolderBean.FolderDataBean)this.mailFolderBean.folderList.elementAt( gridMail.attribute( KGrid.A_CELL_Y ) - 1 )).folderID;
				AppResource.currentMailCDFolder.folderName = ((MailFolderBean.FolderDataBean)this.mailFolderBean.folderList.elementAt( gridMail.attribute( KGrid.A_CELL_Y ) - 1 )).folderName;

				init();
				// default focus
				gridMail.setFocus(1);
				break;

			case 271 : // 第一階層へ
				AppResource.folderlistHttpFlg = true;
				AppResource.accountID_at_StrageFolderList = AppResource.currentAccount.accountID;
				mailLst = prser.res_2F03( dis, true );
				ResManager.addSessoin( "FormSelectMailFolder", mailLst );

				// reset of folder current position
				AppResource.mailFolderCDStack = null;
				AppResource.currentMailCDFolder = null;

				init();
				// default focus
				gridMail.setFocus(1);

				break;
			case 400 : // ページ切替
				mailLst = prser.res_2F03( dis, false );

				ResManager.addSessoin( "FormSelectMailFolder", mailLst );

				// As with going up, the top level on page 0 gets the extra parse with true.
				if(AppResource.currentMailCDFolder == null && mailLst.listPageIndex == 0)
				{
					AppResource.folderlistHttpFlg = true;
					AppResource.accountID_at_StrageFolderList = AppResource.currentAccount.accountID;
					prser.res_2F03( dis, true );
				}
				// redraw
				init();
				gridMail.setFocus( 1 );
				break;
			case 203 : // 最新情報の取得
				// A refresh at the top level is parsed with true.
				boolean firstLevel = false;
				if( AppResource.currentMailCDFolder == null )
				{
					AppResource.folderlistHttpFlg = true;
					AppResource.accountID_at_StrageFolderList = AppResource.currentAccount.accountID;
					firstLevel = true;
				}
				mailLst = prser.res_2F03( dis, firstLevel );

				ResManager.addSessoin( "FormSelectMailFolder", mailLst );
				if( fromDockFlg )
				{
					// Hands the dock flag back to AppResource so the new form's
					// initializeComponents again hides "戻る".
					AppResource.fromDockFlg = true;
				}
				// reopen as a new form
				ResManager.pushForm( new FormSelectMailFolder(), false );
				ResManager.delForm( this );
				break;
		}
	}
}
