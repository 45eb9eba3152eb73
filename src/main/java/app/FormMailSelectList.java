/*
 * Shows one page of a mail folder as a two-column grid (check icon plus list text), with a preview
 * label for the highlighted row and a soft-key menu. List data arrives as a MailBean from
 * getData(), which initializeComponents and init both copy into mailList, the page counters and
 * the filter mode. Menu choices and left/right keys call connect, which records a status code and
 * queues an HTTP request. finishedHttp then parses the reply according to that code and either
 * pushes a new form of this class or reloads in place through init. Check marks live in gridChk by
 * mailList position, and index maps 1-based grid rows back to those positions.
 */
package app;

import app.bean.ErrorBean;
import app.bean.MailBean;
import app.bean.MailFolderBean;
import app.http.BlockParser;

import com.nttdocomo.ui.Image;

import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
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
import ksf.fw.ResManager;
import ksf.util.Logger;
import ksf.util.Str;

/**
 * 受信トレイ選択時
 * @see MailBean
 * @see MailBean.MailDataBean
 * @see MailFolderBean
 * @see MailFolderBean.FolderDataBean
 */
public class FormMailSelectList extends FormBase
{
	/**
	 * Soft-key-2 menu whose item ids (200, 260, 261, 262, 400, 201) are the results eventsEx
	 * switches on; item 400's resfocus carries the page number that connect(400) requests.
	 */
	KDataItem mItemActive;
	KDataItem mItemReceive;
	KDataItem mItemSent;
	KDataItem mItemDraft;
	/**
	 * Code of the last connect call; finishedHttp picks its parser by it, and eventsEx refreshes
	 * the list when it is 202 or 260.
	 */
	private int status;
	private Vector mailList;
	/**
	 * Pages are zero-based: moving right is allowed while listPageIndex + 1 < totalPageCount, and
	 * moving left while listPageIndex - 1 >= 0.
	 */
	private int totalPageCount;
	private int listPageIndex;
	private MailFolderBean.FolderDataBean folderBean;
	/**
	 * Sent as the proc parameter of the maildetail request.
	 */
	private String noticeOpen = "";

	KGrid gridMail;
	/**
	 * Check state per mailList position; searchDate(true) recreates it with the same length as
	 * mailList.
	 */
	boolean[] gridChk;
	KLabel lblHead, lblMsg;
	KLabel lblHeadLeft, lblHeadRight;

	/**
	 * Holds MIDOKU, KIDOKU or ALL; when data.filter is outside 0..2 it keeps its prior value,
	 * which is 0 (MIDOKU) on a fresh instance.
	 */
	private byte mode;
	private final byte MIDOKU = 0;
	private final byte KIDOKU = 1;
	private final byte ALL = 2;

	private static final String MIDOKUSTR = "noread";
	private static final String KIDOKUSTR = "readed";
	private static final String ALLSTR = "all";

	/**
	 * A non-null errorList sets errorFlag, so the next eventsEx shows the first error message
	 * once.
	 */
	private Vector errorList;
	private boolean errorFlag;
	/**
	 * Grid row y (A_CELL_Y, 1-based) maps to mailList position index[y - 1]; searchDate adds every
	 * mail, so index[i] equals i.
	 */
	int[] index;

	/**
	 * True when the session holds a selected date; list requests then add a date parameter taken
	 * from cal.
	 */
	private boolean calenderMode;

	/* カレンダー情報 */
	Calendar cal;

	/**
	 * 受信トレイの選択時の初期化処理
	 * @param folderBean 受信トレイデータ
	 */
	public FormMailSelectList(MailFolderBean.FolderDataBean folderBean)
	{
		// The lines after super dereference gridMail, lblHead and mItemActive, so they rely on
		// initializeComponents having built them during the super call.
		super(2, "WEBメール");
		property(P_SOFTKEY_1, "ﾎｰﾑ");
		property(P_SOFTKEY_2, "ﾒﾆｭｰ");
		setActiveComponent(gridMail);
		gridMail.attribute(A_INNER_FOCUS, 1);
		/* 受信トレイ情報がnullの場合、受信トレイの情報を格納する */
		MailFolderBean bean = new MailFolderBean();
		// Without a folder, the current account's receive folder id is used with a fixed name.
		if (folderBean == null)
		{
			this.folderBean = bean.new FolderDataBean();
			this.folderBean.folderID = AppResource.currentAccount.recvFID;
			this.folderBean.folderName = "受信トレイ";
		}
		else
		{
			this.folderBean = folderBean;
		}

		lblHead.property(P_TEXT, this.folderBean.folderName);

		// At this point the page counts come from initializeComponents, or stay 0 when there was
		// no data.
		setPageChange(mItemActive.findItem(400), totalPageCount, listPageIndex);

		// mailList stays null when no data was supplied; searchDate(true) fills the grid and puts
		// the cursor on row 1.
		if (mailList != null)
		{
			searchDate(true);
		}

		/**
		 * 他フォームから戻ってきた場合の処理
		 * 対象フォーム:FormMailList
		 */
		Vector session = (Vector)ResManager.getSession("sessionGridSelected");
		// Element 0 is the cursor row and element 1 the top row, as saved by menu case 200 before
		// FormMailList was pushed.
		if (session != null)
		{
			gridMail.attribute(KGrid.A_CELL_Y,
					((Integer)session.elementAt(0)).intValue());
			gridMail.attribute(A_TOPROW_INDEX,
					((Integer)session.elementAt(1)).intValue());

			/* 選択項目のメールプレビューを表示 */
			if (mailList != null)
				lblMsg.property(P_TEXT,
						((MailBean.MailDataBean)mailList
								.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y) - 1]))
										.previewStr);
			// Clearing the entry makes the saved position apply only to this one return.
			ResManager.addSessoin("sessionGridSelected", null);
		}
	}

	/**
	 * フレームワークに基づき初期化処理を行う。
	 *
	 */
	public void init()
	{
		logdbg("!!!call FormMailSelectList.init() ");
		// Resetting first means that missing data leaves an empty list on page 0.
		mailList = null;
		totalPageCount = 0;
		listPageIndex = 0;
		if (getData() != null)
		{
			MailBean data = (MailBean)getData();

			/* エラー情報の保持 */
			this.errorList = data.errorList;
			// Unlike initializeComponents, the error is flagged here whatever form is active.
			if (null != errorList)
				errorFlag = true;

			this.mailList = data.mailList;
			this.totalPageCount = data.totalPageCount;
			this.listPageIndex = data.listPageIndex;

			/* フィルター種別から表示モードを設定 */
			switch (data.filter)
			{
				case 0:
				{
					mode = ALL;
					break;
				}
				case 1:
				{
					mode = KIDOKU;
					break;
				}
				case 2:
				{
					mode = MIDOKU;
					break;
				}
				default:
					break;
			}
		}

		// A non-null list enables the list actions even when it holds no mails.
		if (null != mailList)
		{
			searchDate(true);
			mItemActive.findItem("選択メールを削除").enabled = true;
			mItemActive.findItem("一括チェック").enabled = true;
			mItemActive.findItem("一括チェック解除").enabled = true;
			mItemActive.findItem("ページ切替").enabled = true;
		}
		else
		{
			// An empty Vector lets searchDate build zero-length arrays and clear the grid.
			mailList = new Vector();
			searchDate(true);
			mItemActive.findItem("選択メールを削除").enabled = false;
			mItemActive.findItem("一括チェック").enabled = false;
			mItemActive.findItem("一括チェック解除").enabled = false;
			mItemActive.findItem("ページ切替").enabled = false;
		}
		setPageChange(mItemActive.findItem(400), totalPageCount, listPageIndex);
	}

	/**
	 * コンポーネントを生成する。
	 */
	public void initializeComponents()
	{
		// The first column is 40 wide and the content column takes the rest; a 240-wide display
		// gives 40 + 200.
		int width = KGraphics.getDispWidth();

		/**
		 * コンポーネントの初期化処理を行う。
		 */
		/**カレンダー初期化*/
		cal = Calendar.getInstance();

		/**カレンダーモード*/
		calenderMode = false;
		// A date stored in the session switches on calendar mode and makes cal hold that date.
		Date date = (Date)ResManager.getSession("sessinSelectedCalendar");
		if (date != null)
		{
			cal.setTime(date);
			calenderMode = true;
		}

		lblHeadLeft = new KLabel(0, 0, 0, 0, AppResource.currentAccount.name);
		lblHeadLeft.attribute(A_ALIGN, 1);
		lblHeadLeft.attribute(KLabel.A_SIDE_MARGIN, 10);
		lblHeadLeft.attribute(A_BGCOLOR, KGraphics.getRGB(148, 172, 195));
		lblHeadLeft.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		lblHeadLeft.attribute(A_FONTSIZE, 1879048704);

		/**
		 * 日付指定があれば文字列に処理
		 */
		if (date != null)
		{
			// One is added because Calendar.MONTH is zero-based, so January shows as 1.
			lblHeadRight = new KLabel(0, 0, 0, 0, 	cal.get(Calendar.YEAR) + "/"
					+ (cal.get(Calendar.MONTH) + 1) + "/"
					+ cal.get(Calendar.DAY_OF_MONTH) + "(" + KDatePicker.getWeek(cal.get(Calendar.DAY_OF_WEEK)) + ")");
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
		gridMail.property(KGrid.P_COLUMNS,
				new KColumns[] {
						new KColumns(40,  ""),
						new KColumns(width - 40,  "内容"),
				});
		gridMail.attribute(KGrid.A_ROW_AUTORESIZE, 1);
		gridMail.attribute(KGrid.A_COLUMNS_VISIBLE, 0);
		gridMail.attribute(A_FONTSIZE, 1879048704);
		gridMail.attribute(A_BORDER_COLOR, KGraphics.getRGB(169, 169, 169));
		gridMail.attribute(KGrid.A_ROW_SELECT, 1);
		gridMail.attribute(A_INNER_FOCUS_DRAW, 0);

		lblMsg = new KLabel(0, 0, 0, 0, "");
		lblMsg.attribute(A_BGCOLOR, KGraphics.getRGB(
				255, 255, 255));
		lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(
				0, 0, 0));
		lblMsg.attribute(A_FONTSIZE, 1879048704);

		// A reported error is flagged only when the active form is not FormMailList.
		if (getData() != null)
		{
			Vector vector = new Vector();
			MailBean data = (MailBean)getData();

			this.errorList = data.errorList;
			if (null != errorList)
			{
				/* FormMailListからの場合エラーは出さない */
				if (!(ResManager.getActiveForm() instanceof FormMailList))
				{
					errorFlag = true;
				}
			}

			this.totalPageCount = data.totalPageCount;
			this.listPageIndex = data.listPageIndex;

			this.mailList = data.mailList;

			/* フィルター種別から表示モードを設定 */
			switch (data.filter)
			{
				case 0:
				{
					mode = ALL;
					break;
				}
				case 1:
				{
					mode = KIDOKU;
					break;
				}
				case 2:
				{
					mode = MIDOKU;
					break;
				}
				default:
					break;
			}
		}

		if (true)
		{
			lblHeadLeft.property(P_INSTANCE_NAME, "lblHeadLeft");
			lblHeadRight.property(P_INSTANCE_NAME, "lblHeadRight");
			lblHead.property(P_INSTANCE_NAME, "lblHead");
			gridMail.property(P_INSTANCE_NAME, "gridMail");
			lblMsg.property(P_INSTANCE_NAME, "lblMsg");
		}

		addComponents(new KComponent[] {
				lblHeadLeft,
				lblHeadRight,
				lblHead,
				gridMail,
				lblMsg
		});

		mItemActive = new KDataItem(-1, "受信トレイ", null);
		mItemActive.addItems(new KDataItem[] {
				new KDataItem(200,  "戻る", null),
				new KDataItem(260,  "選択メールを削除", null),
				new KDataItem(261,  "一括チェック", null),
				new KDataItem(262,  "一括チェック解除", null),
				new KDataItem(400,  "ページ切替", null),
				new KDataItem(201,  "終了", null)
		});

		// With no list, the actions that need mails are disabled.
		if (null == mailList)
		{
			mItemActive.findItem("選択メールを削除").enabled = false;
			mItemActive.findItem("一括チェック").enabled = false;
			mItemActive.findItem("一括チェック解除").enabled = false;
			mItemActive.findItem("ページ切替").enabled = false;
		}
	}


	/**
	 * 主にメニュー制御記述
	 */
	public void eventsEx(KEvent ev, KComponent target, Object source[]) 
	{
		int result;

		/**
		 * GUI作成後のイベント処理
		 */
		if (errorFlag)
		{
			errorFlag = false;
			ResManager.showDialog(KDialog.DIALOG_ERROR, KDialog.MB_OK, KDialog.MB_OK, "エラー",
					((MailBean.MailErrorBean)errorList.elementAt(0)).errorMessage, null);
		}

		if (0 == gridMail.attribute(A_INNER_FOCUS))
		{
			gridMail.attribute(A_INNER_FOCUS, 1);
		}

		if (target == gridMail)
		{
			/* チェックボックス */
			if (checkEvent(ev, EVT_ON_SELECTED))
			{
				if (gridChk[index[gridMail.attribute(KGrid.A_CELL_Y) - 1]])
				{
					gridChk[index[gridMail.attribute(KGrid.A_CELL_Y) - 1]] = false;
				}
				else
				{
					gridChk[index[gridMail.attribute(KGrid.A_CELL_Y) - 1]] = true;
				}

				logdbg("check chage!");
				gridMail.rowSelectDown();
				lblMsg.property(P_TEXT,
						((MailBean.MailDataBean)mailList
								.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y) - 1]))
										.previewStr);
				searchDate(false);
			}

			/* キー (メールの無い一覧には行もプレビューもない) */
			if (checkKeyReleased(ev, UP) && gridMail.getMaxRow() > 0)
			{
				/* プレビュー表示 */
				lblMsg.property(P_TEXT,
						((MailBean.MailDataBean)mailList
								.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y) - 1]))
								.previewStr);
			}	
			else if (checkKeyReleased(ev, DOWN) && gridMail.getMaxRow() > 0)
			{
				/* プレビュー表示 */
				lblMsg.property(P_TEXT,
						((MailBean.MailDataBean)mailList
								.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y) - 1]))
								.previewStr);
			}	
			else if (checkKeyPressed(ev, RIGHT))
			{
				// Example: on page 1 of 3, cnt is 2 and page 2 is requested; on page 2, cnt is 3,
				// which is not below 3, so nothing happens.
				int cnt = listPageIndex + 1;
				if (cnt < totalPageCount)
				{	
					mItemActive.findItem(400).resfocus = cnt;
					connect(400);
				}
			}	
			else if (checkKeyPressed(ev, LEFT))
			{
				int cnt = listPageIndex - 1;
				if (cnt >= 0)
				{	
					mItemActive.findItem(400).resfocus = cnt;
					connect(400);
				}
			}	
		}
		if (checkKeyPressed(ev, KEY_SOFT1))
		{
			// The current filter is saved in the session before the dock opens.
			ResManager.addSessoin("sessionMailFilterParam", getFilterParam());
			showDock();
		}
		else if (checkKeyPressed(ev, KEY_SOFT2))
		{
			boolean selectFlg = false;

			if (gridChk != null)
			{
				for (int i = 0; i < gridChk.length; i++)
				{
					if (gridChk[i])
					{
						selectFlg = true;
						break;
					}
				}
			}
			else
			{
				selectFlg = false;
			}
			// Delete is offered only when at least one mail is checked.
			mItemActive.findItem(260).enabled = selectFlg;

			logdbg("mItemActive="+mItemActive);
			// showMenu returns the id of the chosen item, or some other value that matches no
			// case.
			result = ResManager.showMenu(0, 0, 4, 0, mItemActive);
			switch (result)
			{
				/* 選択メールを削除 */
				case 260:
				{
					// Counts the checked mails for the confirmation text. Cancel leaves the
					// switch; OK falls through to connect(result) with result 260, which posts the
					// delete.
					int cnt = 0;

					for (int i = 0; i < gridChk.length; i++)
					{
						if (gridChk[i])
						{
							cnt++;
						}
					}
					if (!(ResManager.showDialog(KDialog.DIALOG_WARNING, KDialog.MB_OK_CANCEL, KDialog.MB_CANCEL,
							"確認", "選択した" + cnt + "件のメールを削除します。\nよろしいですか？"
									, null) == KDialog.MB_OK))
					{
						break;
					}
				}
				case 203:
				case 400:
				{
					connect(result);
					break;
				}
				case 200:
				{
					// Saves the cursor and top row, which the constructor restores on return,
					// together with the current data, then opens FormMailList for the same folder.
					Vector vector = new Vector();

					vector.addElement(
							new Integer(gridMail.attribute(KGrid.A_CELL_Y)));
					vector.addElement(
							new Integer(gridMail.attribute(A_TOPROW_INDEX)));

					ResManager.addSessoin("sessionGridSelected", vector);
					ResManager.addSessoin("FormMailList", getData());
					ResManager.pushForm(
							new FormMailList(folderBean), true, 0);
					break;
				}

				case 201:
				{
					if (ResManager.showDialog(KDialog.DIALOG_INFO, KDialog.MB_YES_NO, KDialog.MB_NO,
							"終了確認", "終了してよろしいですか？", null)
							== KDialog.MB_YES)
					{
						ResManager.appExit();
					}
					break;
				}
				case 261:
				{
					checkAllChange(true);
					break;
				}
				case 262:
				{
					checkAllChange(false);
					break;
				}
			}
		}

		/* ダイアログ後に一覧を更新 */
		if (checkEvent(ev, EVT_ON_HTTP_FINISHED)
				&& (status == 202 || status == 260))
		{
			// After a delete (260) or status 202 finishes, the current page is requested again
			// (205) so the list reflects the change.
			connect(205);
		}
	}

	/**
	 * GUIを更新する際のイベント処理
	 */
	public void drawEx()
	{
		/* ページ表示 */
		drawPageString(lblHead, listPageIndex, totalPageCount);
	}

	/**
	 * 指定の通信機能に基づきクエリを処理する。
	 * @param status ステータスコード
	 */
	public void connect(int status)
	{
		// Stored before the request so that finishedHttp and eventsEx know what the reply belongs
		// to.
		this.status = status;
		String target = AppResource.url + "dnpwmliappeml" + AppResource.getParam();
		switch (status)
		{
			case 260:
			{
				// Delete uses its own URL without the getParam query and request mode 3, and
				// returns before the shared request at the end.
				ResManager.pushHttpReq(AppResource.url + "dnpwmliappeml" +  AppResource.getExtension(),
						3, null, 1, this);
				return;
			}
			case 203:
			{
				// The plain list request (203) carries no page or filter parameter.
				target += "&cmd=maillist&fid=" + folderBean.folderID;
				if (calenderMode)
				{
					target += "&date=" + AppResource.getFormatDateStr(cal.getTime(),2);
				}
				break;
			}
			case 400:// ページ切替
			{
				// The page comes from resfocus, set by the left/right key handler or by the menu.
				int page = mItemActive.findItem(400).resfocus;
				target += "&cmd=maillist&fid=" + folderBean.folderID;
				if (calenderMode)
				{
					target += "&date=" + AppResource.getFormatDateStr(cal.getTime(),2);
				}
				target += "&page=" + page;
				target += getFilterParam();
				break;
			}
			case 205:// 一覧更新
			{
			
				target += "&cmd=maillist&fid=" + folderBean.folderID;
				if (calenderMode)
				{
					target += "&date=" + AppResource.getFormatDateStr(cal.getTime(),2);
				}
				// A refresh reloads the page now shown with the current filter.
				target += "&page=" + listPageIndex;
				target += getFilterParam();
				break;
			}
			default:
			{
				// Any other code opens the detail of the mail in the highlighted row.
				String mailID = ((MailBean.MailDataBean)mailList
						.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y) - 1])).mailID;
				target += "&cmd=maildetail&msgid=" + mailID + "&proc=" + noticeOpen;
			}
		}
		ResManager.pushHttpReq(target, 1, null, 1, this);
	}

	/**
	 * 選択メール削除
	 */
	public void writeUrlEncoded(
			OutputStreamWriter writer) throws Exception
	{
		// The body is version, session id and command, then one msgid per checked mail, where
		// gridChk position i maps straight to mailList.elementAt(i); a null id leaves msgid empty.
		writer.write("ver=1.0&ssid=" + AppResource.userBean.sessionID);
		writer.write("&cmd=maildel");
		String data = null;
		for (int i = 0; i < gridChk.length; i++)
		{
			data = null;
			if (gridChk[i])
			{
				writer.write("&msgid=");
				data = ((MailBean.MailDataBean)mailList.elementAt(i)).mailID;
				logdbg(data);
				if (data != null)
				{
					writer.write(Str.urlEncode(data));
				}
			}
		}
	}

	public synchronized void finishedHttp(
			String url, DataInputStream in, byte[] body, Hashtable prop)
			throws Exception
	{
		// body
		if (Integer.parseInt((String)prop.get("Content-Length")) > 0)
		{
			Logger.out(0, "in totalLength == " + in.available());
			BlockParser parser = new BlockParser();
			String ids = parser.readIdentifer(in);
			// A 2Z00 block is an error: with dialog set to 1 its message is thrown, otherwise the
			// reply is ignored.
			if ("2Z00".equals(ids))
			{
				ErrorBean error = parser.res_2Z00(in);
				if (error.dialog == 1)
				{
					throw new Exception(error.errorMessage);
				}
				return;
			}

			MailBean bean = null;
			switch (status)
			{
				case 203:
				case 204:
				{
					// The 203 and 204 replies push a new form of this class; only a 204 reply
					// keeps its error list.
					bean = parser.res_2F01(in);
					if (status != 204)
					{
						bean.errorList = null;
					}

					ResManager.addSessoin("FormMailSelectList",	bean);
					ResManager.pushForm(
							new FormMailSelectList(folderBean), true);
					break;
				}
				case 205:// 一覧更新
				case 400:// ページ切替
				{
					// The 205 and 400 replies drop errors and stamp the current filter so that
					// init keeps the same mode, then reload this form in place.
					bean = parser.res_2F01(in);
					bean.errorList = null;

					bean.filter = getFilterDefine();
					ResManager.addSessoin("FormMailSelectList", bean);
					init();
					break;
				}
			}
		}
    }

	/**
	 * 一覧更新
	 */
	private void searchDate(boolean flg)
	{
		//チェックあり画像:18, チェックなし画像:19
		Vector vector = new Vector();

		Image item = null;
		int cnt = 0;
		// Marks are reset when flg is true or none exist; with flg false the old array is reused,
		// which assumes mailList has the same size.
		if (flg || (gridChk == null))
		{
			gridChk = new boolean[mailList.size()];
		}
		index = new int[mailList.size()];
		for (int i = 0; i < mailList.size(); i++)
		{
			if (gridChk[i])
			{
				item = getIcon(ICON_G_CHKON);
			}
			else
			{
				item = getIcon(ICON_G_CHKOFF);
			}
			vector.addElement(new Object[]{
					new Image[] { item },
					((MailBean.MailDataBean)mailList.elementAt(i)).listStr
			});
			index[cnt] = i;
			cnt++;
		}
		// With mails, the cursor goes to row 1 only when flg is true, and the preview follows the
		// cursor row.
		if (vector != null && vector.size() > 0)
		{
			gridMail.setItems(vector);
			if (flg)
			{
				gridMail.attribute(KGrid.A_CELL_Y, 1);
				gridMail.attribute(A_TOPROW_INDEX, 1);
			}
			lblMsg.property(P_TEXT,
					((MailBean.MailDataBean)mailList.elementAt(index[gridMail.attribute(KGrid.A_CELL_Y) - 1]))
					.previewStr);
		}
		else
		{
			gridMail.setItems(vector);

			// An empty list leaves no row selected (cursor 0) and a blank preview.
			gridMail.attribute(KGrid.A_CELL_Y, 0);
			gridMail.attribute(A_TOPROW_INDEX, 1);
			lblMsg.property(P_TEXT,"");
		}
	}

	/***
	 * 一括チェックまたは、一括チェック解除を行う。
	 * @param b チェック状態
	 */
	private void checkAllChange(boolean b)
	{
		// Creates the marks if searchDate has not yet run; the searchDate(false) call afterwards
		// redraws the icons and keeps the new marks.
		if (gridChk == null)
		{
			gridChk = new boolean[mailList.size()];
		}
		for (int i = 0; i < gridChk.length; i++)
		{
			gridChk[i] = b;
		}
		searchDate(false);
	}

	/**
	 * フィルター指定のパラメータを取得する。
	 * @return フィルター指定のパラメータ
	 */
	private String getFilterParam()
	{
		// For example, mode KIDOKU gives "&filter=readed".
		String param = "&filter=";
		switch (mode)
		{
			case MIDOKU:
			{
				param += MIDOKUSTR;
				break;
			}
			case KIDOKU:
			{
				param += KIDOKUSTR;
				break;
			}
			case ALL:
			{
				param += ALLSTR;
				break;
			}
		}
		return param;
	}

	/**
	 * フィルター処理の定義を行う。
	 * @return フィルター種別
	 */
	public int getFilterDefine()
	{
		// Reverses the mapping in init, so MIDOKU gives 2, which init maps back to MIDOKU after a
		// page reload.
		int ret = 0;
		switch (mode)
		{
		case MIDOKU:
		{
			ret = 2;
			break;
		}
		case KIDOKU:
		{
			ret = 1;
			break;
		}
		case ALL:
		{
			ret = 0;

			break;
		}
	}
	return ret;
}

}
