/*
 * Holds one page of a member list filled by ArchiveParser.member; memberList stays null when the
 * archive gives no members.
 */
package app.bean;

import java.util.Vector;

/**
 * メンバー一覧用Bean
 */
public class MemberBean {

	
	/** ページ番号（１～） */
	public int listPageIndex;
	/** 全ページ数 */
	public int totalPageCount;
	/** メンバーリスト */
	public Vector memberList;
	
	/**
	 * メンバーリスト一件分のデータのBean
	 */	
	public class MemberDataBean {
		
		/** ユーザーID */
		public int userID;
		/** 名前 */
		public String name;
		/**
		 * ArchiveParser.member reads these strings in exactly this declaration order, and any of
		 * them is null when its length prefix is zero or less.
		 */
		public String mailCompany;
		public String mailCellPhone;
		public String mailHome;
		public String mailEtc;
		public String telPost;
		public String telFax;
		public String telExtention;
		public String telPost2;
		public String telHome;
		public String telHomeFax;
		/** 電話番号（携帯） */
		public String telCellPhone;
	
	}


}
