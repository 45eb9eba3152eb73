/*
 * Adds writeIntLittle to DataOutputStream, writing the low byte first to match
 * LittleDataInputStream.readIntLittle.
 */
package app.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * リトルエンディアンの数値も書けるDataOutputStream
 */
public class LittleDataOutputStream extends DataOutputStream {

	public LittleDataOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * 4バイトのリトルエンディアン整数
	 */
	public void writeIntLittle(int v) throws IOException {
		// 513 goes out as 01 02 00 00.
		write(v & 255);
		write((v >> 8) & 255);
		write((v >> 16) & 255);
		write((v >> 24) & 255);
	}
}
