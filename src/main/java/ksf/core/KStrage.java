/*
 * Persists three fixed-size scratchpad areas, numbered ETC, MAIL_FOLDERLIST and GROUPLIST, and
 * reloads them into application state. ETC holds a user record laid out by the POS_USER_* offsets,
 * built from and copied back into AppResource. The two list areas store a 4-byte big-endian length
 * followed by archive bytes, which read() passes to ArchiveParser and places into the session.
 * initialize() must supply the per-area sizes before format() or checks() runs. write() and read()
 * disable framework events while they work, re-enable them in finally, and rethrow stream failures
 * as IOException with the original message.
 */
package ksf.core;

import app.AppResource;
import app.bean.UserBean;
import app.http.ArchiveParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;

import ksf.fw.ResManager;
import ksf.util.Logger;

/**
 * フラッシュ上の情報保持クラス
 */
public class KStrage {

	/** ETCエリア */
	public static final int ETC = 0;

	/** MAIL_FOLDERLISTエリア */
	public static final int MAIL_FOLDERLIST = 1;

	/** GROUPLISTエリア */
	public static final int GROUPLIST = 2;

	/* ------------------------------------------------------------------ */
	/* リソースサイズ */
	public static final int SIZE_ETC = 645;
	/**
	 * Each list record is a 4-byte length plus payload, so at most 6008 bytes of folder data and
	 * 4908 bytes of group data fit.
	 */
	public static final int SIZE_MAIL_FOLDERLIST = 6012;
	public static final int SIZE_GROUPLIST = 4912;
	/* ------------------------------------------------------------------ */

	public static final int RID_USER = 0x00000001;
	public static final int RID_ALL = 0x00000063;

	/**
	 * These are not consulted by write() or read(), which ignore offset for the list areas.
	 */
	public static final int RID_MAIL_FOLDERLIST = 0x00000001;
	public static final int RID_GROUPLIST = 0x00000001;

	private static final int SIZE_RID_USER = SIZE_ETC;
	private static final int SIZE_RID_MAIL_FOLDERLIST = SIZE_MAIL_FOLDERLIST;
	private static final int SIZE_RID_GROUPLIST = SIZE_GROUPLIST;

	/** 利用者情報の各位置 */
	private static final int POS_USER_CONNECT_CHECK = (0);
	/**
	 * ETC record layout: byte 0 is the connect flag, bytes 1-4 the login ID length, 5-134 the
	 * login ID (130 bytes), 135-389 the URL (255) and 390-644 the extension (255), ending at 645 =
	 * SIZE_ETC.
	 */
	private static final int POS_USER_LOGIN_ID_SIZE = (POS_USER_CONNECT_CHECK+1);//1
	private static final int POS_USER_LOGIN_ID = (POS_USER_LOGIN_ID_SIZE+4); //5
	private static final int POS_USER_URL = (POS_USER_LOGIN_ID+130);//135
	private static final int POS_USER_URLEX = (POS_USER_URL+255);//390
	private static final int POS_USER_END = (POS_USER_URLEX+255); //645

	private static final int POS_MAIL_FOLDERLIST_SIZE = 0;
	private static final int POS_MAIL_FOLDERLIST = 4;

	// GroupList
	private static final int POS_GROUPLIST_SIZE = 0;
	private static final int POS_GROUPLIST = 4;

	/**
	 * Indexed by area number; this stays null until initialize() is called.
	 */
	static int areaSize[] = null;

	/**
	 * 作成情報をセットします。KStrage.format()前に呼び出す
	 * @param areaSize
	 */
	public static void initialize(int[] areaSize) {
		// The array is kept by reference, so later changes made by the caller affect checks().
		KStrage.areaSize = areaSize;
	}

	/**
	 * 指定エリアのデータのフォーマット
	 * (注)事前にKStrage.initialize()をコールしておく必要がある
	 */
	public static void format(final int area) throws IOException {
		// For ETC, offset 0 matches neither RID_USER nor RID_ALL, so the zero-filled buffer is
		// written as it is.
		checks(area, 0, areaSize[area]);
		write(area, 0, new byte[areaSize[area]], 0, areaSize[area]);
	}

	/** for internal use */
	public static void checks(final int area, final int offset, final int leng) {
		// An uninitialized table or an out-of-range area is logged and then throws
		// NullPointerException; an oversize offset + leng is only logged, and the call returns
		// normally.
		if (areaSize == null || areaSize.length == 0) {
			Logger.out(3, "areaSizeが未定義です。KStrageのinitialize()が呼び出されてない可能性があります");
			throw new NullPointerException();
		} else if (area < 0 || area >= areaSize.length) {
			Logger.out(3, "指定されたエリア番号" + area
					+ "が範囲を超えています。現在の最大エリア数は" + areaSize.length + "です");
			throw new NullPointerException();
		} else if (areaSize[area] < offset + leng) {
			Logger.out(3, "エリア番号" + area
					+ "の領域をオーバーしています offset=" + offset + ", leng=" + leng );
		}
	}

	/**
	 * For ETC, offset chooses what to write (RID_USER or RID_ALL) and buf is not used; any other
	 * offset (format) writes buf as it is. Other areas always write a full record from position 0.
	 */
	public static void write(
			final int area, final int offset,
			byte[] buf, int bufOffset, int bufLen)
			throws IOException, NullPointerException {

		ResManager.setEventEnabled(false);
		ResManager.clearEvent();

		DataOutputStream dos = null;
		try {
			// Scratchpadオープン
			dos = Connector.openDataOutputStream("scratchpad:///" + area + ";pos=" + 0);

			// ETC
			if (area == KStrage.ETC) {
				// ID情報書き込み
				if (offset == RID_USER || offset == RID_ALL) {
					Logger.out(2, "■writeRS ETC 利用者 start");
					// userBean must be non-null here; a null url or extension leaves that field
					// zero-filled.
					UserBean data = AppResource.userBean;
					byte[] writeBuf = new byte[SIZE_RID_USER];
					writeBuf(writeBuf, POS_USER_CONNECT_CHECK, data.chkDialog);
					// Stores the login ID's char count at bytes 1-4 and its SJIS bytes from byte 5
					// on, in a field 130 bytes wide.
					writeStr(writeBuf, POS_USER_LOGIN_ID_SIZE, POS_USER_LOGIN_ID, data.loginID);
					// URLを保存
					if(AppResource.url != null){
						// A URL longer than 255 SJIS bytes, or an extension running past byte 645,
						// overruns writeBuf and ends as an IOException.
						writeBuf(writeBuf, POS_USER_URL, AppResource.url.getBytes("SJIS"));
					}else{
						writeBuf(writeBuf, POS_USER_URL, "".getBytes("SJIS"));
					}
					// 拡張情報を保存
					if(AppResource.extension != null){
						writeBuf(writeBuf, POS_USER_URLEX, AppResource.extension.getBytes("SJIS"));
					}else{
						writeBuf(writeBuf, POS_USER_URLEX, "".getBytes("SJIS"));
					}
					dos.write(writeBuf, 0, SIZE_RID_USER);
					dos.flush();
					Logger.out(2, "■writeRS ETC 利用者 end");
				} else {
					dos.write(buf, bufOffset, bufLen);
					dos.flush();
				}
			}
			// MAIL_FOLDERLIST
			else if (area == KStrage.MAIL_FOLDERLIST) {
				Logger.out(0, "■writeRS MAIL_FOLDERLIST start");
				byte[] mailFolderListData = buf;
				// Unused tail bytes stay zero, and a null buf stores length 0.
				byte[] writeBuf = new byte[SIZE_RID_MAIL_FOLDERLIST];

				if (mailFolderListData != null) {
					Logger.out(0, "■write mailFolderListData.length = " + mailFolderListData.length);
					// Example: 100 bytes of data give length bytes 00 00 00 64 at positions 0-3
					// and the payload at 4-103.
					writeInt(writeBuf, POS_MAIL_FOLDERLIST_SIZE, mailFolderListData.length);
					writeBuf(writeBuf, POS_MAIL_FOLDERLIST, mailFolderListData);
				}
				else {
					writeInt(writeBuf, POS_MAIL_FOLDERLIST_SIZE, 0);
				}
				dos.write(writeBuf, 0, SIZE_RID_MAIL_FOLDERLIST);
				dos.flush();
				Logger.out(0, "■writeRS MAIL_FOLDERLIST end");
			}
			else if (area == KStrage.GROUPLIST) {
				Logger.out(0, "■writeRS GROUPLIST start");
				byte[] groupData = buf;
				byte[] writeBuf = new byte[SIZE_RID_GROUPLIST];

				if (groupData != null) {
					Logger.out(0, "■write groupData.length = " + groupData.length);
					writeInt(writeBuf, POS_GROUPLIST_SIZE, groupData.length);
					writeBuf(writeBuf, POS_GROUPLIST, groupData);
				}
				else {
					writeInt(writeBuf, POS_GROUPLIST_SIZE, 0);
				}
				dos.write(writeBuf, 0, SIZE_RID_GROUPLIST);
				dos.flush();
				Logger.out(0, "■writeRS GROUPLIST end");
			}

		}catch (Exception e) {
			// Only the message is kept, so callers cannot see the original exception type.
			throw new IOException(e.getMessage());
		} finally {
			// Events are re-enabled before the stream closes, on success and failure alike.
			ResManager.setEventEnabled(true);
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static byte[] read(
			final int area, final int offset,
			final int leng) throws IOException {

		ResManager.setEventEnabled(false);
		ResManager.clearEvent();

		// leng must be at least the area's record size (645, 6012 or 4912), since the whole record
		// is read into this buffer; the raw bytes are returned as well as decoded.
		byte[] readBuf = new byte[leng];

		DataInputStream dis = null;
		try {
			dis = Connector.openDataInputStream("scratchpad:///" + area + ";pos=" + 0);
			if (area == KStrage.ETC) {
				Logger.out(2, "■read ETC");

				Logger.out(2, "■readRS ETC 利用者情報 start");
				// The login ID size field is not consulted: each field is decoded at its full
				// width, and trim() strips the zero padding along with any surrounding spaces.
				dis.read(readBuf, 0, SIZE_RID_USER);
				byte chkDialog = readBuf(readBuf, POS_USER_CONNECT_CHECK, 1)[0];
				String loginID = newString(readBuf(readBuf, POS_USER_LOGIN_ID, POS_USER_URL-POS_USER_LOGIN_ID)).trim();
				String url = newString(readBuf(readBuf, POS_USER_URL, POS_USER_URLEX-POS_USER_URL)).trim();
				String extension = newString(readBuf(readBuf, POS_USER_URLEX, POS_USER_END-POS_USER_URLEX)).trim();
				UserBean bean = new UserBean();
				bean.chkDialog = chkDialog;
				bean.loginID = loginID;
				// A new UserBean holding only these two fields replaces the current one.
				AppResource.userBean = bean;
				AppResource.url = url;
				AppResource.extension = extension;

				Logger.out(2, "■readRS ETC 利用者情報 end");
			}
			// メールフォルダ取得
			else if (area == KStrage.MAIL_FOLDERLIST) {
				Logger.out(0, "■readRS MAIL_FOLDERLIST start");
				// 基本情報
				dis.read(readBuf, 0, SIZE_MAIL_FOLDERLIST);
				// The stored length decides how many payload bytes follow; a length of 0 passes an
				// empty array to the parser.
				final int mailFolderListSize = readInt(readBuf, POS_MAIL_FOLDERLIST_SIZE);

				// メールフォルダデータ取得
				final byte mailFolderListData[] = readBuf(readBuf, POS_MAIL_FOLDERLIST, mailFolderListSize);
				ArchiveParser archive = new ArchiveParser();
				// Parsed folders go into the session under "FormSelectMailFolder"; the group
				// branch below uses "FormSelectGroup".
				ResManager.addSessoin("FormSelectMailFolder", archive.mailFolder(mailFolderListData));
				Logger.out(0, "■readRS MAIL_FOLDERLIST end");
			}
			// グループ一覧取得
			else if (area == KStrage.GROUPLIST) {
				Logger.out(0, "■readRS GROUPLIST start");
				// 基本情報
				dis.read(readBuf, 0, SIZE_GROUPLIST);
				final int groupListSize = readInt(readBuf, POS_GROUPLIST_SIZE);

				// グループデータ取得
				final byte groupData[] = readBuf(readBuf, POS_GROUPLIST, groupListSize);
				ArchiveParser archive = new ArchiveParser();
				ResManager.addSessoin("FormSelectGroup", archive.group(groupData));
				Logger.out(0, "■readRS GROUPLIST end");
			}
		} catch (Exception e) {
			Logger.out(3, "read IOException");
			throw new IOException(e.getMessage());
		} finally {
			ResManager.setEventEnabled(true);
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
		return readBuf;
	}

	/**
	 * バッファ取り出し
	 */
	public static byte[] binaryCutter(byte[] buf, int offset, int size) {
		// Returns null for a null buf or when offset is at or past the end. Otherwise size is
		// clamped to what remains, so length 10, offset 7 and size 5 yield 3 bytes.
		if(buf == null){
			return null;
		}
		byte retBuf[] = null;
		if (buf.length > offset) {
			int sizeWk = buf.length;
			if ((sizeWk - offset) < size) {
				retBuf = new byte[sizeWk - offset];
			} else {
				retBuf = new byte[size];
			}
			System.arraycopy(buf, offset, retBuf, 0, retBuf.length);
		}
		return retBuf;
	}


	/**
	 * I/Oユーティリティ
	 */

	/** バッファ張り付け */
	private static void writeBuf(byte[] buf, int offset, byte[] writeBuf) {
		// Callers must leave room, because writing past the end of buf throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < writeBuf.length; i++) {
			buf[offset+i]=writeBuf[i];
		}
	}

	/** バッファ張り付け */
	private static void writeBuf(byte[] buf, int offset, byte writeByte) {
		buf[offset] = writeByte;
	}

	/** バッファ取り出し */
	private static byte[] readBuf(byte[] buf, int offset, int size) {
		int cnt = 0;
		byte retBuf[] = new byte[size];
		// 指定範囲をコピー
		for(int i=0; i<size;i++){
			retBuf[i] = buf[offset+i];
			cnt++;
		}
		return retBuf;
	}

	/** 2バイトデータの読み込み */
	private static short readShort(byte[] buf, int offset) {
		// Bytes are read big-endian, so 0x12, 0x34 read as 0x1234; masking with 255 stops negative
		// bytes from sign-extending.
		return (short)(((buf[offset] & 255) << 8) | (buf[offset + 1] & 255));
	}

	/** 2バイトデータの書き込み */
	private static void writeShort(byte[] buf, int offset, short val) {
		buf[offset++] = (byte)(val >> 8);
		buf[offset] = (byte)val;
	}

	/** 4バイトデータの読み込み */
	private static int readInt(byte[] buf, int offset) {
		// Big-endian over 4 bytes: writeInt(buf, 0, 100) stores 00 00 00 64, and this reads it
		// back as 100.
		return ((buf[offset] & 255) << 24) | ((buf[offset + 1] & 255) << 16)
				| ((buf[offset + 2] & 255) << 8) | (buf[offset + 3] & 255);
	}

	/** 4バイトデータの書き込み */
	private static void writeInt(byte[] buf, int offset, int val) {
		buf[offset++] = (byte)(val >> 24);
		buf[offset++] = (byte)(val >> 16);
		buf[offset++] = (byte)(val >> 8);
		buf[offset] = (byte) val;
	}

	/** 8バイトデータの読み込み */
	private static long readLong(byte[] buf, int offset) {
		// The low word is masked with 4294967295L, so a second int of -1 adds only 0xFFFFFFFF
		// instead of setting all upper bits.
		return (long)readInt(buf, offset) << 32 | (long)readInt(buf, offset + 4)
				& 4294967295L;
	}

	/** 8バイトデータの書き込み */
	private static void writeLong(byte[] buf, int offset, long val) {
		writeInt(buf, offset, (int)(val >> 32));
		writeInt(buf, offset + 4, (int)val);
	}

	/** 文字列作成 for internal use */
	public static String newString(byte[] array) {
		return newString(array, 0, array.length);
	}

	/** 文字列作成 for internal use */
	public static String newString(byte[] array, int offset, int length) {
		try {
			// Any decoding failure yields an empty string instead of an exception.
			return new String(array, offset, length, "SJIS");
		} catch (Exception e) {
			return "";
		}
	}

	/** 文字列の長さと内容を書き込む（nullは空文字扱い） */
	private static void writeStr(byte[] buf, int sizePos, int textPos, String text) throws Exception {
		// The size stored is text.length(), the char count rather than the SJIS byte count; null
		// stores 0 and writes no bytes.
		if (text != null) {
			writeInt(buf, sizePos, text.length());
			writeBuf(buf, textPos, text.getBytes("SJIS"));
		}
		else {
			writeInt(buf, sizePos, 0);
			writeBuf(buf, textPos, "".getBytes("SJIS"));
		}
	}
}
