/*
 * Exercises the multi-delete list. Select toggles a row's check and moves the cursor down, and the
 * bulk check menu items set or clear all ten rows. Deleting the checked rows moves their mails on
 * the server and reloads a list with no checks. The last part repeats this on a folder with a
 * single draft to reach an empty list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Image;

import ksf.component.KComponent;
import ksf.component.KGrid;
import ksf.component.KPopupMenu;
import ksf.fw.ResManager;

import org.junit.Test;

/** Delete several mails */
public class DeleteSeveralTest extends PhoneUser {
	/** row r (from 0) shows the checked box */
	static boolean checked(KGrid grid, int r) {
		// Compares by identity: the first cell of a row holds an Image array whose first element
		// is the status icon.
		return ((Image[])grid.rows(r)[0])[0] == FormBase.getIcon(18);
	}

	static int checkedRows(KGrid grid) {
		int n = 0;
		for (int r = 0; r < grid.getMaxRow(); r++) {
			n += checked(grid, r) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void checksRowsAndDeletesThem() throws Exception {
		login();
		press(SOFT1);
		waitForm(FormMailList.class);
		menu("メール削除", "複数削除");
		final FormMailSelectList sel = waitForm(FormMailSelectList.class);
		final KGrid grid = sel.gridMail;
		assertEquals(10, grid.getMaxRow());
		assertEquals(0, checkedRows(grid));

		// nothing checked: 選択メールを削除 does nothing and the menu stays
		menu("選択メールを削除");
		assertTrue(ResManager.getActiveForm() instanceof KPopupMenu);
		press(SOFT2);
		waitForm(FormMailSelectList.class);

		// select toggles the row's check and moves down
		press(SELECT);
		press(SELECT);
		assertTrue(checked(grid, 0) && checked(grid, 1));
		// After two selects the cursor is on row 2, so two UP presses bring it back to row 0.
		press(UP, 2);
		press(SELECT);
		assertFalse(checked(grid, 0));
		assertTrue(checked(grid, 1));

		menu("一括チェック");
		assertEquals(10, checkedRows(grid));
		menu("一括チェック解除");
		assertEquals(0, checkedRows(grid));

		// The cursor is on row 1 after the last toggle. UP, then select on row 0 (the cursor moves
		// to row 1), DOWN, and select check rows 0 and 2.
		press(UP);
		press(SELECT);
		press(DOWN);
		press(SELECT);
		assertTrue(checked(grid, 0) && checked(grid, 2));
		menu("選択メールを削除");
		assertEquals("選択した2件のメールを削除します。\nよろしいですか？", dialogMessage());
		press(UP);
		press(SELECT);
		waitFor("the list reloaded without them", new Check() {
			public boolean holds() {
				// With mails 1001 and 1003 gone, mail 1002, formerly the second row, becomes the
				// first.
				return row(grid, 0).contains("見積書送付のご連絡");
			}
		});
		waitForm(FormMailSelectList.class);
		assertTrue(row(grid, 1).contains("展示会のご案内"));
		assertEquals(0, checkedRows(grid));
		assertEquals(103, mail("1001").folder);
		assertEquals(103, mail("1003").folder);
		assertEquals(101, mail("1002").folder);

		menu("戻る");
		FormMailList list = waitForm(FormMailList.class);
		assertEquals(10, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 0).contains("見積書送付のご連絡"));
		// Soft key 2 reads ﾒﾆｭｰ again once the list form is back on top.
		assertEquals("ﾒﾆｭｰ", ResManager.getSoftKey(KComponent.KEY_SOFT2));

		// the only draft deleted: the keys find no row in the emptied list
		menu("他のフォルダ", "下書き");
		waitFor("the drafts", () -> "下書き".equals(((FormMailList)ResManager.getActiveForm()).lblHead.property(KComponent.P_TEXT)));
		waitForm(FormMailList.class);
		menu("メール削除", "複数削除");
		final FormMailSelectList drafts = waitForm(FormMailSelectList.class);
		press(SELECT);
		menu("選択メールを削除");
		assertEquals("選択した1件のメールを削除します。\nよろしいですか？", dialogMessage());
		press(UP);
		press(SELECT);
		waitFor("the emptied list", () -> drafts.gridMail.getMaxRow() == 0);
		waitForm(FormMailSelectList.class);
		press(DOWN);
		press(UP);
		assertEquals("", drafts.lblMsg.property(KComponent.P_TEXT));
	}
}
