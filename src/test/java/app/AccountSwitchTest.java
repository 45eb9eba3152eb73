/*
 * Drives the account switch screen from the dock. It lists two accounts with the current one
 * focused, and 戻る leaves the current account in the list header. Choosing the other account
 * changes the inbox, the folder list and the focus of later switch lists.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ksf.component.KComponent;
import ksf.component.KGrid;
import ksf.fw.ResManager;

import org.junit.Test;

/** Account switch */
public class AccountSwitchTest extends PhoneUser {
	@Test
	public void switchesToTheOtherAccount() throws Exception {
		login();
		dock("ｱｶｳﾝﾄ切替");
		FormSelectAccount f = waitForm(FormSelectAccount.class);
		assertEquals(2, f.gridMail.getMaxRow());
		assertEquals("[山田 太郎<yamada@example.co.jp>]", row(f.gridMail, 0));
		assertEquals("[山田 太郎(自宅)<taro.yamada@example.ne.jp>]", row(f.gridMail, 1));
		// A_CELL_Y counts from 1 here, so 1 marks the first row; after the switch it reads 2.
		assertEquals(1, f.gridMail.attribute(KGrid.A_CELL_Y));

		// 戻る keeps the account
		menu("戻る");
		FormMailList list = waitForm(FormMailList.class);
		assertEquals("山田 太郎", list.lblHeadLeft.property(KComponent.P_TEXT));

		press(SOFT1);
		dock("ｱｶｳﾝﾄ切替");
		waitForm(FormSelectAccount.class);
		press(DOWN);
		press(SELECT);
		// The old FormMailList is still the active form, so waitForm alone could return it; the
		// check waits until the header names the other account.
		waitFor("the other account's inbox", new Check() {
			public boolean holds() {
				return ResManager.getActiveForm() instanceof FormMailList
						&& "山田 太郎(自宅)".equals(((FormMailList)ResManager.getActiveForm()).lblHeadLeft.property(KComponent.P_TEXT));
			}
		});
		list = waitForm(FormMailList.class);
		assertEquals("受信トレイ", list.lblHead.property(KComponent.P_TEXT));
		assertEquals(2, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 0).contains("年末の帰省"));

		// later requests use that account: its folders
		menu("フォルダ切替");
		FormSelectMailFolder folders = waitForm(FormSelectMailFolder.class);
		assertEquals("山田 太郎(自宅)", folders.lblAccount.property(KComponent.P_TEXT));
		assertEquals(4, folders.gridMail.getMaxRow());

		// and the switch list focuses it
		press(SOFT1);
		dock("ｱｶｳﾝﾄ切替");
		assertEquals(2, waitForm(FormSelectAccount.class).gridMail.attribute(KGrid.A_CELL_Y));
	}
}
