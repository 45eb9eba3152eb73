package app.bean;

/**
 * エラー情報用Bean
 */
public class ErrorBean {

	
	/** エラー種別 */
	public byte errorType;
	/** エラー番号 */
	public int errorNum;
	/** エラーメッセージ */
	public String errorMessage;
	/** ダイアログ表示（1:表示する） */
	public byte dialog;
	
}
