/*
 * Carries out one KEvent on its own thread, started by the canvas event loop. Form focus and
 * unfocus events go only to the form in data[0], as a new event without payload. Any other event
 * goes to its target component if one is set, otherwise to the active form, and is followed by a
 * redraw through DrawManager.fire.
 */
package ksf.fw;

import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.component.KForm;

/**
 * イベントオペレータクラス<br>
 * イベントはアプリを抜けない限り、このクラス経由
 */
public class EventOp implements Runnable {

	//イベント
	private KEvent ke = null;

	/**
	 * イベント処理オペレータクラスのコンストラクタです。<br>
	 * 
	 * @param ke イベント
	 */
	public EventOp(KEvent ke) {
		this.ke = ke;
	}

	/**
	 * イベント処理実行<br>
	 */
	public void run() {
		try {
			//イベント処理スレッドの優先度を上げる
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 2);

			switch(ke.evt) {
				case KComponent.EVT_ON_FORM_FOCUSED :
				case KComponent.EVT_ON_FORM_UNFOCUSED :
					//data[0]に指定されたFormのみイベント実行
					//送信先コンポーネントが指定されていても無視する
					if(ke.data == null || ke.data[0] == null)
						break;

					KForm kf = (KForm)ke.data[0];
					
					//イベント実行
					KEvent sk = new KEvent(ke.evt, -1, -1);
					// The form gets a fresh event with -1 parameters and null data, so the
					// original payload is not passed on.
					kf.events(sk, null);
					
					break;
				default :
					//送信先コンポーネント指定のイベントの場合は、
					//コンポーネントへイベント実行を依頼する
					if(ke.targetComponent != null) {
						// The redraw that follows may be dropped if fire ran within the last half
						// interval.
						ke.targetComponent.events(ke, ke.data);
						/**
						 * 画面をフラッシュする
						 */
						DrawManager.fire();
					} else {

						//アクティブフォームを取得
						KForm frm = ResManager.getActiveForm();
						// If no form is active, the event is discarded and no redraw happens.
						if(frm != null) {
							//イベント実行
							frm.events(ke,ke.data);
							
							/**
							 * 画面をフラッシュする
							 */
							DrawManager.fire();
							
						} 
					}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
