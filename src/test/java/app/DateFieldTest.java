package app;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import ksf.component.KDateText;
import ksf.component.KForm;
import ksf.fw.ResManager;

import org.junit.Test;

/**
 * The date field. No screen places one, so the test puts one in a plain form on the running
 * program, with the steps AppResource.setDateUnit takes from the master data of the login.
 */
public class DateFieldTest extends PhoneUser {
	static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/** waits until the field shows that time */
	static void shows(final KDateText date, final String time) throws Exception {
		waitFor(time, new Check() {
			public boolean holds() {
				return time.equals(FORMAT.format(date.getTime()));
			}
		});
	}

	/** waits until attribute a of the field is v */
	static void has(final KDateText date, final int a, final int v) throws Exception {
		waitFor(a + " = " + v, new Check() {
			public boolean holds() {
				return date.attribute(a) == v;
			}
		});
	}

	@Test
	public void stepsTheFieldsByKeys() throws Exception {
		login();
		KDateText date = new KDateText(20, 100, 440, 40, KDateText.YYYYMMDDHHMM);
		AppResource.setDateUnit(date);
		// the server sends no interval: hours by 1, minutes by 10
		assertEquals(1, date.attribute(KDateText.A_UNIT_HOUR));
		assertEquals(10, date.attribute(KDateText.A_UNIT_MIN));
		date.setTime(FORMAT.parse("2026/12/14 23:55"));
		final KForm form = new KForm();
		form.addComponents(date);
		form.setActiveComponent(date);
		ResManager.pushForm(form);
		waitFor("the form with the date", new Check() {
			public boolean holds() {
				return ResManager.getActiveForm() == form && ResManager.getEventEnable();
			}
		});

		// select starts the input; left on the year and right past the minutes stay put
		press(SELECT);
		has(date, 117, 1);
		press(LEFT);
		has(date, 119, 0);
		press(RIGHT, 5);
		has(date, 119, 4);

		// minutes over midnight and back, an hour down, a month up
		press(UP);
		shows(date, "2026/12/15 00:05");
		press(DOWN);
		shows(date, "2026/12/14 23:55");
		press(LEFT);
		press(DOWN);
		shows(date, "2026/12/14 22:55");
		press(LEFT, 2);
		press(UP);
		shows(date, "2027/01/14 22:55");

		// key 0 ends the input: the arrows no longer step
		press(0);
		has(date, 117, 0);
		press(UP);
		shows(date, "2027/01/14 22:55");
	}
}
