/*
 * String helpers for splitting, counting, URL encoding, format checks and padding, and for pulling
 * mail addresses, phone numbers and URLs out of free text. The three extractors scan with
 * character-class strings and drop repeats through add. They return null rather than an empty
 * array when nothing is found.
 */
package ksf.util;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * 文字列ユーティリティ
 */
public class Str {

	private static final String ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/** メールアドレスのローカル部に使える文字 */
	private static final String MAIL_LOCAL = ALNUM + "._-+";
	/** メールアドレスのドメイン部に使える文字 */
	private static final String MAIL_DOMAIN = ALNUM + ".-";
	/** URLに使える文字 */
	private static final String URL_CHARS = ALNUM + ":/-_.!~*'();?@&=+$,%#";
	/** 電話番号に使える文字 */
	private static final String PHONE_CHARS = "0123456789-";
	/** 電話番号の前後に来てはいけない文字 */
	private static final String PHONE_NG = ALNUM + "@._/%";
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * 区切り文字で分割する（空要素も残す）
	 * split("\n", "a\n\nb") = {"a", "", "b"}
	 */
	public static String[] split(String delim, String text) {
		Vector v = new Vector();
		int pos = 0;
		int idx;
		while ((idx = text.indexOf(delim, pos)) >= 0) {
			v.addElement(text.substring(pos, idx));
			pos = idx + delim.length();
		}
		v.addElement(text.substring(pos));
		String[] ret = new String[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/**
	 * 部分文字列の出現回数
	 */
	public static int strCount(String part, String text) {
		int cnt = 0;
		int pos = 0;
		// Matches never overlap: strCount("aa","aaaa") is 2.
		while ((pos = text.indexOf(part, pos)) >= 0) {
			cnt++;
			pos += part.length();
		}
		return cnt;
	}

	/**
	 * Shift_JISのバイト列をURLエンコードする
	 * 英数字と -_.* はそのまま、空白は +、他は %XX
	 */
	public static String urlEncode(String text) throws UnsupportedEncodingException {
		byte[] b = text.getBytes("SJIS");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Bytes are masked to 0 through 255 so that Shift_JIS bytes above 127 index HEX
			// correctly; "a b@" becomes "a+b%40".
			int c = b[i] & 255;
			if (c < 128 && (ALNUM.indexOf(c) >= 0 || "-_.*".indexOf(c) >= 0)) {
				sb.append((char)c);
			} else if (c == ' ') {
				sb.append('+');
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
			}
		}
		return sb.toString();
	}

	/**
	 * 全ての文字が許可文字に含まれるか
	 */
	public static boolean checkFormat(String text, String allowed) {
		for (int i = 0; i < text.length(); i++) {
			// Empty text passes.
			if (allowed.indexOf(text.charAt(i)) < 0) return false;
		}
		return true;
	}

	/**
	 * 左詰め文字で桁を揃える leftPadding(3, 2, "0") = "03"
	 */
	public static String leftPadding(int value, int width, String pad) {
		String s = String.valueOf(value);
		// Longer values are not cut: leftPadding(123,2,"0") is "123".
		while (s.length() < width) {
			s = pad + s;
		}
		return s;
	}

	/**
	 * メールアドレスを抽出する
	 * @return 見つからなければnull
	 */
	public static String[] extractMail(String text) {
		Vector v = new Vector();
		int at = -1;
		while ((at = text.indexOf('@', at + 1)) >= 0) {
			// Walks left from the @ over local-part characters to find where the address starts.
			int s = at;
			while (s > 0 && MAIL_LOCAL.indexOf(text.charAt(s - 1)) >= 0) s--;
			int e = at + 1;
			while (e < text.length() && MAIL_DOMAIN.indexOf(text.charAt(e)) >= 0) e++;
			// 末尾の . - は文に続く記号として除く
			while (e > at + 1 && ".-".indexOf(text.charAt(e - 1)) >= 0) e--;
			String domain = text.substring(at + 1, e);
			if (s < at && domain.indexOf('.') > 0) {
				add(v, text.substring(s, e));
			}
		}
		return toArray(v);
	}

	/**
	 * 電話番号（数字とハイフンの並びで数字3桁以上、英字・@ . _ / % に接していないもの）を抽出する
	 * @return 見つからなければnull
	 */
	public static String[] extractPhone(String text) {
		Vector v = new Vector();
		int i = 0;
		int len = text.length();
		while (i < len) {
			if (PHONE_CHARS.indexOf(text.charAt(i)) < 0) {
				i++;
				continue;
			}
			int s = i;
			int digits = 0;
			while (i < len && PHONE_CHARS.indexOf(text.charAt(i)) >= 0) {
				if (text.charAt(i) != '-') digits++;
				i++;
			}
			// 前後のハイフンは除く
			int e = i;
			while (s < e && text.charAt(s) == '-') s++;
			while (e > s && text.charAt(e - 1) == '-') e--;
			// Neighbours are checked after trimming hyphens. "tel 03-1234-5678 " is kept; "abc123"
			// is rejected because of the letter before it, and "1-2" has too few digits.
			if (digits >= 3
					&& (s == 0 || PHONE_NG.indexOf(text.charAt(s - 1)) < 0)
					&& (e == len || PHONE_NG.indexOf(text.charAt(e)) < 0)) {
				add(v, text.substring(s, e));
			}
		}
		return toArray(v);
	}

	/**
	 * URL（http:// https://）を抽出する
	 * @return 見つからなければnull
	 */
	public static String[] extractURL(String text) {
		Vector v = new Vector();
		int s = 0;
		while ((s = text.indexOf("http", s)) >= 0) {
			int e = s;
			while (e < text.length() && URL_CHARS.indexOf(text.charAt(e)) >= 0) e++;
			String url = text.substring(s, e);
			if (url.startsWith("http://") || url.startsWith("https://")) {
				add(v, url);
				s = e;
			} else {
				s += 4;
			}
		}
		return toArray(v);
	}

	/** 重複しないように追加 */
	private static void add(Vector v, String s) {
		if (!v.contains(s)) v.addElement(s);
	}

	private static String[] toArray(Vector v) {
		if (v.size() == 0) return null;
		String[] ret = new String[v.size()];
		v.copyInto(ret);
		return ret;
	}
}
