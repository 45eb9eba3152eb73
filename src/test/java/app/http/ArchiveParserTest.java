/*
 * Builds by hand, with LittleDataOutputStream, the binary data that ArchiveParser and BlockParser
 * read, and checks what comes out. One test packs a folder list into a zip entry. The other writes
 * an identifier, a length-prefixed Shift_JIS string and an int, and reads them through a stream
 * that gives one byte per read.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.bean.MailFolderBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ArchiveParserTest {
	/**
	 * Writes a folder record in the order the parser reads it: four little-endian ints, then the
	 * name's Shift_JIS byte count and its bytes; a null name becomes count 0 and no bytes.
	 */
	static void folder(LittleDataOutputStream out, int id, int unread, int count, int child, String name) throws Exception {
		out.writeIntLittle(id);
		out.writeIntLittle(unread);
		out.writeIntLittle(count);
		out.writeIntLittle(child);
		byte[] b = name == null ? new byte[0] : name.getBytes("SJIS");
		out.writeIntLittle(b.length);
		out.write(b);
	}

	@Test
	public void foldersComeOutOfTheZipEntry() throws Exception {
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		LittleDataOutputStream out = new LittleDataOutputStream(list);
		// 3 comes back as totalPageCount and the first 2 as listPageIndex; the third int, 2,
		// matches the two folder records written next.
		out.writeIntLittle(3);
		out.writeIntLittle(2);
		out.writeIntLittle(2);
		folder(out, 10, 1, 5, 1, "受信トレイ");
		folder(out, 11, 0, 0, 0, null);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(zip);
		z.putNextEntry(new ZipEntry("folders"));
		z.write(list.toByteArray());
		z.close();

		MailFolderBean bean = new ArchiveParser().mailFolder(zip.toByteArray());
		assertEquals(3, bean.totalPageCount);
		assertEquals(2, bean.listPageIndex);
		assertEquals(2, bean.folderList.size());
		MailFolderBean.FolderDataBean f = (MailFolderBean.FolderDataBean)bean.folderList.elementAt(0);
		assertEquals("10 1 5 1 受信トレイ", f.folderID + " " + f.unreadMailCount + " " + f.mailCount + " " + f.childFlag + " " + f.folderName);
		assertNull("a byte count of 0 is no name", ((MailFolderBean.FolderDataBean)bean.folderList.elementAt(1)).folderName);

		// a fresh scratchpad area gives no bytes: read past the end, every count is 0
		bean = new ArchiveParser().mailFolder(new byte[0]);
		assertEquals(0, bean.totalPageCount);
		assertEquals(0, bean.folderList.size());
	}

	@Test
	public void aStreamGivingOneByteAReadIsReadWhole() throws Exception {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		LittleDataOutputStream out = new LittleDataOutputStream(reply);
		out.write("2E02".getBytes("SJIS"));
		byte[] text = "氏名：鈴木 一郎".getBytes("SJIS");
		out.writeIntLittle(text.length);
		out.write(text);
		out.writeIntLittle(7);
		// Every read is capped at one byte, so the asserts pass only if each length-prefixed read
		// loops until all its bytes have arrived.
		LittleDataInputStream in = new LittleDataInputStream(new FilterInputStream(new ByteArrayInputStream(reply.toByteArray())) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		});
		assertEquals("2E02", new BlockParser().readIdentifer(in));
		assertEquals("氏名：鈴木 一郎", ArchiveParser.readIntStrData(in));
		assertEquals(7, in.readIntLittle());
	}
}
