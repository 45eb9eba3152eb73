/*
 * Turns the body of a server response into the app's beans and strings, with one res_ method for
 * each response kind. The caller reads the four-byte identifier with readIdentifer first, then
 * passes the same stream to the matching res_ method, since each method assumes the stream starts
 * right after that identifier. Each res_ method wraps the stream in a LittleDataInputStream and
 * reads its fields in a fixed order, usually little-endian ints, single bytes and strings through
 * ArchiveParser.readIntStrData. Size-prefixed payloads are read whole by readBlock and then parsed
 * by ArchiveParser. The folder-list and group-list methods can also store the raw payload through
 * KStrage and record the outcome in AppResource flags.
 */
package app.http;

import app.AppResource;
import app.bean.AddressBean;
import app.bean.ErrorBean;
import app.bean.GroupBean;
import app.bean.MailAccountBean;
import app.bean.MailBean;
import app.bean.MailEditBean;
import app.bean.MailFolderBean;
import app.bean.MailSettingBean;
import app.bean.MailSignatureBean;
import app.bean.MasterBean;
import app.bean.MemberBean;
import app.bean.SettingBean;
import app.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import ksf.core.KStrage;
import ksf.util.Logger;

/**
 * レスポンスBODYを解析して、Beanに格納して返す
 */
public class BlockParser {

    /**
     * identifier
     */
    public String readIdentifer(DataInputStream is) throws Exception {
        // readFully blocks until all four bytes arrive and throws EOFException if the stream ends
        // first, so a short identifier never gets through. The bytes are decoded with the platform
        // default charset.
        byte[] buf = new byte[4];
        is.readFully(buf);
        String identifier = new String(buf);
        Logger.out(0,"------------------------------------------");
        Logger.out(0,"identifier == " + identifier);

        return identifier;
    }

    /**
     * 指定サイズ分のデータを読み込む
     */
    private static byte[] readBlock(LittleDataInputStream is, int size) throws IOException {
        // A negative size would make the loop below skip and return an empty block without error,
        // so it is rejected here.
        if (size < 0) {
            throw new IOException("invalid data size: " + size);
        }
        // The initial capacity is capped at 4096, so a large declared size does not reserve its
        // whole buffer before any data has arrived.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 4096));
        int remaining = size;
        // A single read may return fewer bytes than asked for, so the loop continues until the
        // declared size is reached. For example, size 10000 needs at least three reads of up to
        // 4096, 4096 and 1808 bytes.
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 4096)];
            int n = is.read(chunk);
            // A stream that ends before the declared size is reached fails with EOFException
            // instead of returning a truncated block.
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * ユーザ情報
     */
    public UserBean res_2A01(DataInputStream dis) throws Exception {
    	// Fields come in the order userID and groupID (ints), then groupName, name and sessionID
    	// (strings), and must be read in exactly that order.
    	LittleDataInputStream is = new LittleDataInputStream(dis);

        //userID
        int userID = is.readIntLittle();

        //groupID
        int groupID = is.readIntLittle();

        //groupName
        String groupName = ArchiveParser.readIntStrData(is);

        //name
        String name = ArchiveParser.readIntStrData(is);

        //sessionID
        String sessionID = ArchiveParser.readIntStrData(is);

       Logger.out(0,"userID == " + userID);
       Logger.out(0,"groupID == " + groupID);
       Logger.out(0,"name == " + name);
       Logger.out(0,"groupName == [" + groupName + "]");
       // Only whether a session ID is present gets logged; its value is masked.
       Logger.out(0,"sessionID == " + (sessionID == null ? "null" : "****"));

       UserBean ret = new UserBean();
       ret.userID = userID;
       ret.groupID= groupID;
       ret.groupName = groupName;
       ret.name = name;
       ret.sessionID = sessionID;
       return ret;
    }

    /**
     * アドレス帳詳細
     */
    public AddressBean res_2E01(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);

        //addressDataSize
        int addressDataSize = is.readIntLittle();

        // There is no zero-size shortcut here: a size of 0 gives an empty array, and that array
        // still goes to ArchiveParser.address.
        byte[] bufAddressData = readBlock(is, addressDataSize);

        Logger.out(0,"addressDataSize == " + addressDataSize);

        //解析&返す
        return new ArchiveParser().address(bufAddressData);
    }

    /**
     * アドレス帳詳細
     */
    public String res_2E02(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);

        //addressDetail
        String addressDetail = ArchiveParser.readIntStrData(is);

        Logger.out(0,"addressDetail == " + addressDetail);

        return addressDetail;
    }

    /**
     * Webメール一覧
     */
    public MailBean res_2F01(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);
        //webmailDataSize
        int webmailDataSize = is.readIntLittle();

       //webmailDataSize = 0の場合は、空のMailBeanを返す
       if (webmailDataSize==0){

    	   MailBean web = new MailBean();
    	   web.errorList = null;
    	   web.mailList = null;
           return web;
       }

        byte[] bufWebmailData = readBlock(is, webmailDataSize);
        Logger.out(0,"webmailDataSize == " + webmailDataSize);
        //解析&返す
        return new ArchiveParser().mail(bufWebmailData);
    }

    /**
     * Webメール詳細
     */
    public String res_2F02(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);

        //webmailDetail
        String webmailDetail = ArchiveParser.readIntStrData(is);

        Logger.out(0,"webmailDetail == " + webmailDetail);
        return webmailDetail;
    }

    /**
     * メールフォルダ一覧
     */
    public MailFolderBean res_2F03(DataInputStream dis,boolean useRS) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);
        //webmailFolderDataSize
        int webmailFolderDataSize = is.readIntLittle();

        //webmailFolderDataSize = 0の場合は、nullを返す
        if (webmailFolderDataSize==0){
        	return null;
        }
        byte[] bufWebmailFolderData = readBlock(is, webmailFolderDataSize);


        Logger.out(0,"webmailFolderDataSize == " + webmailFolderDataSize);
        //解析&返す
        ArchiveParser ar = new ArchiveParser();
        // The raw bytes are written to storage before parsing. If the write fails, the error is
        // logged, folderlistHttpFlg is cleared, and parsing still goes ahead. Unlike res_2Z01, a
        // successful write leaves the flag untouched.
        if(useRS){
        	Logger.out(0,"\u25a0\u30e1\u30fc\u30eb\u30d5\u30a9\u30eb\u30c0\u4e00\u89a7\u3092RS\u66f8\u304d\u8fbc\u307f");
            //RSに書き込み
            try {
            	KStrage.write(
            			KStrage.MAIL_FOLDERLIST,
             			0,
             			bufWebmailFolderData,
            			0,
            			KStrage.SIZE_MAIL_FOLDERLIST);
            }catch(Exception e){
               Logger.out(3,
                    		"\u2605" + this.getClass().getName()+
                    		 ", " + e.getMessage() );
                AppResource.folderlistHttpFlg = false;
            }
        }

        return ar.mailFolder(bufWebmailFolderData);
    }

    /**
     * Webメール返信・転送
     */
    public MailEditBean res_2F04(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);

        //webmailDetailEditSize
        int webmailDetailEditSize = is.readIntLittle();

        // The size is logged before the zero check, so an empty reply still shows up in the log.
        Logger.out(0,"webmailDetailEditSize == " + webmailDetailEditSize);
        
        if(webmailDetailEditSize==0) return null;

        byte[] bufWebmailDetailEdit = readBlock(is, webmailDetailEditSize);

        //解析&返す
        return new ArchiveParser().mailEdit(bufWebmailDetailEdit);
    }

    /**
     * アカウント
     */
    public Vector res_2F05(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);
        MailAccountBean account;

        Vector accountList = new Vector();

        int accountCount = is.readIntLittle();
        // A count of zero gives null rather than an empty Vector. A negative count skips the loop
        // and gives an empty Vector.
        if(accountCount==0) return null;

        //アカウントリスト
        Vector accountVector = null;

        Logger.out(0,"accoutCount == " + accountCount);

        //アカウント作成
         for (int i=0;i<accountCount ;i++ ){

             // Each account record takes 22 fixed bytes (int, byte, four ints, byte), followed by
             // two strings, all in the order read below.
             account = new MailAccountBean();

             //accountID  : ドキュメント 4byte
             account.accountID = is.readIntLittle();

             //defaultAccount  : ドキュメント 1byte
             account.defaultAccount = is.readByte();

             //recvFID  : ドキュメント 4byte
             account.recvFID = is.readIntLittle();

             //sentFID  : ドキュメント 4byte
             account.sentFID = is.readIntLittle();

             //trashFID  : ドキュメント 4byte
             account.trashFID = is.readIntLittle();

             //draftFID  : ドキュメント 4byte
             account.draftFID = is.readIntLittle();

             //recvExec  : ドキュメント 1byte
             account.recvExec = is.readByte();

             //accountName  : ドキュメント 可変長
             account.accountName = "";

             //name  : ドキュメント 可変長
             account.name = ArchiveParser.readIntStrData(is);

             //address  : ドキュメント 可変長
             account.address = ArchiveParser.readIntStrData(is);

             // Null strings become empty, so name "A" with no address gives the account name "A<>"
             // instead of "null".
             if(account.name==null) account.name = "";
             if(account.address==null) account.address = "";

             account.accountName = account.name + "<" + account.address +">";
             //accountList に格納
             accountList.addElement(account);
        }

        return accountList;
   }

    /**
     * 署名
     */
     public Vector res_2F06(DataInputStream dis) throws Exception {
    	 LittleDataInputStream is = new LittleDataInputStream(dis);
         MailSignatureBean signature;

         Vector signatureList = new Vector();

         //signatureCount:ドキュメント 4byte
         int signatureCount = is.readIntLittle();
         // As with accounts, zero gives null. Each record below is an int ID, a default-flag byte
         // and a name string.
         if(signatureCount==0) return null;

         //アカウントリスト
         Vector accountVector = null;

         Logger.out(0,"signatureCount == " + signatureCount);


          //署名作成
          for (int i=0;i<signatureCount;i++){

              signature = new MailSignatureBean();

              //signatureID:ドキュメント 4byte
              signature.signatureID = is.readIntLittle();

              //defaultSignature:ドキュメント 1byte
              signature.defaultSignature = is.readByte();

              //signatureName:ドキュメント 可変長
              signature.signatureName = ArchiveParser.readIntStrData(is);

              //signatureList に格納
              signatureList.addElement(signature);
         }
         return signatureList;
    }

    /**
     * 送信設定
     */
    public MailSettingBean res_2F07(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);
        MailSettingBean setting = new MailSettingBean();
        
        // The whole response is one byte, which is copied into sendDisp.
        byte disp = is.readByte();
        Logger.out(0,"sendDisp == " + disp);
        
        setting.sendDisp = disp;
        
        return setting;
    }

    /**
     * アドレス帳バージョン
     */
    public String res_2G01(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);
        return ArchiveParser.readIntStrData(is);
    }

    /**
     * グループ一覧
     */
    public GroupBean res_2Z01(DataInputStream dis,boolean useRS) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);
        //groupDataSize
        int groupDataSize = is.readIntLittle();

        // Zero size returns null without touching storage or the group flag.
        if (groupDataSize==0){
           return null;
        }

        byte[] bufGroupData = readBlock(is, groupDataSize);

        Logger.out(0,"groupDataSize == " + groupDataSize);

        //解析&返す
        ArchiveParser ar = new ArchiveParser();
        if(useRS){
        	//RSに書き込み
        	Logger.out(0,"\u25a0\u30b0\u30eb\u30fc\u30d7\u4e00\u89a7\u3092RS\u66f8\u304d\u8fbc\u307f");
            // The flag is set before the write and cleared in the catch, so afterwards it shows
            // whether this write succeeded. Parsing goes ahead either way.
            AppResource.grouplistHttpFlg = true;
            try {
            	KStrage.write(
                		KStrage.GROUPLIST,
             			0,
             			bufGroupData,
            			0,
            			KStrage.SIZE_GROUPLIST);
            }catch(Exception e){
            	 Logger.out(3,
                  		"\u2605" + this.getClass().getName()+
                  		 ", " + e.getMessage() );
                 AppResource.grouplistHttpFlg = false;
            }
        }
        return ar.group(bufGroupData);

    }

    /**
     * 所属メンバ
     */
    public MemberBean res_2Z02(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);

        //memberDataSize
        int memberDataSize = is.readIntLittle();

        // Zero size returns null without reading further.
        if (memberDataSize==0){
           return null;
        }

        byte[] bufMemberData = readBlock(is, memberDataSize);

        Logger.out(0,"memberDataSize == " + memberDataSize);

        //解析&返す
        return new ArchiveParser().member(bufMemberData);
     }

    /**
     * メッセージ設定
     */
    public MasterBean res_2Z03(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);

        //masterCount
        int masterCount = is.readIntLittle();
        Logger.out(0,"masterCount == " + masterCount);
        // A MasterBean is always returned. Its settingList stays null when the count is zero or
        // negative.
        MasterBean masterBean = new MasterBean();
        if(masterCount>0){
            masterBean.settingList = new Vector();

            //masterID・・初期値
            int masterID = 0;
            byte display = 0;
            String functionName = null;

            SettingBean settingBean = null;

            for (int i=0; i<masterCount;i++ ){

            	settingBean = new SettingBean();
            	
                // Each record is an int ID, a display byte and a name string. The same display
                // byte fills both enableFlag and displayFlag.
                masterID = is.readIntLittle();
                display = is.readByte();
                functionName = ArchiveParser.readIntStrData(is);
                
                Logger.out(0,"masterID == " + masterID);
                Logger.out(0,"display == " + display);
                Logger.out(0,"functionName == " + functionName);
                
               //格納
               settingBean.settingID = masterID;
               settingBean.enableFlag = display;
               settingBean.name = functionName;
               settingBean.displayFlag = display;

               masterBean.settingList.addElement(settingBean);
            }
         }
        return masterBean;
     }

    /**
     * エラー履歴メッセージ
     */
    public ErrorBean res_2Z00(DataInputStream dis) throws Exception {
    	LittleDataInputStream is = new LittleDataInputStream(dis);

    	ErrorBean error = new ErrorBean();

    	// Error record order: type byte, number int, message string, then the dialog byte.
    	byte errorType = is.readByte();
        int errorNum = is.readIntLittle();
        String msg = ArchiveParser.readIntStrData(is);
        byte dialogDisp = is.readByte();

        Logger.out(0,"errorType == " + errorType);
        Logger.out(0,"errorNum == " + errorNum);
        Logger.out(0,"errorMessage == " + msg);
        Logger.out(0,"dialogDisp == " + dialogDisp);

        error.errorType    = errorType;
        error.errorNum     = errorNum;
        error.errorMessage = msg;
        error.dialog       = dialogDisp;
        return error;
    }

}
