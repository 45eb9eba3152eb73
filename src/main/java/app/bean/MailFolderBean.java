package app.bean;

import java.util.Vector;

/**
 * メールフォルダ一覧用Bean
 */
public class MailFolderBean {

	
	/** ページ番号（１～） */
	public int listPageIndex;
	/** 全ページ数 */
	public int totalPageCount;
	/** フォルダリスト */
	public Vector folderList;
	
	/**
	 * フォルダリスト一件分のデータのBean
	 */	
	public class FolderDataBean {
		/** phoneGWフォルダID */
		public int folderID;
		/** phoneGWフォルダ名 */
		public String folderName;
		/** 子フォルダの有無（1:あり 0:なし） */
		public int childFlag;
		/** 未読メール数 */
		public int unreadMailCount;
		/** メール数 */
		public int mailCount;
		
	}
	
	
}
