package app.bean;

/**
 * メールフォルダ作成・リネームアクション用Bean
 */
public class MailFolderCDBean {
	
	/** 選択ページ位置 */
	public int selectPageIndex;
	/** 選択カーソル位置 */
	public int selectFocus;
	/** メールフォルダID */
	public int folderID;
	/** メールフォルダ名 */
	public String folderName;

	
}
