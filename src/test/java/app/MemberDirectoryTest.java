package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.util.Phone;

import ksf.component.KBalloon;
import ksf.component.KComponent;
import ksf.component.KTermLauncher;
import ksf.fw.ResManager;

import org.junit.Test;

/** Member directory and groups */
public class MemberDirectoryTest extends PhoneUser {
	/** presses the search button and waits for the reply */
	static void search(final FormMeibo f) throws Exception {
		focus(f.btnSearch);
		press(SELECT);
		waitFor("search result", new Check() {
			public boolean holds() {
				return f.gridAddress.isFocused();
			}
		});
		waitForm(FormMeibo.class);
	}

	static void up(KComponent c) throws Exception {
		for (int i = 0; i < 20 && !c.isFocused(); i++) {
			press(UP);
		}
		assertTrue(c.isFocused());
	}

	/** waits for a group list of that header and size, and returns its names */
	static String groups(final String head, final int rows) throws Exception {
		waitFor(rows + " groups of " + head, new Check() {
			public boolean holds() {
				FormSelectGroup g = (FormSelectGroup)ResManager.getActiveForm();
				return head.equals(g.lblHeadder.property(KComponent.P_TEXT)) && g.gridMail.getMaxRow() == rows;
			}
		});
		FormSelectGroup g = waitForm(FormSelectGroup.class);
		String s = "";
		for (int i = 0; i < rows; i++) {
			s += (i == 0 ? "" : ",") + g.gridMail.rows(i)[1];
		}
		return s;
	}

	@Test
	public void searchesMembersAndSwitchesGroups() throws Exception {
		login();
		dock("利用者名簿");
		final FormMeibo f = waitForm(FormMeibo.class);
		assertEquals("営業一課", f.lblHead.property(KComponent.P_TEXT));

		// all of the own group: 12 members on 2 pages; 見つからない検索 leaves nothing to mail or call
		search(f);
		assertEquals(10, f.gridAddress.getMaxRow());
		up(f.txtUserName);
		type("該当なし");
		search(f);
		assertEquals(0, f.gridAddress.getMaxRow());
		assertFalse(f.menuItem.findItem("メール作成").enabled || f.menuItem.findItem("電話をかける").enabled);
		up(f.txtUserName);
		type("");
		search(f);
		assertEquals(10, f.gridAddress.getMaxRow());
		menu("ページ切替", "2ページ目");
		waitFor("page 2", new Check() {
			public boolean holds() {
				return f.gridAddress.getMaxRow() == 2;
			}
		});
		waitForm(FormMeibo.class);
		assertTrue(row(f.gridAddress, 0).contains("後藤 六郎"));

		// detail, then a call to the second number
		press(SELECT);
		String detail = (String)waitForm(KBalloon.class).property(KComponent.P_TEXT);
		assertTrue(detail.contains("内線：1011") && detail.contains("所属：営業一課"));
		press(SOFT1);
		waitForm(FormMeibo.class);
		menu("電話をかける");
		waitForm(KTermLauncher.class);
		press(DOWN);
		press(SELECT);
		waitFor("call", new Check() {
			public boolean holds() {
				return "03-0000-0011".equals(Phone.called);
			}
		});
		press(SOFT1);
		waitForm(FormMeibo.class);

		// the group tree: pages, down, up, root
		String root = "本社,大阪支社,名古屋支社,福岡支社,札幌支社,仙台支社,広島支社,横浜営業所,京都営業所,神戸営業所";
		menu("グループ切替");
		assertEquals(root, groups("(ルート)", 10));
		menu("ページ切替", "2ページ目");
		assertEquals("マイグループ", groups("(ルート)", 1));
		menu("ページ切替", "1ページ目");
		assertEquals(root, groups("(ルート)", 10));
		press(RIGHT);
		assertEquals("営業部,総務部", groups("本社", 2));
		press(RIGHT);
		assertEquals("営業一課,営業二課", groups("営業部", 2));
		press(LEFT);
		groups("本社", 2);
		press(LEFT);
		groups("(ルート)", 10);
		press(RIGHT);
		groups("本社", 2);
		menu("階層表示", "第一階層へ");
		groups("(ルート)", 10);

		// a group's members
		press(RIGHT);
		groups("本社", 2);
		press(DOWN);
		press(SELECT);
		waitForm(FormMeibo.class);
		assertEquals("総務部", f.lblHead.property(KComponent.P_TEXT));
		assertEquals(0, f.gridAddress.getMaxRow());
		search(f);
		assertEquals(1, f.gridAddress.getMaxRow());
		assertTrue(row(f.gridAddress, 0).contains("近藤 九郎"));

		// グループ切替 again opens the stored root list, not the last one shown
		menu("グループ切替");
		assertEquals(root, groups("(ルート)", 10));
		menu("戻る");
		waitForm(FormMeibo.class);

		// a mail to the member
		menu("メール作成");
		waitForm(KTermLauncher.class);
		press(SELECT);
		assertEquals("kondo@example.co.jp", waitForm(FormMailMake.class).txtTO.property(KComponent.P_TEXT));
	}
}
