/*
 * Turns key presses and finished IME input into KEvent objects queued in ResManager, and runs the
 * event loop that consumes them. The run loop pops one event every intervalTimer ms and hands it
 * to a new EventOp thread. For an IME result, it first writes the text into the component carried
 * in the event. While flagEnabled is false, processEvent queues nothing and the loop only sleeps.
 */
package ksf.fw;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Graphics;

import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.util.Logger;

/**
 * Canvasを継承したクラス
 */
public class BaseCanvas extends Canvas implements Runnable {

	//タイマ間隔
	private int intervalTimer = 0;
	
	//有効フラグ(沈黙状態設定フラグ)
	private boolean flagEnabled = true;
	
	/**
	 * ペイント処理
	 * 何もしない
	 * 全ての描画はDrawManager内で行う
	 * @param g 描画グラフィックスオブジェクト
	 */
	public void paint(Graphics g) {
	}

	/**
	 * イベント処理間隔タイマー設定
	 * @param iValue 間隔タイマー
	 */
	public void setCheckInterval(int iValue) {
		// The value is in milliseconds and is passed to Thread.sleep in run; KeyRepeatOp subtracts
		// twice this value from its repeat interval.
		intervalTimer = iValue;
	}

	/**
	 * イベント処理間隔タイマー取得
	 * @return 間隔タイマー
	 */
	public int getCheckInterval() {
		return intervalTimer;
	}
	
	/**
	 * 有効・無効化フラグの設定
	 * @param value 変更したい有効・無効化フラグの値
	 * @return           設定後の有効・無効化フラグの値
	 */
	public boolean setEnabled(boolean value) {
		flagEnabled = value;
		return flagEnabled;
	}
	
	/**
	 * 有効・無効化フラグの取得
	 * @return 有効・無効化フラグの値
	 */
	public boolean getEnabled() {
		return flagEnabled;
	}
	
	/**
	 * イベント処理(メインループ)
	 */
	public void run() {

		//例外発生時もループを継続する
		while(true) {
			try {
				//無効化状態は処理しない
				if(flagEnabled == false) {
					// Sleeping here keeps the disabled loop from spinning at full speed.
					Thread.sleep(intervalTimer);
					continue;
				}
				
				//イベントなしの場合はここでタイミング調整して継続
				KEvent ev = ResManager.popEvent();
				if(ev == null) {
					Thread.sleep(intervalTimer);
					continue;
				}
				
				//コンポーネント指定の場合(IME入力用)は、
				//Formではなく、Component定義のイベント処理
				if(ev.data != null && ev.evt == KComponent.EVT_ON_IME_FINISH &&
				   (ev.data[0] instanceof KButton) == false) {
					((KComponent)ev.data[0]).
					  property(KComponent.P_TEXT, (String)ev.data[1]);
				}
				
				//イベント処理実行
				EventOp eop = new EventOp(ev);
				// Each event gets its own thread and the loop does not wait for it, so handlers
				// for consecutive events may run at the same time.
				new Thread(eop).start();
				
				//イベント間隔の設定
				Thread.sleep(intervalTimer);
				
				//Except発生時には、スタックトレースをログに書き込み、
				//メインループを継続(コンソールログからエラー特定してもらう)
			}catch(Exception ee) {
				// Any exception, including InterruptedException from sleep, is logged and the loop
				// goes on; run never returns.
				Logger.out(3,
				  this.getClass().getName() + ", " + ee.getMessage());
				ee.printStackTrace();
			}
		}

	}
	
	/**
	 * キー入力処理
	 */
	public void processEvent(int type, int keyCode) {
		/**
		 * 無効化状態は、Event投入しない
		 */
		if(flagEnabled == false)
			return;
		
		/**
		 * プレス、リリースのみイベント種別を割り当てる
		 */
		int evt;
		// Type 0 maps to pressed and 1 to released; any other type is still queued, as EVT_NOP.
		switch(type) {
			case 0:
				evt = KComponent.EVT_ON_KEY_PRESSED;
				break;
			case 1:
				evt = KComponent.EVT_ON_KEY_RELEASED;
				break;
			default:
				evt = KComponent.EVT_NOP;
				break;
		}
		
		// The third argument is the keypad state that Canvas reports at the time of this call.
		KEvent event = new KEvent(evt, keyCode, getKeypadState());
		ResManager.pushEvent(event);
	}
	
	/**
	 * IME入力処理
	 */
	public void processIMEEvent(int type, String text) {
		// With no active form or no focused component, the entered text is dropped.
		KForm cform = ResManager.getActiveForm();
		if(cform == null)
			return;
		
		/**
		 * アクティブ・フォーカスのコンポーネントを取得
		 */
		KComponent component = cform.getActiveComponent();
		if(component == null)
			return;
		
		/**
		 * 入力文字列を設定する
		 */
		KEvent kev = new KEvent(KComponent.EVT_ON_IME_FINISH, 
		                        -1, 
		                        -1);
		// run() relies on this layout: data[0] is the target component and data[1] is the text.
		kev.data = new Object[]{component, text};
		ResManager.pushEvent(kev);
		
	}
	
}
