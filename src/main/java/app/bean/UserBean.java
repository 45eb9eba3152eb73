/*
 * Holds the logged-in user's IDs, group, session ID, name and chkDialog byte as public fields.
 */
package app.bean;

/**
 * ログインユーザー用Bean
 */
public class UserBean {

	
	/** エンドユーザーID */
	public String loginID;
	/** ユーザーID */
	public int userID;
	/** グループID */
	public int groupID;
	public String groupName;
	/** セッションID */
	public String sessionID;
	public String name;
	public byte chkDialog;
	
}
