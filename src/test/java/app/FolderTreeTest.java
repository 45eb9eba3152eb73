/*
 * Walks the folder tree from the mail list. RIGHT and 一つ下へ enter a folder, LEFT and 一つ上へ go up
 * with the cursor back on the folder just left, and 第一階層へ returns to the root. The page menu
 * switches between 10 and 2 root rows. A rename on the server shows that the dock's folder list
 * keeps the old name until 最新情報の取得, and an empty folder opens an empty list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gwserver.Server;

import ksf.component.KComponent;
import ksf.component.KGrid;
import ksf.fw.ResManager;

import org.junit.Test;

/** Folder tree */
public class FolderTreeTest extends PhoneUser {
	@Test
	public void walksTheFolderTreeAndOpensAFolder() throws Exception {
		login();
		press(SOFT1);	// closes the dock
		waitForm(FormMailList.class);
		menu("フォルダ切替");
		FormSelectMailFolder f = waitForm(FormSelectMailFolder.class);
		assertEquals("(ルート)", f.lblHeadder.property(KComponent.P_TEXT));
		assertEquals(10, f.gridMail.getMaxRow());
		assertEquals("受信トレイ", name(f, 0));

		// right on a folder without children stays
		press(RIGHT);
		assertEquals("(ルート)", f.lblHeadder.property(KComponent.P_TEXT));
		assertEquals("受信トレイ", name(f, 0));

		press(DOWN, 4);
		press(RIGHT);
		shows(f, "プロジェクト");
		assertEquals(2, f.gridMail.getMaxRow());
		assertEquals("案件A", name(f, 0));
		menu("階層表示", "一つ下へ");
		shows(f, "案件A");
		assertEquals("2026年度", name(f, 0));
		press(LEFT);
		shows(f, "プロジェクト");
		// Going up puts the cursor on the folder just left; 案件A is row 0, so A_CELL_Y reads 1.
		assertEquals(1, f.gridMail.attribute(KGrid.A_CELL_Y));
		menu("階層表示", "一つ上へ");
		shows(f, "(ルート)");
		// プロジェクト is row 4, shown as cell 5 because A_CELL_Y counts from 1.
		assertEquals(5, f.gridMail.attribute(KGrid.A_CELL_Y));
		assertEquals("プロジェクト", name(f, 4));

		menu("ページ切替", "2ページ目");
		waitFor("page 2", () -> f.gridMail.getMaxRow() == 2);
		waitForm(FormSelectMailFolder.class);
		assertEquals("旅行", name(f, 0));
		menu("ページ切替", "1ページ目");
		waitFor("page 1", () -> f.gridMail.getMaxRow() == 10);
		waitForm(FormSelectMailFolder.class);
		press(DOWN, 4);
		press(RIGHT);
		shows(f, "プロジェクト");
		menu("階層表示", "第一階層へ");
		shows(f, "(ルート)");
		assertEquals("受信トレイ", name(f, 0));

		// a folder is renamed on the server: the stored root list still has the old name
		synchronized (server) {
			for (Server.Folder x : server.folders) {
				if (x.id == 120) {
					x.name = "取引先";
				}
			}
		}
		press(DOWN, 4);
		press(RIGHT);
		shows(f, "プロジェクト");
		press(SELECT);
		FormMailList list = waitForm(FormMailList.class);
		assertEquals("案件A", list.lblHead.property(KComponent.P_TEXT));
		assertEquals(2, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 0).contains("案件Aのキックオフ"));

		press(SOFT1);
		dock("ﾌｫﾙﾀﾞ一覧");
		final FormSelectMailFolder stored = waitForm(FormSelectMailFolder.class);
		assertEquals("(ルート)", stored.lblHeadder.property(KComponent.P_TEXT));
		assertEquals("お客様", name(stored, 5));
		menu("最新情報の取得");
		// 最新情報の取得 puts a new form on top, so the wait requires a form other than the stored one.
		waitFor("the reloaded folders", () -> ResManager.getActiveForm() != stored
				&& ResManager.getActiveForm() instanceof FormSelectMailFolder);
		assertEquals("取引先", name(waitForm(FormSelectMailFolder.class), 5));

		// a folder without mail: an empty list, where the keys find no row to act on
		press(DOWN, 5);
		press(SELECT);
		waitFor("the empty folder", () -> ResManager.getActiveForm() instanceof FormMailList
				&& "取引先".equals(((FormMailList)ResManager.getActiveForm()).lblHead.property(KComponent.P_TEXT)));
		FormMailList empty = waitForm(FormMailList.class);
		assertEquals(0, empty.gridMail.getMaxRow());
		press(DOWN);
		press(SELECT);
		press(UP);
		assertEquals("", empty.lblMsg.property(KComponent.P_TEXT));
	}

	/** waits for the tree to show that folder's level, and for the request to end */
	static void shows(final FormSelectMailFolder f, final String folder) throws Exception {
		waitFor(folder, () -> folder.equals(f.lblHeadder.property(KComponent.P_TEXT)));
		waitForm(FormSelectMailFolder.class);
	}

	static String name(FormSelectMailFolder f, int r) {
		// Column 0 of a folder row holds the folder name as a String.
		return (String)f.gridMail.rows(r)[0];
	}
}
