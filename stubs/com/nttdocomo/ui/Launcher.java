// Stand-in for the phone runtime (not the real runtime): plays the phone. It registers the phone's URL
// schemes, starts the application class named on the command line with the name=value parameters after
// it, and shows the 480 x 800 screen with its soft key labels in a window (none with
// -Djava.awt.headless=true). Keys: arrows, Enter = select, F1 / F2 = soft keys, 0-9, * and #. The text
// input is a multi-line area: Enter makes a new line, Ctrl+Enter or OK commits.
// -Dphone.scratchpad=DIR holds the scratchpad files; -Dphone.keepalive=true keeps the JVM on terminate().
package com.nttdocomo.ui;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.io.Connection;
import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

public class Launcher {
	/** keys held now, bit n for key n */
	static volatile int keypad;
	/** the text of the open text input, null while none is open */
	public static volatile String imeText;
	/** the last URL handed to the browser */
	public static volatile String launched;
	public static volatile boolean terminated;

	private static Canvas imeCanvas;
	private static JFrame window;
	private static JPanel panel;

	public static void main(String[] args) throws Exception {
		ImplFactory.registerGCF("resource", new Resource());
		ImplFactory.registerGCF("scratchpad", new Scratchpad());
		ImplFactory.registerGCF("http", new Http());
		IApplication app = (IApplication)Class.forName(args[0]).newInstance();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			app.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		IApplication.current = app;
		// With -Djava.awt.headless=true no window opens, so in this stub key presses and committed
		// text arrive only through calls to key and commitText.
		if (!GraphicsEnvironment.isHeadless()) {
			openWindow();
		}
		app.start();
	}

	/** a key pressed (type 0) or released (type 1) */
	public static void key(int type, int key) {
		keypad = type == 0 ? keypad | (1 << key) : keypad & ~(1 << key);
		((Canvas)Display.getCurrent()).processEvent(type, key);
	}

	/** the user commits the open text input */
	public static void commitText(String text) {
		Canvas c = imeCanvas;
		imeText = null;
		c.processIMEEvent(0, text);
	}

	/**
	 * In this stub, maxLength is ignored, so the committed text may be longer than it, while the
	 * phone's input stops at that length. Without a window, nothing opens, and imeText stays set
	 * until commitText is called.
	 */
	static void openIme(Canvas canvas, final String text, int maxLength) {
		imeCanvas = canvas;
		imeText = text;
		if (window != null) {
			new Thread() {
				public void run() {
					// several lines, as on the phone: Enter makes a new line, Ctrl+Enter or OK commits
					final JTextArea area = new JTextArea(text, 10, 36);
					area.setLineWrap(true);
					area.setCaretPosition(area.getDocument().getLength());
					final JOptionPane pane = new JOptionPane(new JScrollPane(area), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
						public void selectInitialValue() {
							area.requestFocusInWindow();
						}
					};
					area.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "commit");
					area.getActionMap().put("commit", new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							pane.setValue(JOptionPane.OK_OPTION);
						}
					});
					pane.createDialog(window, "").setVisible(true);
					if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
						commitText(area.getText());
					} else {
						imeText = null;
					}
				}
			}.start();
		}
	}

	static void repaint() {
		if (panel != null) {
			panel.repaint();
		}
	}

	static void exit() {
		terminated = true;
		if (window != null) {
			window.dispose();
		}
		// With phone.keepalive set, terminate() returns and the application's threads keep running
		// in this stub, whereas on the phone it ends the application.
		if (!Boolean.getBoolean("phone.keepalive")) {
			System.exit(0);
		}
	}

	private static void openWindow() {
		panel = new JPanel() {
			protected void paintComponent(java.awt.Graphics g) {
				super.paintComponent(g);
				Frame f = Display.getCurrent();
				if (f instanceof Canvas) {
					g.drawImage(((Canvas)f).screen, 0, 0, null);
				}
				if (f != null) {
					g.setFont(new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 18));
					g.drawString(f.softLabels[0] == null ? "" : f.softLabels[0], 20, Display.getHeight() + 24);
					g.drawString(f.softLabels[1] == null ? "" : f.softLabels[1], Display.getWidth() - 100, Display.getHeight() + 24);
				}
			}
		};
		panel.setPreferredSize(new Dimension(Display.getWidth(), Display.getHeight() + 36));
		window = new JFrame("phone");
		window.add(panel);
		window.pack();
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		panel.setFocusable(true);
		panel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int k = code(e);
				if (k >= 0) {
					key(0, k);
				}
			}

			public void keyReleased(KeyEvent e) {
				int k = code(e);
				if (k >= 0) {
					key(1, k);
				}
			}
		});
		window.setVisible(true);
		panel.requestFocusInWindow();
	}

	private static int code(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT: return 16;
		case KeyEvent.VK_UP: return 17;
		case KeyEvent.VK_RIGHT: return 18;
		case KeyEvent.VK_DOWN: return 19;
		case KeyEvent.VK_ENTER: return 20;
		case KeyEvent.VK_F1: return 21;
		case KeyEvent.VK_F2: return 22;
		}
		char c = e.getKeyChar();
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		return c == '*' ? 10 : c == '#' ? 11 : -1;
	}

	/** resource:///NAME, from the application's resources */
	static class Resource extends ConnectorAdapter {
		public Connection open(String name, int mode, boolean timeouts) throws IOException {
			throw new IOException("not a connection: " + name);
		}

		public InputStream openInputStream(String name) throws IOException {
			InputStream in = Launcher.class.getResourceAsStream("/" + name.substring("resource:///".length()));
			if (in == null) {
				throw new IOException("no resource " + name);
			}
			return in;
		}
	}

	/** scratchpad:///N;pos=P, area N of the phone's storage, a file in the folder -Dphone.scratchpad */
	static class Scratchpad extends ConnectorAdapter {
		public Connection open(String name, int mode, boolean timeouts) throws IOException {
			throw new IOException("not a connection: " + name);
		}

		private static File file(String name) {
			String area = name.substring("scratchpad:///".length(), name.indexOf(';'));
			File dir = new File(System.getProperty("phone.scratchpad", "scratchpad"));
			dir.mkdirs();
			return new File(dir, "area" + area);
		}

		private static int pos(String name) {
			return Integer.parseInt(name.substring(name.indexOf("pos=") + 4));
		}

		public DataInputStream openDataInputStream(String name) throws IOException {
			File f = file(name);
			byte[] b = f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
			int pos = Math.min(pos(name), b.length);
			return new DataInputStream(new ByteArrayInputStream(b, pos, b.length - pos));
		}

		public DataOutputStream openDataOutputStream(String name) throws IOException {
			final File f = file(name);
			final int pos = pos(name);
			return new DataOutputStream(new ByteArrayOutputStream() {
				public void close() throws IOException {
					byte[] old = f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
					// The file grows to hold pos plus the bytes written, whereas the phone's
					// scratchpad has a fixed size declared for the application and refuses a write
					// past it.
					byte[] b = Arrays.copyOf(old, Math.max(old.length, pos + count));
					System.arraycopy(buf, 0, b, pos, count);
					Files.write(f.toPath(), b);
				}
			});
		}
	}

	/** http://, through java.net */
	static class Http extends ConnectorAdapter {
		public Connection open(String name, int mode, boolean timeouts) throws IOException {
			final HttpURLConnection c = (HttpURLConnection)new URL(name).openConnection();
			return new com.nttdocomo.io.HttpConnection() {
				public void setRequestMethod(String method) throws IOException {
					c.setRequestMethod(method);
					c.setDoOutput(POST.equals(method));
				}

				public void setRequestProperty(String key, String value) {
					c.setRequestProperty(key, value);
				}

				public void connect() throws IOException {
					c.connect();
				}

				public int getResponseCode() throws IOException {
					return c.getResponseCode();
				}

				public String getHeaderField(String name) {
					return c.getHeaderField(name);
				}

				public String getType() {
					return c.getContentType();
				}

				public String getEncoding() {
					return c.getContentEncoding();
				}

				public long getLength() {
					return c.getContentLengthLong();
				}

				public InputStream openInputStream() throws IOException {
					return c.getInputStream();
				}

				public DataInputStream openDataInputStream() throws IOException {
					return new DataInputStream(openInputStream());
				}

				public OutputStream openOutputStream() throws IOException {
					return c.getOutputStream();
				}

				public DataOutputStream openDataOutputStream() throws IOException {
					return new DataOutputStream(openOutputStream());
				}

				public void close() {
					c.disconnect();
				}
			};
		}
	}
}
