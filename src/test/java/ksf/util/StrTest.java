package ksf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StrTest {
	@Test
	public void splitKeepsEmptyPartsAsResManagerAndKGridCount() {
		// ResManager: layout lines on CRLF, then id:x,y,w,h on ","
		String[] lines = Str.split("\r\n", "==FormLogin\r\nlblId:c,220,320,30");
		assertArrayEquals(new String[]{"==FormLogin", "lblId:c,220,320,30"}, lines);
		assertArrayEquals(new String[]{"c", "220", "320", "30"}, Str.split(",", "c,220,320,30"));
		// KGrid: a cell's lines, as many as strCount("\n") + 1
		String cell = "件名\n\n本文";
		assertArrayEquals(new String[]{"件名", "", "本文"}, Str.split("\n", cell));
		assertEquals(3, Str.strCount("\n", cell) + 1);
		assertArrayEquals(new String[]{"一行"}, Str.split("\n", "一行"));
	}

	@Test
	public void urlEncodeGivesShiftJisBytes() throws Exception {
		// the second byte of 山 (0x8E 0x52) is 'R' and stays as it is
		assertEquals("%8ER%93c+a%2Bb_-.*%7E%B1", Str.urlEncode("山田 a+b_-.*~ｱ"));
	}

	@Test
	public void extractFindsAddressesNumbersAndUrls() {
		// FormAddress / FormMeibo join the entry's fields with "＝"; a missing field is "null"
		String entry = "山田 太郎＝ABC商事＝taro@docomo.ne.jp＝t.yamada@abc-shoji.co.jp＝null＝taro@docomo.ne.jp"
				+ "＝090-1234-5678＝03-1234-5678＝null＝1234";
		assertArrayEquals(new String[]{"taro@docomo.ne.jp", "t.yamada@abc-shoji.co.jp"}, Str.extractMail(entry));
		assertArrayEquals(new String[]{"090-1234-5678", "03-1234-5678", "1234"}, Str.extractPhone(entry));
		String none = "佐藤＝null＝null＝null＝null＝null＝null＝null＝null";
		assertNull(Str.extractMail(none));
		assertNull(Str.extractPhone(none));
		// KBalloon's 抽出 on a mail body: no trailing dot, no IP or version number, no host without a dot
		String body = "資料は http://example.com/a?b=1&c=2 と https://x.jp/。連絡は info@example.co.jp.\n"
				+ "TEL:03-1234-5678 内線 123、サーバ 192.168.0.1 ver2.10 user@host";
		assertArrayEquals(new String[]{"http://example.com/a?b=1&c=2", "https://x.jp/"}, Str.extractURL(body));
		assertArrayEquals(new String[]{"info@example.co.jp"}, Str.extractMail(body));
		assertArrayEquals(new String[]{"03-1234-5678", "123"}, Str.extractPhone(body));
		assertNull(Str.extractURL("httpd の設定"));
	}
}
