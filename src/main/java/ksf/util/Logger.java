package ksf.util;

import java.util.Calendar;

/**
 * ログ出力（標準出力）
 */
public class Logger {

	/** レベル名 0:デバッグ 1:警告 2:情報 3:エラー */
	private static final String[] LEVEL = {"DEBUG", "WARN ", "INFO ", "ERROR"};

	/**
	 * レベルと時刻を付けて出力する
	 * @param level 0:debug 1:warning 2:info 3:error
	 * @param msg   メッセージ
	 */
	public static void out(int level, String msg) {
		Calendar c = Calendar.getInstance();
		System.out.println("[" + LEVEL[level] + "] "
				+ Str.leftPadding(c.get(Calendar.HOUR_OF_DAY), 2, "0") + ":"
				+ Str.leftPadding(c.get(Calendar.MINUTE), 2, "0") + ":"
				+ Str.leftPadding(c.get(Calendar.SECOND), 2, "0") + "."
				+ Str.leftPadding(c.get(Calendar.MILLISECOND), 3, "0") + " " + msg);
	}
}
