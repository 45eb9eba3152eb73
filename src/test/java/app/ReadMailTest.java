package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.Launcher;
import com.nttdocomo.util.Phone;

import gwserver.Server;

import ksf.component.KBalloon;
import ksf.component.KComponent;
import ksf.component.KGrid;
import ksf.component.KTermLauncher;

import org.junit.Test;

/** Read a mail, its read receipt, and the balloon's menu */
public class ReadMailTest extends PhoneUser {
	/** selects the row under the cursor and returns the balloon's text */
	static String open() throws Exception {
		press(SELECT);
		return (String)waitForm(KBalloon.class).property(KComponent.P_TEXT);
	}

	@Test
	public void readsAMailAndUsesTheBalloon() throws Exception {
		final FormMailList list = login();
		press(SOFT1);
		waitForm(FormMailList.class);
		KGrid grid = list.gridMail;

		// the first mail: its body in a balloon, then the row shows it read
		assertTrue(open().contains("明日の定例会議の資料を共有フォルダに置きました。"));
		assertTrue(mail("1001").read);
		menu("抽出", "URL");	// no URL in it
		assertEquals("URLは含まれてませんでした", dialogMessage());
		press(SELECT);
		waitForm(KBalloon.class);
		press(SOFT1);
		waitForm(FormMailList.class);
		assertSame(FormBase.getIcon(7), ((Image[])grid.rows(0)[0])[0]);

		// a mail that asks for a read receipt: はい sends one
		press(DOWN, 2);
		press(SELECT);
		assertTrue(dialogMessage().startsWith("送信者が、開封確認メッセージを要求しています。"));
		press(SELECT);
		assertTrue(((String)waitForm(KBalloon.class).property(KComponent.P_TEXT)).contains("出張報告書をまとめました。"));
		boolean sent = false;
		for (Server.Mail m : server.mails) {
			sent |= m.folder == 102 && "開封確認: 出張報告書の確認のお願い".equals(m.subject);
		}
		assertTrue("receipt sent", sent);
		press(SOFT1);
		waitForm(FormMailList.class);

		// URL, phone number and mail address out of the text go to the launcher
		press(DOWN);
		assertTrue(open().contains("http://www.example.com/expo"));
		menu("抽出", "URL");
		waitForm(KTermLauncher.class);
		press(SELECT);
		waitFor("browser", new Check() {
			public boolean holds() {
				return "http://www.example.com/expo".equals(Launcher.launched);
			}
		});
		press(SOFT1);
		waitForm(KBalloon.class);
		menu("抽出", "電話番号");
		waitForm(KTermLauncher.class);
		press(SELECT);
		waitFor("phone call", new Check() {
			public boolean holds() {
				return "03-1234-5678".equals(Phone.called);
			}
		});
		press(SOFT1);
		waitForm(KBalloon.class);
		menu("抽出", "メールアドレス");
		waitForm(KTermLauncher.class);
		press(SELECT);
		FormMailMake make = waitForm(FormMailMake.class);
		assertEquals("tanaka@example.com", make.txtTO.property(KComponent.P_TEXT));
		menu("戻る");
		waitForm(KTermLauncher.class);
		press(SOFT1);

		// text mode opens the text input with the body
		waitForm(KBalloon.class);
		menu("テキストモード移行");
		waitFor("text input", new Check() {
			public boolean holds() {
				return Launcher.imeText != null && Launcher.imeText.contains("03-1234-5678");
			}
		});
		Launcher.commitText(Launcher.imeText);

		// 削除 -> confirm -> the mail goes to the trash and the list is reloaded without it
		waitForm(KBalloon.class);
		menu("削除");
		assertTrue(dialogMessage().startsWith("このメールを削除します。"));
		press(UP);
		press(SELECT);
		waitFor("list reloaded", new Check() {
			public boolean holds() {
				return mail("1004").folder == 103 && row(list.gridMail, 3).contains("来週の予定");
			}
		});
		waitForm(FormMailList.class);
	}
}
