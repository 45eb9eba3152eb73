/*
 * Plain holder for one mail account's settings as public fields; the class has no logic.
 */
package app.bean;

/**
 * メールアカウント用Bean
 */
public class MailAccountBean {

	
	public byte defaultAccount;
	public int accountID;
	public String accountName;
	public String name;
	public String address;
	public int recvFID;
	public int sentFID;
	public int trashFID;
	public int draftFID;
	public byte recvExec;
	
}
