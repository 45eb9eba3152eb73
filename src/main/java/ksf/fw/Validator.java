package ksf.fw;

import ksf.component.KComponent;

/**
 * 入力チェック定義（KForm.validateが参照する）
 */
public class Validator {

	/** 対象コンポーネント */
	public KComponent component;
	/** 0:attribute 1:property */
	public int attr;
	/** attribute/propertyのコード */
	public int code;
	/** 1:未入力 2:数字 3:英字 4:メールアドレス 5:URL 6:最小値 7:最大値 8:最小桁数 9:最大桁数 */
	public int type;
	/** 数値の制限値（6～9） */
	public int val;
	/** 文字列の制限値（6,7） */
	public String str;

	public Validator(KComponent component, int attr, int code, int type) {
		this.component = component;
		this.attr = attr;
		this.code = code;
		this.type = type;
	}
}
