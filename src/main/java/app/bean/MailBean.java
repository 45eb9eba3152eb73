/*
 * Holds one page of a mail list plus per-account error entries, filled by ArchiveParser.mail;
 * mailList and errorList stay null when the archive gives a count of zero or less.
 */
package app.bean;

import java.util.Vector;

/**
 * メール一覧用Bean
 */
public class MailBean {

	
	/**
	 * 全て表示する
	 */
	public static final int ALL = 0;
	/**
	 * 既読メールのみ表示する
	 */
	public static final int KIDOKU = 1;
	/**
	 * 未読メールのみ表示する
	 */
	public static final int MIDOKU = 2;
	
	
	/** ページ番号（１～） */
	public int listPageIndex;
	/** 全ページ数 */
	public int totalPageCount;
	/** メールリスト */
	public Vector mailList;
	/** アカウント別エラーリスト */
	public Vector errorList;
	/** フィルタ（ 0=ALL 1=既読  2=未読 ） */
	public int filter;
	
	/**
	 * メールリスト一件分のデータのBean
	 */	
	public class MailDataBean {
		
		public String mailID;
		public byte read;
		public String mailType;
		public byte reFw;
		public int fileCount;
		public byte openFlag;
		/**
		 * Built from 14 raw bytes with the platform default charset, not SJIS like the other
		 * strings.
		 */
		public String date;
		public String listStr;
		public String previewStr;
		
	}
	
	/**
	 * アカウント別エラー情報のBean
	 */	
	public class MailErrorBean {
		
		public int accountID;
		public String accountName;
		public String errorMessage;
		
	}
	
}
