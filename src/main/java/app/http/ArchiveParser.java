/*
 * Turns archive byte arrays into the app.bean list and edit beans. Each parse method first calls
 * unZip, which inflates the archive's first entry with Archiver, or, if that throws, reads the raw
 * bytes unchanged. It then pulls ints with readIntLittle, single bytes and length-prefixed SJIS
 * strings in a fixed sequence that is the data layout itself, so one extra, missing or reordered
 * read shifts every later field. The list parsers share one header: totalPageCount, listPageIndex
 * and a record count, followed by that many records.
 */
package app.http;

import app.bean.AddressBean;
import app.bean.GroupBean;
import app.bean.MailBean;
import app.bean.MailEditBean;
import app.bean.MailFolderBean;
import app.bean.MemberBean;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import ksf.util.Archiver;

/**
 * 
 * アーカイブ解凍ユーティリティ
 *
 */
public class ArchiveParser {

	/**
	 * アーカイブをzip解凍してA4Terminal独自形式のデータストリームとして返す
	 * 
	 * @param data アーカイブのbyte配列
	 * @return 解凍結果のデータストリーム
	 */
	private LittleDataInputStream unZip(byte[] data) {
		
		// Only entryNames[0] is inflated and any further entries are ignored; an empty or null
		// entry list throws inside this try and falls through to the raw-bytes path.
		try {
			Archiver archiver = new Archiver(1, data);
			// 一個目のエントリーの内容のみ取得
			String[] entryNames = archiver.getEntry();
			return new LittleDataInputStream(archiver.uncompressStream(entryNames[0]));
		}catch (Exception e) {
			// Failures are only printed, so callers get a stream either way and cannot tell an
			// inflated payload from the raw archive bytes.
			e.printStackTrace();
		}
		
		/* もしzip解凍での取得に失敗した場合は、アーカイブを取得したまま変えさず、いきなりLittleDataInputStreamとして返す */
		return new LittleDataInputStream(new ByteArrayInputStream(data));
		
		
	}
	
	
	
	/**
	 * 文字列データを読み込む
	 * 文字列データのベースが４バイトのデータのパターン
	 * 
	 * @param is 入力ストリーム
	 * 
	 * @return 文字列データ
	 */
	public static String readIntStrData(DataInputStream is) throws Exception {
		
		// The length is a 4-byte big-endian int; for example 00 00 00 03 followed by three bytes
		// yields a three-byte SJIS string.
		int size = is.readInt();
		
		String value = null;
		// A length of zero or less reads nothing further and returns null, so callers see an empty
		// string and an absent one alike as null.
		if(size > 0) {
			byte [] temp = new byte[size];
			is.readFully(temp);
			value = new String(temp, "SJIS");
			temp = null;
		}
		
		return value;
		
	}
	
	
	/**
	 * 文字列データを読み込む
	 * 文字列データのベースが８バイトのデータのパターン
	 * 
	 * @param is 入力ストリーム
	 * 
	 * @return 文字列データ
	 */
	public static String readLongStrData(DataInputStream is) throws Exception {
		
		// Same as the int version except the length prefix is an 8-byte long, narrowed to int for
		// the buffer size.
		long size = is.readLong();
		
		String value = null;
		if(size > 0) {
			byte [] temp = new byte[(int)size];
			is.readFully(temp);
			value = new String(temp, "SJIS");
			temp = null;
		}
		
		return value;
		
	}
	

	/**
	 * 文字列データを読み込む
	 * 文字列データのベースが４バイトのデータのパターン
	 * 
	 * @param is 入力ストリーム
	 * 
	 * @return 文字列データ
	 */
	public static String readIntStrData(LittleDataInputStream is) throws Exception {
		
		// Same layout as the DataInputStream overload, but the length comes from readIntLittle;
		// every parse method below reads its strings through this overload.
		int size = is.readIntLittle();
		
		String value = null;
		if(size > 0) {
			byte [] temp = new byte[size];
			is.readFully(temp);
			value = new String(temp, "SJIS");
			temp = null;
		}
		
		return value;
		
	}
	
	
	/**
	 * 文字列データを読み込む
	 * 文字列データのベースが８バイトのデータのパターン
	 * 
	 * @param is 入力ストリーム
	 * 
	 * @return 文字列データ
	 */
	public static String readLongStrData(LittleDataInputStream is) throws Exception {
		
		// Length prefix comes from readLongLittle and is narrowed to int for the buffer; none of
		// the parse methods below call this overload.
		long size = is.readLongLittle();
		
		String value = null;
		if(size > 0) {
			byte [] temp = new byte[(int)size];
			is.readFully(temp);
			value = new String(temp, "SJIS");
			temp = null;
		}
		
		return value;
		
	}
	
	
	//--------------------------------------------------
	// パース
	//--------------------------------------------------
	
	/**
	 * アドレス帳一覧のアーカイブを解析してオブジェクトを返す
	 * 
	 * @param archive アドレス帳一覧が格納されたアーカイブのbyte配列
	 * 
	 * @return アドレス帳一覧のBeanオブジェクト
	 */
	public AddressBean address(byte[] archive) throws Exception {
		
		LittleDataInputStream is = this.unZip(archive);
		AddressBean bean = new AddressBean();
		
		// The header stores totalPageCount before listPageIndex; swapping these two reads would
		// silently swap the values.
		int totalPageCount = is.readIntLittle();
		int listPageIndex = is.readIntLittle();
		bean.totalPageCount = totalPageCount;
		bean.listPageIndex = listPageIndex;
		// A count of zero or less leaves addressList null instead of an empty Vector, so callers
		// must null-check it.
		int size = is.readIntLittle();
		if(size > 0) {
			int addressID = 0;
			String name = null;
			String company = null;
			String telCompany = null;
			String telHome = null;
			String telCellPhone = null;
			String telPost = null;
			String mailCompany = null;
			String mailHome = null;
			String mailCellPhone = null;
			AddressBean.AddressDataBean dataBean = null;
			
			bean.addressList = new Vector();
			for (int i = 0; i < size; i++) {
				
				// The bean.new form is required because AddressDataBean is a non-static inner
				// class bound to this AddressBean.
				dataBean = bean.new AddressDataBean();
				
				// Each record is an int addressID and then nine length-prefixed strings in this
				// order; a record with only a name has the ID, the name's length and bytes, then
				// eight zero lengths that become nulls.
				addressID = is.readIntLittle();
				name = ArchiveParser.readIntStrData(is);
				company = ArchiveParser.readIntStrData(is);
				telCompany = ArchiveParser.readIntStrData(is);
				telHome = ArchiveParser.readIntStrData(is);
				telCellPhone = ArchiveParser.readIntStrData(is);
				telPost = ArchiveParser.readIntStrData(is);
				mailCompany = ArchiveParser.readIntStrData(is);
				mailHome = ArchiveParser.readIntStrData(is);
				mailCellPhone = ArchiveParser.readIntStrData(is);
				
				dataBean.addressID = addressID;
				dataBean.name = name;
				dataBean.company = company;
				dataBean.telCompany = telCompany;
				dataBean.telHome = telHome;
				dataBean.telCellPhone = telCellPhone;
				dataBean.telPost = telPost;
				dataBean.mailCompany = mailCompany;
				dataBean.mailHome = mailHome;
				dataBean.mailCellPhone = mailCellPhone;
				
				
				bean.addressList.addElement(dataBean);
			
			}
		
		}
		
		return bean;
		
	}
	
	/**
	 * メール一覧のアーカイブを解析してオブジェクトを返す
	 * 
	 * @param archive メール一覧が格納されたアーカイブのbyte配列
	 * 
	 * @return メール一覧のBeanオブジェクト
	 */
	public MailBean mail(byte[] archive) throws Exception {
		
		LittleDataInputStream is = this.unZip(archive);
		MailBean bean = new MailBean();
		
		int totalPageCount = is.readIntLittle();
		int listPageIndex = is.readIntLittle();
		bean.totalPageCount = totalPageCount;
		bean.listPageIndex = listPageIndex;
		int size = is.readIntLittle();
		// mailList is created only here, so it is null when the count is zero or less.
		if(size > 0) {
			
			bean.mailList = new Vector();
			String mailID = null;
			byte read = 0;
			String mailType = null;
			byte reFw = 0;
			int fileCount = 0;
			byte openFlag = 0;
			String listStr = null;
			String previewStr = null;
			MailBean.MailDataBean dataBean = null;
			// One buffer serves every record; this works because each date String is built from it
			// before the next readFully overwrites it.
			byte[] dateTemp = new byte[14];
			byte[] openFlagAry = new byte[size];
			byte[] readAry = new byte[size];
			
			for (int i = 0; i < size; i++) {
				dataBean = bean.new MailDataBean();
				
				mailID = ArchiveParser.readIntStrData(is);
				// read, reFw and openFlag are single bytes sitting between the strings, while
				// fileCount is a 4-byte int.
				read = is.readByte();
				mailType = ArchiveParser.readIntStrData(is);
				reFw = is.readByte();
				fileCount = is.readIntLittle();
				openFlag = is.readByte();
				// The date has no length prefix: always exactly 14 bytes.
				is.readFully(dateTemp);
				listStr = ArchiveParser.readIntStrData(is);
				previewStr = ArchiveParser.readIntStrData(is);
			
				dataBean.mailID = mailID;
				dataBean.read = read;
				dataBean.mailType = mailType;
				dataBean.reFw = reFw;
				dataBean.fileCount = fileCount;
				dataBean.openFlag = openFlag;
				dataBean.date = new String(dateTemp);
				dataBean.listStr = listStr;
				dataBean.previewStr = previewStr;
			
				bean.mailList.addElement(dataBean);
				
				openFlagAry[i] = openFlag;
				readAry[i] = read;
				
				mailID = null;
				read = 0;
				mailType = null;
				reFw = 0;
				fileCount = 0;
				openFlag = 0;
				listStr = null;
				previewStr = null;
								
			}
			
		}
		
		// The error section follows the last mail record directly and is read even when there were
		// no mails, so it lines up only if every mail field above was consumed.
		size = is.readIntLittle();
		// errorList is null when there are no error entries.
		if(size > 0) {
			
			bean.errorList = new Vector();
			int accountID = 0;
			String accountName = null;
			String errorMessage = null;
			
			MailBean.MailErrorBean errorBean = null;
			for (int i = 0; i < size; i++) {
				errorBean = bean.new MailErrorBean();
				accountID = is.readIntLittle();
				accountName = ArchiveParser.readIntStrData(is);
				errorMessage = ArchiveParser.readIntStrData(is);
				errorBean.accountID = accountID;
				errorBean.accountName = accountName;
				errorBean.errorMessage = errorMessage;
				bean.errorList.addElement(errorBean);
				
				accountID = 0;
				accountName = null;
				errorMessage = null;
			
			}
			
		}
		
		return bean;
		
	}
	
	/**
	 * フォルダ一覧のアーカイブを解析してオブジェクトを返す
	 * 
	 * @param archive フォルダ一覧が格納されたアーカイブのbyte配列
	 * 
	 * @return フォルダ一覧のBeanオブジェクト
	 */
	public MailFolderBean mailFolder(byte[] archive) throws Exception {
		
		LittleDataInputStream is = this.unZip(archive);
		int totalPageCount = 0;
		int listPageIndex = 0;
		totalPageCount = is.readIntLittle();
		listPageIndex = is.readIntLittle();
		int size = is.readIntLittle();
		
		MailFolderBean bean = new MailFolderBean();
		// Unlike address and mail, folderList is always created, so zero folders gives an empty
		// Vector.
		bean.folderList = new Vector();
		// The page fields are copied only inside this branch, so with zero folders they stay 0
		// whatever the header held.
		if(size > 0) {
			bean.totalPageCount = totalPageCount;
			bean.listPageIndex = listPageIndex;
			
			int folderID = 0;
			int childFlag = 0;
			int unreadMailCount = 0;
			int mailCount = 0;
			String folderName = null;
			MailFolderBean.FolderDataBean dataBean = null;
			for (int i = 0; i < size; i++) {
				dataBean = bean.new FolderDataBean();
				// Folder record order is folderID, unreadMailCount, mailCount, then childFlag,
				// each a 4-byte int, then the name; childFlag is an int here but a byte in group
				// records.
				folderID = is.readIntLittle();
				unreadMailCount = is.readIntLittle();
				mailCount = is.readIntLittle();
				childFlag = is.readIntLittle();
				folderName = ArchiveParser.readIntStrData(is);
				dataBean.folderID = folderID;
				dataBean.unreadMailCount = unreadMailCount;
				dataBean.mailCount = mailCount;
				dataBean.childFlag = childFlag;
				dataBean.folderName = folderName;
				bean.folderList.addElement(dataBean);
				folderID = 0;
				unreadMailCount = 0;
				mailCount = 0;
				childFlag = 0;
				folderName = null;

			}
			
		}
		
		return bean;
		
	}

	
	/**
	 * メール作成・編集の取得アクションの結果のアーカイブを解析してオブジェクトを返す
	 * 
	 * @param archive メール作成・編集の取得アクションの結果が格納されたアーカイブのbyte配列
	 * 
	 * @return メール作成・編集の取得アクションの結果のBeanオブジェクト
	 */
	public MailEditBean mailEdit(byte[] archive) throws Exception {

		LittleDataInputStream is = this.unZip(archive);
		MailEditBean bean = new MailEditBean();
		// mailID has its own length prefix and is decoded with the platform default charset
		// instead of readIntStrData, so a zero length gives an empty string rather than null, and
		// a negative length makes the array allocation throw.
		int len = is.readIntLittle();
		byte [] temp = new byte[len];
		is.readFully(temp);
		String mailID = new String(temp);
		String type = ArchiveParser.readIntStrData(is);
		String tmpnm = ArchiveParser.readIntStrData(is);

		// Two ints sit between the header strings and the content strings: accountID, then
		// signatureID.
		int accountID = is.readIntLittle();
		int signatureID = is.readIntLittle();
		String title = ArchiveParser.readIntStrData(is);
		String body = ArchiveParser.readIntStrData(is);
		String to = ArchiveParser.readIntStrData(is);
		String cc = ArchiveParser.readIntStrData(is);
		String bcc = ArchiveParser.readIntStrData(is);
		
		bean.mailID = mailID;
		bean.type = type;
		bean.tmpnm = tmpnm;
		bean.accountID = accountID;
		bean.signatureID = signatureID;
		// from is not in the archive, so it is set to null here.
		bean.from = null;
		bean.title = title;
		bean.body = body;
		bean.to = to;
		bean.cc = cc;
		bean.bcc = bcc;
		
		return bean;
				
	}	
	
	/**
	 * メンバー一覧のアーカイブを解析してオブジェクトを返す
	 * 
	 * @param archive メンバー一覧が格納されたアーカイブのbyte配列
	 * 
	 * @return メンバー一覧のBeanオブジェクト
	 */
	public MemberBean member(byte[] archive) throws Exception {
		
		LittleDataInputStream is = this.unZip(archive);
		int totalPageCount = 0;
		int listPageIndex = 0;
		totalPageCount = is.readIntLittle();
		listPageIndex = is.readIntLittle();
		int size = is.readIntLittle();
		MemberBean bean = new MemberBean();
		// Page fields are set before the count check, so they hold the header values even when
		// there are no members.
		bean.totalPageCount = totalPageCount;
		bean.listPageIndex = listPageIndex;
		// memberList is created only inside this branch and stays null for a count of zero or
		// less.
		if(size > 0) {
			int userID = 0;
			String name = null;
			String mailCompany = null;
			String mailCellPhone = null;
			String mailHome = null;
			String mailEtc = null;
			String telPost = null;
			String telFax = null;
			String telExtention = null;
			String telPost2 = null;
			String telHome = null;
			String telHomeFax = null;
			String telCellPhone = null;

			MemberBean.MemberDataBean dataBean = null;
			bean.memberList = new Vector();
			for (int i = 0; i < size; i++) {
				dataBean = bean.new MemberDataBean();
				// Each record is userID and then twelve strings; the mail addresses come before
				// the phone numbers and mailCellPhone precedes mailHome, an order that differs
				// from address records.
				userID = is.readIntLittle();
				name = ArchiveParser.readIntStrData(is);
				mailCompany = ArchiveParser.readIntStrData(is);
				mailCellPhone = ArchiveParser.readIntStrData(is);
				mailHome = ArchiveParser.readIntStrData(is);
				mailEtc = ArchiveParser.readIntStrData(is);
				telPost = ArchiveParser.readIntStrData(is);
				telFax = ArchiveParser.readIntStrData(is);
				telExtention = ArchiveParser.readIntStrData(is);
				telPost2 = ArchiveParser.readIntStrData(is);
				telHome = ArchiveParser.readIntStrData(is);
				telHomeFax = ArchiveParser.readIntStrData(is);
				telCellPhone = ArchiveParser.readIntStrData(is);
				dataBean.userID = userID;
				dataBean.name = name;
				dataBean.mailCompany = mailCompany;
				dataBean.mailCellPhone = mailCellPhone;
				dataBean.mailHome = mailHome;
				dataBean.mailEtc = mailEtc;
				dataBean.telPost = telPost;
				dataBean.telFax = telFax;
				dataBean.telExtention = telExtention;
				dataBean.telPost2 = telPost2;
				dataBean.telHome = telHome;
				dataBean.telHomeFax = telHomeFax;
				dataBean.telCellPhone = telCellPhone;
				bean.memberList.addElement(dataBean);
				userID = 0;
				name = null;
				mailCompany = null;
				mailCellPhone = null;
				mailHome = null;
				mailEtc = null;
				telPost = null;
				telFax = null;
				telExtention = null;
				telPost2 = null;
				telHome = null;
				telHomeFax = null;
				telCellPhone = null;

			}
			
		}
		
		return bean;
				
	}


	/**
	 * グループ一覧のアーカイブを解析してオブジェクトを返す
	 * 
	 * @param archive グループ一覧が格納されたアーカイブのbyte配列
	 * 
	 * @return グループ一覧のBeanオブジェクト
	 */
	public GroupBean group(byte[] archive) throws Exception {
		
		LittleDataInputStream is = this.unZip(archive);
		int totalPageCount = is.readIntLittle();
		int listPageIndex = is.readIntLittle();
		int size = is.readIntLittle();
		GroupBean bean = new GroupBean();
		bean.totalPageCount = totalPageCount;
		bean.listPageIndex = listPageIndex;
		// groupList is always created, so zero groups gives an empty Vector, and the page fields
		// are set regardless of the count.
		bean.groupList = new Vector();
		if(size > 0) {
			int groupID = 0;
			String groupName = null;
			byte childFlag = 0;
			GroupBean.GroupDataBean dataBean = null;
			for (int i = 0; i < size; i++) {
				dataBean = bean.new GroupDataBean();
				groupID = is.readIntLittle();
				groupName = ArchiveParser.readIntStrData(is);
				// childFlag is one byte here, unlike the 4-byte int in folder records; reading it
				// as an int would misalign every later group.
				childFlag = is.readByte();
				dataBean.groupID = groupID;
				dataBean.groupName = groupName;
				dataBean.childFlag = childFlag;
				bean.groupList.addElement(dataBean);
			}
			
		}
		
		return bean;
				
		
	}
	
}
