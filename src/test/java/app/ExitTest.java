package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Launcher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Exit */
public class ExitTest extends PhoneUser {
	/** the scratchpad file of an area */
	static byte[] area(int n) throws Exception {
		return Files.readAllBytes(new File(System.getProperty("phone.scratchpad"), "area" + n).toPath());
	}

	/** the stored length at the head of an area */
	static int stored(byte[] b) {
		return (b[0] & 255) << 24 | (b[1] & 255) << 16 | (b[2] & 255) << 8 | (b[3] & 255);
	}

	@Test
	public void clearsTheStoredListsAndEnds() throws Exception {
		// いいえ (the default) stays on the login screen
		press(SOFT2);
		assertEquals("終了してよろしいですか？", dialogMessage());
		press(SELECT);
		waitForm(FormLogin.class);
		assertFalse(Launcher.terminated);

		// the folder list and the group list are stored on the way
		login();
		dock("ﾌｫﾙﾀﾞ一覧");
		waitForm(FormSelectMailFolder.class);
		press(SOFT1);
		dock("利用者名簿");
		waitForm(FormMeibo.class);
		menu("グループ切替");
		waitForm(FormSelectGroup.class);
		assertTrue(stored(area(1)) > 0);
		assertTrue(stored(area(2)) > 0);

		menu("終了");
		assertEquals("終了してよろしいですか？", dialogMessage());
		press(UP);
		press(SELECT);
		waitFor("the application ended", new Check() {
			public boolean holds() {
				return Launcher.terminated;
			}
		});
		assertArrayEquals(new byte[6012], area(1));
		assertArrayEquals(new byte[4912], area(2));
	}
}
