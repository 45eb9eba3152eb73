package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gwserver.Server;

import ksf.component.KComponent;
import ksf.fw.ResManager;

import org.junit.Test;

/** Other folders, receive, refresh */
public class OtherFoldersTest extends PhoneUser {
	@Test
	public void opensTheOtherFoldersReceivesAndReloads() throws Exception {
		synchronized (server) {
			account(2).receives = false;	// the second account does not receive: its lists offer 最新情報の取得
		}
		FormMailList list = login();
		press(SOFT1);	// closes the dock
		waitForm(FormMailList.class);
		assertEquals(10, list.gridMail.getMaxRow());

		menu("他のフォルダ", "送信トレイ");
		list = next(list, "送信トレイ");
		assertEquals(3, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 0).contains("Re: 来週の予定"));
		menu("他のフォルダ", "ゴミ箱");
		list = next(list, "ゴミ箱");
		assertEquals(1, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 0).contains("【セール】年末大感謝祭"));
		menu("他のフォルダ", "下書き");
		list = next(list, "下書き");
		assertTrue(row(list.gridMail, 0).contains("展示会の件"));
		menu("他のフォルダ", "受信トレイ");
		list = next(list, "受信トレイ");
		assertTrue(row(list.gridMail, 0).contains("定例会議の資料について"));

		// 受信 brings in the mails waiting on the server
		menu("受信");
		list = next(list, "受信トレイ");
		assertTrue(row(list.gridMail, 0).contains("注文書の送付"));
		assertTrue(row(list.gridMail, 1).contains("至急：本日の会議室変更"));
		assertFalse(mail("1014").pending || mail("1015").pending);

		// the account's mail server cannot be reached: the receive error comes in a dialog
		synchronized (server) {
			account(1).recvFails = true;
		}
		menu("受信");
		assertTrue(dialogMessage().endsWith("受信に失敗しました。メールサーバに接続できません。"));
		press(SELECT);
		list = waitForm(FormMailList.class);
		assertTrue(row(list.gridMail, 0).contains("注文書の送付"));

		// the other account, then 最新情報の取得 shows what the server got meanwhile
		press(SOFT1);
		dock("ｱｶｳﾝﾄ切替");
		waitForm(FormSelectAccount.class);
		press(DOWN);
		press(SELECT);
		list = next(list, "受信トレイ");
		assertEquals(2, list.gridMail.getMaxRow());
		synchronized (server) {
			mail("2003").pending = false;
		}
		menu("最新情報の取得");
		list = next(list, "受信トレイ");
		assertEquals(3, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 0).contains("週末の予定"));
	}

	/** waits for a new mail list of that folder on top */
	static FormMailList next(final FormMailList old, final String folder) throws Exception {
		waitFor("the list of " + folder, () -> ResManager.getActiveForm() instanceof FormMailList
				&& ResManager.getActiveForm() != old
				&& folder.equals(((FormMailList)ResManager.getActiveForm()).lblHead.property(KComponent.P_TEXT)));
		return waitForm(FormMailList.class);
	}

	static Server.Account account(int id) {
		for (Server.Account a : server.accounts) {
			if (a.id == id) {
				return a;
			}
		}
		throw new AssertionError("account " + id);
	}
}
