/*
 * Shared base for the app's screens: it holds the constant tables the screens exchange (icon
 * indexes, soft-key labels, menu codes, session keys), paints a common header band, and offers
 * helpers for the dock, page-jump menus and page counters. The icon images live in one static
 * array that the first constructor call fills and every later form reuses until destroyEx empties
 * it, so getIcon returns null before any form is built or after teardown. getData returns the
 * session entry stored under the form's simple class name, which is how one screen hands data to
 * the next.
 */
package app;

import com.nttdocomo.ui.Image;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KForm;
import ksf.component.KGrid;
import ksf.component.KLabel;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

/**
 * 共通のForm画面用オブジェクト
 * 描画の共通処理を集約している
 *
 */
public class FormBase extends KForm{

	/**
	 * Title text painted in the header by draw; set once by the constructor.
	 */
	protected String _title=null;
	/**
	 * Screen kind passed to the constructor; FormCalendar passes 1.
	 */
	protected int _type=-1;

	////////////////////////////////////////////////////////////////////////////
	//-------------------------------------------------------定数宣言(ICON 定義)
	/**
	 * アイコン 定数一覧
	 */
	public static final int ICON_LOGO = 0;
	/**
	 * Each ICON_ value from ICON_LOGO (0) to ICON_GRID_RIGHTALLOW (22) is an index into imgNames
	 * and imgs, so the constants and the file list have to stay in the same order; ICON_MIDASHI is
	 * entry 1, midashi.gif.
	 */
	public static final int ICON_MIDASHI = 1;
	public static final int ICON_ML_CLIP = 2;
	public static final int ICON_ML_REPLY = 3;
	public static final int ICON_ML_REPLY2 = 4;
	public static final int ICON_ML_FORWARD = 5;
	public static final int ICON_ML_MIDOKU = 6;
	public static final int ICON_ML_KIDOKU = 7;
	
	public static final int ICON_GO_RECVTRAY = 8;
	public static final int ICON_GO_MAILMAKE = 9;
	public static final int ICON_GO_CALENDAR = 10;
	public static final int ICON_GO_SENDTRAY = 11;
	public static final int ICON_GO_FOLDERLIST = 12;
	public static final int ICON_GO_ADDRESS = 13;
	public static final int ICON_GO_MEIBO = 14;
	public static final int ICON_GO_ACCOUNT = 15;
	
	
	public static final int ICON_A_TEL = 16;
	public static final int ICON_A_MAIL = 17;

	public static final int ICON_G_CHKON = 18;
	public static final int ICON_G_CHKOFF = 19;
	
	public static final int ICON_GROUP_COMMON = 20;
	public static final int ICON_GROUP_PERSONAL = 21;

	public static final int ICON_GRID_RIGHTALLOW = 22;
	
	////////////////////////////////////////////////////////////////////////////
	//-------------------------------------------------------定数宣言(ソフトキー)
	/**
	 * ソフトキー 定数一覧
	 */
	public static final String SK_BOX = "ﾎｰﾑ"; 
	/**
	 * These labels become soft-key captions through property(P_SOFTKEY_n, ...), as FormCalendar
	 * does with SK_BOX and SK_MENU.
	 */
	public static final String SK_BACK = "戻る"; 
	public static final String SK_MENU = "ﾒﾆｭｰ";
	public static final String SK_SUBMIT = "確定"; 
	public static final String SK_CLOSE = "閉じる";
	public static final String SK_SELECT = "選択";
	public static final String SK_EXIT = "終了";
	
	////////////////////////////////////////////////////////////////////////////
	//-------------------------------------------------------定数宣言(色)
	/**
	 * 色 定数一覧
	 */
	public static int COLOR_HEADDER_BACK= KGraphics.getRGB(0x94, 0xaa, 0xc6);

	////////////////////////////////////////////////////////////////////////////
	//-------------------------------------------------------定数宣言(ResManager セッションキー)
	/**
	 * 疎通時のキー値
	 */
	public static final String SESSION_SELECTED_DATE= "sessinSelectedCalendar";
	/**
	 * These keys, like SESSION_SELECTED_DATE above, are passed to ResManager.getSession and
	 * addSessoin; FormCalendar reads the value under SESSION_SELECTED_DATE back as a
	 * java.util.Date.
	 */
	public static final String SESSION_ADDRESS_SELECTED= "sessionAddressSelected";
	public static final String SESSION_MAIL_FILTER_PRAM= "sessionMailFilterParam";
	public static final String SESSION_GROUP_SELECTED= "sessionGroupSelected";
	public static final String SESSION_BACKUP_SELECT_MAIL_FOLDER= "sessionBackupSelectMailFolder";
	public static final String SESSION_GRID_SELECTED= "sessionGridSelected";
	
	/**
	 * Form Show 時のキー値
	 * 戻るメニュー用
	 */
	public static final String SESSION_FORM_ADDRESS= "FormAddress";
	/**
	 * Each value equals a form's simple class name, the key getData reads; FormCalendar stores its
	 * mail list under SESSION_FORM_MAIL_LIST ("FormMailList") right before pushing FormMailList.
	 */
	public static final String SESSION_FORM_CALENDAR= "FormCalendar";
	public static final String SESSION_FORM_DOCK= "FormDock";
	public static final String SESSION_FORM_LOGIN= "FormLogin";
	public static final String SESSION_FORM_MAIL_LIST= "FormMailList";
	public static final String SESSION_FORM_MAIL_SELECT_LIST= "FormMailSelectList";
	public static final String SESSION_FORM_MAIL_MAKE= "FormMailMake";
	public static final String SESSION_FORM_MEIBO= "FormMeibo";
	public static final String SESSION_FORM_SELECT_MAIL_FOLDER= "FormSelectMailFolder";
	public static final String SESSION_FORM_SELECT_GROUP= "FormSelectGroup";
	public static final String SESSION_FORM_SELECT_ACCOUNT= "FormSelectAccount";
	
	//-------------------------------------------------------定数宣言(次画面への移動 定数)
	/**
	 * 次画面への移動 定数一覧
	 */
	public static final int MCODE_GO_MAIL_LIST = 1;	
	/**
	 * MCODE values serve as KDataItem ids, so ResManager.showMenu returns the code of the chosen
	 * entry and the caller switches on it; the navigation codes 1 to 19 and the action codes from
	 * 200 up don't overlap, so one switch can take both.
	 */
	public static final int MCODE_GO_MAIL_SELECT_LIST = 2;	
	public static final int MCODE_GO_MAIL_MAKE = 3;
	public static final int MCODE_GO_MAIL_EDIT = 4;
	public static final int MCODE_GO_MAIL_FORWARD = 5;
	public static final int MCODE_GO_MAIL_REPLY = 6;
	public static final int MCODE_GO_MAIL_REPLY_ALL = 7;
	public static final int MCODE_GO_MAIL_TRAY_SENT = 8;
	public static final int MCODE_GO_MAIL_TRAY_TRASH = 9;
	public static final int MCODE_GO_MAIL_TRAY_DRAFT = 10;
	public static final int MCODE_GO_REMOVE = 11;
	public static final int MCODE_GO_MAIL_OTHER = 12;
	public static final int MCODE_GO_CALENDAR = 13;
	public static final int MCODE_GO_ADDRESS = 14;
	public static final int MCODE_GO_USER_ADDRESS = 15;
	public static final int MCODE_GO_DOCK = 16;
	public static final int MCODE_GO_SELECT_MAIL_FOLDER = 17;
	public static final int MCODE_GO_SELECT_GROUP = 18;
	public static final int MCODE_GO_SELECT_ACCOUNT = 19;

	//-------------------------------------------------------定数宣言(その他行為 定数)
	/**
	 * その他行為 定数一覧
	 */
	public static final int MCODE_FORM_CLOSE = 200;//（結果＝backEvent（戻る））
	/**
	 * FormCalendar's menu uses this code for its exit entry and asks for confirmation before
	 * exiting.
	 */
	public static final int MCODE_APP_EXIT = 201;//（結果＝ターミナルを閉じる）
	public static final int MCODE_REMOVE = 202;	
	public static final int MCODE_REFRESH = 203;//一覧画面へ行際に最新info取得
	public static final int MCODE_EXEC_RECV = 204;//メールの受信
	public static final int MCODE_RELOAD = 205;//自分 reload する場合

	public static final int MCODE_FILTER = 250;
	public static final int MCODE_DISP_READMAIL = 251;
	public static final int MCODE_DISP_UNREADMAIL = 252;
	public static final int MCODE_DISP_ALLMAIL = 253;

	public static final int MCODE_CALL_TELEPHONE = 254;//電話をかける

	public static final int MCODE_DELETE_CHOICE_MAIL = 260;
	public static final int MCODE_CHECK_ALL_ON = 261;
	public static final int MCODE_CHECK_ALL_OFF	= 262;

	public static final int MCODE_CHANGE_DIRECTORY	= 270;
	public static final int MCODE_CD_TO_ROOT	= 271;
	public static final int MCODE_CD_TO_UP = 272;
	public static final int MCODE_CD_TO_DOWN = 273;
	
	public static final int MCODE_GET_GROUPDAT = 300;

	/**
	 * Id given to every entry setPageChange adds to a page menu.
	 */
	public static final int MCODE_PAGE_CHAGE = 400;

	public static final int MODE_SELECTION =1;//選択型
	public static final int MODE_VIEWS =2;//閲覧用
	/**
	 * 初期化処理<br>
	 */
	public void initialize() {
		logdbg("@@@ initialize");
		for(int i=0;i<allComponents().size();i++){
			((KComponent)(allComponents().elementAt(i))).property(P_INSTANCE_NAME).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_XPOS).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_YPOS).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_WIDTH).toString();
			((KComponent)(allComponents().elementAt(i))).property(A_HEIGHT).toString();
		}
		// For app.FormCalendar the section read from ComponentProperties.txt is FormCalendar; the
		// fixed offset 4 assumes the class sits directly in package app.
		String clsName = getClass().getName();
		// パッケージ名 "app." を除いたクラス名で属性を読込む
		ResManager.loadAttribute("ComponentProperties.txt",allComponents(),clsName.substring(4));
		logdbg("@@@ initialize end");
		
	}

	/**
	 * コンストラクター<br>
	 * @param type　種別
	 * @param title　タイトル文字列
	 */
	public FormBase(int type,String title){
		super();
		logdbg("FormBase type="+type+", title="+title);
		_title=title;
		_type=type;

		//-------------------------------------------------------アイコン画像の読込み
		//アイコン用イメージロード
		if(imgs==null){
			// Reached only while imgs is null: for the first form built, or the first one built
			// after destroyEx.
			loginf("Image[] loading...");
			imgs=new Image[imgNames.length];
			for(int i=0;i<imgNames.length;i++){
				// Slot i gets imgNames[i], so getIcon(ICON_X) returns the file at the same
				// position as the constant's value.
				imgs[i]=KGraphics.getImage(imgNames[i]);
				loginf("image["+i+"] Loading from "+imgNames[i]+" ("+imgs[i].getWidth()+", "+imgs[i].getHeight()+")");
			}
		}else{
			loginf("Image[] already loaded : length="+imgs.length);
		}
	}

	/**
	 * アイコン画像保持用コレクション
	 */
	private static final String[] imgNames={
		"logo.gif",
		"midashi.gif",
		"ml_clip.gif",
		"ml_reply.gif",
		"ml_reply2.gif",
		"ml_forward.gif",
		"mail_close.gif",
		"mail_open.gif",
		"d_recvbox.gif",
		"d_mailmake.gif",
		"d_calendar.gif",
		"d_sendbox.gif",
		"d_folderlist.gif",
		"d_address.gif",
		"d_meibo.gif",
		"d_account.gif",
		"mobile.gif",
		"mail_close.gif",
		"chkbox_checkon.gif",
		"chkbox_checkoff.gif",
		"group_common.gif",
		"group_personal.gif",
		"grid_rightallow.gif"
	};

	/**
	 * 保持用コレクション
	 */
	private static Image[] imgs=null;
	//-------------------------------------------------------画面描画
	/**
	 * 描画 共通<br>
	 * ヘッダー部 描画<br>
	 */
	public void draw(){
		// The base form is painted first, so the header band and icons below land on top of it.
		super.draw();
		KFont.setStyle(1895825408 ,1880096768,1879048704);
		int dispW=KGraphics.getDispWidth();
		int fontSize =KFont.property(33,null);
//-------------------------------------------------------描画サイズ・位置の設定
		Distance distance = getDistance();
		int locX = distance.xPos;
		int locY = distance.yPos;
		// The header band is 40 pixels tall at the form's own position and spans the full display
		// width; every vertical offset below is centred on its midline at locY + 20.
		int headerY=40;

//-------------------------------------------------------ヘッダー部の描画
		KGraphics.setColor(COLOR_HEADDER_BACK);
		KGraphics.fillRect(locX + 0, locY + 0, dispW, headerY);
//-------------------------------------------------------[アイコン] 見出し（右上）
		int x=locX + dispW - KFont.property(34,_title) - 60;
		// Centring example: an icon 16 pixels high gives y = locY + 20 - 8 = locY + 12.
		int y=locY + headerY/2 - getIcon(ICON_MIDASHI).getHeight()/2;
        KGraphics.drawImage(x, y, getIcon(ICON_MIDASHI));	
//-------------------------------------------------------[アイコン] ロゴ（左上）
		int iconSize=40;
		y=locY + headerY/2 - getIcon(ICON_LOGO).getHeight()/2;
		KGraphics.drawImage(locX + 10, y, getIcon(ICON_LOGO));
//-------------------------------------------------------[文字描画]
		KGraphics.setColor(KGraphics.getRGB(255, 255, 255));
		// Text starts 40 pixels right of the title icon and is raised by half of fontSize from the
		// header midline.
		KGraphics.drawString(x+ iconSize, locY + headerY/2 - fontSize/2, _title);
	}

	/**
	 * 後始末処理
	 */
	public void destroyEx(){
		// Clearing the static array affects every form, not just this one: getIcon returns null
		// afterwards until another FormBase constructor reloads the images.
		super.destroy();
		if(imgs!=null){
			for(int i=0;i<imgs.length;i++){
				imgs[i]=null; 
			}
			imgs=null;
		}
	}
	
	/**
	 * ICON_TYPE を引数にIconImageを返す
	 * 
	 * @param type アイコン種別
	 * @return Icon
	 */
	public static Image getIcon(int type){
		// type has to be one of the ICON_ constants (0 to 22); once images are loaded, any other
		// index throws ArrayIndexOutOfBoundsException.
		if(imgs!=null){
			return imgs[type];
		}
		return null;
	}

	/**
	 * ME Dockを表示します<br>
	 */
	public void showDock(){
		
		FormDock dock = new FormDock();

		// The dock sits flush with the bottom of the display, its y being the display height minus
		// its own A_HEIGHT, and it slides in from bottom to top.
		dock.attribute(A_XPOS, 0);
		dock.attribute(A_YPOS,(KGraphics.getDispHeight() - dock.attribute(A_HEIGHT)));

		logdbg("pushFor : "+dock);
		ResManager.pushForm(dock, false,ResManager.TRANS_BOTTOM_TO_TOP );
	}

	/**
	 * Rebuilds pageItem as a page-jump submenu: old entries are dropped, one MCODE_PAGE_CHAGE
	 * entry per page is added up to a cap of 10, and focus moves to pageindex; with allpage 0 the
	 * item is only disabled. Example: allpage 25, pageindex 3 gives entries 1ページ目 to 10ページ目 with
	 * focus 3.
	 */
	public void setPageChange(KDataItem pageItem,int allpage,int pageindex){
		if(pageItem.getItems().size()>0){
			pageItem.getItems().removeAllElements();
		}
		if(allpage!=0){
			pageItem.enabled=true;
			int maxpage=10;
			for(int i=1;i<=allpage && i<=maxpage;i++){
				pageItem.addItems(new KDataItem(MCODE_PAGE_CHAGE,i+"ページ目",null));
			}
			pageItem.focus=pageindex;
		}else{
			pageItem.enabled=false;
		}
	}

	/**
	 * Paints a 133-pixel-wide box in the label's background colour at the label's right end, then
	 * writes the one-based page as "n/m page" in white; nothing is drawn when pageCount is 0 or
	 * less.
	 */
	public void drawPageString(KLabel label, int pageIndex, int pageCount) {
		if(pageCount>0){
			Distance distance = label.getDistance();
			int width=label.attribute(A_WIDTH);
			int h=	label.attribute(A_HEIGHT);
			int w=	133;
			String pageStr="";
			String allpageStr="";
			// Padding keeps the text aligned: one space when the shown page (pageIndex + 1) is
			// below 10 and one more when pageCount is below 10. Example: pageIndex 2, pageCount 7
			// gives "  3/7 page"; pageIndex 10, pageCount 12 gives "11/12 page".
			if(pageIndex<9){
				pageStr=" ";
			}
			if(pageCount<10){
				allpageStr=" ";
			}
			KGraphics.setColor(label.attribute(A_BGCOLOR));
			KGraphics.fillRect(distance.xPos+width-w, distance.yPos, w, h);
			KGraphics.setColor(KGraphics.getRGB(255, 255, 255));
			int x=distance.xPos+width-w;
			int y=distance.yPos +5;
			KGraphics.drawString(x, y,allpageStr+pageStr+(pageIndex+1)+"/"+pageCount+" page");
		}
		
	}

	/**
	 * Same counter for a grid, but drawn in black over the grid's column colour; the filled box
	 * starts 5 pixels below the grid's top and is 128 pixels wide.
	 */
	public void drawPageString(KGrid grid, int pageIndex, int pageCount) {
		if(pageCount>0){
			KFont.setStyle(1895825408 ,1880096768,grid.attribute(A_FONTSIZE));
			Distance distance = grid.getDistance();
			int width=grid.attribute(A_WIDTH);
			// h is the KFont.property(33, null) value plus 6; the fill below uses h - 6, so its
			// height equals that value exactly.
			int h = KFont.property(33,null)+6;
			int w=	133;
			String pageStr="";
			String allpageStr="";
			if(pageIndex<9){
				pageStr=" ";
			}
			if(pageCount<10){
				allpageStr=" ";
			}
			KGraphics.setColor(grid.attribute(KGrid.A_COLUMNS_COLOR));
			KGraphics.fillRect(distance.xPos+width-w, distance.yPos+5, w-5, h-6);
			KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
			int x=distance.xPos+width-w;
			int y=distance.yPos + 5;
			KGraphics.drawString(x, y,allpageStr+pageStr+(pageIndex+1)+"/"+pageCount+" page");
		}
		
	}

	/**
	 * The key is the simple class name: app.FormMailList yields FormMailList, the same string as
	 * SESSION_FORM_MAIL_LIST. When the name has no dot, the full name is used unchanged.
	 */
	public synchronized Object getData(){
		String key=getClass().getName();
		String sessionId=getClass().getName();
		int pos=key.lastIndexOf('.');
		if(pos>=0){
			sessionId=key.substring(pos+1);
		}
		Object data=ResManager.getSession(sessionId);
		logdbg("getData() sessionKey="+sessionId+", data="+data);
		return data;
	}
}
