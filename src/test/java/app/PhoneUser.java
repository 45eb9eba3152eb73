package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Launcher;

import gwserver.Server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDialog;
import ksf.component.KDock;
import ksf.component.KForm;
import ksf.component.KGrid;
import ksf.component.KPopupMenu;
import ksf.fw.ResManager;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Starts the server replacement and the program on the phone stand-in's launcher, headless, as the
 * README does, and plays the user: keys and committed text go in through the canvas.
 */
public abstract class PhoneUser {
	public static final int LEFT = 16, UP = 17, RIGHT = 18, DOWN = 19, SELECT = 20, SOFT1 = 21, SOFT2 = 22;

	protected static Server server;

	/** what the program printed to System.err: EventOp prints there the exception that ends an event */
	static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

	@BeforeClass
	public static void startPhone() throws Exception {
		final PrintStream err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				errors.write(b);
				err.write(b);
			}
		}, true));
		server = Server.start(0, "stubs/gwserver/data.txt");
		File pad = Files.createTempDirectory("scratchpad").toFile();
		System.setProperty("phone.scratchpad", pad.getPath());
		System.setProperty("phone.keepalive", "true");
		Launcher.main(new String[]{"app.AppMain", "url=http://127.0.0.1:" + server.getPort() + "/", "extension="});
		waitForm(FormLogin.class);
	}

	/** no key or reply of the job ended in an exception */
	@After
	public void noEventFailed() {
		assertFalse(errors.toString(), errors.toString().contains("Exception"));
	}

	public interface Check {
		boolean holds() throws Exception;
	}

	/** polls until the check holds, for at most 15 seconds */
	public static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				if (check.holds()) {
					return;
				}
			} catch (RuntimeException e) {
				// the screen is still being built
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** waits until a form of that class is on top and takes keys, and returns it */
	public static <T extends KForm> T waitForm(final Class<T> type) throws Exception {
		waitFor(type.getSimpleName() + " on top", new Check() {
			public boolean holds() {
				return type.isInstance(ResManager.getActiveForm()) && ResManager.getEventEnable();
			}
		});
		Thread.sleep(300);
		return type.cast(ResManager.getActiveForm());
	}

	/** presses and releases a key, as a thumb does */
	public static void press(int key) throws Exception {
		waitFor("input enabled", new Check() {
			public boolean holds() {
				return ResManager.getEventEnable();
			}
		});
		Launcher.key(0, key);
		Thread.sleep(60);
		Launcher.key(1, key);
		Thread.sleep(250);
	}

	public static void press(int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	/** opens the text input with select and commits text in it */
	public static void type(String text) throws Exception {
		press(SELECT);
		waitFor("text input", new Check() {
			public boolean holds() {
				return Launcher.imeText != null;
			}
		});
		Launcher.commitText(text);
		Thread.sleep(250);
	}

	/** moves the focus down to the component */
	public static void focus(KComponent c) throws Exception {
		focus(c, DOWN);
	}

	/** moves the focus with the key, down or up, to the component */
	public static void focus(KComponent c, int key) throws Exception {
		for (int i = 0; i < 20 && !c.isFocused(); i++) {
			press(key);
		}
		assertTrue("focus on " + c.property(KComponent.P_INSTANCE_NAME), c.isFocused());
	}

	/** waits for a dialog and returns its message */
	public static String dialogMessage() throws Exception {
		KDialog d = waitForm(KDialog.class);
		Field msg = KDialog.class.getDeclaredField("msg");
		msg.setAccessible(true);
		return (String)msg.get(d);
	}

	/** opens the menu with soft key 2 and picks the entries of the path, moving down to each */
	public static void menu(String... path) throws Exception {
		press(SOFT2);
		KPopupMenu m = waitForm(KPopupMenu.class);
		KDataItem item = (KDataItem)m.property(KComponent.P_ITEMS);
		for (String key : path) {
			Vector items = item.getItems();
			int target = -1;
			for (int i = 0; i < items.size(); i++) {
				if (key.equals(((KDataItem)items.elementAt(i)).key)) {
					target = i;
				}
			}
			assertTrue("menu entry " + key, target >= 0);
			press(DOWN, (target - m.attribute(KComponent.A_SELECTED_INDEX) + items.size()) % items.size());
			item = (KDataItem)items.elementAt(target);
			press(SELECT);
		}
	}

	/** picks an item of the open dock, moving right to it */
	static void dock(String key) throws Exception {
		KDock d = waitForm(FormDock.class).dock1;
		for (int i = 0; i < 10 && !key.equals(((KDataItem)((Vector)d.property(KComponent.P_ITEMS)).elementAt(d.attribute(KComponent.A_SELECTED_INDEX))).key); i++) {
			press(RIGHT);
		}
		press(SELECT);
	}

	/** logs in as user1 */
	public static FormMailList login() throws Exception {
		FormLogin f = waitForm(FormLogin.class);
		focus(f.txtId);
		type("user1");
		focus(f.txtPasswd);
		type("pass1");
		focus(f.btnLogin);
		press(SELECT);
		waitForm(FormDock.class);
		return (FormMailList)ResManager.allForm().elementAt(0);
	}

	/** the cells of row r (from 0) of a grid, joined */
	public static String row(KGrid grid, int r) {
		return Arrays.asList(grid.rows(r)).toString();
	}

	/** moves the grid's cursor up or down to the row that holds the text */
	public static void cursorTo(KGrid grid, String text) throws Exception {
		int target = grid.getMaxRow() - 1;
		while (target >= 0 && !row(grid, target).contains(text)) {
			target--;
		}
		assertTrue("row with " + text, target >= 0);
		int steps = target - (grid.attribute(KGrid.A_CELL_Y) - 1);
		press(steps > 0 ? DOWN : UP, Math.abs(steps));
		assertTrue("cursor on " + text, row(grid, grid.attribute(KGrid.A_CELL_Y) - 1).contains(text));
	}

	/** the server's mail with that id */
	static Server.Mail mail(String id) {
		for (Server.Mail m : server.mails) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}
}
