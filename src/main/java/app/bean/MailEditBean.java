/*
 * Holds a mail being composed or edited; ArchiveParser.mailEdit fills every field except from,
 * which it sets to null.
 */
package app.bean;

/**
 * メール作成・編集アクション用Bean
 */
public class MailEditBean {
	
	public String mailID;
	public int accountID;
	/** メール件名（SUBJECT） */
	public String title;
	/** メール本文（BODY） */
	public String body;
	/** 宛先（TO） */
	public String to;
	/** CC */
	public String cc;
	/** BCC */
	public String bcc;
	public String tmpnm;
	public String type;
	public int signatureID;
	public String from;
	
}
