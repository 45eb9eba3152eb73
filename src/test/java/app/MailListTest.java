package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Image;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import ksf.component.KComponent;
import ksf.component.KGrid;

import org.junit.Test;

/** The mail list, its preview line, pages and filter */
public class MailListTest extends PhoneUser {
	/** the status icon and the attachment icon of row r (from 0) */
	static Image[] icons(KGrid grid, int r) {
		return (Image[])grid.rows(r)[0];
	}

	/** waits until the grid's first row holds the text, its row count is n and the list is on top */
	static void waitRows(final KGrid grid, final int n, final String first) throws Exception {
		waitFor(n + " rows from " + first, new Check() {
			public boolean holds() {
				return grid.getMaxRow() == n && row(grid, 0).contains(first);
			}
		});
		waitForm(FormMailList.class);
	}

	@Test
	public void showsPagesAndFilters() throws Exception {
		FormMailList list = login();
		press(SOFT1);	// the dock closes
		waitForm(FormMailList.class);
		KGrid grid = list.gridMail;

		// the header band is drawn in the header colour, under the white title
		Field screen = Canvas.class.getDeclaredField("screen");
		screen.setAccessible(true);
		final BufferedImage shown = (BufferedImage)screen.get(Display.getCurrent());
		waitFor("the header colour", () -> (shown.getRGB(5, 2) & 0xffffff) == FormBase.COLOR_HEADDER_BACK);

		// 13 mails in the inbox, newest first, 10 a page
		waitRows(grid, 10, "定例会議の資料について");
		assertTrue(row(grid, 0).contains("12/15 09:12 佐藤 花子"));
		assertSame(FormBase.getIcon(6), icons(grid, 0)[0]);	// unread
		assertNull(icons(grid, 0)[1]);
		assertSame(FormBase.getIcon(2), icons(grid, 1)[1]);	// attachment
		assertSame(FormBase.getIcon(3), icons(grid, 4)[0]);	// replied
		assertSame(FormBase.getIcon(7), icons(grid, 5)[0]);	// read
		assertSame(FormBase.getIcon(5), icons(grid, 6)[0]);	// forwarded

		// the preview line follows the cursor
		assertTrue(((String)list.lblMsg.property(KComponent.P_TEXT)).contains("明日の定例会議の資料"));
		press(DOWN);
		assertTrue(((String)list.lblMsg.property(KComponent.P_TEXT)).contains("見積書と仕様書"));

		// right and left keys page
		press(RIGHT);
		waitRows(grid, 3, "請求書の件");
		assertTrue(((String)list.lblMsg.property(KComponent.P_TEXT)).contains("請求書を月末まで"));
		press(RIGHT);	// no page after the last one: no request for a third page
		waitRows(grid, 3, "請求書の件");
		assertEquals(1, list.mItemActive.findItem(400).resfocus);
		press(LEFT);
		waitRows(grid, 10, "定例会議の資料について");
		menu("ページ切替", "2ページ目");
		waitRows(grid, 3, "請求書の件");

		// filters
		menu("フィルタ", "未読のみ表示");
		waitRows(grid, 6, "定例会議の資料について");
		for (int r = 0; r < 6; r++) {
			assertSame(FormBase.getIcon(6), icons(grid, r)[0]);
		}
		menu("フィルタ", "既読のみ表示");
		waitRows(grid, 7, "来週の予定");
		menu("フィルタ", "全件表示");
		waitRows(grid, 10, "定例会議の資料について");
		assertEquals("受信トレイ", list.lblHead.property(KComponent.P_TEXT));
	}
}
