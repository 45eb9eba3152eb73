/*
 * Deletes the second inbox row through the menu, first cancelling and then confirming. The server
 * copy of mail 1002 moves from folder 101 to 103, while the row count stays the same because the
 * next row fills the gap.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Delete one mail */
public class DeleteMailTest extends PhoneUser {
	@Test
	public void deletesTheMailUnderTheCursor() throws Exception {
		final FormMailList list = login();
		press(SOFT1);
		waitForm(FormMailList.class);
		press(DOWN);
		assertTrue(row(list.gridMail, 1).contains("見積書送付のご連絡"));
		final int rows = list.gridMail.getMaxRow();

		// キャンセル (the default button) keeps the mail
		menu("メール削除", "１件削除");
		assertEquals("このメールを削除します。\nよろしいですか？", dialogMessage());
		press(SELECT);
		waitForm(FormMailList.class);
		assertEquals(101, mail("1002").folder);

		menu("メール削除", "１件削除");
		dialogMessage();
		// UP moves off the default キャンセル onto the confirming button.
		press(UP);
		press(SELECT);
		waitFor("the list reloaded without it", new Check() {
			public boolean holds() {
				return !row(list.gridMail, 1).contains("見積書送付のご連絡");
			}
		});
		waitForm(FormMailList.class);
		assertEquals(rows, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 1).contains("出張報告書の確認のお願い"));
		assertEquals(103, mail("1002").folder);
	}
}
