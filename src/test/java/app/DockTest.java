package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gwserver.Server;

import java.util.Vector;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.fw.ResManager;

import org.junit.Test;

/** The dock, its trays, and closing it */
public class DockTest extends PhoneUser {
	/** the captions of the dock's items */
	static String items(FormDock dock) {
		Vector v = (Vector)dock.dock1.property(KComponent.P_ITEMS);
		String s = "";
		for (int i = 0; i < v.size(); i++) {
			s += ((KDataItem)v.elementAt(i)).key + " ";
		}
		return s.trim();
	}

	/** waits until a list of that folder is on top */
	static FormMailList waitList(final String folder) throws Exception {
		waitFor(folder, new Check() {
			public boolean holds() {
				return ResManager.getActiveForm() instanceof FormMailList
						&& folder.equals(((FormMailList)ResManager.getActiveForm()).lblHead.property(KComponent.P_TEXT));
			}
		});
		return waitForm(FormMailList.class);
	}

	@Test
	public void opensTraysAndCloses() throws Exception {
		// a function shown in the dock that has no screen here adds no item
		Server.Setting other = new Server.Setting();
		other.id = 23;
		other.display = 1;
		other.name = "スケジュール";
		server.settings.add(other);
		login();
		FormDock dock = waitForm(FormDock.class);
		assertEquals("受信ﾄﾚｲ ﾒｰﾙ作成 ｶﾚﾝﾀﾞ検索 送信ﾄﾚｲ ﾌｫﾙﾀﾞ一覧 ｱﾄﾞﾚｽ帳 利用者名簿 ｱｶｳﾝﾄ切替", items(dock));
		assertEquals("閉じる", ResManager.getSoftKey(KComponent.KEY_SOFT1));

		// soft key 1 closes it and opens it again
		press(SOFT1);
		waitForm(FormMailList.class);
		assertEquals("ﾎｰﾑ", ResManager.getSoftKey(KComponent.KEY_SOFT1));
		press(SOFT1);
		dock = waitForm(FormDock.class);

		// left on the first item stays there
		press(LEFT);
		assertEquals(0, dock.dock1.attribute(KComponent.A_SELECTED_INDEX));
		dock("送信ﾄﾚｲ");
		FormMailList sent = waitList("送信トレイ");
		assertEquals(3, sent.gridMail.getMaxRow());
		assertTrue(row(sent.gridMail, 0).contains("Re: 来週の予定"));

		// back to 受信ﾄﾚｲ
		press(SOFT1);
		dock("受信ﾄﾚｲ");
		FormMailList inbox = waitList("受信トレイ");
		assertTrue(row(inbox.gridMail, 0).contains("定例会議の資料について"));

		// an up or down release closes it
		press(SOFT1);
		waitForm(FormDock.class);
		press(DOWN);
		waitForm(FormMailList.class);
		press(SOFT1);
		waitForm(FormDock.class);
		press(UP);
		waitForm(FormMailList.class);
	}
}
