package app.bean;

/**
 * グループ作成・リネームアクション用Bean
 */
public class GroupCDBean {
	
	/** グループID */
	public int groupID;
	/** グループ名 */
	public String groupName;
	/** 選択ページ位置 */
	public int selectPageIndex;
	/** 選択カーソル位置 */
	public int selectFocus;
	
}
