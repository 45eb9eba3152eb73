package ksf.component;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.util.Logger;

/**
 * このクラスは全コンポーネントの抽象基底クラスです。<br>
 * すべてのコンポーネントはこのクラスを継承します。<br>
 * 画面に描画される部品をすべて本クラスから派生させて実装します。<br>
 * <p>
 * 主要なメソッド<br>
 * <ul>
 * <li>property(int, Object)</li>
 * <li>attribute(int, int)</li>
 * <li>draw()</li>
 * <li>events(KEvent, Object[])</li>
 * </ul>
 * </p>
 */
public abstract class KComponent {
	/** アプリケーションプロパティ*/
	private Hashtable properties = null;

	///////////////////////////////////////////////////
	// 各種定数
	/** bool 真 */
	public final static int STS_TRUE 				= 1;
	/** bool 偽 */
	public final static int STS_FALSE 				= 0;

	/** (A) X position */
	public final static int A_XPOS					= 101;
	/** (A) Y position */
	public final static int A_YPOS					= 102;
	/** (A) Width */
	public final static int A_WIDTH					= 103;
	/** (A) Height */
	public final static int A_HEIGHT				= 104;
	/** (A) Margin */
	public final static int A_MARGIN				= 105;
	/** (A) Enabled */
	public final static int A_ENABLED   			= 106;
	/** (A) Visible */
	public final static int A_VISIBLE   			= 107;
	/** (A) Align */
	public final static int A_ALIGN                 = 108;
	/** (A) Font size */
	public final static int A_FONTSIZE              = 109;
	/** (A) Backgound color */
	public final static int A_BGCOLOR				= 110;
	/** (A) Backgound color for active */
	public final static int A_BGCOLOR_ACTIVE		= 111;
	/** (A) Border color */
	public final static int A_BORDER_COLOR			= 112;
	/** (A) Border color for active */
	public final static int A_BORDER_COLOR_ACTIVE	= 113;
	/** (A) Fore color */
	public final static int A_FORECOLOR				= 114;
	/** (A) Fore color for active */
	public final static int A_FORECOLOR_ACTIVE		= 115;
	/** (A)　フォーカス状態 */
	public final static int A_FOCUS_GET				= 116;
	/** (A)　フォームへのフォーカス時になるフォーカス状態 */
	public final static int A_INNER_FOCUS			= 117;
	/** (A)　リザルト。入力されたデータを保持する */
	public final static int A_RESULT                = 118;
	/** (A) 選択項目 */
	public final static int A_SELECTED_INDEX		= 119;
	/** (A) 範囲外に描画するときに自動でクリッピングするか否か */
	public final static int A_AUTO_CLIPPING			= 120;
	/** (A) コンポーネントのサイズ変更フラグ */
	public final static int A_SHOW_SIZE				= 121;
	/** (A) 描画後処理フラグ */
	public final static int A_AFTER_DRAW			= 122;
	/** (A)チェック状態 */
	public final static int A_CHECKED				= 123;
	/** (A)オナーDRAW処理　KRadioButton用 */
	public final static int A_OWNER_DRAW            = 124;
	/** (A)ラジオ値　KRadioButton用 */
	public final static int A_VALUE                 = 125;
	/** (A)ラジオ最大 KRadioButton用 */
	public final static int A_MAX                   = 126;
	/** (A)ラジオ最小値 KRadioButton用 */
	public final static int A_MIN                   = 127;
	/** (A)暗号化設定 KEditBox用暗号化設定 */
	public final static int A_CRYPTION              = 128;
	/** (A)KListで表示対象となるTopIndex */
	public final static int A_TOPROW_INDEX          = 129;
	/** (A)KListComponentの横幅をフォームの横幅に合わせるように 0 or 1  */
	public final static int A_FIT_HORIZONTAL        = 130;
	/** (A)KListComponentの 縦幅をフォームの縦幅に合わせるように 0 or 1  */
	public final static int A_FIT_VERTICAL          = 131;
	/** (A)KListで複数選択を可能にする処理 */
	public final static int A_MULTI_SELECT          = 132;
	/** (A)X offset */
	public final static int A_ORIGIN_X              = 133;
	/** (A)Y offset */
	public final static int A_ORIGIN_Y              = 134;
	/** (A)Virtual Width */
	public final static int A_VIRTUAL_WIDTH			= 135;
	/** (A)Virtual Height */
	public final static int A_VIRTUAL_HEIGHT		= 136;
	/** (A)Layer */
	public final static int A_LAYER					= 137;
	/** (A)Type */
	public final static int A_TYPE					= 138;
	/** (A)コンポーネントへのフォーカス時に選択項目に移動するか選択生項目からコンポーネント内への移動を許すか */
	public final static int A_ENTER_FOCUS           = 139;
	/** (A)コンポーネントへのフォーカス移動を許すか return時に次のコンポーネントに移動を促す*/
	public final static int A_UNFOCUS_MOVE			= 140;
	/** (A) KRowのキーリピート制御用 */
	public final static int A_ROW_KEY_REPEAT		= 141;
	/** (A) Inner focus draw */
	public final static int A_INNER_FOCUS_DRAW		= 142;

	/** (P) 親のForm */
	public final static int P_PARENT    = 150;
	/** (P) テキスト */
	public final static int P_TEXT				= 151;
	/** (P) リストアイテム コンポーネントがKForm, KPanel以外の場合 */
	public final static int P_ITEMS			         = 152;
	/** (P) リストアイテム コンポーネントがKForm, KPanel以外の場合 */
	public final static int P_SELECTED_ITEM      = 153;

	/** (P) コンポーネントのグループ（ラジオ） KRadioButton用 */
	public final static int P_GROUPS				 = 154; /*String*/
	/** (P) インスタンス識別のための名称 */
	public final static int P_INSTANCE_NAME          = 155;

	/** イベント(E)種別:無効なイベント*/
	public final static int EVT_NOP                   = 0;
	/** イベント:画面入場*/
	public final static int EVT_ON_ENTER              = 1;
	/** イベント:画面退場*/
	public final static int EVT_ON_LEAVE	          = 2;
	/** イベント(E)種別:キーイベント(押下) */
	public final static int EVT_ON_KEY_PRESSED        = 3;
	/** イベント(E)種別:キーイベント（押下→リリース） */
	public final static int EVT_ON_KEY_RELEASED       = 4;
	/** イベント(E)種別:テキスト入力完了イベント（IMEの入力完了） */
	public final static int EVT_ON_IME_FINISH         = 5;
	/** イベント(E)種別:コンポーネント選択イベント */
	public final static int EVT_ON_SELECTED           = 6;
	/** イベント(E)種別：フォーカス前のイベント */
	public final static int EVT_ON_FORM_FOCUSED       = 7;
	/** イベント(E)種別：フォーカスアウト後のイベント */
	public final static int EVT_ON_FORM_UNFOCUSED     = 8;
	/** イベント(E)種別：HTTP受信完了の非同期処理  */
	public final static int EVT_ON_HTTP_FINISHED      = 9;


	/** システムカラー */
	private static int[] sysColor = {
			KGraphics.getRGB(255, 255, 255),// 白
			KGraphics.getRGB(248, 248, 255),
			KGraphics.getRGB(200, 200, 200),// 灰
			KGraphics.getRGB(0, 0, 0),     // 黒
			KGraphics.getRGB(105,105,105), // 濃灰
			KGraphics.getRGB(255, 0, 0)
	};

	/** (C) フォーム背景色  */
	public final static int C_FRM_BACK 				= 0;
	/** (C) コントロール背景色 */
	public final static int C_CTL_NML 					= 1;
	/** (C) コントロール背景色(押下時) */
	public final static int C_CTL_PUSH 				= 2;
	/** (C) コントロール文字色  */
	public final static int C_CTL_FNT 				= 3;
	/** (C) コントロール枠色  */
	public final static int C_CTL_BDR                 = 4;
	/** (C) コントロール枠色(フォーカス時) */
	public final static int C_CTL_BDR_ACTIVE          = 5;

	/** 枠線の太さ:細(1) */
	public final static int BDR_THIN                  = 1;
	/** 枠線の太さ:中(2) */
	public final static int BDR_MEDIUM                = 2;
	/** 枠線の太さ:太(3) */
	public final static int BDR_FAT                   = 3;
	/** 枠線の太さ:極太1(5) */
	public final static int BDR_VERY_FAT              = 5;
	/** 枠線の太さ:極太2(7) */
	public final static int BDR_EXTRA_FAT             = 7;
	/** 枠線の太さ:極太3(10) */
	public final static int BDR_SUPER_FAT             = 10;
	
	
	/* ****************** キー割り当て ********************** */
	/** キー：方向キー上 */
	public final static int UP							= 17;
	/** キー：方向キー下 */
	public final static int DOWN						= 19;
	/** キー：方向キー左 */
	public final static int LEFT						= 16;
	/** キー：方向キー右 */
	public final static int RIGHT						= 18;
	/** キー：選択 */
	public final static int SELECT						= 20;
	/** キー：0 */
	public final static int KEY_0						= 0;
	/** キー：1 */
	public final static int KEY_1						= 1;
	/** キー：2 */
	public final static int KEY_2						= 2;
	/** キー：3 */
	public final static int KEY_3						= 3;
	/** キー：4 */
	public final static int KEY_4						= 4;
	/** キー：5 */
	public final static int KEY_5						= 5;
	/** キー：6 */
	public final static int KEY_6						= 6;
	/** キー：7 */
	public final static int KEY_7						= 7;
	/** キー：8 */
	public final static int KEY_8						= 8;
	/** キー：9 */
	public final static int KEY_9						= 9;
	/** キー：* */
	public final static int KEY_AST						= 10;
	/** キー：# */
	public final static int KEY_PND						= 11;
	/** キー：IAPP */
	public final static int KEY_IAPP					= 24;
	/** ソフトキー１ */
	public final static int KEY_SOFT1					= 21;
	/** ソフトキー２ */
	public final static int KEY_SOFT2					= 22;
	/** 無効なキー値 */
	public final static int KEY_NONE					= -999;

	public final static int KEY_NONE_KEY_REPEAT_OP      = -9999;

	/** イベント：キー押下 */
	public final static int  PRESSED_EVENT 			= 0;
	/** イベント：キーリリース */
	public final static int RELEASED_EVENT			= 1;


	/** (K)リターンキーFocusクリア対応 ActiveComponent(フォーカスがあるコンポーネント)を０にする */
	public final static int KEY_FOCUS_CLR = 0;


	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// プログラム定義ここまで
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 */
	public KComponent() {
		// The table must exist before the attribute calls below. Subclass constructors run after
		// this one, so their attribute calls replace these defaults; KDatePicker, for example,
		// sets A_BGCOLOR to white.
		properties = new Hashtable();
		// デフォルトプロパティを設定
		attribute(A_FOCUS_GET, 1);
		attribute(A_INNER_FOCUS, 0);
		attribute(A_AUTO_CLIPPING, 1);
		attribute(A_AFTER_DRAW, 0);
		attribute(A_BGCOLOR, KGraphics.getRGB(239, 239, 239));
		attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		attribute(A_OWNER_DRAW, 1);
	}

	/**
	 * オブジェクトを廃棄する（拡張用）
	 */
	public void dispose() {		;	}

	/**
	 * 画面描画（抽象メソッド：実装必須）
	 */
	public abstract void draw();

	/**
	 * カスタムプロパティを設定する
	 * @param key  設定するKEY（プロパティ定数）
	 * @param val  設定する値
	 */
	public synchronized void property(int key, Object val) {
		// Hashtable cannot hold null, so a null value removes the key instead. Afterwards
		// property(key) returns null and attribute(key) returns 0.
		Integer ikey = new Integer(key);
		if (val != null) {
			if (properties.get(ikey) != null) {
				properties.remove(ikey);
			}
			properties.put(ikey, val);
		} else {
			properties.remove(ikey);
		}
	}

	/**
	 * 属性を設定する
	 * @param key  設定するKEY（プロパティ定数）
	 * @param val  設定する値
	 */
	public synchronized void attribute(int key, int val) {
		// Attributes and properties share one table keyed by Integer, so an attribute and a
		// property with the same key number overwrite each other. The A_ range (101–142), the P_
		// range (150–155) and subclass keys (1100 and up) keep them apart.
		properties.put(new Integer(key), new Integer(val));
	}

	/**
	 * カスタムプロパティを返す 該当する物がない場合、nullを返す
	 * @param key  設定するKEY（プロパティ定数）
	 * @return  プロパティ値
	 */
	public Object property(int key) {
		Integer ikey = new Integer(key);
		if(properties.containsKey(ikey)) return properties.get(ikey);
		else return null;
	}

	/**
	 * 属性値を返す 該当する物がない場合、０を返す
	 * @param key  設定するKEY（プロパティ定数）
	 * @return  属性値
	 */
	public int attribute(int key) {
		Integer ikey = new Integer(key);
		// A key that was set through property() with a non-Integer value throws ClassCastException
		// here. An unset key reads as 0, the same as STS_FALSE.
		if(properties.containsKey(ikey)) return ((Integer)properties.get(ikey)).intValue();
		else return 0;
	}

	/**
	 * システムカラーを返す
	 * @param key  定数（C_*）
	 * @return 　色
	 */
	public int getSysColor(int key) {
		// key must be one of the C_ constants (0–5); any other index throws
		// ArrayIndexOutOfBoundsException.
		return sysColor[key];
	}

	/**
	 * キー押下イベントを検出する。（KEVENTとイベントcodeで返す）
	 * @param key  検出するキーコード（ex. RIGHT)
	 * @return 検出フラグ（true：検出 false：非検出）
	 */
	public boolean checkKeyPressed(KEvent ev, int key){
		if(ev.evt == EVT_ON_KEY_PRESSED && ev.key == key) return true;
		else return false;
	}

	/**
	 * キーリリースイベントを検出する。
	 * @param key  検出するキーコード（ex. RIGHT)
	 * @return 検出フラグ（true：検出 false：非検出）
	 */
	public boolean checkKeyReleased(KEvent ev, int key){
		if(ev.evt == EVT_ON_KEY_RELEASED && ev.key == key) return true;
		else return false;
	}
	
	/**
	 * 2つのキーが同時に押下されている状態を検出する
	 * @param key1  キーコード1
	 * @param key2  キーコード2
	 * @return 両方押下されていればtrue
	 */
	public boolean checkKeyMulti(KEvent ev, int key1, int key2){
		int s;
		// keyState is a bitmask where bit n is set while key code n is held. Example: KEY_1 and
		// KEY_2 held together give 0b110. Java masks int shift counts to 5 bits, so key codes must
		// be 0–31 to select distinct bits.
		s = 1 << key1;
		if(((ev.keyState & s) != 0)){
			s = 1 << key2;
			if(((ev.keyState & s) != 0)) return true;
		}
		return false;
	}
	
	/**
	 * イベントを検出する。
	 * @param evtNo  イベント種別
	 * @return 一致すればtrue
	 */
	public boolean checkEvent(KEvent ev, int evtNo){
		if(ev.evt == evtNo) return true;
		else return false;
	}
	
	
	/**
	 * このコンポーネントの絶対座標を返す。（ロケールでの座標値）
	 * @return  絶対座標を示す Distance 
	 */
	public Distance getDistance() {
		// Coordinates are relative to the nearest KPanel ancestor, or else to the root ancestor.
		// Positions of non-panel containers between this component and that ancestor are not
		// added.
		Distance rtn = null;
		int xpos = 0;
		int ypos = 0;
		KComponent obj = (KComponent) property(KComponent.P_PARENT);
		if(obj == null) {
			// 親がnull
			xpos = attribute(KComponent.A_XPOS);
			ypos = attribute(KComponent.A_YPOS);
		} else {
			// KPanel以下のコンポーネント
			while(obj.property(KComponent.P_PARENT) != null) {
				// The panel's absolute position is found recursively, so nested panels add up.
				// Example: a component at (5,8) in a panel whose absolute position is (20,40)
				// returns (25,48).
				if(obj instanceof KPanel) {
					rtn = obj.getDistance();
					xpos = rtn.xPos + attribute(KComponent.A_XPOS);
					ypos = rtn.yPos + attribute(KComponent.A_YPOS);
					return new Distance(xpos, ypos);
				}
				obj = (KComponent) obj.property(KComponent.P_PARENT);
			}
			// Reached when no KPanel sits below the root. The loop stops at the ancestor with no
			// parent, which is never tested for KPanel; only its position is added. Example: root
			// at (0,30) and component at (10,5) give (10,35).
			xpos = obj.attribute(KComponent.A_XPOS) + attribute(KComponent.A_XPOS);
			ypos = obj.attribute(KComponent.A_YPOS) + attribute(KComponent.A_YPOS);
		}
		return new Distance(xpos, ypos);
	}

	/**
	 * 親Component（KPanelまたはKForm）を返す。
	 * @return  親Component　見つからない場合はnull
	 */
	public KComponent getParent() {
		// Returns the nearest KPanel or KForm ancestor and skips other containers; returns null
		// when the chain ends without one.
		KComponent obj = (KComponent) property(KComponent.P_PARENT);
		while(obj!= null) {
			if(obj instanceof KPanel) return obj;
			if(obj instanceof KForm) return obj;
			obj = (KComponent) obj.property(KComponent.P_PARENT);
		}
		return null;
	}

	/**
	 * 所有するForm上のフォーカス状態を返す
	 * @return  フォーカス中であればtrue
	 */
	public boolean isFocused() {
		// True only when this component is the active component of an ancestor KForm that is
		// ResManager's active form, or of an ancestor KPanel that is the active form's active
		// component. Every ancestor up to the root is checked.
		if(property(KComponent.P_PARENT) == null) return false;
		KComponent obj = (KComponent) property(KComponent.P_PARENT);
		while(obj != null) {
			if(obj instanceof KForm) {
				// フォーカス取得のチェック
				// 自分がフォーカス中かチェック＆Get順を確認し、自分であれば
				// そのフォームが選択中の場合のみTrueを返す
				if(((KContainer) obj).getActiveComponent() == this &&
						obj == ResManager.getActiveForm())
					return true;

			} else if(obj instanceof KPanel) {
				if(((KContainer) obj).getActiveComponent() == this &&
						obj == ResManager.getActiveForm().getActiveComponent())
					return true;
			}
			if(obj.property(KComponent.P_PARENT) != null)
				obj = (KComponent)obj.property(KComponent.P_PARENT);
			else
				obj = null;
			}
		return false;
	}

	/**
	 * キーが押下されているかチェックする
	 * @param keyCode  キーコード
	 * @return  押下されていればtrue
	 */
	public boolean isPressed(int keyCode) {
		// Reads the live keypad of the current display at call time, not the state recorded in an
		// event. The cast throws ClassCastException if the current display is not a Canvas.
		if((((Canvas) Display.getCurrent()).getKeypadState() >> keyCode & 1) == 1) return true;
		else return false;
	}

	/**
	 *2つのキーが同時に押されているかチェックする
	 * @param key1  キーコード1
	 * @param key2  キーコード2
	 * @return  両方押下されていればtrue
	 */
	public boolean isPressedMulti(int key1, int key2) {
		if(isPressed(key1) && isPressed(key2)) return true;
		else return false;
	}

	/**
	 * ログを出力する（情報）
	 * @param src    情報
	 */
	public void loginf(String src) {
		// Levels passed to Logger are 0 debug, 1 warning, 2 info and 3 error, so info is numbered
		// above warning.
		log(2, src);
	}

	/**
	 * ログを出力する（警告）
	 * @param src    警告
	 */
	public void logwrn(String src) {
		log(1, src);
	}

	/**
	 * ログを出力する（エラー）
	 * @param src    エラー
	 */
	public void logerr(String src) {
		log(3, src);
	}

	/**
	 * ログを出力する（デバッグ）
	 * @param src    デバッグ
	 */
	public void logdbg(String src) {
		log(0, src);
	}

	/**
	 * ログメソッドのプライベート部
	 */
	private void log(int level, String src) {
		// Keeps only the part after the first '-', or the whole name when there is none, because
		// indexOf gives -1 and +1 gives 0. Example: "Thread-3" becomes "3".
		String thread_name = Thread.currentThread().getName();
		thread_name = thread_name.substring(thread_name.indexOf("-") + 1);
		Logger.out(level, "(" + thread_name + ")[" + getClass().getName() + "] " + src);
	}

	/**
	 * イベント処理メソッド（実装必須）
	 * @param ev   処理するイベント
	 * @param args 補助引数
	 */
	public abstract void events(KEvent ev, Object[] args);

	/**
	 * HTTP処理メソッド　非同期の対応用
	 * HTTP受信後処理呼び出しメソッド（任意実装）
	 * @param controlId 識別子
	 * @param is        受信データの入力ストリーム
	 * @param args      受信データ
	 * @param headers   ヘッダ
	 */
	public synchronized void finishedHttp(String controlId, DataInputStream is, byte[] args, Hashtable headers) throws Exception {	}


	/**
	 * コンポーネントのデータを書き出す
	 * @param dos  データ出力ストリーム
	 */
	public synchronized void write(DataOutputStream dos) throws Exception {	}

	/**
	 * コンポーネントのデータを書き出す
	 * URL Encodeされた文字列としてライタに出力する
	 * @param w  出力ライタ
	 */
	public synchronized void writeUrlEncoded(OutputStreamWriter w) throws Exception {	}

	/**
	 * このコンポーネントを破棄する（抽象メソッド：実装必須）
	 */
	public abstract void destroy();
}
