package app.bean;

/**
 * 送信設定用Bean
 */
public class MailSettingBean {

	
	/** 送信確認表示（1:表示する） */
	public byte sendDisp;
	
}
