/*
 * Runs the address book through its search helper. An empty key pages through all entries, a key
 * with no match disables mail and call, and a name or company key narrows the list. A dropped
 * server session leaves the grid empty. The found entry's detail balloon, phone call and mail
 * editor come last, each reached from the same result list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.util.Phone;

import gwserver.Server;

import java.util.HashMap;
import java.util.Map;

import ksf.component.KBalloon;
import ksf.component.KComponent;
import ksf.component.KTermLauncher;

import org.junit.Test;

/** The address book */
public class AddressBookTest extends PhoneUser {
	@Test
	public void searchesPagesShowsDetailMailsAndCalls() throws Exception {
		login();
		dock("ｱﾄﾞﾚｽ帳");
		FormAddress f = waitForm(FormAddress.class);

		// 空のキーで全件: 12件、2ページ
		search(f, "");
		assertEquals(10, f.gridAddress.getMaxRow());
		menu("ページ切替", "2ページ目");
		// The row count changing to 2 shows that the second page arrived; waitForm then waits for
		// the form to be on top again.
		waitFor("page 2", () -> f.gridAddress.getMaxRow() == 2);
		waitForm(FormAddress.class);
		assertTrue(row(f.gridAddress, 0).contains("林 四季"));

		// 何も見つからない検索: メール作成も電話も選べない
		search(f, "該当なし");
		assertEquals(0, f.gridAddress.getMaxRow());
		assertFalse(f.menuItem.findItem("メール作成").enabled || f.menuItem.findItem("電話をかける").enabled);

		// 名前か会社名で検索
		search(f, "鈴木");
		assertEquals(2, f.gridAddress.getMaxRow());
		assertTrue(row(f.gridAddress, 0).contains("鈴木 一郎"));
		assertTrue(row(f.gridAddress, 1).contains("松本 一平"));

		// the session ends: the refused search leaves no old row behind the empty grid
		Map<String, Server.User> sessions;
		// The sessions are copied and cleared under the server's lock so that the next search is
		// refused, then put back after the dialog so that later searches succeed.
		synchronized (server) {
			sessions = new HashMap<String, Server.User>(server.sessions);
			server.sessions.clear();
		}
		focus(f.txtUserName, UP);
		focus(f.btnSearch);
		press(SELECT);
		assertEquals("セッションが無効です。再度ログインしてください。", dialogMessage());
		press(SELECT);
		waitForm(FormAddress.class);
		// DOWN moves onto the grid; with zero rows there is no entry left from the earlier search
		// to focus.
		press(DOWN);
		assertEquals(0, f.gridAddress.getMaxRow());
		assertFalse(f.menuItem.findItem("メール作成").enabled);
		synchronized (server) {
			server.sessions.putAll(sessions);
		}
		search(f, "鈴木");

		press(SELECT);
		KBalloon b = waitForm(KBalloon.class);
		assertTrue(((String)b.property(KComponent.P_TEXT)).contains("会社名：鈴木商事"));
		press(SOFT1);
		waitForm(FormAddress.class);

		menu("電話をかける");
		waitForm(KTermLauncher.class);
		press(DOWN);
		press(SELECT);
		waitFor("the call", () -> "03-1111-0001".equals(Phone.called));
		press(SOFT1);
		waitForm(FormAddress.class);

		menu("メール作成");
		waitForm(KTermLauncher.class);
		press(DOWN);
		press(SELECT);
		FormMailMake make = waitForm(FormMailMake.class);
		assertEquals("suzuki@example.com", make.txtTO.property(KComponent.P_TEXT));
	}

	/** goes up to the name field, types the key, presses 検索 and waits for the list */
	static void search(FormAddress f, String key) throws Exception {
		// Up to five UP presses reach the name field from wherever the focus is, and the loop
		// stops as soon as the field has focus.
		for (int i = 0; i < 5 && !f.txtUserName.isFocused(); i++) {
			press(UP);
		}
		type(key);
		focus(f.btnSearch);
		press(SELECT);
		waitFor("search result", () -> f.gridAddress.isFocused());
		waitForm(FormAddress.class);
	}
}
