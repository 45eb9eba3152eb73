package app.bean;

import java.util.Vector;

/**
 * アドレス帳Bean
 */
public class AddressBean {
	
	/** ページ番号（１～） */
	public int listPageIndex;
	/** 全ページ数 */
	public int totalPageCount;
	/** 一覧データ */
	public Vector addressList;
	
	/**
	 * アドレス帳データBean
	 */	
	public class AddressDataBean {
		/** アドレスID */
		public int addressID;
		/** 名前 */
		public String name;
		/** 会社名 */
		public String company;
		/** 電話番号（会社） */
		public String telCompany;
		/** 電話番号（ホーム） */
		public String telHome;
		/** 電話番号（携帯） */
		public String telCellPhone;
		/** 電話番号（ポケベル） */
		public String telPost;
		/** メールアドレス（会社） */
		public String mailCompany;
		/** メールアドレス（ホーム） */
		public String mailHome;
		/** メールアドレス（携帯） */
		public String mailCellPhone;
		
	}
	
	
}
