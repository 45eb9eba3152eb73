/*
 * Tests KForm's focus keys, its validators and KDialog's result by handing KEvents straight to
 * events(), with no screen. The key codes are the values PhoneUser names: 16 left, 17 up, 18
 * right, 19 down, 20 select.
 */
package ksf.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Constructor;

import ksf.fw.Validator;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;

public class KFormTest {
	/** a key pressed while the form is on top */
	static void press(KForm f, int key, int times) {
		for (int i = 0; i < times; i++) {
			// Only a press event is sent, with a null second argument; the focus test shows that a
			// release moves nothing.
			f.events(new KEvent(KComponent.EVT_ON_KEY_PRESSED, key, 0), null);
		}
	}

	static void press(KForm f, int key) {
		press(f, key, 1);
	}

	@Test
	public void arrowKeysMoveFocusSkippingWhatTakesNone() {
		KForm f = new KForm();
		KLabel label = new KLabel(0, 0, 100, 30, "ID");
		KTextBox text = new KTextBox(0, 0, 0, 0, null);
		KButton hidden = new KButton(0, 0, 0, 0, "隠し");
		hidden.attribute(KComponent.A_VISIBLE, 0);
		KButton button = new KButton(0, 0, 0, 0, "ログイン");
		KShape shape = new KShape(0, 0, 480, 10);
		// Only text and button take focus: the label, the hidden button and the shape are passed
		// over, as the asserts going from text straight to button show.
		f.addComponents(new KComponent[]{label, text, hidden, button, shape});
		f.setActiveComponent(text);

		press(f, 19);
		assertSame(button, f.getActiveComponent());
		// Right acts like down and left like up, and both wrap around: right from button, the last
		// that takes focus, comes back to text.
		press(f, 18);
		assertSame("past the end back to the first that takes focus", text, f.getActiveComponent());
		press(f, 17);
		assertSame(button, f.getActiveComponent());
		press(f, 16);
		assertSame(text, f.getActiveComponent());
		f.events(new KEvent(KComponent.EVT_ON_KEY_RELEASED, KComponent.DOWN, 0), null);
		assertSame("a release moves nothing", text, f.getActiveComponent());
		// a component that takes the arrow keys itself (117 = 1) keeps the focus
		text.attribute(KComponent.A_INNER_FOCUS, 1);
		press(f, 19);
		assertSame(text, f.getActiveComponent());
	}

	@Test
	public void validateChecksTextBoxes() {
		KForm f = new KForm();
		assertNull("no validator yet: nothing fails", f.validate());
		KTextBox id = new KTextBox(0, 0, 0, 0, "  ");
		KTextBox number = new KTextBox(0, 0, 0, 0, "12a", 0, 5);
		KTextBox mail = new KTextBox(0, 0, 0, 0, "山田@example.jp");
		KTextBox name = new KTextBox(0, 0, 0, 0, "ab");
		f.addComponents(new KComponent[]{id, number, mail, name});
		// The last argument picks the check, as the messages below show: 1 empty, 2 non-digits, 4
		// mail form, 8 minimum length, 9 maximum length. The limit for 8 and 9 comes from val.
		f.addValidator(new Validator(id, 1, 151, 1));
		f.addValidator(new Validator(number, 1, 151, 2));
		f.addValidator(new Validator(mail, 1, 151, 4));
		Validator min = new Validator(name, 1, 151, 8);
		min.val = 3;
		f.addValidator(min);
		Validator max = new Validator(name, 1, 151, 9);
		max.val = 5;
		f.addValidator(max);

		assertEquals("値が未入力です", f.validate(id)[0]);
		assertEquals("文字列に数字以外が混在しています", f.validate(number)[0]);
		assertEquals("メールアドレスの形式ではありません", f.validate(mail)[0]);
		assertEquals("文字桁数が2です。最小設定値3を下回りました", f.validate(name)[0]);
		// Four failures, one per box: "ab" at length 2 fails only the minimum of 3, not the
		// maximum of 5.
		assertEquals(4, f.validate().length);

		// the text the user commits comes back as property 151; it is trimmed before the checks
		id.property(KComponent.P_TEXT, " user1 ");
		number.property(KComponent.P_TEXT, "007");
		mail.property(KComponent.P_TEXT, "t.yamada@abc-shoji.co.jp");
		name.property(KComponent.P_TEXT, " abcde ");
		assertNull(f.validate());
		name.property(KComponent.P_TEXT, "abcdef");
		assertEquals("文字桁数が6です。最大設定値5を上回りました", f.validate(name)[0]);
	}

	@Test
	public void dialogReturnsTheChosenButtonIn118() throws Exception {
		// KDialog loads its icon through resource:///, which the phone stand-in serves
		Constructor<?> c = Class.forName("com.nttdocomo.ui.Launcher$Resource").getDeclaredConstructor();
		c.setAccessible(true);
		// This must come before the KDialog constructor below, which loads the icon.
		ImplFactory.registerGCF("resource", c.newInstance());

		KDialog d = new KDialog(KDialog.DIALOG_WARNING, KDialog.MB_YES_NO, KDialog.MB_YES, "確認", "削除しますか？", null);
		assertEquals("nothing chosen yet", -1, d.attribute(KComponent.A_RESULT));
		// DOWN moves off the preselected MB_YES and SELECT takes the other button, turning
		// A_RESULT from -1 to MB_NO.
		press(d, 19);
		press(d, 20);
		assertEquals(KDialog.MB_NO, d.attribute(KComponent.A_RESULT));
	}
}
