package ksf.component;

/**
 * チェックボックス（チェック状態は 123）
 * 画面からは生成されず、AppResource と ComponentWriter が 123 を読むのみ
 */
public class KCheckBox extends KComponent {

	public void draw() {
	}

	public void events(KEvent ev,Object[] params) {
	}

	public void destroy() {
	}
}
