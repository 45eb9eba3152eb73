package ksf.component;

/**
 * イベント
 * キー・IME・画面遷移などの通知を一つにまとめて運ぶ
 */
public class KEvent {
	/** イベント種別（KComponent.EVT_*） */
	public int evt;
	/** キーコード */
	public int key;
	/** キーパッド状態（-9999 はキーリピートによる疑似イベント） */
	public int keyState;
	/** 補助データ */
	public Object[] data = null;
	/** 送信先コンポーネント（null ならアクティブなフォーム） */
	public KComponent targetComponent = null;

	/**
	 * コンストラクタ
	 * @param evt       イベント種別
	 * @param key       キーコード
	 * @param keyState  キーパッド状態
	 */
	public KEvent(int evt,int key,int keyState) {
		this.evt = evt;
		this.key = key;
		this.keyState = keyState;
	}
}
