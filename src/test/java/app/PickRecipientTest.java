/*
 * Drives one compose screen through both recipient pickers: the ＴＯ button's dialog leads, on its
 * first choice, to the address book, and the CC button's dialog, after RIGHT, to the member
 * directory. Each pick passes through the launcher into its own field, and the last check shows
 * that filling CC leaves TO as it was.
 */
package app;

import static org.junit.Assert.assertEquals;

import ksf.component.KComponent;
import ksf.component.KTermLauncher;

import org.junit.Test;

/** Pick recipients from the address book and the member directory */
public class PickRecipientTest extends PhoneUser {
	@Test
	public void picksIntoToAndCc() throws Exception {
		login();
		press(SOFT1);
		waitForm(FormMailList.class);
		menu("メール作成");
		FormMailMake make = waitForm(FormMailMake.class);

		// TO: アドレス帳
		focus(make.btnTO);
		press(SELECT);
		assertEquals("どちらを参照しますか？", dialogMessage());
		press(SELECT);
		FormAddress addr = waitForm(FormAddress.class);
		type("田中");
		focus(addr.btnSearch);
		press(SELECT);
		// The lambda reads the grid at poll time, so exactly one row means the search has replied;
		// the waitForm after it then waits until keys are taken again.
		waitFor("search result", () -> addr.gridAddress.getMaxRow() == 1);
		waitForm(FormAddress.class);
		press(SELECT);
		waitForm(KTermLauncher.class);
		// 閉じる: nothing picked, the list stays
		press(SOFT1);
		waitForm(FormAddress.class);
		press(SELECT);
		waitForm(KTermLauncher.class);
		// DOWN then SELECT takes the launcher's second entry, whose address is the one asserted in
		// TO.
		press(DOWN);
		press(SELECT);
		waitForm(FormMailMake.class);
		assertEquals("tanaka.home@example.ne.jp", make.txtTO.property(KComponent.P_TEXT));

		// CC: 利用者名簿
		focus(make.btnCC);
		press(SELECT);
		dialogMessage();
		press(RIGHT);
		press(SELECT);
		FormMeibo meibo = waitForm(FormMeibo.class);
		type("佐藤");
		focus(meibo.btnSearch);
		press(SELECT);
		waitFor("search result", () -> meibo.gridAddress.getMaxRow() == 1);
		waitForm(FormMeibo.class);
		press(SELECT);
		waitForm(KTermLauncher.class);
		press(SELECT);
		waitForm(FormMailMake.class);
		assertEquals("sato@example.co.jp", make.txtCC.property(KComponent.P_TEXT));
		assertEquals("tanaka.home@example.ne.jp", make.txtTO.property(KComponent.P_TEXT));
	}
}
