/*
 * Shows a list of strings in a bordered form. When one is picked with SELECT, it closes, opens the
 * mail composer, opens a URL or places a call, depending on the launch type given at construction.
 * initializeComponents() creates the list box, the constructor fills and sizes it, and eventsEx()
 * reads its selected index to act. Outcomes are reported through A_RESULT (1 means close) and
 * P_SELECTED_ITEM (the picked text).
 */
package ksf.component;

import app.FormMailMake;

import java.util.Vector;

import ksf.core.KDevice;
import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

/**
 * 項目リストから選択し、メール・URL・電話を起動するフォーム
 **/
public class KTermLauncher extends KForm {

	KListBox lbox;
	KDataItem menuItem;
	Vector vItems;

	public static final int LAUNCH_SINGLE_SELECT = 0;	// 選択して終了
	public static final int LAUNCH_MAIL = 1;			// メール起動
	public static final int LAUNCH_URL  = 2;			// URL起動
	public static final int LAUNCH_PHONE = 3;			// PHONE起動
	/**
	 * A value outside the four constants only stores the selected text, and no action follows.
	 */
	int _launchType = LAUNCH_SINGLE_SELECT;

	/*
	 * コンストラクタ
	 */
	public KTermLauncher(int launchType, int x, int y, int w, int h, String[] items) {
		// タイプ設定
		_launchType = launchType;
		// サイズ、座標
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		// This stays -1 until softkey 1 or a single-select pick sets it to 1.
		attribute(A_RESULT, -1);

		/*
		 * 背景
		 */
		attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 240, 180)); // ivory
		attribute(A_BORDER_COLOR, KGraphics.getRGB(25, 25, 112, 180)); // navy
		attribute(A_FONTSIZE, 0x70000000);
		property(P_ITEMS, items);

		property(P_SOFTKEY_1, "閉じる");

		/*
		 * リスト作成
		 */
		vItems = new Vector();
		if ((items != null) && (items.length > 0)) {
			for (int i = 0; i < items.length; i++) {
				// Codes start at 1, so items {"a", "b"} become codes 1 and 2; a null or empty
				// array leaves the list empty.
				vItems.addElement(new KDataItem((i+1), items[i], null));
			}
		}
		// lbox must already exist here, created by initializeComponents(). Its 200x300 default is
		// replaced by the form size inset 10 px on each side, so w 240 gives width 220.
		lbox.property(P_ITEMS, vItems);
		lbox.attribute(A_XPOS, 10);
		lbox.attribute(A_YPOS, 10);
		lbox.attribute(A_WIDTH, attribute(A_WIDTH)-20);
		lbox.attribute(A_HEIGHT, attribute(A_HEIGHT)-20);

		// Activeコンポーネントを指定
		setActiveComponent(lbox);
	}

	/**
	 * コンポーネント作成
	 */
	public void initializeComponents() {

		/*
		 * リストボックス
		 */
		lbox = new KListBox(10, 10, 200, 300);
		lbox.attribute(A_FONTSIZE, 0x70000000);
		lbox.attribute(A_INNER_FOCUS, 1);
		lbox.attribute(A_BGCOLOR_ACTIVE, KGraphics.getRGB(65, 105, 225, 200)); // royal blue
		lbox.attribute(A_BGCOLOR, KGraphics.getRGB(0, 0, 0, 200)); // black
		lbox.attribute(A_FORECOLOR, KGraphics.getRGB(255, 255, 255)); // white
		lbox.attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255)); // white

		// コンポーネント登録
		addComponents(new KComponent[] {
				lbox
		});
	}

	/**
	 * 描画（オーバーライド）
	 */
	public void drawEx() {

		Distance dst = getDistance();
		// 座標・サイズ
		int x = dst.xPos;
		int y = dst.yPos;
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);

		KGraphics.setColor(attribute(A_BORDER_COLOR));
		// A 5 px wide frame is drawn just inside the form's width and height.
		KGraphics.drawRectW(x, y, w - 1, h - 1, 5, true);

	}

	/**
	 * イベント処理
	 * @param opt
	 */
	public void eventsEx(KEvent keyIn, KComponent component, Object[] opt) {

		/*
		 * 終了
		 */
		if (checkKeyPressed(keyIn, KEY_SOFT1)) {
			KFont.initDefault();
			attribute(A_RESULT, 1);
		}

		/* 
		 * Component : リストボックス
		 */
		if(component == lbox){
			/*
			 * 項目の選択待ち
			 */
			if (checkKeyReleased(keyIn, SELECT)) {
				Vector vSect = (Vector) lbox.property(P_ITEMS);
				int st = lbox.attribute(A_SELECTED_INDEX);
				// A negative index means nothing is selected, so no text is stored and no action
				// runs.
				if (st >= 0) {
					KDataItem item = null;
					String selectedText = ((KDataItem)vSect.elementAt(st)).key;

					/* 選択された値を保持 */
					property(P_SELECTED_ITEM, selectedText);

					switch(_launchType) {
						case LAUNCH_SINGLE_SELECT:
							// クローズ
							attribute(A_RESULT, 1);
							break;

						case LAUNCH_MAIL:		// メーラー起動
							logdbg("CALL Kdevice.mailTo()");
							// 選択したメールアドレスを履歴に追記（重複は追加しない）
							String mailaddr = (String)property(P_SELECTED_ITEM);
							// The session vector keeps every address picked so far; it is created
							// on first use and stored back under the same key each time.
							Vector addresssSelected = (Vector) ResManager.getSession("sessionAddressSelected");
							if (addresssSelected == null) {
								addresssSelected = new Vector();
							}
							if (mailaddr != null) {
								boolean dupAddress = false;
								// The duplicate check compares with equals, so picking the same
								// address twice keeps one entry.
								for (int i = 0; i < addresssSelected.size(); i++) {
									if (mailaddr.equals(addresssSelected.elementAt(i))) {
										dupAddress = true;
										break;
									}
								}
								if (dupAddress == false) {
									addresssSelected.addElement(mailaddr);
								}
							}
							ResManager.addSessoin("sessionAddressSelected", addresssSelected);

							// The composer is pushed as a new form and this launcher's A_RESULT is
							// left unchanged.
							ResManager.pushForm(new FormMailMake(FormMailMake.MODE_SEND, 0));
							break;

						case LAUNCH_URL: 		// URL起動
							logdbg("CALL Kdevice.webTo()");
							KDevice.webTo(selectedText);
							break;

						case LAUNCH_PHONE: 		// PHONE起動
							logdbg("CALL Kdevice.phoneTo()");
							KDevice.phoneTo(selectedText);
							break;
					}
				}
			}
			/* リストボックスをアクティブに保つ */
			lbox.attribute(A_INNER_FOCUS, 1);
		}
	}
}
