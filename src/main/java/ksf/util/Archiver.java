/*
 * Unpacks every entry of a ZIP byte array up front. Names are kept in archive order and contents
 * in a map keyed by name, so getEntry and uncompressStream read from memory without opening the
 * archive again.
 */
package ksf.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * アーカイブ展開（1:ZIP）
 * 全エントリーを展開してメモリに持つ
 */
public class Archiver {

	/** エントリー名 */
	private Vector names = new Vector();
	/** エントリー名 → 内容 */
	private Hashtable contents = new Hashtable();

	/**
	 * @param type 1:ZIP
	 * @param data アーカイブのbyte配列
	 */
	public Archiver(int type, byte[] data) throws IOException {
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));
		byte[] buf = new byte[1024];
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n;
			while ((n = zis.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			names.addElement(entry.getName());
			// A repeated name appears twice in the list, but the map keeps only the later content.
			contents.put(entry.getName(), out.toByteArray());
		}
		zis.close();
	}

	/**
	 * エントリー名の一覧
	 */
	public String[] getEntry() {
		String[] ret = new String[names.size()];
		names.copyInto(ret);
		return ret;
	}

	/**
	 * 指定エントリーの内容
	 */
	public InputStream uncompressStream(String name) {
		return new ByteArrayInputStream((byte[])contents.get(name));
	}
}
