/*
 * Runs reply, reply to all and forward on inbox mails. Each case goes through open, which puts the
 * list cursor on the subject's row and picks the menu entry, and then send, which confirms the
 * send dialog. The checks then read the server's mail list directly: the replied mail's reFw value
 * and the newest matching mail in the sent tray.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gwserver.Server;

import org.junit.Test;

import ksf.component.KComponent;

/** Reply, reply to all, forward */
public class ReplyForwardTest extends PhoneUser {
	@Test
	public void repliesAndForwards() throws Exception {
		FormMailList list = login();
		press(SOFT1);

		// 返信
		FormMailMake f = open(list, "定例会議の資料について", "返信");
		assertEquals("佐藤 花子 <sato@example.co.jp>", f.txtTO.property(KComponent.P_TEXT));
		assertEquals("Re: 定例会議の資料について", f.txtSubject.property(KComponent.P_TEXT));
		send(f);
		// reFw on the source mail is 1 after a reply and 2 after a forward, as the two asserts
		// show.
		assertEquals(1, mail("1001").reFw);
		assertTrue(sent("Re: 定例会議の資料について").body.contains("> 明日の定例会議の資料"));

		// 全員に返信
		f = open(list, "忘年会の出欠確認", "全員に返信");
		assertEquals("伊藤 四郎 <ito@example.co.jp>", f.txtTO.property(KComponent.P_TEXT));
		assertEquals("sato@example.co.jp,高橋 次郎 <takahashi@example.co.jp>", f.txtCC.property(KComponent.P_TEXT));
		send(f);
		assertEquals("sato@example.co.jp,高橋 次郎 <takahashi@example.co.jp>", sent("Re: 忘年会の出欠確認").cc);

		// 転送: no recipient yet, one is typed
		f = open(list, "新製品の資料", "転送");
		assertEquals("", f.txtTO.property(KComponent.P_TEXT));
		assertEquals("Fw: 新製品の資料", f.txtSubject.property(KComponent.P_TEXT));
		focus(f.txtTO);
		type("kato@example.co.jp");
		send(f);
		assertEquals(2, mail("1007").reFw);
		assertEquals("kato@example.co.jp", sent("Fw: 新製品の資料").to);
	}

	/** moves the cursor to the mail and picks the menu entry */
	static FormMailMake open(FormMailList list, String subject, String entry) throws Exception {
		waitForm(FormMailList.class);
		cursorTo(list.gridMail, subject);
		menu(entry);
		return waitForm(FormMailMake.class);
	}

	static void send(FormMailMake f) throws Exception {
		focus(f.btnSend);
		press(SELECT);
		dialogMessage();
		// UP selects the dialog button that sends before SELECT; the sent() lookups that follow
		// depend on the mail having gone out.
		press(UP);
		press(SELECT);
		waitForm(FormMailList.class);
	}

	/** the last mail of that subject in the sent tray */
	static Server.Mail sent(String subject) {
		Server.Mail last = null;
		// A later match overwrites an earlier one, so a subject sent twice yields the newest; with
		// no match null comes back and the caller's field access throws.
		for (Server.Mail m : server.mails) if (m.folder == 102 && subject.equals(m.subject)) last = m;
		return last;
	}
}
