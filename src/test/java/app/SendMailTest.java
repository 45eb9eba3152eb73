/*
 * Checks first that sending with no recipient is refused, then fills every field and sends. It
 * finds the results in the server's mail list: one in folder 102, whose addresses and body are
 * checked, and one in folder 301, whose body must match.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gwserver.Server;

import org.junit.Test;

import ksf.component.KComponent;

/** Write and send a mail */
public class SendMailTest extends PhoneUser {
	@Test
	public void writesAndSendsAMail() throws Exception {
		login();
		press(SOFT1);
		waitForm(FormMailList.class);
		menu("メール作成");
		FormMailMake f = waitForm(FormMailMake.class);

		// no recipient; 送信 is reached by moving up from ＴＯ：, and no key reaches the account box
		focus(f.btnSend, UP);
		press(SELECT);
		assertTrue(dialogMessage().startsWith("TO、CC、BCCいずれかを入力してください。"));
		// SELECT dismisses the refusal; the waitForm confirms the compose form is back on top
		// before any field is typed.
		press(SELECT);
		waitForm(FormMailMake.class);

		focus(f.txtTO);
		type("sato@example.co.jp");
		focus(f.txtCC);
		type("takahashi@example.co.jp");
		focus(f.txtBCC);
		type("ito@example.co.jp");
		focus(f.txtSubject);
		type("打ち合わせの日程");
		focus(f.txtMsg);
		type("佐藤さん\n\n来週の打ち合わせは水曜日でお願いします。");
		// SELECT opens the box, DOWN moves one entry and SELECT takes it; the 簡易 signature is what
		// appends the line 山田 to the body checked below.
		focus(f.cbxSignature);
		press(SELECT);
		press(DOWN);
		press(SELECT);
		assertEquals("簡易", f.cbxSignature.property(KComponent.P_TEXT));
		focus(f.btnSend, UP);
		press(SELECT);
		assertEquals("メールを送信します。よろしいですか？", dialogMessage());
		press(UP);
		press(SELECT);

		FormMailList list = waitForm(FormMailList.class);
		assertEquals("受信トレイ", list.lblHead.property(KComponent.P_TEXT));
		// If nothing matched, sent or copy stays null and the asserts end in a
		// NullPointerException rather than an assertion message.
		Server.Mail sent = null, copy = null;
		for (Server.Mail m : server.mails) {
			if ("打ち合わせの日程".equals(m.subject) && m.folder == 102) sent = m;
			if ("打ち合わせの日程".equals(m.subject) && m.folder == 301) copy = m;
		}
		// the account that the box shows
		assertEquals("山田 太郎 <yamada@example.co.jp>", sent.from);
		assertEquals("sato@example.co.jp", sent.to);
		assertEquals("takahashi@example.co.jp", sent.cc);
		assertEquals("ito@example.co.jp", sent.bcc);
		assertEquals("佐藤さん\n\n来週の打ち合わせは水曜日でお願いします。\n山田", sent.body);
		assertEquals(sent.body, copy.body);
	}
}
