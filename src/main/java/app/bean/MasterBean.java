package app.bean;

import java.util.Vector;

/**
 * マスタ情報用Bean
 */
public class MasterBean {

	
	/** 使用機能リスト（SettingBean） */
	public Vector settingList;
	/** 時間間隔の値 */
	public int intervalValue;
	/** 時間間隔の単位 */
	public int intervalUnit;
	
}
