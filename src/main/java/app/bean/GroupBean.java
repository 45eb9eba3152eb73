package app.bean;

import java.util.Vector;

/**
 * グループ用Bean
 */
public class GroupBean {

	
	/** ページ番号（１～） */
	public int listPageIndex;
	/** 全ページ数 */
	public int totalPageCount;
	/** グループリスト */
	public Vector groupList;
	
	/**
	 * グループリスト１件分のデータのBean
	 */	
	public class GroupDataBean {
		/** グループID */
		public int groupID;
		/** グループ名 */
		public String groupName;
		/** 子アカウントの有無（1:あり 0:なし） */
		public byte childFlag;
		
	}
	
	
}
