package app.bean;

/**
 * 使用機能一件分のBean
 */
public class SettingBean {

	
	/** 使用機能ID */
	public int settingID;
	/** 使用可能フラグ */
	public byte enableFlag;
	/** ドックに表示するかフラグ（1:表示） */
	public byte displayFlag;
	/** 使用機能名 */
	public String name;
	
}
