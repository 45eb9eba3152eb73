/*
 * Saves a new mail as a draft from the editor, opens the drafts folder, and checks that selecting
 * a draft fills the editor. It then edits the saved draft with メール編集 and sends it. The server
 * record for that subject moves from folder 104 to 102 and holds the typed body, and the draft row
 * leaves the list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gwserver.Server;

import org.junit.Test;

import ksf.component.KComponent;

/** Drafts */
public class DraftTest extends PhoneUser {
	@Test
	public void savesEditsAndSendsDrafts() throws Exception {
		login();
		dock("ﾒｰﾙ作成");
		FormMailMake f = waitForm(FormMailMake.class);
		focus(f.txtTO);
		type("kato@example.co.jp");
		focus(f.txtSubject);
		type("議事録の確認");
		focus(f.btnSave);
		press(SELECT);
		assertEquals("メールを保存します。よろしいですか？", dialogMessage());
		// UP moves off the default button so that SELECT confirms the save.
		press(UP);
		press(SELECT);
		waitForm(FormMailList.class);
		assertEquals(104, only("議事録の確認").folder);

		menu("他のフォルダ", "下書き");
		FormMailList list = waitForm(FormMailList.class);
		assertEquals("下書き", list.lblHead.property(KComponent.P_TEXT));

		// select a draft: the editor filled in, then back
		cursorTo(list.gridMail, "展示会の件");
		press(SELECT);
		f = waitForm(FormMailMake.class);
		assertEquals("tanaka@example.com", f.txtTO.property(KComponent.P_TEXT));
		assertEquals("sato@example.co.jp", f.txtBCC.property(KComponent.P_TEXT));
		assertEquals("展示会の件", f.txtSubject.property(KComponent.P_TEXT));
		menu("戻る");
		list = waitForm(FormMailList.class);

		// メール編集 on the saved draft, then send it
		cursorTo(list.gridMail, "議事録の確認");
		menu("メール編集");
		f = waitForm(FormMailMake.class);
		assertEquals("kato@example.co.jp", f.txtTO.property(KComponent.P_TEXT));
		focus(f.txtMsg);
		type("議事録をご確認ください。");
		focus(f.btnSend);
		press(SELECT);
		dialogMessage();
		press(UP);
		press(SELECT);
		list = waitForm(FormMailList.class);
		assertEquals("下書き", list.lblHead.property(KComponent.P_TEXT));
		// Sending returns to the drafts list, and no remaining row may show the sent subject.
		for (int r = 0; r < list.gridMail.getMaxRow(); r++) {
			assertFalse(row(list.gridMail, r).contains("議事録の確認"));
		}
		Server.Mail sent = only("議事録の確認");
		assertEquals(102, sent.folder);
		assertTrue(sent.body.startsWith("議事録をご確認ください。"));
	}

	/** the only mail of that subject on the server */
	static Server.Mail only(String subject) {
		Server.Mail found = null;
		for (Server.Mail m : server.mails) {
			if (subject.equals(m.subject)) {
				// Asserts that there was no earlier match, so a second mail with the subject fails
				// the test; with no match the method returns null.
				assertEquals(null, found);
				found = m;
			}
		}
		return found;
	}
}
