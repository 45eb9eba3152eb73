/*
 * Builds a dialog form, sized and centered on the display, that holds a title bar, a type icon, a
 * scrolling message and a column of buttons chosen by bit flags. The constructor stores the
 * settings and default size, then initializeComponents clears and rebuilds every child. It stacks
 * the buttons, recomputes the form's height and vertical position, and picks the initially active
 * child. eventsEx turns a SELECT on a button into that button's flag in A_RESULT, which starts at
 * -1, so callers read A_RESULT to learn the choice. drawEx adds only a border around the form.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * @brief
 * ダイアログ制御コンポーネントである。<BR>
 * 本コンポーネントは、画面上にダイアログを表示する<BR>
 *
 */
public class KDialog extends KForm{
	//LEVEL1-START : ダイアログ関連定数
	/** ダイアログタイプ：非分類ダイアログ **/
	public static final int DIALOG_SIMPLE  = 0;
	/** ダイアログタイプ：情報 **/
	public static final int DIALOG_INFO    = 1;
	/** ダイアログタイプ：警告 **/
	public static final int DIALOG_WARNING = 2;
	/** ダイアログタイプ：エラー **/
	public static final int DIALOG_ERROR   = 3;

	/** ダイアログボタン種別：ボタンなし **/
	public static final int MB_NONE       = 0x000;
	/** ダイアログボタン種別：ＯＫ **/
	public static final int MB_OK         = 0x001;
	/** ダイアログボタン種別：キャンセル **/
	public static final int MB_CANCEL     = 0x002;
	/** ダイアログボタン種別：はい **/
	public static final int MB_YES        = 0x004;
	/** ダイアログボタン種別：いいえ **/
	public static final int MB_NO         = 0x008;
	/** ダイアログボタン種別：ＯＫ・キャンセル **/
	public static final int MB_OK_CANCEL  = (MB_OK|MB_CANCEL);
	/** ダイアログボタン種別：はい・いいえ **/
	public static final int MB_YES_NO     = (MB_YES|MB_NO);
	/** ダイアログボタン種別：ユーザー指定１ **/
	public static final int MB_USER1      = 0x010;
	/** ダイアログボタン種別：ユーザー指定２ **/
	public static final int MB_USER2      = 0x020;
	/** ダイアログボタン種別：ユーザー指定３ **/
	public static final int MB_USER3      = 0x040;
	/** ダイアログボタン種別：ユーザー指定４ **/
	public static final int MB_USER4      = 0x080;
	/** ダイアログボタン種別：ユーザー指定５ **/
	public static final int MB_USER5      = 0x100;
	/** デフォルト選択：メッセージテキスト **/
	public static final int TXTLABEL      = 0x1000;
	//LEVEL1_END : ダイアログ関連定数

	//----------------------------------------------------------------------------------------
	// Programming Area
	//----------------------------------------------------------------------------------------
	// Private Value

	//ダイアログとボタン種別
	int              dialogType;
	/**
	 * buttonType is an OR of MB_ flags; defaultActive is compared with == against single flags or
	 * TXTLABEL, so a combined value such as MB_OK_CANCEL activates no button.
	 */
	int              buttonType;
	int              defaultActive;
	String           title;
	String           msg;
	/**
	 * userBtnMsg[n] labels button MB_USER(n+1); a null or too-short array gives the label 未定義
	 * instead.
	 */
	String           userBtnMsg[];
	// GUIコンポーネント
	KButton          btnOK;
	/**
	 * Each button field stays null unless its flag is set; eventsEx matches the event source
	 * against these fields by identity.
	 */
	KButton          btnYES;
	KButton          btnCANCEL;
	KButton          btnNO;
	KButton          btnUSER1;
	KButton          btnUSER2;
	KButton          btnUSER3;
	KButton          btnUSER4;
	KButton          btnUSER5;
	KPicture         picIcon;
	KLabel           lblTitle;
	KScrollText      scrlMsg;

    //----------------------------------------------------------------------------------------
	// Programming Area
	//----------------------------------------------------------------------------------------
	/**
	 * @brief
	 * 本クラスのコンストラクタ
	 * @param dlgType
	 * 		  ダイアログタイプ
	 * @param btnType
	 * 		  ダイアログのボタン種別
	 * @param defBtn
	 * 		  デフォルトで選択されているボタン種別
	 * @param title
	 * 		  タイトル文字列
	 * @param msg
	 * 		  メッセージ文字列
	 * @param btnMsg
	 * 		  ユーザー指定ダイアログのボタンラベル文字列
	 */
	public KDialog(int dlgType,int btnType,int defBtn,String title,String msg,String btnMsg[]){
		//ダイアログとボタン種別
		this.dialogType   = dlgType;
		this.buttonType   = btnType;
		this.defaultActive= defBtn;
		this.title     = title;
		this.msg       = msg;
		this.userBtnMsg= btnMsg;

		// [1]フォームのデフォルトサイズ設定
		super.attribute(A_WIDTH ,(int)(KGraphics.getDispWidth()  * 0.8));
		super.attribute(A_HEIGHT,(int)(KGraphics.getDispHeight() * 0.6));

		// [2]フォームのデフォルト表示設定
		//    選択ボタンは未選択(-1)とし、フォームは画面中央に配置する
		super.attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255,200));
		// -1 means no button has been chosen yet; eventsEx overwrites it.
		super.attribute(A_RESULT,-1);
		super.attribute(A_XPOS,KGraphics.getDispWidth() /2 - super.attribute(A_WIDTH)/2);
		super.attribute(A_YPOS,KGraphics.getDispHeight()/2 - super.attribute(A_HEIGHT)/2);

		// [3]コンポーネントの配置・初期設定を行う
		initializeComponents();
	}

    /**
     * 動的に各種コンポーネントの設定を行う
     */
    public void initializeComponents(){
    	// The style is set before fh is read, so the title height follows this style.
    	KFont.setStyle(1895825408,1880096768,1879048704);
    	// フォントの高さ取得
    	int fh = KFont.property(33,null);

		// [1]基本設定の算出
		int bx = (int)(super.attribute(A_WIDTH) * 0.05);
		// Buttons start 5% from the left and are 80% of the form width (width 192 gives bx=9,
		// bw=153); bh is the default height of a fresh KButton and bs is the gap between buttons.
		int by = 0;
		int bw = (int)(super.attribute(A_WIDTH) * 0.8);
		int bh = (new KButton(0,0,0,0,null)).attribute(A_HEIGHT);
		int bs = 5;
		int max= KGraphics.getDispHeight();
		int mw = super.attribute(A_WIDTH);
		getDistance();

		//[2]配置済みコンポーネントの全削除
		delComponents(null);
		setActiveComponent(null);

		//ユーザー指定ボタン
		if( (buttonType & MB_USER1) == MB_USER1){
			// Buttons are created in fixed order USER1 to USER5, then OK, YES, NO, CANCEL,
			// whatever the flag values; by grows by bh+bs per button but is replaced by the
			// restack in step [4].
			btnUSER1 = new KButton(bx,by,bw,bh,(userBtnMsg != null && userBtnMsg.length > 0)?userBtnMsg[0]:"未定義");
			addComponents(btnUSER1);
			by = by + bh + bs;
			if(MB_USER1 == defaultActive) setActiveComponent(btnUSER1);
		}
		if( (buttonType & MB_USER2) == MB_USER2){
			btnUSER2 = new KButton(bx,by,bw,bh,(userBtnMsg != null && userBtnMsg.length > 1)?userBtnMsg[1]:"未定義");
			addComponents(btnUSER2);
			by = by + bh + bs;
			if(MB_USER2 == defaultActive) setActiveComponent(btnUSER2);
		}
		if( (buttonType & MB_USER3) == MB_USER3){
			btnUSER3 = new KButton(bx,by,bw,bh,(userBtnMsg != null && userBtnMsg.length > 2)?userBtnMsg[2]:"未定義");
			addComponents(btnUSER3);
			by = by + bh + bs;
			if(MB_USER3 == defaultActive) setActiveComponent(btnUSER3);
		}
		if( (buttonType & MB_USER4) == MB_USER4){
			btnUSER4 = new KButton(bx,by,bw,bh,(userBtnMsg != null && userBtnMsg.length > 3)?userBtnMsg[3]:"未定義");
			addComponents(btnUSER4);
			by = by + bh + bs;
			if(MB_USER4 == defaultActive) setActiveComponent(btnUSER4);
		}
		if( (buttonType & MB_USER5) == MB_USER5){
			btnUSER5 = new KButton(bx,by,bw,bh,(userBtnMsg != null && userBtnMsg.length > 4)?userBtnMsg[4]:"未定義");
			addComponents(btnUSER5);
			by = by + bh + bs;
			if(MB_USER5 == defaultActive) setActiveComponent(btnUSER5);
		}
		//OK
		if( (buttonType & MB_OK) == MB_OK){
			btnOK = new KButton(bx,by,bw,bh,"OK");
			addComponents(btnOK);
			by = by + bh + bs;
			if(MB_OK == defaultActive) setActiveComponent(btnOK);
		}
		//YES
		if( (buttonType & MB_YES) == MB_YES){
			btnYES = new KButton(bx,by,bw,bh,"はい");
			addComponents(btnYES);
			by = by + bh + bs;
			if(MB_YES == defaultActive) setActiveComponent(btnYES);
		}
		//NO
		if( (buttonType & MB_NO) == MB_NO){
			btnNO = new KButton(bx,by,bw,bh,"いいえ");
			addComponents(btnNO);
			by = by + bh + bs;
			if(MB_NO == defaultActive) setActiveComponent(btnNO);
		}
		//CANCEL
		if( (buttonType & MB_CANCEL) == MB_CANCEL){
			btnCANCEL = new KButton(bx,by,bw,bh,"キャンセル");
			addComponents(btnCANCEL);
			by = by + bh + bs;
			if(MB_CANCEL == defaultActive) setActiveComponent(btnCANCEL);
		}

		// [4]コンポーネント数に応じて画面の幅,高さを設定する。
		Vector lst = allComponents();
		// At this point only buttons are children; they are restacked from y=bh*8 and centred on
		// the form width, the form height becomes the end position plus bh, and the form is
		// re-centred vertically. With bh=20, bs=5 and two buttons: y=160 and 185, t ends at 210,
		// height is 230.
		if(lst != null && lst.size() > 0){
			int t=bh * 8;
			for(int i = 0;i < lst.size();i++){
				KComponent cmp = (KComponent)lst.elementAt(i);
				cmp.attribute(A_YPOS,t);
				cmp.attribute(A_XPOS,mw/2-cmp.attribute(A_WIDTH)/2);
				t = t + bh + bs;
			}
			super.attribute(A_HEIGHT,t+bh);
			super.attribute(A_YPOS,max/2 - super.attribute(A_HEIGHT)/2);
		}

		//[5]ダイアログタイトルの設定(ラベルで実装)
		lblTitle = new KLabel(0,0,super.attribute(A_WIDTH),fh + 10,this.title);
		// The title, icon and message are added after the restack, so they keep the positions
		// given here, above the buttons.
		lblTitle.attribute(A_FORECOLOR,KGraphics.getRGB(255,215,0));
		lblTitle.attribute(A_BGCOLOR,KGraphics.getRGB(0,51,102));
		addComponents(lblTitle);

		//[6]ダイアログタイプの設定(アイコン)
		Image image = null;
		// DIALOG_SIMPLE and any unknown type fall back to the info icon, so an image is requested
		// in every case.
		if(dialogType == DIALOG_INFO){
			image = KGraphics.getImage("dlg_info.gif");
		}else if(dialogType == DIALOG_WARNING){
			image = KGraphics.getImage("dlg_warn.gif");
		}else if(dialogType == DIALOG_ERROR){
			image = KGraphics.getImage("dlg_error.gif");
		}else{
			image = KGraphics.getImage("dlg_info.gif");
		}
		// The icon sits 10 px below the title bar.
		picIcon = new KPicture(bx,lblTitle.attribute(A_HEIGHT)+10,image);
		addComponents(picIcon);

		//[7]ダイアログメッセージの設定(スクロールテキスト)
		scrlMsg = new KScrollText(bx,lblTitle.attribute(A_HEIGHT)+ image.getHeight() + 20,(int)(mw * 0.9),bh * 4);
		// The message area sits 20 px below the title plus the icon height, is 90% of the form
		// width and four button heights tall.
		scrlMsg.attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255));
		scrlMsg.setText(msg);
		// If the height after setText exceeds the form's, it is cut to the form height.
		if(scrlMsg.attribute(A_HEIGHT) > super.attribute(A_HEIGHT)){
			scrlMsg.attribute(A_HEIGHT,super.attribute(A_HEIGHT));
		}
		scrlMsg.attribute(A_BGCOLOR,KGraphics.getRGB(255,255,255,220));
		scrlMsg.attribute(A_FORECOLOR,KGraphics.getRGB(0,0,0));
		scrlMsg.attribute(A_BORDER_COLOR,KGraphics.getRGB(0,0,0));

		// Only TXTLABEL makes the message the active child with inner focus on; because 0x1000
		// matches no button flag, no button was activated above.
		if(defaultActive == TXTLABEL){
			//テキストフォーカスの当たる場合は、無条件でスクロールモードを有効化する
			setActiveComponent(scrlMsg);
			scrlMsg.attribute(A_INNER_FOCUS,1);
		}
		addComponents(scrlMsg,0);
    }

	/**{@inheritDoc}
	 * 本メソッドは、コンポーネントの表示を行う為、本メソッドを自ら呼び出してはいけない<BR>
	 * 必ず、KComponent.paint(g)メソッドを呼び出すこと<BR>
	 */
	public void drawEx(){
		// ---プライベート変数
		/** 表示X座標 **/
		int    x = 0;
		/** 表示Y座標 **/
		int    y = 0;
		/** 表示W座標 **/
		int    w = 0;
		/** 表示H座標 **/
		int    h = 0;

		Distance d =getDistance();
		x     = d.xPos;
		y     = d.yPos;
		w     = super.attribute(A_WIDTH);
		h     = super.attribute(A_HEIGHT);

		//[1]コンポーネントの表示
	    KGraphics.setColor(KGraphics.getRGB(70,70,70,200));
	    // Only a translucent dark gray border is drawn here, around the form's area.
	    KGraphics.drawRectW(x,y,w-1,h-1,3,true);
		return;
	}

	/**{@inheritDoc}
	 */
	public void eventsEx(KEvent event,KComponent com,Object args[]){
		// スクロールコンポーネントは、イベントを受信しない
		if(com == scrlMsg){
			return;
		}else if(checkKeyPressed(event,SELECT)){
			//選択されたボタン種別を属性に設定し、呼び出し元
			//でコマンド制御を行わせるように調整する。
			int selButton = 0;
			// A SELECT on a button stores that button's single flag; on any other child it stores
			// 0 (MB_NONE).
			if(btnOK == com     ) selButton = MB_OK;
			if(btnYES  == com   ) selButton = MB_YES;
			if(btnNO   == com   ) selButton = MB_NO;
			if(btnCANCEL == com ) selButton = MB_CANCEL;
			if(btnUSER1 == com )  selButton = MB_USER1;
			if(btnUSER2 == com )  selButton = MB_USER2;
			if(btnUSER3 == com )  selButton = MB_USER3;
			if(btnUSER4 == com )  selButton = MB_USER4;
			if(btnUSER5 == com )  selButton = MB_USER5;
			super.attribute(A_RESULT,selButton);
		}
		return;
	}
}
