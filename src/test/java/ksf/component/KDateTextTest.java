package ksf.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import ksf.util.DateUtil;

import org.junit.Test;

public class KDateTextTest {
	@Test
	public void keysStepTheFocusedFieldThroughDateUtil() throws Exception {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		KForm f = new KForm();
		KDateText t = new KDateText(0, 0, 300, 40, KDateText.YYYYMMDDHHMM);
		f.addComponents(t);
		f.setActiveComponent(t);
		t.setTime(fmt.parse("2024/01/31 23:50"));

		// select hands the arrow keys to the field; right moves to the month
		KFormTest.press(f, 20);
		KFormTest.press(f, 18);
		KFormTest.press(f, 17);
		assertEquals("past the month's end to its last day", "2024/02/29 23:50", fmt.format(t.getTime()));
		KFormTest.press(f, 16);
		KFormTest.press(f, 17);
		assertEquals("2025/02/28 23:50", fmt.format(t.getTime()));
		// to the minute: 15 a step, over midnight into the next day and month
		KFormTest.press(f, 18, 4);
		KFormTest.press(f, 17);
		assertEquals("2025/03/01 00:05", fmt.format(t.getTime()));
		KFormTest.press(f, 19);
		assertEquals("2025/02/28 23:50", fmt.format(t.getTime()));
		// with no day step a step that would change the day is dropped
		t.attribute(KDateText.A_UNIT_DAY, 0);
		KFormTest.press(f, 17);
		assertEquals("2025/02/28 23:50", fmt.format(t.getTime()));

		// FormCalendar offers 翌月 only outside the current month
		assertFalse(DateUtil.checkNowYYYYMM(t.getTime()));
		assertTrue(DateUtil.checkNowYYYYMM(new Date()));
	}
}
