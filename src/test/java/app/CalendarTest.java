package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.fw.ResManager;

import org.junit.Test;

/** Calendar search */
public class CalendarTest extends PhoneUser {
	/** waits until the month slide shows these entries */
	static void slideShows(final FormCalendar f, final String keys) throws Exception {
		waitFor("month slide " + keys, new Check() {
			public boolean holds() {
				KDataItem[] items = (KDataItem[])f.slide1.property(KComponent.P_ITEMS);
				String s = items[0].key;
				for (int i = 1; i < items.length; i++) {
					s += "," + items[i].key;
				}
				return s.equals(keys);
			}
		});
	}

	/** waits until the month slide shows that month */
	static void monthShown(final FormCalendar f, final String month) throws Exception {
		waitFor(month, new Check() {
			public boolean holds() {
				return ((KDataItem[])f.slide1.property(KComponent.P_ITEMS))[1].key.equals(month);
			}
		});
	}

	/** moves up out of the days onto the month slide and takes it */
	static void toSlide(FormCalendar f) throws Exception {
		for (int i = 0; i < 8 && !f.slide1.isFocused(); i++) {
			press(UP);
		}
		press(SELECT);
	}

	@Test
	public void searchesTheMailsOfADay() throws Exception {
		login();
		dock("ｶﾚﾝﾀﾞ検索");
		final FormCalendar f = waitForm(FormCalendar.class);
		Calendar now = Calendar.getInstance();
		String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		slideShows(f, "前月," + thisMonth);

		// 当月に翌月はない; 前月, then 本日 back to this month
		toSlide(f);
		press(RIGHT);
		slideShows(f, "前月," + thisMonth);
		press(LEFT);
		now.add(Calendar.MONTH, -1);
		slideShows(f, "前月," + now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月,翌月");
		press(UP);
		assertTrue(f.btnToday.isFocused());
		press(SELECT);
		slideShows(f, "前月," + thisMonth);

		// to November 2026, then 翌月 to December, the month of the shipped mails
		toSlide(f);
		now = Calendar.getInstance();
		press(LEFT, (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.NOVEMBER);
		slideShows(f, "前月,2026年11月,翌月");
		press(RIGHT);
		monthShown(f, "2026年12月");

		// the 14th: down to the days, 1 -> 8 -> 15 -> 14
		press(DOWN);
		assertTrue(f.dtPick.isFocused());
		press(SELECT);
		press(DOWN, 2);
		press(LEFT);
		assertEquals(14, f.dtPick.getDay());
		press(SELECT);
		FormMailList list = waitForm(FormMailList.class);
		assertEquals("2026/12/14(月)", list.lblHeadRight.property(KComponent.P_TEXT));
		assertEquals(2, list.gridMail.getMaxRow());
		assertTrue(row(list.gridMail, 0).contains("見積書送付のご連絡"));
		assertTrue(row(list.gridMail, 1).contains("出張報告書の確認のお願い"));

		// back to the calendar from the list menu; a day without mail gives an empty list
		menu("カレンダ検索");
		final FormCalendar f2 = waitForm(FormCalendar.class);
		assertEquals(14, f2.dtPick.getDay());
		monthShown(f2, "2026年12月");
		press(UP);
		press(LEFT, 5);
		assertEquals(2, f2.dtPick.getDay());
		press(SELECT);
		waitFor("the list of the 2nd", new Check() {
			public boolean holds() {
				return ResManager.getActiveForm() instanceof FormMailList && ResManager.getEventEnable()
						&& "2026/12/2(水)".equals(((FormMailList)ResManager.getActiveForm()).lblHeadRight.property(KComponent.P_TEXT));
			}
		});
		list = (FormMailList)ResManager.getActiveForm();
		assertEquals(0, list.gridMail.getMaxRow());
		assertEquals("", list.lblMsg.property(KComponent.P_TEXT));
	}
}
