/*
 * Extends DataInputStream with readers for little-endian int and long values. Both readers fill a
 * fixed-size buffer through readLittle, so bytes missing at the end of the stream count as zero
 * rather than raising an error.
 */
package app.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * リトルエンディアンの数値も読めるDataInputStream
 * 終端を越えて読んだ分は0になる
 */
public class LittleDataInputStream extends DataInputStream {

	public LittleDataInputStream(InputStream in) {
		super(in);
	}

	/**
	 * bを埋めるまで読む（一度のreadで足りない分も続けて読む）。終端を越えた分は0のまま
	 */
	private void readLittle(byte[] b) throws IOException {
		int n = 0;
		int r;
		while (n < b.length && (r = read(b, n, b.length - n)) > 0) {
			n += r;
		}
	}

	/**
	 * 4バイトのリトルエンディアン整数
	 */
	public int readIntLittle() throws IOException {
		byte[] b = new byte[4];
		readLittle(b);
		// Byte 0 is least significant: bytes 01 02 00 00 give 0x0201 = 513.
		return (b[0] & 255) | ((b[1] & 255) << 8) | ((b[2] & 255) << 16) | ((b[3] & 255) << 24);
	}

	/**
	 * 8バイトのリトルエンディアン整数
	 */
	public long readLongLittle() throws IOException {
		byte[] b = new byte[8];
		readLittle(b);
		long v = 0;
		for (int i = 7; i >= 0; i--) {
			// Walks from b[7] down, so the last byte ends up in the top bits.
			v = (v << 8) | (b[i] & 255);
		}
		return v;
	}
}
